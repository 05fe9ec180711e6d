/*
 * Runs a particle system over a fixed pool of Particle objects, with a matching array holding each
 * particle's current animation. start places the first activeSlots particles at the emitter
 * position and starts their animations. Each update then fires any child emitter whose delay has
 * passed, spawns up to spawnPerTick hidden particles whenever frameTimer reaches spawnInterval,
 * counts lifeTime down unless the emitter is infinite, and draws the visible particles and the
 * children. spawn randomizes a particle and builds its animation, with this emitter as listener.
 * onFinish hides the particle once its animation ends, which frees its slot for reuse. The setters
 * should run before start, which is how EmitterBuilder.build uses them.
 */
package com.dratatec.animation;

import com.dratatec.engine.GameEngine;
import com.dratatec.engine.GameTime;
import com.dratatec.engine.Particle;
import com.dratatec.engine.SceneObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Creates an emitter which spawns particles.
 * 
 */
public class Emitter extends SceneObject implements EmitterListener {

	/**
	 * Pool of reusable particles.
	 */
	private Particle[] particles;
	/**
	 * One flag per child builder, created in start. It is null before the first start, and update
	 * checks that, so no child can fire earlier.
	 */
	private boolean[] childFired;

	/**
	 * The X value track.
	 */
	private float[] xKeys;
	private float[] xValues;
	private Animation.PlayMode[] xEasings;
	
	/**
	 * The Y value track.
	 */
	private float[] yKeys;
	private float[] yValues;
	private Animation.PlayMode[] yEasings;
	/**
	 * The rotation value track.
	 */
	private int[] rotationKeys;
	private float[] rotationValues;
	private Animation.PlayMode[] rotationEasings;
	/**
	 * animations[i] belongs to particles[i]; onFinish relies on this index pairing.
	 */
	private Animation[] animations;
	
	private Texture texture;
	private boolean finished;	
	private GameEngine random;
	private int minAngle;
	private int maxAngle;
	private int minAlpha;
	private int maxAlpha;
	private float minScale;
	private float maxScale;
	private float fadeStart;
	private float fadeSpeed;
	
	private float orbitDuration;
	private float orbitStart;
	private float orbitEnd;
	private boolean orbitReverse;
	private boolean spreadEnabled;
	
	private float lifeTime;
	private float initialLifeTime;
	private float spawnInterval;
	private float frameTimer;
	
	private List<EmitterBuilder> childBuilders;
	private List<Emitter> activeChildren;
	private List<Float> childDelays;
 
	
	private int spawnPerTick;
	private int spawnedCount;
	private boolean infinite;
	private boolean running;
	
	/**
	 * -1 means no orbit; setOrbit sets it to 0, and configureParticle and createAnimation act only
	 * on 0.
	 */
	private int orbitMode;
	
	/**
	 * The number of particles spawned at once by start. It must not exceed the pool size, because
	 * start indexes particles[i] up to this value.
	 */
	private int activeSlots;
	private int particleCount;
	private int centerX;
	private int centerY;
	private float elapsedTime;
	
	/**
	 * @param count number of particles in the pool
	 * @param texture texture of the particles
	 * @param centerX
	 * @param centerY
	 * @param lifeTime emitter life time, -1 for infinite
	 * @param spawnPerTick particles spawned per tick
	 * @param spawnInterval time between two ticks
	 * @param orbitDuration
	 */
	protected Emitter(int count, Texture texture, int centerX, int centerY, float lifeTime, int spawnPerTick, float spawnInterval, float orbitDuration) {
		particles = new Particle[count];
		this.animations = new Animation[count];
		this.spawnedCount = 0;
		this.particleCount = count;
		this.texture = texture;
		this.lifeTime = lifeTime;
		// Only exactly -1 is infinite. Any other negative value stops emission in the first
		// update, because lifeTime goes below zero at once.
		this.infinite = lifeTime == -1.0f;
		this.spawnPerTick = spawnPerTick;
		this.spawnInterval = spawnInterval;
		this.centerX = centerX;
		this.centerY = centerY;		
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Particle(texture);
			particles[i].reset();
		}
		this.running = false;
		orbitMode = -1;
		this.orbitDuration = orbitDuration;
		random = GameEngine.getInstance();
		activeSlots = 1;
		minAlpha = 255;
		maxAlpha = 255;
		minScale = 1;
		maxScale = 1;
		minAngle = 0;
		maxAngle = 0;
		finished = false;
		activeChildren = new LinkedList<Emitter>();
		childBuilders = new LinkedList<EmitterBuilder>();
		childDelays = new LinkedList<Float>();
		// Kept so that start can restore lifeTime when the emitter is restarted.
		initialLifeTime = lifeTime;
	}
	
	public void addChild(EmitterBuilder child, float spawnTime) {
		childBuilders.add(child);
		childDelays.add(spawnTime);
	}
	
	public void setActiveCount(int activeCount) {
		this.activeSlots = activeCount;
	}

	
	/**
	 * Starts emitting particles.
	 */
	public void start() {
		running = true;
		frameTimer = 0f;
		lifeTime = initialLifeTime;
		childFired = new boolean[childBuilders.size()];
		for (int i = 0; i < childFired.length; i++) {
			childFired[i] = false;
		}
		for (int i = 0; i < activeSlots; i++) {			
			particles[i].setX(posX - centerX);
			particles[i].setY(posY - centerY);
			animations[i] = this.spawn(i);
			animations[i].setListener(this);
			animations[i].start();
		}
		elapsedTime = 0f;
		activeChildren.clear();
	}
	
	@Override
	protected void update(Canvas2 canvas) {
		if (childFired != null) {
			for (int i = 0; i < childDelays.size(); i++) {
				// The comparison is strict and elapsedTime starts at 0, so even a delay of 0 fires
				// on the second update, after the first update has advanced elapsedTime.
				if (!childFired[i] && elapsedTime > childDelays.get(i)) {
					childFired[i] = true;
					// Builds one child for every pool slot, visible or not; 10 particles and 2
					// child builders make 20 emitters.
					for (int j = 0; j < particles.length; j++) {						
						Emitter child = childBuilders.get(i).build();
						// The offset turns the center by the emitter angle plus 90 degrees. At
						// angle 0, cos is 0 and sin is 1, so offsetX is 0 and offsetY is centerY *
						// scaleY.
						float radians = (float) Math.toRadians(getAngle() + 90);
				        int offsetX = (int) (centerX * scale*  Math.cos(radians));
				        int offsetY = (int) (centerY * scaleY * Math.sin(radians));
				        
						child.setX(offsetX + particles[j].getX());
						child.setY(offsetY + particles[j].getY());						
						child.start();
						activeChildren.add(child);
					}
				}
			}
		}		
		
		if (running) {
			elapsedTime += GameTime.deltaTime;
			frameTimer += GameTime.deltaTime;
			
			if (frameTimer >= spawnInterval ){
				// The timer is reset to 0, not reduced by the interval, so extra time is lost.
				// With an interval of 0.1 and frames of 0.03, it reaches 0.12 on the fourth frame
				// and starts again from 0.
				frameTimer = 0;
				int spawn = spawnPerTick;
				// Hidden slots are filled in index order; when fewer are free, fewer than
				// spawnPerTick particles are spawned.
				for (int i = 0; spawn > 0 && i < particles.length; i++) {					
					if (!particles[i].isVisible()) {
						particles[i].setX(posX - centerX);
						particles[i].setY(posY - centerY);
						animations[i] = this.spawn(i);
						animations[i].setListener(this);
						animations[i].start();
						spawn--;
					}
				}
			}
			if (!infinite) {
				lifeTime -= GameTime.deltaTime;
				if (lifeTime < 0) running = false;
			}
		}

		// Update (and draw) active objects in the emitter.		
		for (int i = 0; i < particles.length; i++) {
			if (particles[i].isVisible()) {
				particles[i].draw(canvas);
			}
		}
		
	    // Update active child emitters
		for (Emitter child : activeChildren) {
			child.draw(canvas);
		}
	}

	/**
	 * Set an orbit track for the objects which are spawn by this emitter.
	 */
	public void setOrbit(float orbitStart, boolean orbitReverse, float orbitEnd) {
		// orbitEnd takes the builder's orbitDistance.
		this.orbitMode = 0;
		this.orbitStart = orbitStart;
		this.orbitReverse = orbitReverse;
		this.orbitEnd = orbitEnd;

	}

	public void setAngleRange(int minAngle, int maxAngle) {
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;		
	}

	public void setAlphaRange(int minAlpha, int maxAlpha) {
		this.minAlpha = minAlpha;
		this.maxAlpha = maxAlpha;
	}
	
	public void setScaleRange(float minScale, float maxScale) {
		this.minScale = minScale;
		this.maxScale = maxScale;
	}

	public void setFadeRange(float fadeStart, float fadeSpeed) {
		this.fadeStart = fadeStart;
		this.fadeSpeed = fadeSpeed;
	}
	
	private void configureParticle(int index) {		
		Particle p = particles[index];
		
		p.setAlpha(random.randomInt(minAlpha, maxAlpha));
		
		float angle = 0;
		if (spreadEnabled) {
			// 360 / particles.length is integer division: 8 particles give 45 degrees per index
			// and 7 give 51. For example, index 3 of 8 gets 135 plus the random offset.
			angle = (360/particles.length)* index +random.randomInt(minAngle, maxAngle);	
		} else {
			angle = random.randomInt(minAngle, maxAngle);
		}
		
		// The particle angle is stored shifted by -90; createAnimation adds 90 back when it reads
		// the angle.
		p.setAngle(angle - 90f, centerX, centerY);

		// A single random factor is used for both axes, so particles keep their proportions.
		float scale = random.random(minScale, maxScale);
		
		p.setScaleY(scale, centerY);
		p.setScaleX(scale, centerX);
		
		// Offsets the particle against the direction of its angle, by orbitStart when reversed and
		// by orbitEnd otherwise. At angle 0 with orbitEnd 50, x moves 50 to the left.
		if (orbitMode == 0) {
	        float radians = (float) Math.toRadians(angle);
	        int x = 0;
	        int y = 0;
			if (orbitReverse) {
		        x = (int) (particles[index].getX() - orbitStart * Math.cos(radians));
		        y = (int) (particles[index].getY() - orbitStart * Math.sin(radians));
			} else {
		        x = (int) (this.particles[index].getX() - 	 this.orbitEnd * Math.cos(radians));
		        y = (int) (this.particles[index].getY() - this.orbitEnd * Math.sin(radians));
			}
			p.setX(x);
			p.setY(y);
		}		
	}

	public void setSpread(boolean spreadEnabled) {
		this.spreadEnabled = spreadEnabled;
	}
	
	@Override
	public void onFinish(Animation animation) {
		// Matches the finished animation by its index, which relies on animations[i] belonging to
		// particles[i].
		for (int i = 0; i < particleCount; i++) {
			if (animations[i] != null && animations[i].equals(animation)) {
				particles[i].setVisible(false);
				break;
			}
		}
	}
	
	public void setXTrack(float[] keys, float[] values, Animation.PlayMode[] easings) {
		this.xKeys = keys;
		this.xValues = values;
		this.xEasings = easings;
	}
	
	public void setYTrack(float[] keys, float[] values, Animation.PlayMode[] easings) {
		this.yKeys = keys;
		this.yValues = values;
		this.yEasings = easings;
	}
	
	public void setRotationTrack(int[] keys, float[] values, Animation.PlayMode[] easings) {
		this.rotationKeys = keys;
		this.rotationValues = values;
		this.rotationEasings = easings;
	}
	
	/**
	 * Builds the combined animation of the particle at the given index.
	 * 
	 * @param index particle index
	 * @return parallel animation of all tracks
	 */
	private Animation createAnimation(int index) {
		// Active Animations for the particle
		Particle particle = particles[index];
		int animCount = 0;
		List<Animation> animations = new LinkedList<Animation>();
		
		// Each rotation key becomes one rotate step, and the steps play one after another.
		if(rotationKeys != null) {
			Animation[] anim = new Animation[this.rotationKeys.length];
			for (int i = 0; i < this.rotationKeys.length; i++) {
				anim[i] = Animation.rotate(particle, rotationKeys[i], rotationValues[i]);
			}
			animations.add(new SequenceAnimation(anim));	
			animCount ++;
		} 
		
		if(yKeys != null) {
			Animation[] anim = new Animation[this.yKeys.length];
			for (int i = 0; i < this.yKeys.length; i++) {				
				// The X track is read with the Y track's indices. It is used only when a Y track
				// is set, and xKeys and xValues must be at least as long as yKeys.
				Animation[] moves = {Animation.moveYTo( particle, yKeys[i], yValues[i], centerY),  Animation.moveX( particle, xKeys[i], xValues[i], centerX) };
				anim[i] = new ParallelAnimation(moves);
			}
			animations.add(new SequenceAnimation(anim));
			animCount ++;
		}
		
		if (orbitMode == 0) {
			float radians = (float) Math.toRadians(particle.getAngle() + 90);
			int vx = 0;
			int vy = 0;
			// This moves the particle back along the offset from configureParticle. When reversed,
			// it goes from orbitStart to orbitEnd; otherwise it goes from orbitEnd back to
			// orbitStart.
			if (orbitReverse) {
				vx = (int) ((orbitEnd - orbitStart) * Math.cos(radians));
				vy = (int) ((orbitEnd - orbitStart) * Math.sin(radians));
			} else {
				vx = (int) ((orbitStart - orbitEnd) * Math.cos(radians));
				vy = (int) ((orbitStart - orbitEnd) * Math.sin(radians));
			}
			// Moves the particle by the difference of the two orbit distances, over orbitDuration.
			Animation[] moves = {Animation.moveX( particle, particle.getX() - vx, orbitDuration),  Animation.moveYTo( particle, particle.getY() - vy, orbitDuration) };
			animations.add(new ParallelAnimation(moves));
			animCount++;
		}
		
		
		// Copies the list into the array form that ParallelAnimation takes. With no tracks and no
		// orbit, the array is empty.
		Animation[] anim = new Animation[animCount];
		for (int i = 0; i < animCount; i++) {
			anim[i] = animations.get(i);
		}
		return new ParallelAnimation(anim);			
	}
	
	/**
	 * Configures and activates the particle at the given index.
	 * 
	 * @param index particle index
	 * @return the animation of the particle
	 */
	public Animation spawn(int index) {		
		// Randomizing comes first because createAnimation reads the angle and position set here.
		this.configureParticle(index);
		// The particle is marked active before its animation is built. The caller must set the
		// listener and start the returned animation.
		particles[index].setVisible(true);
		return createAnimation(index);
	}

}
