/*
 * A SceneObject sized from its texture. Each frame it moves by its per-second steps and draws its
 * region of the texture through the object's matrix and alpha.
 */
package com.dratatec.engine;

import com.dratatec.animation.Canvas2;
import com.dratatec.animation.Texture;

/**
 * Scene object drawn from a texture, which can glide at a speed of moveStepsX/moveStepsY pixels
 * per second.
 */
public class GameObject extends SceneObject
{
	protected Texture texture;
	protected int moveStepsX, moveStepsY;

	public GameObject(Texture texture)
	{
		this.texture = texture;
		width = texture.getWidth();
		height = texture.getHeight();
	}

	/**
	 * Moves the object for this frame without drawing it.
	 */
	public void update()
	{
		// The cast truncates each frame's step: 100 px/s over a 0.033 s frame adds 3 px, not 3.3.
		posX += (int)(moveStepsX * GameTime.deltaTime);
		posY += (int)(moveStepsY * GameTime.deltaTime);
	}

	@Override
	public void update(Canvas2 canvas)
	{
		update();
		render(canvas);
	}

	@Override
	protected void onDraw(Canvas2 canvas)
	{
		texture.draw(canvas, regionX, regionY, regionWidth, regionHeight, getAlpha(), matrix);
	}

	public void dispose()
	{
		texture.dispose();
	}
}
