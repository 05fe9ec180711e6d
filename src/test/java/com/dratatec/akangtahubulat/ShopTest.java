/*
 * Tests buying through the real tap path. launch starts a GameHost from a JSON save and keeps the
 * activity's game object, and the helpers open a bottom menu, tap a row's buttons and read fields
 * by reflection. Money spent is worked out with totalEarned because income keeps arriving while
 * the test runs. The bought list of IInAppBillingService.Stub is static, so tearDown consumes the
 * product a test marks. The ad test swaps in its own rewarded-video object so that one load fails.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.dratatec.ui.widget.Widget;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Hiring akangs, the upgrades with the two-hour double income, the shop, missions and the free-coin ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ShopTest
{
	private GameHost host;
	private GameScreen game;

	/** Launches a saved game with no envelope booth and no speaker, past the splash. */
	private void launch(String save) throws Exception
	{
		// The caller's text goes inside the same JSON object, after two keys fixed at 0, so it
		// must be key-value pairs without braces and must not be empty.
		host = new GameHost("{\"okerlvel\":0,\"mtbrle\":0," + save + "}");
		game = getField(host.activity, "game");
		host.run(6000);
	}

	@After
	public void tearDown()
	{
		// Takes "tako" off the Stub's static list after every test, so a purchase marked in one
		// test is not owned in the next.
		new IInAppBillingService.Stub().consumePurchase(3, "", "tako");
	}

	private String field(String name) throws Exception { return getField(game, name).toString(); }

	/** Taps the middle of a widget where the game draws it, then lets 0.5 s run. */
	private void tap(Widget widget) { host.tap(widget); host.run(500); }

	/**
	 * As the tests use them, index 0 opens the hire page, 1 the upgrades, 2 the shop and 3 the
	 * mission.
	 */
	private void openMenu(int index) throws Exception { tap(getField(((Object[]) getField(game, "navButtons"))[index], "modeZeroSprite")); }

	private BaseScreen row(int index) throws Exception { return ((BaseScreen[]) getField(game, "pageItems"))[index]; }

	/** Taps a row's buy button ("buyButton") or its blue-coin one ("blueBuyButton") on the open page. */
	private void buy(int index, String button) throws Exception { tap(getField(row(index), button)); }

	private String price(int index) throws Exception { return row(index).getItem().getPrice(); }

	/** Yellow coins spent since the launch: the start plus all earned (income goes on) minus what is left. */
	private long spent(long start) throws Exception
	{
		// Worked: starting at 1000, having earned 30 and holding 550 means 480 were spent.
		return start + Long.parseLong(field("totalEarned")) - Long.parseLong(field("yellowCoins"));
	}

	/** Whether a popup shows; it is closed with the back key. */
	private boolean popupClosed() throws Exception
	{
		PopupDialog popup = getField(game, "popup");
		boolean shown = popup != null && popup.isVisible();
		// The popup's state is read before back is sent, because back closes it ahead of the next
		// step.
		host.back();
		return shown;
	}

	@Test
	public void hireAkangsWithYellowAndBlueCoins() throws Exception
	{
		// Ten akangs in area 0 (room for 12); best level 8 lists five types, the fifth in area 1.
		launch("\"uangpemain\":\"1000\",\"iwenviwev\":\"2\",\"maxakangtahu\":\"8\",\"orangorang\":\"0;0;0;0;0;0;0;0;0;0;\",\"jumlahorang\":\"10\"");
		List<Akang> akangs = game.getAkangList();
		openMenu(0);
		assertEquals("480", price(0));
		buy(0, "buyButton");
		assertEquals(11, akangs.size());
		assertEquals(480L, spent(1000));
		// One yellow buy raises the price by (1 + 2) / (0 + 2), so 480 becomes 720.
		assertEquals("720", price(0));
		// This buy is paid in blue coins, so the yellow spend stays at 480 and the blue count
		// drops from 2 to 1.
		buy(0, "blueBuyButton");
		assertEquals(12, akangs.size());
		assertEquals("1", field("blueCoins"));

		// Area 0 is full: refused, though one blue coin is enough.
		buy(0, "blueBuyButton");
		assertTrue(popupClosed());
		// Area 1 has room, but 64512 yellow or 5 blue coins are too many.
		assertEquals("64512", price(4));
		buy(4, "buyButton");
		assertTrue(popupClosed());
		buy(4, "blueBuyButton");
		assertTrue(popupClosed());
		assertEquals(12, akangs.size());
		// The refused buys left the akang count and both coin counts as they were.
		assertEquals(480L, spent(1000));
		assertEquals("1", field("blueCoins"));
	}

	@Test
	public void upgradesAndTwoHourDoubleIncome() throws Exception
	{
		launch("\"uangpemain\":\"1000\",\"orangorang\":\"0;\",\"jumlahorang\":\"1\"");
		openMenu(1);
		// Row 0 is the ad offer, so rows 1 to 3 are the paid upgrades.
		buy(1, "buyButton");
		assertEquals(1, game.getEnvelopeLevel());
		assertEquals("1000", price(1));
		buy(2, "buyButton");
		assertEquals(1, game.getWalletLevel());
		assertEquals("8800", price(2));
		// The first two buys cost 980 together, and the prices read above are those of the next
		// levels.
		assertEquals(980L, spent(1000));
		buy(3, "buyButton");
		// The third upgrade is refused with a popup, and its level stays 0.
		assertTrue(popupClosed());
		assertEquals(0, game.getSpeakerLevel());

		// "Tonton": the ad is watched and income doubles for two hours; the offer leaves the page.
		buy(0, "buyButton");
		host.back();
		host.run(1000);
		// Income shows doubled at 60, against the 30 it falls back to below.
		assertEquals("60", field("incomePerMinute"));
		assertTrue(((Widget) getField(game, "doubleIncomePanel")).isVisible());
		assertTrue(getField(getField(game, "doubleIncomeTimer"), "text").toString().startsWith("01:59:5"));
		openMenu(1);
		// Only four rows remain while the double income runs, because the ad row is gone.
		assertEquals(4, ((BaseScreen[]) getField(game, "pageItems")).length);
		host.back();
		// The clock jumps 7201 s, one past two hours, so the next frames find the bonus over.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(7201));
		host.run(1000);
		assertEquals("30", field("incomePerMinute"));
		assertFalse(((Widget) getField(game, "doubleIncomePanel")).isVisible());
	}

	@Test
	public void shopListsPricesGrantsNothingUnpaidAndRestoresTako() throws Exception
	{
		// Marked before launch, so the purchases the game reads when it starts already list the
		// product.
		IInAppBillingService.Stub.markBought("tako");
		launch("\"iwenviwev\":\"5\",\"orangorang\":\"0;\",\"jumlahorang\":\"1\"");
		assertTrue(ShopItem.TAKO.isOwned());
		assertEquals("60", field("incomePerMinute"));
		// With that product owned, income is doubled with no end, and the timer reads FOREVER
		// instead of counting down.
		assertEquals("FOREVER", getField(getField(game, "doubleIncomeTimer"), "text"));

		openMenu(2);
		for (BaseScreen item : (BaseScreen[]) getField(game, "pageItems"))
			assertEquals("Rp 10.000", item.getItem().getPriceLabel());
		buy(0, "buyButton");
		host.run(1000);
		// The Stub refuses the buy request, so no blue coins are added to the 5 in the save.
		assertEquals("5", field("blueCoins"));
	}

	@Test
	public void missionRewardIsPaidOnceComplete() throws Exception
	{
		// The saved mission is type 2 (taps) with progress 0, target 1 and reward 3600, so the one
		// tap below completes it.
		launch("\"orangorang\":\"0;\",\"jumlahorang\":\"1\",\"quest\":\"2,0,1,3600\"");
		openMenu(3);
		// While the mission is unfinished, the popup lacks the claim tag; it is still a popup and
		// is closed next.
		assertFalse(((PopupDialog) getField(game, "popup")).hasTag("ambil hadiah quest"));
		assertTrue(popupClosed());

		Akang akang = game.getAkangList().get(0);
		// The tap lands at the akang's middle, half a height above its y, and counts toward the
		// mission.
		host.tap(akang.getX() + akang.getWidth() / 2f, akang.getY() - akang.getHeight() / 2f);
		openMenu(3);
		PopupDialog popup = getField(game, "popup");
		assertTrue(popup.hasTag("ambil hadiah quest"));
		int before = Integer.parseInt(field("yellowCoins"));
		tap(getField(popup, "confirmButton"));
		// Confirming pays the whole 3600 reward at once.
		assertEquals(before + 3600, Integer.parseInt(field("yellowCoins")));

		// A new mission at difficulty 0: 1 upgrade or 100 taps, for 30 * 120 coins.
		Mission mission = getField(game, "mission");
		assertFalse(mission.isComplete());
		assertEquals("3600", mission.getReward());
		assertEquals(mission.getType() == 1 ? "1" : "100", mission.getTarget().toString());
	}

	@Test
	public void freeCoinAdGivesABlueCoin() throws Exception
	{
		launch("\"iwenviwev\":\"3\"");
		tap(getField(game, "videoAdButton"));
		// One watched ad adds a blue coin to the 3 in the save.
		assertEquals("4", field("blueCoins"));
		// The next ad is loaded at once.
		tap(getField(game, "videoAdButton"));
		assertEquals("5", field("blueCoins"));

		// A load that fails is asked for again
		game.rewardedVideoAd = new com.google.android.gms.ads.d.b()
		{
			boolean failed;

			@Override
			public void a(String adUnitId, com.google.android.gms.ads.c_2 request)
			{
				if (failed)
					super.a(adUnitId, request);
				else
				{
					failed = true;
					new Handler(Looper.getMainLooper()).post(() -> game.a(3));
				}
			}
		};
		game.rewardedVideoAd.a(game);
		// loadRewardedAd is private, so it is called by reflection; its request is the one that
		// fails.
		ReflectionHelpers.callInstanceMethod(game, "loadRewardedAd");
		tap(getField(game, "videoAdButton"));
		// The coin arrives only if a load went through after the failure.
		assertEquals("6", field("blueCoins"));
	}
}
