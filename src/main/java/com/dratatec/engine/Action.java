/*
 * One piece of work run later, for example by a DelayedAction.
 */
package com.dratatec.engine;

public interface Action
{
	public void perform();
}
