/*
 * Robolectric tests of the career field, run through GameHost. Each test starts the game from a
 * save text, runs it, taps or drags at logical coordinates, and reads the game's private fields by
 * name with ReflectionHelpers.getField. The tests therefore depend on those field names and on the
 * state numbers the game keeps, so renaming a field in the game breaks them here. The qualifiers
 * fix a portrait screen 360 dp wide at xxhdpi.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import com.dratatec.animation.Emitter;
import com.dratatec.engine.Particle;
import com.dratatec.engine.SceneObject;
import com.dratatec.ui.widget.BigNumber;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Widget;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The career field: start, tutorial, envelopes, taps, merges and sharing the career board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class FieldTest
{
	/**
	 * The permission the share flow asks for, which the shadow refuses or grants.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private GameHost host;
	private Object game;

	/**
	 * Builds the host from a save text (null for none) and runs it for 6000, past the point where
	 * startShowsSplashThenCareerField sees the splash end.
	 */
	private void start(String save)
	{
		host = new GameHost(save);
		host.run(6000);
		game = getField(host.activity, "game");
	}

	/**
	 * Reads a game field by name; the cast to T happens at the call site, so a wrong type fails
	 * there.
	 */
	private <T> T game(String name)
	{
		return getField(game, name);
	}

	/**
	 * Unboxes an int field; a field of another type fails with a cast error.
	 */
	private int num(String name)
	{
		return getField(game, name);
	}

	/** Taps the middle of an akang or envelope (its y is its bottom edge). */
	private void tapItem(SceneObject item)
	{
		// An item at (100, 500) that is 80 by 60 is tapped at (140, 470).
		host.tap(item.getX() + item.getWidth() / 2, item.getY() - item.getHeight() / 2);
	}

	private void mergeFirstTwo()
	{
		// Needs at least two akangs. It drags from the first one's centre to 25 px below the
		// second one's centre, then runs 3000 so the merge can play out.
		List<Akang> akangs = game("akangList");
		Akang a = akangs.get(0), b = akangs.get(1);
		host.drag(a.getX() + a.getWidth() / 2, a.getY() - a.getHeight() / 2, b.getX() + b.getWidth() / 2, b.getY() - b.getHeight() / 2 + 25, 12);
		host.run(3000);
	}

	@Test
	public void startShowsSplashThenCareerField()
	{
		host = new GameHost("{}");
		host.run(1000);
		game = getField(host.activity, "game");
		// After 1000 the screen field is still -2; after 6000 it is 0, the splash field is null,
		// and the header and nav buttons show.
		assertEquals(-2, num("screen"));
		host.run(5000);
		assertEquals(0, num("screen"));
		assertNull(game("splash"));
		assertTrue(((Widget) game("headerPanel")).isVisible());
		for (Widget button : (Widget[]) game("navButtons"))
			assertTrue(button.isVisible());
		Label ticker = ((List<Label>) getField(game("tickerBanner"), "labels")).get(0);
		int x = ticker.getX();
		host.run(1000);
		// The ticker scrolls left: its first label's x falls over the next 1000.
		assertTrue(ticker.getX() < x);
	}

	@Test
	public void tutorialRunsToItsEnd() throws Exception
	{
		// Left after its first envelope is opened, the tutorial starts again on the next launch
		File save = RuntimeEnvironment.getApplication().getFileStreamPath("new_tbe_data.own");
		// Starts with no save text, as a first launch.
		start(null);
		tapItem(((List<EnvelopeSprite>) game("envelopeList")).get(0));
		host.back();
		// Pausing gives the game its chance to save, yet the file must still be missing.
		new Instrumentation().callActivityOnPause(host.activity);
		assertFalse("nothing saved", save.exists());
		start(null);
		assertTrue(game("tutorialActive"));
		assertFalse(((Widget) game("headerPanel")).isVisible());
		assertTrue(((List<?>) game("akangList")).isEmpty());
		tapItem(((List<EnvelopeSprite>) game("envelopeList")).get(0));
		assertEquals(1, num("tutorialStep"));
		// A tap at (384, 1000), on no button, is all step 1 needs before the first nav button
		// shows.
		host.tap(384, 1000);
		assertTrue(((Widget[]) game("navButtons"))[0].isVisible());
		host.tap(getField(((Widget[]) game("navButtons"))[0], "modeZeroSprite"));
		assertEquals(2, num("tutorialStep"));
		host.tap(getField(((Object[]) game("pageItems"))[0], "buyButton")); // hire the first akang
		assertEquals(3, num("tutorialStep"));
		// The envelope's akang plus the hired one: the pair that mergeFirstTwo joins at step 4.
		assertEquals(2, ((List<?>) game("akangList")).size());
		host.tap(game("closeButton"));
		assertEquals(4, num("tutorialStep"));
		mergeFirstTwo();
		assertEquals(5, num("tutorialStep"));
		// State 2 holds until okButton is tapped, as in the merge test, where it shows with the
		// burst of a new best.
		assertEquals(2, num("state"));
		host.tap(game("okButton"));
		assertEquals(6, num("tutorialStep"));
		host.tap(384, 1000);
		host.tap(getField(((Widget[]) game("navButtons"))[1], "modeZeroSprite"));
		assertEquals(7, num("tutorialStep"));
		host.tap(getField(((Object[]) game("pageItems"))[1], "buyButton")); // buy the envelope booth
		assertEquals(8, num("tutorialStep"));
		assertEquals(1, num("envelopeLevel"));
		host.tap(game("closeButton"));
		assertEquals(9, num("tutorialStep"));
		host.tap(384, 1000);
		assertFalse(game("tutorialActive"));
		assertTrue(((Widget[]) game("navButtons"))[4].isVisible());
		assertTrue("saved once the tutorial has ended", save.exists());

		// On a taller screen the tutorial's shorter field starts lower, and its envelope lands in it
		save.delete();
		// A taller screen for the next start; the envelope must land at least 20 inside the
		// 400-tall band below spawnY.
		RuntimeEnvironment.setQualifiers("w360dp-h800dp-port-xxhdpi");
		start(null);
		int y = ((List<EnvelopeSprite>) game("envelopeList")).get(0).getY();
		assertTrue(y >= num("spawnY") + 20 && y <= num("spawnY") + 400 - 20);
	}

	@Test
	public void envelopeOpensIntoAkangWhereItWas()
	{
		// The save gives one envelope on the field and no akang, as the assertions below show.
		start("{\"jlhampl\":\"1\",\"okerlvel\":0}");
		EnvelopeSprite envelope = ((List<EnvelopeSprite>) game("envelopeList")).get(0);
		tapItem(envelope);
		assertTrue(((List<?>) game("envelopeList")).isEmpty());
		List<Akang> akangs = game("akangList");
		assertEquals(1, akangs.size());
		assertEquals(0, akangs.get(0).getLevel());
		// The new akang takes the envelope's exact x and y.
		assertEquals(envelope.getX(), akangs.get(0).getX());
		assertEquals(envelope.getY(), akangs.get(0).getY());
		assertEquals(1, ((int[]) game("areaCounts"))[0]);
	}

	@Test
	public void tapOnAkangPaysCoins()
	{
		start("{\"orangorang\":\"3;\",\"jumlahorang\":\"1\",\"uangpemain\":\"0\",\"okerlvel\":0}");
		Akang akang = ((List<Akang>) game("akangList")).get(0);
		BigNumber before = game("yellowCoins");
		tapItem(akang);
		// level 3 earns 570 a minute: a tap pays ceil(570 / 60) = 10
		assertEquals(before.add("10").toString(), game("yellowCoins").toString());
		assertNotNull(((Object[]) game("floatingTexts"))[0]);
		host.run(1500);
		// The floating coin text is gone within 1500 and frees its slot.
		assertNull(((Object[]) game("floatingTexts"))[0]);
	}

	@Test
	public void mergeMakesNextLevelAndShowsCareerBoardOnNewBest() throws Exception
	{
		start("{\"orangorang\":\"0;0;0;0;\",\"jumlahorang\":\"4\",\"maxakangtahu\":\"0\",\"okerlvel\":0}");
		mergeFirstTwo();
		List<Akang> akangs = game("akangList");
		assertEquals(3, akangs.size());
		// Two of the four leave and the level 1 is appended at the end, so the list holds 3 with
		// the new one at index 2.
		assertEquals(1, akangs.get(2).getLevel());
		// Level 1 is a new best here, so state 2 follows; the second merge also makes a level 1
		// and leaves state at 0.
		assertEquals(1, num("topAkangLevel"));
		assertEquals(2, num("state"));
		boolean burst = false;
		for (Emitter emitter : (Emitter[]) game("particleEmitters"))
			for (Particle p : (Particle[]) getField(emitter, "particles"))
				burst |= p.isVisible();
		// At least one particle of some emitter is visible, i.e. the merge set off a burst.
		assertTrue(burst);
		host.tap(game("okButton"));
		assertEquals(0, num("state"));
		// a second level 1 is no new best: no board
		mergeFirstTwo();
		// The remaining two level-0 akangs merge into a second level 1, so 3 becomes 2.
		assertEquals(2, ((List<?>) game("akangList")).size());
		assertEquals(0, num("state"));
	}

	@Test
	public void mergeIntoFullNextAreaKeepsBothAkangs()
	{
		// two of area 0's top level, and area 1 full (12 akangs of level 4)
		start("{\"orangorang\":\"3;3;4;4;4;4;4;4;4;4;4;4;4;4;\",\"jumlahorang\":\"14\",\"maxakangtahu\":\"4\",\"okerlvel\":0}");
		String income = game("incomePerMinute").toString();
		mergeFirstTwo();
		List<Akang> akangs = game("akangList");
		// A refused merge keeps all 14 akangs and leaves income unchanged.
		assertEquals(14, akangs.size());
		assertEquals(income, game("incomePerMinute").toString());
		host.run(2000);
		// After 2000, the area-0 akangs are level 3 again and inside the field, x from 0 to 767
		// and y strictly between 157 and 1365.
		for (Akang a : akangs)
			if (a.getArea() == 0)
				assertTrue(a.getLevel() == 3 && a.getX() >= 0 && a.getX() < 768 && a.getY() > 157 && a.getY() < 1365);
	}

	/** The system's answer to the game's storage permission request. */
	private void answer(int result, boolean rationale)
	{
		// The game asks with request code 2100, and the answer is sent back with the same code.
		assertEquals(2100, shadowOf(host.activity).getLastRequestedPermission().requestCode);
		// The rationale flag decides which popup follows a denial: the retry popup when true, the
		// settings popup when false.
		shadowOf(host.activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, rationale);
		host.activity.onRequestPermissionsResult(2100, new String[] {WRITE}, new int[] {result});
		host.run(1000);
	}

	private void confirmPopup(String tag) throws Exception
	{
		PopupDialog popup = game("popup");
		// The popup must be showing and carry tag before its confirm button is tapped.
		assertTrue(popup.isVisible() && popup.hasTag(tag));
		host.tap(getField(popup, "confirmButton"));
	}

	@Test
	public void shareAsksPermissionThenSendsBoardImage() throws Exception
	{
		start("{\"orangorang\":\"0;0;\",\"jumlahorang\":\"2\",\"okerlvel\":0}");
		mergeFirstTwo();
		host.tap(game("shareButton"));
		host.run(1000);
		confirmPopup("permission");
		answer(PackageManager.PERMISSION_DENIED, true);
		confirmPopup("permission"); // the retry popup asks again
		answer(PackageManager.PERMISSION_DENIED, false);
		confirmPopup("settings permission"); // denied for good: the app's settings
		Intent settings = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + host.activity.getPackageName(), settings.getDataString());
		// The shadow grant makes the permission read as held, matching the GRANTED answer sent
		// next.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		answer(PackageManager.PERMISSION_GRANTED, false);
		Intent share = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(host.activity.getString(R.string.text_share), share.getStringExtra(Intent.EXTRA_TEXT));
		// The stream's Uri path is a file path here, read straight from disk.
		byte[] jpeg = Files.readAllBytes(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
		Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// the field between the header and the bottom menu, a white watermark strip at its foot
		assertEquals(1365 - 157 - 96 - 155, image.getHeight());
		// The bottom-left pixel, 5 in from each edge, lies in the watermark strip, so its red is
		// near full.
		assertTrue(Color.red(image.getPixel(5, image.getHeight() - 5)) > 240);
		shadowOf(host.activity).receiveResult(share, Activity.RESULT_OK, null);
		// Once the share activity returns, the game has recycled the bitmap it shared.
		assertTrue(((Bitmap) getField(GameSaveManager.getInstance(), "shareBitmap")).isRecycled());
	}
}
