package com.dratatec.animation;

import java.util.LinkedList;
import java.util.List;

/**
 * Builder to build a {@link Emitter} object.
 * 
 */
public class EmitterBuilder {

	// Implicit variables, defined in constructor
	private int count;
	private Texture texture;
	private int centerX;
	private int centerY;
	private float lifeTime;
	private float orbitDuration;
	private int spawnPerTick;
	private float spawnInterval;
	
	// Optional variables
	private float[] xKeys;
	private float[] xValues;
	private Animation.PlayMode[] xEasings;
	private float[] yKeys;
	private float[] yValues;
	private Animation.PlayMode[] yEasings;
	private int[] rotationKeys;
	private float[] rotationValues;
	private Animation.PlayMode[] rotationEasings;
	
	private float orbitStart = 0;
	private boolean orbitReverse = false;
	/**
	 * -1 means no orbit. setBounds sets it to 0, and only then does build forward the orbit values.
	 */
	private int orbitMode = -1;
	private float orbitDistance = 0;
	private int spawnCount = 1;
	private boolean spread = false;
	private int minAngle = 0;
	private int maxAngle = 0;
	/**
	 * Passed to Emitter.setAlphaRange. Both at 255 give every particle full opacity, which matches
	 * the Emitter default.
	 */
	private int alphaMin = 255;
	private int alphaMax = 255;
	private float minScale = 1;
	private float maxScale = 1;
	private float fadeStart = 0;
	private float fadeSpeed = 0;
	
	/**
	 * Parallel lists: childDelays.get(i) is the start delay for childBuilders.get(i).
	 */
	private List<EmitterBuilder> childBuilders;
	private List<Float> childDelays;
	
	/**
	 * Constructor which takes all mandatory parameters.
	 * The other parameters are optional.
	 * 
	 * @param maxParticle number of particles in the pool
	 * @param texture texture of the particles
	 * @param centerX
	 * @param centerY
	 * @param lifeTime emitter life time, -1 for infinite
	 * @param orbitDuration
	 * @param perTick particles spawned per tick
	 * @param spawnInterval time between two ticks
	 */
	public EmitterBuilder(int maxParticle, Texture texture, int centerX, int centerY, float lifeTime, float orbitDuration, int perTick, float spawnInterval) {
		this.count = maxParticle;
		this.texture = texture;
		this.centerX = centerX;
		this.centerY = centerY;
		this.lifeTime = lifeTime;
		this.orbitDuration = orbitDuration;
		this.spawnPerTick = perTick;
		this.spawnInterval = spawnInterval;
		this.childBuilders = new LinkedList<EmitterBuilder>();
		this.childDelays = new LinkedList<Float>();
	}
	

	/**
	 * Enables the orbit. The three values are passed unchanged, in this order, to
	 * Emitter.setOrbit.
	 */
	public EmitterBuilder setBounds(float orbitStart, boolean orbitReverse, float orbitDistance) {
		this.orbitMode = 0;
		this.orbitStart = orbitStart;
		this.orbitReverse = orbitReverse;
		this.orbitDistance = orbitDistance;
		return this;
	}

	public EmitterBuilder setMode(int spawnCount) {
		this.spawnCount = spawnCount;
		return this;
	}


	public EmitterBuilder setAngle(int minAngle,int maxAngle) {
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
		return this;
	}


	/**
	 * @return a new emitter configured by this builder
	 */
	public Emitter build() {
		// Each call creates a new emitter with its own particle pool, so one builder can produce
		// many independent emitters.
		Emitter emitter = new Emitter(count, texture, centerX, centerY, lifeTime, spawnPerTick, spawnInterval, orbitDuration);		

		// The arrays are passed as they are; a null keys array means Emitter adds no animation for
		// that track.
		emitter.setRotationTrack(rotationKeys, rotationValues, rotationEasings);
		emitter.setXTrack(xKeys, xValues, xEasings);
		emitter.setYTrack(yKeys, yValues, yEasings);
		
		emitter.setActiveCount(spawnCount);
		emitter.setSpread(spread);
		emitter.setAngleRange(minAngle, maxAngle);
		emitter.setAlphaRange(alphaMin, alphaMax);
		emitter.setScaleRange(minScale, maxScale);
		emitter.setFadeRange(fadeStart, fadeSpeed);
		if (orbitMode == 0) {
			emitter.setOrbit(orbitStart, orbitReverse, orbitDistance);
		}
		// Children are handed over as builders and only built when their delay has passed.
		for (int i = 0; i < childBuilders.size(); i++) {
			emitter.addChild(childBuilders.get(i), childDelays.get(i));
		}
		return emitter;
	}

}
