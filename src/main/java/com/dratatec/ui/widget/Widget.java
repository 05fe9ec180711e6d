/*
 * Base for UI widgets: it stores a position plus an anchor given as a fraction of its own size.
 * The drawn corner is found by adding every ancestor's getX and getY, and opacity is multiplied
 * down the parent chain the same way. The no-argument constructor leaves the anchor at top-left.
 */
package com.dratatec.ui.widget;

import com.dratatec.engine.SceneObject;

public abstract class Widget extends SceneObject
{
	public enum Anchor { TOPLEFT, TOP, TOPRIGHT, LEFT, CENTER, RIGHT, BOTTOMLEFT, BOTTOM, BOTTOMRIGHT };	
	protected float anchorX = 0, anchorY = 0;
	protected Widget parent = null;
	
	public Widget()
	{
		posX = posY = 0;
		visible = true;
		alpha = 255;
	}
	
	public Widget(int x, int y, Anchor anchor)
	{
		setAnchor(anchor);
		this.posX = x;
		this.posY = y;
		parent = null;
		visible = true;
		alpha = 255;
	}
	
	@Override
	protected void updateMatrix()
	{
		super.updateMatrix();
		// Together, the two translations shift the matrix by the gap between the anchored,
		// parent-adjusted corner and posX, posY.
		matrix.postTranslate(-posX, -posY);
		matrix.postTranslate(getLeft(), getTop());
	}
	
	@Override
	protected void translateToOrigin()
	{
		matrix.postTranslate(-getLeft() - regionX, -getTop() - regionY);
	}
	
	public void setAnchor(Anchor anchor)
	{
		// Each anchor maps to the fraction of width and height that is subtracted from the
		// position: 0, 0.5 or 1.
		switch(anchor)
		{
	        case TOPLEFT:
		    {
		        anchorX = 0;
		        anchorY = 0;
		        break;
		    }
	        case TOP:
	        {
	        	anchorX = 0.5f;
	        	anchorY = 0;
	        	break;
	        }
	        case TOPRIGHT:
	        {
	        	anchorX = 1;
	        	anchorY = 0;
	        	break;
	        }
	        case LEFT:
	        {
	        	anchorX = 0;
	        	anchorY = 0.5f;
	        	break;
	        }
	        case CENTER:
	        {
	        	anchorX = 0.5f;
	        	anchorY = 0.5f;
	        	break;
	        }
	        case RIGHT:
	        {
	        	anchorX = 1;
	        	anchorY = 0.5f;
	        	break;
	        }
	        case BOTTOMLEFT:
	        {
	        	anchorX = 0;
	        	anchorY = 1;
	        	break;
	        }
	        case BOTTOM:
	        {
	        	anchorX = 0.5f;
	        	anchorY = 1;
	        	break;
	        }
	        case BOTTOMRIGHT:
	        {
	        	anchorX = 1;
	        	anchorY = 1;
	        	break;
	        }
		}
	}
	
	protected int getLeft()
	{
		int offset = 0;
		Widget p = parent;
		while(p != null)
		{
			offset += p.getX();
			p = p.parent;
		}
		// Example: posX 50, width 100 and CENTER under a parent at x 20 give 50 - 50 + 20 = 20.
		return (int)(posX - getWidth() * anchorX + offset);
	}
	
	protected int getTop()
	{
		int offset = 0;
		Widget p = parent;
		while(p != null)
		{
			offset += p.getY();
			p = p.parent;
		}
		return (int)(posY - getHeight() * anchorY + offset);
	}
	
	@Override
	public int getAlpha()
	{
		// Opacity is multiplied by each ancestor's own alpha. Example: 255 under a parent at 128
		// gives 128.
		float opacity = alpha / 255.f;
		Widget p = parent;
		while(p != null)
		{
			opacity *= p.alpha / 255.f;
			p = p.parent;
		}
		
		// The result is truncated to an int: 200 under a parent at 128 gives 100.
		return (int)(opacity * 255.f);
	}
}
