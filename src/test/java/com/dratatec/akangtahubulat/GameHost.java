/*
 * Starts the game as a fresh launch inside Robolectric. The constructor resets the singletons and
 * enum flags the game keeps in statics, optionally writes a save file, sets media lengths and
 * builds MainActivity through setup. After that, run advances the main looper in frames of at most
 * 33 ms. tap, drag and back turn game coordinates into touches on the view, or send a back press,
 * and each ends with a short run so the game has reacted before the caller checks it.
 */
package com.dratatec.akangtahubulat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dratatec.engine.GameEngine;
import com.dratatec.engine.InputManager;
import com.dratatec.ui.widget.Widget;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of running the game, shared by the start runner and the tests: launches
 * MainActivity, lets its clock run frame by frame and touches the game view in the game's
 * 768-wide coordinates.
 */
public class GameHost
{
	public final MainActivity activity;

	/** A new game: the tutorial starts. */
	public GameHost()
	{
		this(null);
	}

	/**
	 * A game whose save (the JSON text GameSaveManager keeps in new_tbe_data.own) is given, or a
	 * new game for null. "{}" is a saved game past the tutorial with nothing else set.
	 */
	public GameHost(String save)
	{
		// Statics are reset before the save is written and before the activity is built, so the
		// activity finds only fresh singletons.
		newProcess();
		if (save != null)
			write("new_tbe_data.own", save);
		ShadowLog.stream = System.out;
		// A device reads each sound file; Robolectric's media player needs its length told. The
		// looping music is given an hour, as Robolectric's player spins on a short looping file.
		DataSource music = DataSource.toDataSource(RuntimeEnvironment.getApplication().getFilesDir() + "/lagu/Tahu Bulat.ogg");
		// Other sources get 100 ms. The second MediaInfo value, the preparation delay, is zero, so
		// players are ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(music) ? 3600000 : 100, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * On a device each launch is a new process. Robolectric keeps the game's static state from
	 * the last test, so what the game keeps there is set back as a new process finds it.
	 */
	private static void newProcess()
	{
		// A GameEngine made by reflection and set as the static instance replaces whatever
		// instance an earlier test left behind.
		GameEngine engine = ReflectionHelpers.callConstructor(GameEngine.class);
		// Seeded, so that each run places and picks alike.
		ReflectionHelpers.setField(engine, "random", new Random(1));
		ReflectionHelpers.setStaticField(GameEngine.class, "instance", engine);
		ReflectionHelpers.setStaticField(InputManager.class, "instance", ReflectionHelpers.callConstructor(InputManager.class));
		ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
		ReflectionHelpers.setStaticField(GameClock.class, "instance", null);
		ReflectionHelpers.setStaticField(GameScreen.class, "envelopeInterval", 0f);
		ReflectionHelpers.setStaticField(GameScreen.class, "speakerInterval", 0);
		for (ShopItem item : ShopItem.values())
			item.setOwned(false);
	}

	private static void write(String name, String text)
	{
		// Mode 0 writes a private file and replaces any earlier content.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0))
		{
			out.write(text.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** Lets the game run for the given milliseconds of its clock, frame by frame. */
	public void run(long millis)
	{
		// Time is cut into frames of 33 ms with a shorter last one: run(100) idles 33, 33, 33 and
		// then 1 ms.
		for (long t = 0; t < millis; t += 33)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(33, millis - t)));
	}

	public void tap(float x, float y)
	{
		drag(x, y, x, y, 1);
	}

	/** Taps the middle of a widget where the game draws it (its getLeft and getTop are protected). */
	public void tap(Widget widget)
	{
		// The int casts drop the fractions of the protected getters' results before half the size
		// is added.
		tap((int) ReflectionHelpers.callInstanceMethod(widget, "getLeft") + widget.getWidth() / 2f, (int) ReflectionHelpers.callInstanceMethod(widget, "getTop") + widget.getHeight() / 2f);
	}

	public void drag(float x1, float y1, float x2, float y2, int steps)
	{
		View view = activity.getGameView();
		// Game coordinates are 768 wide. A view 1080 px wide gives a scale of 1.40625, so game x
		// 384 lands at 540 px.
		float scale = view.getWidth() / 768f;
		touch(view, MotionEvent.ACTION_DOWN, x1 * scale, y1 * scale);
		// With steps of 1 no move is sent, only down and up. With 12, eleven moves go in elevenths
		// of the way, and the last lands on the end point.
		for (int i = 1; i < steps; i++)
			touch(view, MotionEvent.ACTION_MOVE, (x1 + (x2 - x1) * i / (steps - 1)) * scale, (y1 + (y2 - y1) * i / (steps - 1)) * scale);
		touch(view, MotionEvent.ACTION_UP, x2 * scale, y2 * scale);
		run(100);
	}

	private void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// The down time and event time are both now. The event goes back to its pool after
		// dispatch, and a 33 ms run follows each event.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		run(33);
	}

	public void back()
	{
		activity.onBackPressed();
		run(100);
	}

	/** What the window shows now. */
	public Bitmap screen()
	{
		View root = activity.getWindow().getDecorView();
		// The bitmap is sized to the decor view, so it holds the whole window and not only the
		// game view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
