package com.dratatec.animation;

import com.dratatec.engine.GameTime;

/**
 * Animation to defer the triggering of the next animation.
 */
class DelayAnimation extends Animation {	
	/**
	 * Constructor
	 * 
	 * @param time delay duration
	 */
	public DelayAnimation(float time) {
		// Has no target; value only accumulates elapsed time.
		super(null, 0f, time, PlayMode.NORMAL);
	}

	@Override
	public boolean start() {
		value = 0;
		return super.start();
	}
	
	@Override
	public void update() {
		value += GameTime.deltaTime;
	}

	@Override
	public boolean isDone() {		
		// A duration of 0 or less is done on the first check.
		return value >= duration;
	}

}
