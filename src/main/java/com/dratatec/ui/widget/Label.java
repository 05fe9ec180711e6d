/*
 * Shows one line of text at its top-left corner and draws an outline when outlineColor is
 * non-zero. Width is measured with a TextPaint shared by all labels, and the size follows textSize
 * times the inherited scale.
 */
package com.dratatec.ui.widget;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.dratatec.animation.Canvas2;

public class Label extends Widget
{	
	/**
	 * The paint is shared, so typeface and size are set before every measurement.
	 */
	private static TextPaint paint = new TextPaint();
	private String text;
	private Typeface typeface;
	private int textSize;
	private int color;
	private int outlineColor;
	
	public Label(String text, Typeface typeface, int color, int textSize)
	{
		super();
		setTypeface(typeface);
		setAnchor(Anchor.TOPLEFT);
		this.color = color;
		this.textSize = textSize;
		this.height = textSize;
		
		// Zero means no outline; the other constructor also leaves this field at its default of 0.
		outlineColor = 0;
		
		setText(text);
	}
	
	@Override
	public int getHeight()
	{
		return (int)(textSize * scale);
	}
	
	@Override
	public int getWidth()
	{
		// The width is remeasured on each call, because scale or textSize can change after setText
		// cached it.
		paint.setTypeface(typeface);
		paint.setTextSize(textSize * scale);
		width = (int)paint.measureText(text);
		return width;
	}
	
	public Label(int x, int y, String text, Typeface typeface, int color, int textSize)
	{
		super(x, y, Anchor.TOPLEFT);
		setTypeface(typeface);
		this.color = color;
		this.textSize = textSize;
		this.height = textSize;
		setText(text);
	}
	
	public void setText(String text)
	{
		this.text = text;
		paint.setTypeface(typeface);
		paint.setTextSize(textSize * scale);
		width = (int)paint.measureText(text);
	}
	
	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}
	
	public void setTypeface(Typeface typeface)
	{
		this.typeface = typeface;
	}
	
	@Override
	protected void onDraw(Canvas2 canvas)
	{
		if(outlineColor != 0)
			canvas.drawText(text, typeface, getLeft(), getTop(), color, (int)(textSize * scale), getAlpha(), outlineColor);
		else
			canvas.drawText(text, typeface, getLeft(), getTop(), color, (int)(textSize * scale), getAlpha());
	}
}
