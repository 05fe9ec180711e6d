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
	 * Center of the orbit on the x axis
	 */
	private int centerX;
	
	/**
	 * Center of the orbit on the y axis
	 */
	private int centerY;
	
	/**
	 * Time elapsed since the animation started.
	 */
	private float elapsed;
	
	private int startRadius;
	
	private float angularSpeed;
	
	private int startAngle;
	
	private boolean finiteEnd;
	
	/**
	 * The angle is in degrees and angularSpeed is degrees per unit of GameTime.deltaTime. The
	 * finiteEnd flag selects which end condition isDone uses.
	 */
	public OrbitAnimation(SceneObject target, int startRadius, int startAngle, float angularSpeed, int centerX, int centerY, float time, boolean finiteEnd) {
		super(target, 0f, time, PlayMode.NORMAL);
		this.value = target.getX();
		this.startRadius = startRadius;
		this.centerX = centerX;
		this.centerY = centerY;
		this.finiteEnd = finiteEnd;
		this.startAngle = startAngle;
		this.angularSpeed = angularSpeed;
	}
	
	@Override
	public boolean start() {
		// The radius restarts from startRadius on every start, overriding the value set in the
		// constructor.
		value = startRadius;
		currentValue = startRadius;
		angle = startAngle;
		elapsed = 0f;
		boolean result = super.start();
		// Places the target on the circle right away. The angle is truncated to whole degrees for
		// the table lookup.
		target.setX(centerX + (int)(currentValue * TrigTable.getInstance().cos((int)angle)) );
		target.setY(centerY + (int)(currentValue * TrigTable.getInstance().sin((int)angle)) );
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

		target.setX(centerX + (int)(currentValue * TrigTable.getInstance().cos((int)angle)) );
		target.setY(centerY + (int)(currentValue * TrigTable.getInstance().sin((int)angle)) );
	}
}
