/*
 * Holds the frame time that all per-frame updates share.
 */
package com.dratatec.engine;

public class GameTime
{
	/**
	 * Seconds the current frame stands for; set by the engine each frame.
	 */
	public static float deltaTime;
}
