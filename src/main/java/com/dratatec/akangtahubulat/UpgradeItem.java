/*
 * A shop entry for an upgrade whose coin price is computed on demand from its level and a purchase
 * count rather than stored. It also offers a second, blue price read from Akang.fibonacci. Both
 * prices index their tables with level - 1, so level must be at least 1 and within the table
 * lengths.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.Action;
import com.dratatec.ui.widget.BigNumber;

import java.math.BigInteger;

public class UpgradeItem extends ShopItem2 {
    /**
     * Holds twenty base values, one for each level from 1 to 20.
     */
    private static String[] levelValues = new String[]{"60", "342", "1728", "7752", "32256", "128160", "494592", "1872000", "6985728", "25766400", "94003200", "339019776", "1206583296", "4225277952", "14490796032", "48310026240", "154604666880", "463834054656", "1236919123968", "2473868132352"};
    /**
     * Holds multipliers for levels 1 to 4; getMultiplier returns 1 for any higher level.
     */
    private static int[] multipliers = new int[]{4, 3, 2, 1};
    private int buyCount = 0;
    private int count = 0;
    private Action onBlueClick;
    private String priceStyle = "price biru";

    public UpgradeItem(String name, String description, int level, String iconPath) {
        super(name, description, level, iconPath, 0);
    }

    /**
     * buyCount and count are separate from the inherited level. Only count and the inherited level
     * affect the price.
     */
    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incrementBuyCount() {
        ++this.buyCount;
    }

    public void incrementCount() {
        ++this.count;
    }

    @Override
    public String getPriceLabel() { //harga upgrade untuk ditampilkan
        return BigNumber.fromString(this.getPrice()).formatDigits(3);
    }

    @Override
    public String getPrice() { //harga upgrade: (count + 2) * multiplier * nilai level
        // Level 1 with count 0 gives 2*4*60 = 480, and level 3 with count 5 gives 7*2*1728 =
        // 24192. From level 5 upward the multiplier is 1.
        return BigInteger.valueOf(this.count+2).multiply(BigInteger.valueOf(this.getMultiplier(this.getLevel() - 1))).multiply(new BigInteger(levelValues[this.getLevel() - 1])).toString();
    }

    public int getMultiplier(int index) {
        return index >= 0 && index < multipliers.length?multipliers[index]:1;
    }

    public String getBluePriceLabel() {
        return  BigNumber.fromString(Akang.fibonacci[this.getLevel() - 1]).formatDigits(3);
    }

    public void setOnBlueClick(Action onBlueClick) {
        this.onBlueClick = onBlueClick;
    }

    public void performBlueClick() {
        if(this.onBlueClick != null) {
            this.onBlueClick.perform();
        }

    }

    public String getBluePrice() {
        return Akang.fibonacci[this.getLevel() - 1];
    }
}
