/*
 * Tests how far the list page and the Tahupedia popup let the player move. Each test launches a
 * saved game in its own GameHost, runs 6 s to get past the splash, then taps the bottom buttons
 * and sends touch events to the game view. Widgets are read by reflection from the activity's game
 * object. The list's scroll is derived from where pagePanel sits below headerPanel.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.dratatec.ui.widget.Widget;

/**
 * The limits of the list pages' scroll (GameSaveManager.scroll) and of the Tahupedia's pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ScrollTest
{
	private GameHost host;

	/**
	 * Reads a named field of the activity's game object; a missing name throws and fails the test.
	 */
	private Widget widget(String name) throws Exception { return getField(getField(host.activity, "game"), name); }

	/** The list's scroll: 0 at its top, negative when moved up. */
	private int scroll() throws Exception { return widget("pagePanel").getY() - widget("headerPanel").getHeight() + 145; }

	/** Opens the hire list (the first bottom button) and returns the lowest scroll: how far the list overflows. */
	private int openHireList(String save) throws Exception
	{
		host = new GameHost(save);
		host.run(6000);
		// The tap is in the game's 768-wide coordinates, and half a second lets the page open
		// before its scroll is read.
		host.tap(60, 1300);
		host.run(500);
		assertEquals(0, scroll());
		// 1365 is the height the test treats as visible: what is left after the header, bottom
		// menu and list is the overflow, and min with 0 makes a list that fits return 0.
		return Math.min(0, 1365 - widget("headerPanel").getHeight() - widget("bottomMenuPanel").getHeight() - widget("pagePanel").getHeight());
	}

	private void touch(int action, float y)
	{
		View view = host.activity.getGameView();
		// Game coordinates are scaled by the view's width over 768, so on a 1080-pixel-wide view y
		// 1000 becomes 1406.25.
		float scale = view.getWidth() / 768f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 384 * scale, y * scale, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// One 33 ms frame after each event lets the game see it before the next one arrives.
		host.run(33);
	}

	/** Drags slowly from y1 to y2, returns the scroll while the finger is still down, then lifts and waits. */
	private int pull(float y1, float y2) throws Exception
	{
		touch(MotionEvent.ACTION_DOWN, y1);
		// Twenty equal steps, such as 20 px each from 1000 to 600, each with its own frame, keep
		// the drag slow.
		for (int i = 1; i <= 20; i++) touch(MotionEvent.ACTION_MOVE, y1 + (y2 - y1) * i / 20);
		int held = scroll();
		touch(MotionEvent.ACTION_UP, y2);
		// Two seconds let a glide or bounce settle before the caller reads the scroll.
		host.run(2000);
		return held;
	}

	private void fling(float y1, float y2) throws Exception
	{
		// Six quick 4-step drags in a row build speed, and the 3 s after them let the list glide
		// and stop.
		for (int i = 0; i < 6; i++) host.drag(384, y1, 384, y2, 4);
		host.run(3000);
	}

	private void assertBetween(int low, int high) throws Exception
	{
		int at = scroll();
		assertTrue(at + " not in " + low + ".." + high, at >= low && at <= high);
	}

	@Test
	public void longListStopsAtItsLimitsAndBouncesBack() throws Exception
	{
		int maxUp = openHireList("{\"maxakangtahu\":\"20\"}");
		assertTrue("17 types overflow the screen: " + maxUp, maxUp < -1000);
		// the list follows the finger, less the 20 px a drag takes to start
		assertEquals(-380, pull(1000, 600));
		// After release the list may glide on a little, down to -500.
		assertBetween(-500, -380);
		// flung up it stops at the lower limit; pulled on, it goes 50 px past and bounces back inside
		fling(1100, 300);
		assertBetween(maxUp, maxUp + 30);
		// However far the finger goes, the list holds at the 50 px overshoot; on release it
		// settles 10 to 30 px inside the limit.
		assertEquals(maxUp - 50, pull(1000, 400));
		assertBetween(maxUp + 10, maxUp + 30);
		// and so at the top
		fling(300, 1100);
		assertBetween(-30, 0);
		assertEquals(50, pull(300, 900));
		assertBetween(-30, -10);
	}

	@Test
	public void shortListDoesNotScroll() throws Exception
	{
		assertEquals(0, openHireList("{}"));
		// A list that cannot scroll still follows the finger up to the 50 px overshoot while it is
		// held.
		assertEquals(-50, pull(1000, 400));
		// back to its place; the bounce's last step (3 px at these 33 ms frames) is left over
		assertEquals(0, scroll(), 3);
	}

	@Test
	public void tahupediaHasNoPageBeforeTheFirstNorAfterTheLast() throws Exception
	{
		host = new GameHost("{}");
		host.run(6000);
		// navButtons is read as an Object array, and the modeZeroSprite of entry 4 is the widget
		// tapped to open that menu.
		host.tap(getField(((Object[]) getField(getField(host.activity, "game"), "navButtons"))[4], "modeZeroSprite"));
		host.run(500);
		host.tap(widget("tahupediaButton"));
		LevelScreen book = (LevelScreen) widget("statsPopup");
		Widget prev = getField(book, "prevButton"), next = getField(book, "nextButton"), label = getField(book, "progressLabel");
		// Forward and back once puts the book on its first page, where prev is hidden and a tap on
		// it must change nothing.
		host.tap(next);
		host.tap(prev);
		assertFalse(prev.isVisible());
		host.tap(prev);
		assertEquals("01/25", getField(label, "text"));
		// 24 taps from page 1 reach page 25; the hidden next button then leaves it there.
		for (int i = 0; i < 24; i++) host.tap(next);
		assertEquals("25/25", getField(label, "text"));
		assertFalse(next.isVisible());
		assertTrue(prev.isVisible());
		host.tap(next);
		assertEquals("25/25", getField(label, "text"));
	}
}
