/*
 * A one-shot timer: construction registers it with the engine, which calls update each frame until
 * it returns true.
 */
package com.dratatec.engine;

/**
 * Performs an action once, after a delay in game time.
 */
public class DelayedAction
{
	private Action action;
	private float delay;

	public DelayedAction(Action action, float delay)
	{
		this.action = action;
		this.delay = delay;
		GameEngine.getInstance().delayedActions.add(this);
	}

	/**
	 * Called by the engine once per frame.
	 *
	 * @return true once the action has been performed
	 */
	boolean update()
	{
		delay -= GameTime.deltaTime;
		// Counts down in frame times: 0.1 s with 0.033 s frames has 0.001 left after three frames
		// and runs on the fourth. A delay of 0 or less runs on the first frame.
		if(delay > 0)
			return false;
		action.perform();
		return true;
	}
}
