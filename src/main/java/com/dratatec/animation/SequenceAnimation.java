package com.dratatec.animation;

import android.util.Log;

/**
 * Combined animation made of several animation but
 * executed sequentially.
 */
public class SequenceAnimation extends Animation{
	
	/**
	 * Collection of sub animations.
	 */
	private Animation[] animations;
	
	/**
	 * Index of the sub animation now playing; update wraps it back to 0, so it stays within 0 to
	 * animations.length - 1.
	 */
	private int currentIndex;
	
	private boolean infinite;
	
	/**
	 * Passes still to run; the sequence is done at 0. For an infinite sequence it stays at 1
	 * because update never decrements it.
	 */
	private int remainingLoops;
	
	private int loopCount;
	
	private StepListener stepListener;
	
	public boolean debug = false;
	
	/**
	 * Constructor for a collection animation which
	 * consist of n animations.
	 * 
	 * @param anim wrapped animations
	 */
	public SequenceAnimation(Animation[] anim) {
		this(anim, 1);
	}
	/**
	 * Constructor for a collection animation which
	 * consist of n animations which will be looped.
	 * 
	 * @param anim wrapped animations
	 * @param loop number of loops
	 */
	public SequenceAnimation(Animation[] anim, int loop) {
		animations = anim;
		currentIndex = 0;
		infinite = false;
		setLoops(loop);
	}
	
	/**
	 * Sets the number of loops; -1 repeats the sequence forever.
	 * 
	 * @param loop number of loops
	 */
	public void setLoops(int loop) {
		loopCount = loop;
		remainingLoops = loop;
		// -1 means forever: remainingLoops and loopCount are pinned to 1 so isDone stays false and
		// start restores the same state.
		if (loop == -1) {
			infinite = true;
			remainingLoops = 1;
			loopCount = 1;
		}
	}
	
	/**
	 * Extends the update method by updating the current
	 * animation.
	 */
	@Override
	public void update() {
		
		if(debug) Log.d("PLAY SEQUENCE ANIMATION","DO ANIMATION ON EVERY FRAME");
		
		// Advance only when the current step has ended and passes remain, so nothing moves on
		// after the last pass.
		if (animations[currentIndex].isDone() && remainingLoops > 0) {
			
			if(debug) Log.d("PLAY SEQUENCE ANIMATION","STOP CONDITION: " + currentIndex);

			currentIndex++;
			if (currentIndex == animations.length) {
				// Wrapping to 0 ends one pass. For example, with 3 steps and 2 loops,
				// remainingLoops reaches 0 after the 6th step ends.
				if (!infinite) remainingLoops--;
				currentIndex = 0;
			}
			if (stepListener != null) {
				stepListener.onStep(currentIndex);
			}
			// An ended step reused in a later pass is rewound so it can play again. On the final
			// wrap it is left as it is.
			if (!isDone() && animations[currentIndex].state == AnimationState.ENDED) {
				animations[currentIndex].rewind();
			}
		}
		if (!isDone() && animations[currentIndex].state == AnimationState.NOT_STARTED) {
			if(debug) Log.d("PLAY SEQUENCE ANIMATION","SEQUENCE: " + currentIndex);

			animations[currentIndex].start();
		}
	}
	
	@Override
	public void reset() {
		// Zero remaining loops makes isDone true until start is called again.
		remainingLoops = 0;
		for (int i = 0; i < animations.length; i++) {
			animations[i].reset();
		}
		super.reset();
	}
	
	@Override
	public boolean start() {
		
		if(debug) Log.d("PLAY SEQUENCE ANIMATION","Method Play");
		
		currentIndex = 0;
		remainingLoops = loopCount;
		for (int i = 0; i < animations.length; i++) {
			animations[i].rewind();
		}
		// Requires at least one sub animation; an empty array throws here.
		animations[0].start();
		return super.start();
	}
	
	@Override
	public boolean isDone() {
		// A loop count of 0 or less given to setLoops makes the sequence done at once.
		return remainingLoops <= 0;
	}
	
	public static interface StepListener {
		public void onStep(int step);
	}
}
