/*
 * A singleton holding the logical width and height that GameActivity.setResolution sets; both read
 * 0 until then.
 */
package com.dratatec.engine.graphics;

/**
 * Logical size of the screen the game draws on, in pixels.
 */
public class ScreenSize
{
	private static ScreenSize instance = new ScreenSize();
	private int width, height;

	public static ScreenSize getInstance()
	{
		return instance;
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
