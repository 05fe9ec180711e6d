/*
 * Draws one texture and takes its width and height from that texture. setImage swaps the texture
 * and resizes to match, and the path constructor first loads a Texture from the asset path.
 */
package com.dratatec.ui.widget;

import com.dratatec.animation.Canvas2;
import com.dratatec.animation.Texture;

public class Sprite extends Widget
{	
	private Texture image;
	
	public Sprite(Texture image, int x, int y)
	{
		super(x, y, Anchor.TOPLEFT);
		this.image = image;
		width = this.image.getWidth();
		height = this.image.getHeight();
	}
	
	public Sprite(String assetPath, int x, int y)
	{
		this(new Texture(assetPath), x, y);
	}
	
	@Override
	protected void onDraw(Canvas2 canvas)
	{
		image.draw(canvas, regionX, regionY, regionWidth, regionHeight, getAlpha(), matrix);
	}
	
	public void setImage(Texture image)
	{
		this.image = image;
		width = this.image.getWidth();
		height = this.image.getHeight();
	}
}
