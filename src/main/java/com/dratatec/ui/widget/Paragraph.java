/*
 * Breaks text into lines that fit a pixel width and draws them top to bottom, optionally centring
 * each line. One TextPaint is shared by all paragraphs, so each use sets typeface and size inside
 * a synchronized block first. Each line in onDraw advances by textSize plus 2 plus lineSpacing.
 */
package com.dratatec.ui.widget;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.dratatec.animation.Canvas2;

import java.util.LinkedList;
import java.util.List;

public class Paragraph extends Widget
{
	private static TextPaint paint = new TextPaint();
	
	private String lines[];
	private int textSize;
	private Typeface typeface;
	private int color;
	private boolean centered;
	private int lineSpacing;
	
	public Paragraph(int x, int y, String text, int textSize, Typeface typeface, int width, int color)
	{
	    super(x, y, Anchor.TOPLEFT);
	    synchronized(paint)
	    {
    		// wrapLines measures with whatever the shared paint currently holds, so the paint must
    		// be set up before the call below.
    		paint.setTypeface(typeface);
    		paint.setTextSize(textSize);
	    }
	    lines = wrapLines(text, width);
	    	    
	    this.width = width;
	    this.textSize = textSize;
	    this.height = lines.length * textSize;
	    this.typeface = typeface;
	    // setText wraps against regionWidth, so any later text keeps the width given here.
	    this.regionWidth = width;
	    
	    this.posX = x;
	    this.posY = y;
	    
	    this.color = color;
	    this.centered = false;
	    this.lineSpacing = 0;
	}
	
	public void setLineSpacing(int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}
	
	public void setCentered(boolean centered)
	{
		this.centered = centered;
	}
	
	private int measureLine(int i)
	{
		synchronized(paint)
		{
			paint.setTypeface(typeface);
	    	paint.setTextSize(textSize);
			
			return (int)paint.measureText(lines[i]);
		}
	}

	public void setText(String text)
	{
		synchronized(paint)
		{
		    paint.setTypeface(typeface);
		    paint.setTextSize(textSize);
		    lines = wrapLines(text, regionWidth);
		    height = textSize * lines.length;			
		}
	}
	
	// Splits text into lines no wider than width, breaking at the last space where possible
	private static String[] wrapLines(String text, int width)
	{
		synchronized(paint)
		{
		    List<String> lines = new LinkedList<String>();
			String lineBuffer = new String("");
			String word = new String("");
			int lastWordBreak = 0;
			int currentIndex = 0;
			
			for(int i = 0; i < text.length(); i++)
			{
				char nextChar = text.charAt(i);
				// currentIndex tracks the buffer's length, which makes lastWordBreak an index into
				// lineBuffer.
				lineBuffer = lineBuffer + nextChar;
				currentIndex++;
				
				if(nextChar == '\n')
				{
					// The newline stays at the end of the stored line.
					lines.add(lineBuffer);
					lineBuffer = "";
					currentIndex = 0;
					lastWordBreak = 0;
				}
				else if(paint.measureText(lineBuffer) >= width)
				{
					String line;
					
					// If no space has been seen, the whole buffer is emitted, including the
					// character that reached the width.
					if(lastWordBreak == 0)
					{
						line = lineBuffer.substring(0);
						lineBuffer = "";
					}	
					else
					{
						// Breaks after the last space, which stays on this line. Example: if
						// "hello w" reaches the width, lastWordBreak is 6, "hello " is emitted and
						// "w" carries over.
						line = lineBuffer.substring(0, lastWordBreak);
						lineBuffer = lineBuffer.substring(lastWordBreak);
					}
		    		
					currentIndex = lineBuffer.length();
			        lines.add(line);
			        lastWordBreak = 0;
				}
				
				if(nextChar == ' ')
					lastWordBreak = currentIndex;
			}
			
			if(lineBuffer.compareTo("") != 0)
			    lines.add(lineBuffer);
				
			// toArray allocates a new array when the list is longer, so the result has exactly one
			// entry per line; empty text gives an empty array.
			return lines.toArray(new String[text.isEmpty() ? 0 : 1]);
		}
	}

	@Override
	protected void onDraw(Canvas2 canvas)
	{
		int currentY = 0;
		for(int i = 0; i < lines.length; i++)
		{
			if(centered)
			{
				// Example: in a 200-pixel-wide paragraph, a 120-pixel line starts 40 pixels in
				// from the left.
				canvas.drawText
				(
						lines[i],
						typeface,
						getLeft() + (width/2 - measureLine(i)/2),
						getTop() + currentY,
						color,
						textSize,
						getAlpha()
				);				
			}
			else
			{
				canvas.drawText
				(
						lines[i],
						typeface,
						getLeft(),
						getTop() + currentY,
						color,
						textSize,
						getAlpha()
				);
			}
			currentY = currentY + textSize + 2 + lineSpacing;
		}
	}
}
