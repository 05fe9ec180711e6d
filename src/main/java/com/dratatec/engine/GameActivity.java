/*
 * Base activity of the game. onCreate registers it with GameEngine and shows a GameView. onResume
 * starts a main-thread loop that sets GameTime.deltaTime and calls GameEngine.update, and onPause
 * stops that loop. Frames reach the view through showFrame and are scaled up to the view's width,
 * while touches are scaled back down to the ScreenSize width before they reach InputManager. A
 * subclass calls setResolution, which copies the music assets, starts SoundManager and calls
 * initGame.
 */
package com.dratatec.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dratatec.audio.SoundManager;
import com.dratatec.engine.graphics.ScreenSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that runs the game: it shows the frames the game draws at its logical resolution,
 * scaled to the view, feeds the touches to InputManager and runs a frame about every 33 ms on
 * the main thread.
 */
public abstract class GameActivity extends Activity
{
	/**
	 * Set in onCreate; null until the first activity is created.
	 */
	private static GameActivity instance;

	private GameView view;
	private Bitmap frame;
	private Handler handler;
	/**
	 * Uptime in ms of the last frame; the next frame turns the gap since then into deltaTime.
	 */
	private long lastFrameTime;

	private Runnable frameLoop = new Runnable()
	{
		@Override
		public void run()
		{
			long now = SystemClock.uptimeMillis();
			// Real time since the last frame, e.g. 40 ms gives 0.04 s. The 33 ms delay counts from
			// the end of this frame, so frames come a little more than 33 ms apart.
			GameTime.deltaTime = (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			GameEngine.getInstance().update();
			// The loop posts itself again; onPause removes the pending post to stop it.
			handler.postDelayed(this, 33);
		}
	};

	private class GameView extends View
	{
		private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		GameView(Context context)
		{
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if(frame != null)
			{
				// One scale, taken from the widths, is used for both axes. A 768-wide frame in a
				// 1080-wide view is drawn 1.40625 times larger, and a frame proportionally taller
				// than the view is cut off at the bottom.
				float scale = (float)getWidth() / frame.getWidth();
				canvas.scale(scale, scale);
				canvas.drawBitmap(frame, 0, 0, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// The inverse of onDraw's scale: with those sizes, a touch at view x 540 reaches
			// InputManager as 384. Before setResolution the logical width is 0, so every touch
			// reads as (0, 0).
			float scale = (float)ScreenSize.getInstance().getWidth() / getWidth();
			InputManager.getInstance().onTouch(event.getActionMasked(), (int)(event.getX() * scale), (int)(event.getY() * scale));
			return true;
		}
	}

	public static GameActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// GameEngine needs the activity for getResources and getAssets, so this must happen before
		// any asset is loaded.
		GameEngine.getInstance().activity = this;
		view = new GameView(this);
		setContentView(view);
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SoundManager.getInstance().resumeAllMusic();
		// Resetting the time here keeps the paused time out of the first deltaTime.
		lastFrameTime = SystemClock.uptimeMillis();
		handler.post(frameLoop);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the frame loop; no update runs until onResume posts it again.
		handler.removeCallbacks(frameLoop);
		if(GameEngine.getInstance().screen != null)
			GameEngine.getInstance().screen.onPause();
		SoundManager.getInstance().pauseAllMusic();
	}

	public View getGameView()
	{
		return view;
	}

	public int getScreenWidth()
	{
		// Physical pixels of the display, not the logical size kept in ScreenSize.
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight()
	{
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Sets the logical size the game draws at, readies the sounds and starts the game.
	 */
	public void setResolution(int width, int height)
	{
		// Set first, because touch scaling and the game read it.
		ScreenSize.getInstance().setSize(width, height);
		// SoundManager plays its files from the app's files, under their asset paths.
		copyAssets("lagu");
		SoundManager.init(getAssets(), this);
		initGame();
	}

	private void copyAssets(String path)
	{
		try
		{
			// list returns a folder's entries and nothing for a file. A non-empty list recurses
			// into the entries; an empty one is copied as a file.
			String[] names = getAssets().list(path);
			if(names.length > 0)
			{
				for(String name : names)
					copyAssets(path + "/" + name);
				return;
			}
			// Copied to the same relative path under the app's files folder, overwriting what is
			// there: lagu/x goes to files/lagu/x.
			File file = new File(getFilesDir(), path);
			file.getParentFile().mkdirs();
			InputStream in = getAssets().open(path);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			out.close();
		}
		catch(IOException e)
		{
			// A failure is logged and only that path is skipped; the other copies go on.
			Log.e("GameActivity", "cannot copy " + path, e);
		}
	}

	/**
	 * Called once, when the resolution is set: builds and starts the game.
	 */
	public abstract void initGame();

	/**
	 * Shows a finished frame of the game's logical size.
	 */
	public void showFrame(Bitmap frame)
	{
		this.frame = frame;
		// invalidate only schedules onDraw on the main thread; the view keeps the frame by
		// reference until the next showFrame.
		view.invalidate();
	}
}
