/*
 * The callback Animation.step calls after an animation has ended.
 */
package com.dratatec.animation;

/**
 * Told once when an animation it listens to has ended.
 */
public interface EmitterListener {
	public void onFinish(Animation animation);
}
