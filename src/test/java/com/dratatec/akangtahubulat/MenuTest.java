/*
 * Exercises the menu page and what hangs from it through GameHost: statistics, the Tahupedia book,
 * credits links, volume settings, sign-in buttons, cloud load and save, and the dewa with its
 * reset. openMenu launches from a save, runs the six-second start and taps the fifth bottom
 * button, after which screen is 2. Cloud saves are files the tests write or read under the app's
 * files directory. waitFor awaits work the game does off the main thread.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.dratatec.audio.SoundManager;
import com.dratatec.ui.widget.BigNumber;
import com.dratatec.ui.widget.Container;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Widget;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

/** The menu page (the last bottom button), its settings and Play Games buttons, and the dewa. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class MenuTest
{
	/**
	 * The cloud save's file for these tests: writeCloud puts a save there, and the upload check
	 * reads it back.
	 */
	private final File files = RuntimeEnvironment.getApplication().getFilesDir(), cloud = new File(files, "snapshots/Akang_tahu_bulat_data.own");
	private GameHost host;

	/**
	 * The unchecked generic return lets each call site take the field as the type it needs.
	 */
	private <T> T game(String name) throws Exception { return getField(getField(host.activity, "game"), name); }

	private Widget item(String array, int i) throws Exception { return ((Widget[]) game(array))[i]; }

	private static String text(Object label) throws Exception { return (String) getField(label, "text"); }

	private static JSONObject json(File file) throws Exception { return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")); }

	/**
	 * Walks the widget tree depth first and adds each Label's text in child order. A Container's
	 * children are visited even when it is also a Label.
	 */
	private static void texts(Widget w, List<String> out) throws Exception
	{
		if (w instanceof Label) out.add(text(w));
		if (w instanceof Container) for (Object c : (List<?>) getField(w, "children")) texts((Widget) c, out);
	}

	/** Lets the clock run until work on another thread is seen done, at most 5 s. */
	private void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Runs at most 50 times for 100 ms each. The final assert fails the test if the condition
		// is still false after 5 s.
		for (int i = 0; i < 50 && !condition.call(); i++) host.run(100);
		assertTrue(condition.call());
	}

	/**
	 * mkdirs creates the snapshots folder when it is missing and does nothing when it exists.
	 */
	private void writeCloud(String save) throws Exception { cloud.getParentFile().mkdirs(); Files.write(cloud.toPath(), save.getBytes("UTF-8")); }

	private void openMenu(String save) throws Exception
	{
		host = new GameHost(save);
		host.run(6000);
		host.tap(getField(item("navButtons", 4), "modeZeroSprite"));
		host.run(500);
		assertEquals(2, (int) game("screen"));
	}

	/** Drags the first akang of the list onto the second, both on the area shown. */
	private void mergeTwo() throws Exception
	{
		// Two akangs (no dewa), set apart on the left, clear of the area buttons on the right
		List<?> list = ((List<?>) game("akangList")).stream().filter(x -> !(x instanceof DewaSprite)).collect(Collectors.toList());
		Akang a = (Akang) list.get(0), b = (Akang) list.get(1);
		// Placing them 200 apart at y 700 keeps them from overlapping before the drag.
		a.setX(100);
		a.setY(700);
		b.setX(300);
		b.setY(700);
		// Twelve steps give eleven moves from a's middle to b's, taking y as each sprite's lower
		// edge.
		host.drag(a.getX() + a.getWidth() / 2, a.getY() - a.getHeight() / 2, b.getX() + b.getWidth() / 2, b.getY() - b.getHeight() / 2, 12);
		host.run(1500);
	}

	@Test
	public void menuShowsStatisticsTahupediaAndCredits() throws Exception
	{
		openMenu("{\"maxakangtahu\":\"5\",\"ltmrven\":\"3000000\"}");
		List<String> shown = new ArrayList<>();
		texts((Widget) game("playServicesPanel"), shown);
		// Best level 5 counts six kinds, levels 0 to 5.
		assertTrue(shown.toString(), shown.containsAll(List.of("Area tertinggi: 2", "Jenis Akang yang dipunya: 6",
				"Penghasilan seumur hidup: 3,000,000", "Jumlah konglomerat: 0", "Skor leaderboard: 3")));
		// Tahupedia: the levels reached (up to the 6th entry) are shown, the next one is "?"
		LevelScreen book = (LevelScreen) game("statsPopup");
		host.tap(game("tahupediaButton"));
		// Six next taps reach entry 07, the first past the best level, so its mystery label shows.
		// One prev tap returns to 06.
		for (int i = 0; i < 6; i++) host.tap(getField(book, "nextButton"));
		assertEquals("07/25", text(getField(book, "progressLabel")));
		assertTrue(((Widget) getField(book, "mysteryLabel")).isVisible());
		host.tap(getField(book, "prevButton"));
		assertEquals("06/25", text(getField(book, "progressLabel")));
		assertFalse(((Widget) getField(book, "mysteryLabel")).isVisible());
		// The book is closed with its own close button, so the next tap reaches the menu again.
		host.tap(book.getCloseButton());
		// Credits: a link opens its page in a browser
		host.tap(item("playServiceButtons", 5));
		host.run(1000);
		host.tap(item("linkButtons", 1));
		// The started intent is read from the shadow activity, since no browser runs here.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://fanpage.example", intent.getDataString());
	}

	@Test
	public void volumesStepByOneTenthAndAreSaved() throws Exception
	{
		openMenu("{\"bgmVolume\":7,\"sfxVolume\":9}");
		host.tap(item("playServiceButtons", 4));
		host.run(1000);
		assertEquals("7", text(item("volumeLabels", 0)));
		host.tap(item("bgmButtons", 0));
		host.tap(item("sfxButtons", 1));
		host.tap(item("sfxButtons", 1));
		// 7 minus one step is 6. 9 plus two steps stops at 10, so the top value is held there.
		assertEquals("6", text(item("volumeLabels", 0)));
		assertEquals("10", text(item("volumeLabels", 1)));
		// The music volume is the setting over ten, so 6 gives 0.6.
		assertEquals(0.6f, SoundManager.getInstance().getMusicVolume(), 1e-6);
		host.back(); // closes the settings
		host.back(); // back to the field
		host.back(); // saves and asks to quit
		JSONObject save = json(new File(files, "new_tbe_data.own"));
		// The save keeps the 0 to 10 steps as ints, not the fractions.
		assertEquals(6 + "," + 10, save.getInt("bgmVolume") + "," + save.getInt("sfxVolume"));
	}

	@Test
	public void newGameIsNotMuted() throws Exception
	{
		host = new GameHost();
		host.run(6000);
		// A new game without a save starts at 5 and 8, so neither sound is muted.
		assertEquals(5 + "," + 8, game("bgmVolume") + "," + game("sfxVolume"));
		assertEquals(0.5f, SoundManager.getInstance().getMusicVolume(), 1e-6);
	}

	@Test
	public void unreadableSoundsLeaveTheirPlayersFree() throws Exception
	{
		host = new GameHost("{}");
		host.run(6000);
		// From here on, setting the click file as a player's data source throws.
		ShadowMediaPlayer.addException(DataSource.toDataSource(files + "/lagu/sfx/click.mp3"), new IOException("unreadable"));
		for (int i = 0; i < 8; i++)
			SoundManager.getInstance().playSfx(GameScreen.sfxClick);
		SoundManager.getInstance().playSfx(GameScreen.sfxPopupOpen);
		host.run(50);
		// At least one player is playing, so the failed clicks did not keep every player taken.
		assertTrue(Arrays.stream((MediaPlayer[]) getField(SoundManager.getInstance(), "sfxPlayers")).anyMatch(MediaPlayer::isPlaying));
	}

	@Test
	public void playGamesSignInAchievementsAndLeaderboard() throws Exception
	{
		openMenu("{}");
		GooglePlayManager play = GooglePlayManager.getInstance();
		// Signed in at start. Button 0 toggles sign-in off and then back on.
		assertTrue(play.isSignedIn()); // signed in at start
		host.tap(item("playServiceButtons", 0));
		assertFalse(play.isSignedIn());
		host.tap(item("playServiceButtons", 0));
		assertTrue(play.isSignedIn());
		host.tap(item("playServiceButtons", 1));
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(host.activity).getNextStartedActivity().getAction());
		host.tap(item("playServiceButtons", 2));
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(host.activity).getNextStartedActivity().getAction());
	}

	@Test
	public void cloudLoadFromPickerAndCloudSave() throws Exception
	{
		openMenu("{\"uangpemain\":\"1234\"}");
		writeCloud("{\"uangpemain\":\"777777\",\"iwenviwev\":\"42\"}");
		host.tap(item("playServiceButtons", 3));
		host.run(1000);
		host.tap(game("confirmCloudButton"));
		// Answers the picker's activity with RESULT_OK and metadata naming the file written above,
		// as the picker would.
		shadowOf(host.activity).receiveResult(shadowOf(host.activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", new SnapshotMetadata("Akang_tahu_bulat_data.own")));
		host.run(500);
		assertEquals("777777", game("yellowCoins").toString());
		assertEquals("42", game("blueCoins").toString());
		// The header label must show the loaded value, not just the field.
		assertEquals("the header's blue coins", "42", text(game("blueCoinLabel")));
		// A save a minute after the last upload goes to the cloud too
		host.run(60000);
		// Deleting the file makes the later check prove a new upload rather than finding the
		// earlier copy.
		Files.delete(cloud.toPath());
		host.back();
		// The upload finishes off the main thread, so the file is polled until it has content with
		// uangpemain.
		waitFor(() -> cloud.length() > 0 && json(cloud).has("uangpemain"));
		assertEquals("42", json(cloud).getString("iwenviwev"));
	}

	@Test
	public void newGameOffersToLoadTheCloudSave() throws Exception
	{
		// The cloud save is written before the host is built, so the new game finds it on its
		// first check.
		writeCloud("{\"uangpemain\":\"777777\",\"iwenviwev\":\"7\",\"orangorang\":\"0;1;\",\"jumlahorang\":\"2\"}");
		host = new GameHost();
		host.run(6000);
		waitFor(() -> game("popup") != null && ((PopupDialog) game("popup")).hasTag("tawaran load"));
		host.run(1000);
		host.tap(game("loadCloudButton"));
		assertEquals(false, game("tutorialActive"));
		assertEquals("777777", game("yellowCoins").toString());
		// The header shows the loaded game, and its income runs
		assertEquals("7", text(game("blueCoinLabel")));
		assertEquals("+120/menit", text(game("incomeLabel")));
		host.run(60000);
		// 777777 + 120 for one minute (levels 0 and 1, 30 + 90 a minute) = 777897.
		assertEquals("777,897", text(game("yellowCoinLabel")));
	}

	@Test
	public void dewaIsSummonedTappedAndResetAfterFour() throws Exception
	{
		host = new GameHost("{\"maxakangtahu\":\"19\",\"mxlvsmon\":\"3\",\"iwenviwev\":\"50\",\"jumlahorang\":\"10\",\"orangorang\":\"19;19;19;19;19;19;19;19;19;19;\"}");
		host.run(6000);
		// Four next taps go from area 0 to area 4.
		for (int k = 0; k < 4; k++) host.tap(game("nextAreaButton"));
		assertEquals(4, (int) game("currentArea"));
		// Two akangs of the last level of the last area summon a dewa; its board leads to its area
		BigNumber income = (BigNumber) game("incomePerMinute");
		mergeTwo();
		// After the merge, state is 2. The okButton then moves the view to area 5.
		assertEquals(2, (int) game("state"));
		host.tap(game("okButton"));
		DewaSprite dewa = (DewaSprite) game("dewaSprite");
		assertEquals(5, (int) game("currentArea"));
		assertEquals(1, ((int[]) game("dewaTypeCounts"))[dewa.getType()]);
		// it earns from now on: its income takes the place of the two merged akangs'
		assertEquals(income.multiply("8").divide("10").add("94371180").toString(), game("incomePerMinute").toString());
		BigNumber earned = (BigNumber) game("totalEarned");
		// 384 is the middle of the 768-wide field.
		host.tap(384, 700);
		assertEquals(earned.add("1572853").toString(), game("totalEarned").toString());
		// Four more such merges fill the trophy board and offer the reset
		host.tap(game("prevAreaButton"));
		// The ten saved akangs, less the first pair, leave eight, so four more merges use them
		// all.
		for (int k = 0; k < 4; k++) mergeTwo();
		host.tap(game("nextAreaButton"));
		assertEquals("X 4", text(game("trophyCountLabel")));
		host.tap(game("resetButton"));
		host.run(1000);
		host.tap(getField(game("popup"), "confirmButton"));
		host.run(5000);
		assertNull(game("dewaSprite"));
		assertEquals(0, (int) game("currentArea"));
		// The reset restarts yellow coins at 2500. It keeps the blue coins and the dewa counts and
		// counts one reset.
		assertEquals("2500", game("yellowCoins").toString());
		assertEquals("50", game("blueCoins").toString());
		assertEquals(1, ((int[]) game("dewaTypeCounts"))[dewa.getType()]);
		assertEquals(1, (int) game("resetCount"));
		assertEquals("the new envelope takes its place in area 0", 1, ((int[]) game("areaCounts"))[0]);
	}
}
