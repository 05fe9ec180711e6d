/*
 * A GameObject for a full-screen background image; it adds no behaviour.
 */
package com.dratatec.engine;

import com.dratatec.animation.Texture;

/**
 * A background layer: one texture, usually made at the size of the screen.
 */
public class ImageLayer extends GameObject
{
	public ImageLayer(Texture texture)
	{
		super(texture);
	}
}
