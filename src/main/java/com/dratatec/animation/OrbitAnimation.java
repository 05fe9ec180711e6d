package com.dratatec.animation;

import com.dratatec.engine.GameTime;
import com.dratatec.engine.SceneObject;

/**
 * Animation which emulates an orbiting behavior of an object.
 * 
 */
class OrbitAnimation extends Animation {
	
	/**
	 * Current rotation angle in degree
	 */
	private float angle;

	/**
	 * Offset to center on x axis
	 */
	private int offsetX;
	
	/**
	 * Offset to center on y axis
	 */
	private int offsetY;
	
	/**
	 * Time elapsed since the animation started.
	 */
	private float elapsed;
	
	private int startValue;
	
	private float angularSpeed;
	
	private int startAngle;
	
	private boolean finiteEnd;
	
	/**
	 * The angle is in degrees and angularSpeed is degrees per unit of GameTime.deltaTime. The
	 * reverse flag selects which end condition isDone uses.
	 */
	public OrbitAnimation(SceneObject obj, int startRadius, int startAngle, float angularSpeed, int centerX, int centerY, float time, boolean reverse) {
		super(obj, 0f, time, PlayMode.NORMAL);
		this.value = obj.getX();
		this.startValue = startRadius;
		this.offsetX = centerX;
		this.offsetY = centerY;
		this.finiteEnd = reverse;
		this.startAngle = startAngle;
		this.angularSpeed = angularSpeed;
	}
	
	@Override
	public boolean start() {
		// The radius restarts from startRadius on every start, overriding the value set in the
		// constructor.
		value = startValue;
		currentValue = startValue;
		angle = startAngle;
		elapsed = 0f;
		boolean result = super.start();
		// Places the target on the circle right away. The angle is truncated to whole degrees for
		// the table lookup.
		target.setX(offsetX + (int)(currentValue * TrigTable.getInstance().cos((int)angle)) );
		target.setY(offsetY + (int)(currentValue * TrigTable.getInstance().sin((int)angle)) );
		return result;
	}
	
	@Override
	public boolean isDone() {
		// With finiteEnd set, the base class decides. Otherwise the animation ends once elapsed
		// reaches duration.
		return finiteEnd ? super.isDone() : elapsed >= duration;
	}

	@Override
	public void update() {
		angle += angularSpeed * GameTime.deltaTime;
		// The radius grows by speed, and speed itself grows by acceleration, each scaled by the
		// frame time.
		currentValue += speed * GameTime.deltaTime;
		speed += acceleration * GameTime.deltaTime;
		elapsed += GameTime.deltaTime;
		// Once done, the radius is snapped to endValue so it does not overshoot.
		if (isDone()) currentValue = endValue;

		target.setX(offsetX + (int)(currentValue * TrigTable.getInstance().cos((int)angle)) );
		target.setY(offsetY + (int)(currentValue * TrigTable.getInstance().sin((int)angle)) );
	}
}
