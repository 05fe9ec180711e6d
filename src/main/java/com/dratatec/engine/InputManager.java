/*
 * Holds single-touch state. GameView's onTouchEvent records the latest position and marks a
 * pending down or up. GameEngine calls nextFrame at the start of each frame to turn those marks
 * into the down and up flags that the isTouch queries read.
 */
package com.dratatec.engine;

import android.view.MotionEvent;

/**
 * The touch of one finger, in logical screen pixels. A touch going down or up is seen for one
 * frame: the frame after it arrives.
 */
public class InputManager
{
	private static InputManager instance = new InputManager();

	/**
	 * The latest touch position; moves update it too.
	 */
	private int x, y;
	private int downY;
	private boolean held;
	/**
	 * Set by onTouch between frames and used up by nextFrame.
	 */
	private boolean downPending, upPending;
	private boolean down, up;

	public static InputManager getInstance()
	{
		return instance;
	}

	void onTouch(int action, int x, int y)
	{
		this.x = x;
		this.y = y;
		// Only the first finger's down and up are handled; other actions, such as moves, only
		// update the position.
		if(action == MotionEvent.ACTION_DOWN)
		{
			downPending = true;
			held = true;
			downY = y;
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			upPending = true;
			held = false;
		}
	}

	/**
	 * Called by the engine at the start of each frame.
	 */
	void nextFrame()
	{
		// The pending mark is cleared as it is read, so down lasts exactly one frame.
		down = downPending;
		downPending = false;
		// An up that came with its down is kept for the next frame, so the touch is seen going
		// down first.
		up = upPending && !down;
		if(up)
			upPending = false;
	}

	private boolean isInside(int x, int y, int w, int h)
	{
		// The left and top edges are inside, the right and bottom outside: with x 10 and w 20, x
		// from 10 to 29 hits.
		return this.x >= x && this.x < x + w && this.y >= y && this.y < y + h;
	}

	public boolean isTouchDown(int x, int y, int w, int h)
	{
		return down && isInside(x, y, w, h);
	}

	/**
	 * True in the frame a touch is released inside the rectangle.
	 */
	public boolean isTouchUp(int x, int y, int w, int h)
	{
		return up && isInside(x, y, w, h);
	}

	/**
	 * True while a finger is down inside the rectangle.
	 */
	public boolean isTouchHeld(int x, int y, int w, int h)
	{
		return held && isInside(x, y, w, h);
	}

	/**
	 * @return how far the finger has moved down since it touched; negative when up
	 */
	public int getDragDistance()
	{
		// The last event's y minus the y at the last down: a down at 300 with the finger now at
		// 260 gives -40.
		return y - downY;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
