/*
 * Drives the idle game through GameHost with saves built as JSON text, and reads the game's
 * private fields by reflection to check coins, akang levels, envelopes, screens and popups. launch
 * builds a host from a save. start also runs six seconds so that timed effects have begun. saved
 * reads back the file the game wrote. The offline tests set the saved stamps a fixed distance
 * behind the current wall and boot clocks, so the game books exactly that absence on load.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Instrumentation;
import android.os.SystemClock;
import com.dratatec.engine.SceneObject;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The idle side: income, offline gain, envelopes, speaker, areas, the back key, save and load. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class IdleTest
{
	GameHost host;
	Object game;

	void launch(String save) throws Exception { host = new GameHost(save); game = getField(host.activity, "game"); }
	void start(String save) throws Exception { launch(save); host.run(6000); }
	boolean visible(String name) throws Exception { return ((SceneObject) getField(game, name)).isVisible(); }
	int count(String list) throws Exception { return ((List<?>) getField(game, list)).size(); }
	/**
	 * The coin label's text is read with its thousands commas removed, so "777,897" becomes
	 * 777897.
	 */
	long coinsShown() throws Exception { return Long.parseLong(((String) getField(getField(game, "yellowCoinLabel"), "text")).replace(",", "")); }
	JSONObject saved() throws Exception { return new JSONObject(new String(Files.readAllBytes(host.activity.getFileStreamPath("new_tbe_data.own").toPath()), "UTF-8")); }

	String levels() throws Exception
	{
		String s = "";
		for (Object a : (List<?>) getField(game, "akangList"))
			s += ((Akang) a).getLevel() + ";";
		return s;
	}

	@Test
	public void incomePerMinuteAndOfflineGain() throws Exception
	{
		// Away three hours with levels 0 and 1 (30 + 90 a minute), a wallet of level 1 (2 h cap)
		// and envelopes every 10 s, from a device up an hour when the player left.
		long away = 3 * 3600000;
		// The boot clock is moved four hours on first, so a saved boot time three hours back stays
		// positive.
		ShadowSystemClock.advanceBy(Duration.ofHours(4));
		String save = "{\"orangorang\":\"0;1;\",\"jumlahorang\":\"2\",\"uangpemain\":\"1000\",\"dmptll\":1,\"okerlvel\":1,"
				+ "\"tllm\":" + (System.currentTimeMillis() - away) + ",\"tllr\":" + (SystemClock.elapsedRealtime() - away);
		// An ad watched half an hour after boot: 1.5 h of double income (240 a minute) were left
		launch(save + ",\"amfkamsfa\":" + (SystemClock.elapsedRealtime() - away - 1800000) + "}");
		// 1000 + 240 × 90 + 120 × 30 = 1000 + 21600 + 3600 = 26200.
		assertEquals("1000 + 240 a minute for 1.5 h + 120 for 0.5 h", "26200", getField(game, "yellowCoins").toString());
		launch(save + "}");
		// The wallet's 2 h cap limits the three hours away to 120 minutes: 1000 + 120 × 120 =
		// 15400.
		assertEquals("no ad watched: 1000 + 120 a minute for 2 h", "15400", getField(game, "yellowCoins").toString());
		assertEquals("envelopes fill area 0", 10, count("envelopeList"));
		host.run(6000);
		assertEquals("+120/menit", getField(getField(game, "incomeLabel"), "text"));
		long before = coinsShown();
		host.run(60000);
		// A delta of 2 lets the shown coins differ slightly with frame timing.
		assertEquals("a minute more shows 120 more coins", 120, coinsShown() - before, 2);
	}

	@Test
	public void offlineSpeakerMergesAreBookedAtTheRateAMinute() throws Exception
	{
		// Away a minute with a speaker (a merge each 15 s): the pair of level 0 merges first, then
		// level 1 earns 90 a minute: 15 s (22) and 45 s (67).
		long away = 60000;
		launch("{\"orangorang\":\"0;0;\",\"jumlahorang\":\"2\",\"uangpemain\":\"1000\",\"dmptll\":1,\"mtbrle\":1,"
				+ "\"tllm\":" + (System.currentTimeMillis() - away) + ",\"tllr\":" + (SystemClock.elapsedRealtime() - away) + "}");
		assertEquals("1;", levels());
		// 1000 + 22 + 67 = 1089: the two partial minutes at 90 a minute, 22.5 and 67.5, are
		// rounded down.
		assertEquals("1089", getField(game, "yellowCoins").toString());

		// No wallet, so no time is booked, and area 0's top pair can't move up into a full area 1:
		// the merge budget still runs out, and the pair stays, once
		String full = "";
		// Twelve level-4 akangs. 2 + 12 matches the jumlahorang of 14.
		for (int i = 0; i < 12; i++)
			full += "4;";
		launch("{\"orangorang\":\"3;3;" + full + "\",\"jumlahorang\":\"14\",\"uangpemain\":\"1000\",\"mtbrle\":1,"
				+ "\"tllm\":" + (System.currentTimeMillis() - away) + ",\"tllr\":" + (SystemClock.elapsedRealtime() - away) + "}");
		// The pair that stays now comes after the twelve, so the list's order after loading
		// differs from the save's.
		assertEquals(full + "3;3;", levels());
		assertEquals("1000", getField(game, "yellowCoins").toString());
	}

	@Test
	public void envelopesArriveUntilAreaIsFull() throws Exception
	{
		start("{\"okerlvel\":9}");
		assertEquals("one envelope each 2 s", 2, count("envelopeList"));
		assertFalse(visible("alertPanel"));
		host.run(30000);
		// Thirty more seconds at one each 2 s would add 15, so the count of 12 shows the area's
		// cap.
		assertEquals("area 0 holds 12", 12, count("envelopeList"));
		assertTrue("Penuh", visible("alertPanel"));
	}

	@Test
	public void speakerMergesPairsInItsAreas() throws Exception
	{
		// The envelope booth at level 0: the speaker runs on its own clock
		start("{\"mtbrle\":1,\"orangorang\":\"0;0;4;4;\",\"jumlahorang\":\"4\"}");
		// With start's six seconds the game has now run 16 s, past the 15 s mark.
		host.run(10000);
		assertTrue("the speaker shows at 15 s", visible("speakerMagnet"));
		host.run(3000);
		// The merged level 1 is added at the end of the list, after the level-4 pair.
		assertEquals("area 0's pair merged, area 1's not covered", "4;4;1;", levels());
	}

	@Test
	public void areaButtonsSwitchAreas() throws Exception
	{
		// Area 3 reached (best level 8): the buttons go up to it and back.
		start("{\"maxakangtahu\":8,\"orangorang\":\"0;4;8;\",\"jumlahorang\":\"3\"}");
		assertFalse(visible("prevAreaButton"));
		host.tap(getField(game, "nextAreaButton"));
		assertEquals(1, (int) getField(game, "currentArea"));
		assertEquals("area 2 has two layers", 2, ((Object[]) getField(game, "areaLayers")).length);
		assertTrue(visible("prevAreaButton") && visible("nextAreaButton"));
		host.tap(getField(game, "nextAreaButton"));
		assertEquals(2, (int) getField(game, "currentArea"));
		assertFalse("no area past the best", visible("nextAreaButton"));
		host.tap(getField(game, "prevAreaButton"));
		assertEquals(1, (int) getField(game, "currentArea"));
	}

	@Test
	public void backKeyClosesPagesAndPopupsAndAsksToExit() throws Exception
	{
		start("{}");
		// The button's modeZeroSprite is tapped as the widget drawn for it, and navButtons 1 leads
		// to screen 1.
		host.tap(getField(((Object[]) getField(game, "navButtons"))[1], "modeZeroSprite"));
		assertEquals("the upgrade page", 1, (int) getField(game, "screen"));
		host.back();
		assertEquals("back on the field", 0, (int) getField(game, "screen"));
		host.back();
		// On the field, back does not leave the page. After 500 ms the exit popup shows instead.
		host.run(500);
		PopupDialog popup = (PopupDialog) getField(game, "popup");
		assertTrue(popup.isVisible() && popup.hasTag("EXIT"));
		// A third back dismisses the exit popup rather than quitting.
		host.back();
		assertFalse(popup.isVisible());
		// The menu's Tahupedia: back closes the book, as its X does
		host.tap(getField(((Object[]) getField(game, "navButtons"))[4], "modeZeroSprite"));
		host.tap(getField(game, "tahupediaButton"));
		assertTrue(visible("statsPopup"));
		host.back();
		assertFalse(visible("statsPopup"));
		assertEquals("still the menu page", 2, (int) getField(game, "screen"));
	}

	@Test
	public void saveAndLoad() throws Exception
	{
		start("{\"okerlvel\":1,\"uangpemain\":\"5000\",\"orangorang\":\"1;2;5;\",\"jumlahorang\":\"3\",\"jlhampl\":2,\"mxlvsmon\":\"2\","
				+ "\"maxakangtahu\":5,\"dmptll\":3,\"mtbrle\":2,\"iwenviwev\":\"7\",\"jenisDewa\":3,\"upgradeDewa\":2,\"smmddw\":\"0,1,0,2,0\","
				+ "\"quest\":\"2,1,100,3600\",\"sfxVolume\":4,\"bgmVolume\":6,\"ltmrven\":\"9000\",\"jlahrestt\":1,\"ceomeggle3\":2,\"jnencceme1\":1}");
		// Play: open an envelope (the game saves), then leave the game (it saves on pause).
		EnvelopeSprite envelope = (EnvelopeSprite) ((List<?>) getField(game, "envelopeList")).get(0);
		// Aims at the envelope's middle, taking its y as the lower edge (y minus half the height).
		host.tap(envelope.getX() + envelope.getWidth() / 2, envelope.getY() - envelope.getHeight() / 2);
		// Opening the envelope adds an akang to the three saved.
		assertEquals(4, count("akangList"));
		// Pausing through Instrumentation triggers the game's save on pause without finishing the
		// activity.
		new Instrumentation().callActivityOnPause(host.activity);
		String levels = levels(), coins = getField(game, "yellowCoins").toString();
		JSONObject saved = saved();

		launch(saved.toString());
		assertEquals("the akangs by level", levels, levels());
		assertEquals(coins, getField(game, "yellowCoins").toString());
		assertEquals(1, count("envelopeList"));
		host.run(6000);
		// On the field the back key saves the game again, so the file is rewritten.
		host.back();
		JSONObject again = saved();
		// Only keys of the first save are walked. again.get throws JSONException for a key missing
		// from the second save, which fails the test.
		for (Iterator<String> keys = saved.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			// The pattern matches tll plus one character, such as tllm and tllr, the two stamps
			// the offline tests set.
			if (!key.matches("tll.|uangpemain|ltmrven")) // the clock, and the coins it adds
				assertEquals(key, saved.get(key).toString(), again.get(key).toString());
		}
	}
}
