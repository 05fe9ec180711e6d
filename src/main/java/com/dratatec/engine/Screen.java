/*
 * Base of the game's screens. start registers the screen with GameEngine, which then calls update
 * every frame after the animations and delayed actions; GameActivity calls onPause when the
 * activity pauses.
 */
package com.dratatec.engine;

/**
 * A screen of the game. Once started, the engine updates it every frame.
 */
public abstract class Screen
{
	/**
	 * @param activity the activity the screen is shown in
	 */
	public Screen(GameActivity activity)
	{
	}

	/**
	 * Makes this the screen the engine updates.
	 */
	public void start()
	{
		GameEngine.getInstance().screen = this;
	}

	public abstract void update();

	protected abstract void changeScreen(int nextScreen, int unused);

	public void onPause()
	{
	}

	public abstract void onBackPressed();

	public abstract void onMenuPressed();

	/**
	 * @return the part of a per-second amount that falls on this frame
	 */
	protected float perSecond(float amount)
	{
		// E.g. 120 px a second over a 0.033 s frame gives 3.96.
		return amount * GameTime.deltaTime;
	}
}
