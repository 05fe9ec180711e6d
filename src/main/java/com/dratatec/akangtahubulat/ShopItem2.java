/*
 * Holds the display data for one shop entry: name, description, level, rank, icon and a price
 * string. It also holds an optional click callback, which performClick runs. The price is "N/A"
 * until setPrice is called, and it is kept as text so it can hold either a number or a label.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.Action;
import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.BigNumber;

public class ShopItem2 {
    public static String[] BASE_PRICES = new String[]{"0", "100", "880", "250000", "5000000"};
    protected int level;
    protected String name;
    protected String description;
    protected String price;
    protected Texture icon;
    protected Action callback;
    protected int rank;

    public ShopItem2(String name, String description, int level, String iconPath, int rank) {
        this.name = name;
        this.description = description;
        this.level = level;
        this.price = "N/A";
        this.rank = rank;
        this.icon = TextureCache.getInstance().get(iconPath);
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public int getLevel() {
        return this.level;
    }

    public String getPriceLabel() {
        // A price of "0" shows as "Gratis". A price that starts with a digit and has no dot is
        // formatted as a BigNumber, and anything else, such as "N/A", is shown as it is. The price
        // must not be empty, since its first character is read.
        return this.price.compareTo("0") == 0?"Gratis":(Character.isDigit(this.price.charAt(0)) && !this.price.contains(".")?BigNumber.fromString(this.price).formatDigits(3):this.price);
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Texture getIcon() {
        return this.icon;
    }

    public void setImage(Texture icon) {
        this.icon = icon;
    }

    public void setOnClick(Action callback) {
        this.callback = callback;
    }

    public void performClick() {
        if(this.callback != null) {
            this.callback.perform();
        }

    }
}
