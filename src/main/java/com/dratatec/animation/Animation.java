/*
 * Animates one number on a SceneObject (scale, position, alpha or angle). The value runs from what
 * the target holds at start to endValue over duration seconds, either at an even speed or from
 * rest with a constant acceleration. The factory methods choose the property, which get and set
 * then read and write. start works out the speed or acceleration and hands the animation to
 * GameEngine. The engine's per-frame step calls update until isDone, then marks the animation
 * ENDED and calls the listener once. Subclasses with no property override update and isDone
 * instead.
 */
package com.dratatec.animation;

import com.dratatec.engine.GameEngine;
import com.dratatec.engine.GameTime;
import com.dratatec.engine.SceneObject;

/**
 * Animation of one value of a target, from its value at start to endValue in duration seconds.
 * A started animation is stepped by the engine once per frame until it is done.
 */
public class Animation {

	/**
	 * NORMAL runs at an even speed; SEMAKIN_CEPAT starts at rest and speeds up.
	 */
	public enum PlayMode { NORMAL, SEMAKIN_CEPAT }

	public enum AnimationState { NOT_STARTED, RUNNING, ENDED }

	/**
	 * Property codes. With NONE, start reads nothing from the target and set writes nothing.
	 */
	private static final int NONE = 0;
	private static final int SCALE_X = 1;
	private static final int SCALE_Y = 2;
	private static final int MOVE_X = 3;
	private static final int MOVE_Y = 4;
	private static final int ALPHA = 5;
	private static final int ANGLE = 6;

	protected SceneObject target;
	/**
	 * The start value; start reads it from the target.
	 */
	protected float value;
	/**
	 * The value written to the target by the last update; it moves from value toward endValue.
	 */
	protected float currentValue;
	protected float endValue;
	protected float duration;
	/**
	 * Change of currentValue per second, and change of speed per second.
	 */
	protected float speed;
	protected float acceleration;
	/**
	 * Only RUNNING animations are stepped: start sets RUNNING, step sets ENDED, and reset or
	 * rewind set NOT_STARTED again.
	 */
	public AnimationState state = AnimationState.NOT_STARTED;

	private PlayMode mode = PlayMode.NORMAL;
	private int property = NONE;
	/**
	 * Scale pivot, or the point of the target that a move brings to its end value.
	 */
	private float pivot;
	private EmitterListener listener;

	protected Animation() {
	}

	protected Animation(SceneObject target, float endValue, float duration, PlayMode mode) {
		this.target = target;
		this.endValue = endValue;
		this.duration = duration;
		this.mode = mode;
	}

	/**
	 * Starts (or restarts) the animation and hands it to the engine.
	 */
	public boolean start() {
		// Reads the target's value now, so a restart runs from wherever the target is; with NONE,
		// value keeps what it had.
		if (property != NONE) value = get();
		currentValue = value;
		speed = 0;
		acceleration = 0;
		if (duration > 0) {
			// From 0 to 100 in 2 s, NORMAL gives a speed of 50 a second. The else branch gives an
			// acceleration of 2 * 100 / (2 * 2) = 50, since from rest a/2 * t * t reaches 100 at t
			// = 2. A duration of zero or less leaves both at 0.
			if (mode == PlayMode.NORMAL) speed = (endValue - value) / duration;
			else acceleration = 2 * (endValue - value) / (duration * duration);
		}
		state = AnimationState.RUNNING;
		// The engine ignores an animation it already holds, so a restart from the listener does
		// not step it twice a frame.
		GameEngine.getInstance().addAnimation(this);
		return true;
	}

	public void update() {
		// The value moves with the speed from before this frame's acceleration, so the first
		// update under SEMAKIN_CEPAT leaves currentValue where it was.
		currentValue += speed * GameTime.deltaTime;
		speed += acceleration * GameTime.deltaTime;
		// Clamps an overshoot: 98 with a step of 5 toward 100 writes 100, not 103.
		if (isDone()) currentValue = endValue;
		set(currentValue);
	}

	public boolean isDone() {
		// The direction comes from the start value. A fade from 255 to 0 is done once currentValue
		// is 0 or less; a scale from 1 to 2 is done once it is 2 or more. A start equal to
		// endValue counts as done at once.
		return value <= endValue ? currentValue >= endValue : currentValue <= endValue;
	}

	/**
	 * Stops the animation; the engine drops it without calling the listener.
	 */
	public void reset() {
		state = AnimationState.NOT_STARTED;
	}

	/**
	 * Makes an ended animation ready to be started again.
	 */
	public void rewind() {
		state = AnimationState.NOT_STARTED;
	}

	public Animation setListener(EmitterListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Called by the engine once per frame.
	 *
	 * @return false once the animation no longer runs
	 */
	public boolean step() {
		// A false return makes the engine drop the animation from its list.
		if (state != AnimationState.RUNNING) return false;
		update();
		if (!isDone()) return true;
		// ENDED is set before the listener runs, so a start() from inside onFinish can overwrite
		// it with RUNNING.
		state = AnimationState.ENDED;
		if (listener != null) listener.onFinish(this);
		// The listener may have started it again.
		return state == AnimationState.RUNNING;
	}

	private float get() {
		switch (property) {
		case SCALE_X: return target.getScaleX();
		case SCALE_Y: return target.getScaleY();
		// Moves animate the point pivot pixels from the target's left or top edge. At x 100 with
		// pivot 20 the value is 120, and an end value of 200 leaves the target at x 180.
		case MOVE_X: return target.getX() + pivot;
		case MOVE_Y: return target.getY() + pivot;
		case ALPHA: return target.getAlpha();
		// The default case covers ANGLE; start never calls get for NONE.
		default: return target.getAngle();
		}
	}

	private void set(float v) {
		switch (property) {
		case SCALE_X: target.setScaleX(v, pivot); break;
		case SCALE_Y: target.setScaleY(v, pivot); break;
		// The cast truncates, so the target moves in whole pixels while currentValue keeps its
		// fraction.
		case MOVE_X: target.setX((int) (v - pivot)); break;
		case MOVE_Y: target.setY((int) (v - pivot)); break;
		case ALPHA: target.setAlpha((int) v); break;
		case ANGLE: target.setAngle(v); break;
		}
	}

	/**
	 * Sets property and pivot after construction, since the constructor takes neither.
	 */
	private static Animation create(SceneObject target, int property, float end, float time, float pivot, PlayMode mode) {
		Animation a = new Animation(target, end, time, mode);
		a.property = property;
		a.pivot = pivot;
		return a;
	}

	public static Animation scaleXTo(SceneObject target, float scale, float time, float pivot) {
		return create(target, SCALE_X, scale, time, pivot, PlayMode.NORMAL);
	}

	public static Animation scaleYTo(SceneObject target, float scale, float time, float pivot) {
		return create(target, SCALE_Y, scale, time, pivot, PlayMode.NORMAL);
	}

	public static Animation moveX(SceneObject target, float x, float time) {
		return create(target, MOVE_X, x, time, 0, PlayMode.NORMAL);
	}

	/**
	 * pivot is the offset added to the target's x to give the animated value, as in get.
	 */
	public static Animation moveX(SceneObject target, float x, float time, float pivot) {
		return create(target, MOVE_X, x, time, pivot, PlayMode.NORMAL);
	}

	public static Animation moveYTo(SceneObject target, float y, float time) {
		return create(target, MOVE_Y, y, time, 0, PlayMode.NORMAL);
	}

	public static Animation moveYTo(SceneObject target, float y, float time, float pivot) {
		return create(target, MOVE_Y, y, time, pivot, PlayMode.NORMAL);
	}

	/**
	 * Moves the target to y, with the given play mode.
	 */
	public static Animation easeTo(SceneObject target, float y, float time, PlayMode mode) {
		return create(target, MOVE_Y, y, time, 0, mode);
	}

	/**
	 * @param alpha end alpha, 0 to 255
	 */
	public static Animation fadeTo(SceneObject target, float alpha, float time) {
		return create(target, ALPHA, alpha, time, 0, PlayMode.NORMAL);
	}

	/**
	 * @param angle end angle in degrees
	 */
	public static Animation rotate(SceneObject target, float angle, float time) {
		return create(target, ANGLE, angle, time, 0, PlayMode.NORMAL);
	}

	public static Animation orbit(SceneObject target, int startRadius, int startAngle, float angularSpeed, int centerX, int centerY, float time, boolean finiteEnd) {
		return new OrbitAnimation(target, startRadius, startAngle, angularSpeed, centerX, centerY, time, finiteEnd);
	}

	public static Animation delay(float time) {
		return new DelayAnimation(time);
	}
}
