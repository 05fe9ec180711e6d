/*
 * A GameObject used as a pooled particle and freed by hiding it.
 */
package com.dratatec.engine;

import com.dratatec.animation.Texture;

/**
 * One particle of an Emitter's pool. It is in use (isActive) while it is shown.
 */
public class Particle extends GameObject
{
	public Particle(Texture texture)
	{
		super(texture);
	}

	/**
	 * Puts the particle back in the pool, unused.
	 */
	public void reset()
	{
		// While hidden, SceneObject.draw skips it.
		visible = false;
	}
}
