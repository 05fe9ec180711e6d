/*
 * Tests the InputManager singleton by dispatching MotionEvents to the game view and running single
 * 33 ms frames through GameHost. Queries take a box as x, y, width and height in game coordinates.
 * Every assertion is read between frames, so the order of touch, frame and query decides what is
 * seen.
 */
package com.dratatec.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dratatec.akangtahubulat.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Touches on the game view as the frame loop hands them to InputManager: a going down or up is
 * seen for the one frame after it arrives, a finger is held until it goes up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class InputManagerTest
{
	private final GameHost host = new GameHost("{}");
	private final InputManager input = InputManager.getInstance();

	/** Touches the game view at (x, y) in the game's 768-wide coordinates; no frame runs. */
	private void touch(int action, float x, float y)
	{
		View view = host.activity.getGameView();
		// Game coordinates are scaled to view pixels by the view's width over 768.
		float scale = view.getWidth() / 768f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * scale, y * scale, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void frame()
	{
		host.run(33);
	}

	@Test
	public void tapInsideIsUpForOneFrameHeldWhileDown()
	{
		touch(MotionEvent.ACTION_DOWN, 110, 210);
		// No frame has run yet, so the down is not seen.
		assertFalse(input.isTouchDown(100, 200, 50, 50));
		frame();
		assertTrue(input.isTouchDown(100, 200, 50, 50));
		assertTrue(input.isTouchHeld(100, 200, 50, 50));
		assertFalse(input.isTouchUp(100, 200, 50, 50));
		// Point (110, 210) falls inside the 50 x 50 box at (100, 200) but not inside the one at
		// (300, 200).
		assertFalse(input.isTouchHeld(300, 200, 50, 50));
		frame();
		assertFalse(input.isTouchDown(100, 200, 50, 50));
		assertTrue(input.isTouchHeld(100, 200, 50, 50));
		touch(MotionEvent.ACTION_MOVE, 120, 230);
		frame();
		assertTrue(input.isTouchHeld(100, 200, 50, 50));
		assertEquals(20, input.getDragDistance());
		touch(MotionEvent.ACTION_UP, 120, 230);
		// The up is not seen until a frame runs.
		assertFalse(input.isTouchUp(100, 200, 50, 50));
		frame();
		assertTrue(input.isTouchUp(100, 200, 50, 50));
		assertFalse(input.isTouchHeld(100, 200, 50, 50));
		assertFalse(input.isTouchUp(300, 200, 50, 50));
		frame();
		assertFalse(input.isTouchUp(100, 200, 50, 50));

		// a touch outside is not an up inside, even when down and up come in one frame
		touch(MotionEvent.ACTION_DOWN, 400, 210);
		touch(MotionEvent.ACTION_UP, 400, 210);
		frame();
		// When the down and the up both arrive before one frame, that frame shows only the down,
		// and the up follows on the next frame.
		assertTrue(input.isTouchDown(390, 200, 50, 50));
		assertFalse(input.isTouchUp(390, 200, 50, 50));
		frame();
		// The touch at x 400 falls in the box at 390 but not in the one at 100.
		assertTrue(input.isTouchUp(390, 200, 50, 50));
		assertFalse(input.isTouchUp(100, 200, 50, 50));
		frame();
		assertFalse(input.isTouchUp(390, 200, 50, 50));
	}
}
