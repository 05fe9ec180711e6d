/*
 * A parent animation that starts each of its parts, registers itself with the engine as an
 * animation with no property, and judges itself done only from its parts.
 */
package com.dratatec.animation;

/**
 * Combined animation made of several animations
 * executed at the same time. It is done when all of them are.
 */
public class ParallelAnimation extends Animation {

	private Animation[] animations;

	public ParallelAnimation(Animation[] anim) {
		animations = anim;
	}

	/**
	 * The parts are stepped by the engine themselves.
	 */
	@Override
	public void update() {
	}

	@Override
	public void reset() {
		for (int i = 0; i < animations.length; i++) {
			animations[i].reset();
		}
		super.reset();
	}

	@Override
	public boolean start() {
		for (int i = 0; i < animations.length; i++) {
			animations[i].start();
		}
		// The parts are started first, so they sit earlier in the engine's list and have been
		// stepped before this one checks isDone in the same frame.
		return super.start();
	}

	@Override
	public boolean isDone() {
		for (int i = 0; i < animations.length; i++) {
			if (!animations[i].isDone()) return false;
		}
		// An empty array counts as done at the first step.
		return true;
	}
}
