package com.dratatec.akangtahubulat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part of launching the game. It launches MainActivity on a 1080x1920
 * screen and plays the script named by -Dplay.script, one command a line:
 * wait SECONDS, tap X Y, drag X1 Y1 X2 Y2, back, shot NAME (X, Y in the game's 768-wide
 * coordinates). Each shot is written as target/play/NAME.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class Play
{
	private MainActivity activity;

	@Test
	public void play() throws Exception
	{
		ShadowLog.stream = System.out;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script"))))
		{
			String[] word = line.trim().split("\\s+");
			switch (word[0])
			{
				case "wait": run(Math.round(Double.parseDouble(word[1]) * 1000)); break;
				case "tap": drag(num(word[1]), num(word[2]), num(word[1]), num(word[2]), 1); break;
				case "drag": drag(num(word[1]), num(word[2]), num(word[3]), num(word[4]), 12); break;
				case "back": activity.onBackPressed(); run(100); break;
				case "shot": shot(word[1]); break;
				default: if (!word[0].isEmpty() && !word[0].startsWith("#")) throw new IllegalArgumentException(line);
			}
		}
	}

	private static float num(String word)
	{
		return Float.parseFloat(word);
	}

	/** Lets the game run for the given milliseconds of its clock, frame by frame. */
	private void run(long millis)
	{
		for (long t = 0; t < millis; t += 33)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(33, millis - t)));
	}

	private void drag(float x1, float y1, float x2, float y2, int steps)
	{
		View view = activity.getGameView();
		float scale = view.getWidth() / 768f;
		touch(view, MotionEvent.ACTION_DOWN, x1 * scale, y1 * scale);
		for (int i = 1; i < steps; i++)
			touch(view, MotionEvent.ACTION_MOVE, (x1 + (x2 - x1) * i / (steps - 1)) * scale, (y1 + (y2 - y1) * i / (steps - 1)) * scale);
		touch(view, MotionEvent.ACTION_UP, x2 * scale, y2 * scale);
		run(100);
	}

	private void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		run(33);
	}

	private void shot(String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}
}
