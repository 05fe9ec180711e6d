/*
 * Work for an AsyncJob to run on its background thread.
 */
package com.dratatec.engine;

/**
 * Work that an AsyncJob runs off the main thread.
 */
public interface Job
{
	public void run();
}
