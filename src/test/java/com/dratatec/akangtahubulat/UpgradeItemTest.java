/*
 * Tests UpgradeItem prices directly, and the upgrade rows through the game. item builds a hire
 * item only after a GameHost exists, because the item needs the game's textures. The last test
 * launches a save one level short of each maximum, taps each upgrade row's buy button twice, and
 * checks the levels and coins by reflection.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.assertEquals;

import com.dratatec.ui.widget.Widget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The hire prices in yellow and blue coins, and the upgrades' last level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class UpgradeItemTest
{
	private GameHost host;

	/** A hire item of a level, made once the game (its textures) is up. */
	private UpgradeItem item(int level)
	{
		// Only the first call builds a host; later items in the same test share it.
		if (host == null)
			host = new GameHost("{}");
		// The two empty strings are fixed, and only the level changes between items.
		return new UpgradeItem("", "", level, "ui/ic_akang_1-01.png");
	}

	@Test
	public void yellowPriceRisesWithYellowBuysOnly()
	{
		// (buys + 2) * multiplier * levelValues: multipliers 3, 2 and 1 for levels 2 to 4.
		UpgradeItem two = item(2);
		assertEquals("2052", two.getPrice());
		two.incrementBuyCount(); // a blue-coin buy
		assertEquals("2052", two.getPrice());
		two.incrementCount(); // a yellow-coin buy
		// Worked: level 2 has multiplier 3, so 2052 at two buys means levelValues is 342, and
		// three buys give 3 * 3 * 342 = 3078.
		assertEquals("3078", two.getPrice());
		assertEquals("6912", item(3).getPrice());
		// By the same formula, levelValues is 6912 / (2 * 2) = 1728 for level 3 and 15504 / 2 =
		// 7752 for level 4.
		assertEquals("15504", item(4).getPrice());
	}

	@Test
	public void bluePriceIsTheFibonacciNumberOfTheLevel()
	{
		UpgradeItem four = item(4);
		four.incrementBuyCount();
		four.incrementCount();
		// Buys of either kind leave the blue price at fib(4) = 3, counting fib(1) = fib(2) = 1.
		assertEquals("3", four.getBluePrice());
		assertEquals("2", item(3).getBluePrice());
		// fib(17) = 1597.
		assertEquals("the last type listed (best level 20)", "1597", item(17).getBluePrice());
	}

	@Test
	public void upgradesStopAtTheirLastLevel()
	{
		// One level short of each last one: envelopes 10, wallet 16, speaker 4, areas 3.
		host = new GameHost("{\"okerlvel\":9,\"dmptll\":15,\"mtbrle\":3,\"mxlvsmon\":\"2\",\"uangpemain\":\"1000000000000000000\"}");
		GameScreen game = ReflectionHelpers.getField(host.activity, "game");
		host.run(6000);
		tap(ReflectionHelpers.getField(((Object[]) ReflectionHelpers.getField(game, "navButtons"))[1], "modeZeroSprite"));
		BaseScreen[] rows = ReflectionHelpers.getField(game, "pageItems");
		// Row 0 is free and is never bought here, so only rows 1 to 4 are the four upgrades.
		assertEquals("the ad offer", "Gratis", rows[0].getItem().getPriceLabel());
		for (int i = 1; i <= 4; i++)
			tap(ReflectionHelpers.getField(rows[i], "buyButton"));
		// One tap each takes every upgrade to its last level, and the very large yellow balance
		// means the price never refuses a buy.
		assertEquals("10 16 4 3", game.getEnvelopeLevel() + " " + game.getWalletLevel() + " " + game.getSpeakerLevel() + " " + ReflectionHelpers.getField(game, "envelopeMaxTier"));
		String coins = ReflectionHelpers.getField(game, "yellowCoins").toString();
		for (int i = 1; i <= 4; i++)
		{
			// At the last level the label reads N/A, and the tap that follows must take no coins.
			assertEquals("N/A", rows[i].getItem().getPriceLabel());
			tap(ReflectionHelpers.getField(rows[i], "buyButton"));
		}
		assertEquals("a last level is not bought again", coins, ReflectionHelpers.getField(game, "yellowCoins").toString());
	}

	private void tap(Widget w)
	{
		host.tap(w);
		host.run(500);
	}
}
