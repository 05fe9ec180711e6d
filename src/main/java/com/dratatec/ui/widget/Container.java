/*
 * Groups child widgets, whose positions resolve against this container through each child's parent
 * link, and draws them in insertion order. A widget sits in at most one container, because
 * addChild detaches it from its previous one first.
 */
package com.dratatec.ui.widget;

import com.dratatec.animation.Canvas2;
import com.dratatec.animation.OffscreenBuffer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Container extends Widget
{	
	private List<Widget> children = new LinkedList<Widget>();
	
	private boolean buffered;
	private int offsetX, offsetY;
	private int bufferWidth, bufferHeight;
	
	public Container(int x, int y)
	{
		super(x, y, Anchor.TOPLEFT);
		height = width = 0;
		buffered = false;
	}
	
	public void addChild(Widget child)
	{
		if(child.parent != null)
		{
			// Re-adding a child to the same container removes it and appends it to the end, so it
			// is then drawn last.
			Container p = (Container)child.parent;
			p.removeChild(child);
		}
		child.parent = this;
		children.add(child);
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public boolean removeChild(Widget child)
	{
		// The parent link is cleared even when the widget was not in this list.
		child.parent = null;
		return children.remove(child);
	}
	
	public void clear()
	{
		Iterator<Widget> i = children.iterator();
		while(i.hasNext())
			i.next().parent = null;
		children.clear();
	}
	
	@Override
	protected void onDraw(Canvas2 canvas)
	{
		if(visible)
		{
			if(buffered)
			{
				// Children are drawn into an offscreen buffer relative to a temporary parent
				OffscreenBuffer buffer = new OffscreenBuffer(bufferWidth, bufferHeight, true);
				Container p = new Container(-offsetX, -offsetY);
				
				for(Widget child : children)
				{
					// While drawing into the buffer, each child is parented to a container placed
					// at minus the offset, then handed back to this one.
					child.parent = p;
					child.draw(buffer.getCanvas());
					child.parent = this;
				}
				
				buffer.drawX = getLeft();
				buffer.drawY = getTop();
				
				buffer.draw(canvas);
				buffer.recycle();
			}	
			else
				for(Widget child : children)
					child.draw(canvas);
		}
	}
}
