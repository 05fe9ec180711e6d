/*
 * Tests animations by starting them and letting GameHost run the engine's frames for a given
 * number of milliseconds, with a Count listener recording the onFinish calls. The parts of a
 * sequence carry their own listeners, so counting their finishes shows how many steps ran. The
 * listener on the outer animation shows when it ended. Each test instance builds its host before
 * any animation is made.
 */
package com.dratatec.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratatec.akangtahubulat.GameHost;
import com.dratatec.engine.SceneObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The animations as the engine's frame loop runs them: a started animation is stepped each
 * frame, and its listener is told once, when it is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class AnimationTest
{
	private final GameHost host = new GameHost("{}");

	/** Counts the finishes it is told of. */
	private static class Count implements EmitterListener
	{
		int n;

		@Override
		public void onFinish(Animation animation)
		{
			n++;
		}
	}

	private static Animation counted(Animation a, Count c)
	{
		// setListener returns the animation itself, so the call can be used inside array
		// initialisers and chains.
		return a.setListener(c);
	}

	@Test
	public void sequenceLoopsThenEndsOnce()
	{
		Count steps = new Count(), done = new Count();
		Animation[] three = {counted(Animation.delay(0.1f), steps), counted(Animation.delay(0.1f), steps), counted(Animation.delay(0.1f), steps)};
		SequenceAnimation twice = new SequenceAnimation(three, 2);
		twice.setListener(done).start();
		host.run(400);
		// Worked: three 0.1 s steps played twice make six steps in 0.6 s. After 0.4 s between 2
		// and 5 have ended, a range that allows for frame timing.
		assertTrue(steps.n >= 2 && steps.n < 6);
		assertEquals(0, done.n);
		assertFalse(twice.isDone());
		// The extra 1.5 s is far past 0.6 s, so a seventh step would show if one began.
		host.run(1500);
		// done after the 6th step, and no 7th step is started
		assertEquals(6, steps.n);
		assertEquals(1, done.n);
		assertTrue(twice.isDone());

		// -1 loops forever, until reset makes it done; the engine drops it without a finish
		Count forever = new Count(), endless = new Count();
		SequenceAnimation loop = new SequenceAnimation(new Animation[] {counted(Animation.delay(0.1f), forever), counted(Animation.delay(0.1f), forever)}, -1);
		loop.setListener(endless).start();
		host.run(2000);
		assertTrue(forever.n > 10);
		assertFalse(loop.isDone());
		loop.reset();
		assertTrue(loop.isDone());
		int seen = forever.n;
		host.run(500);
		// After reset, no step of the loop finishes in the next 0.5 s, and its own listener is
		// never called.
		assertEquals(seen, forever.n);
		assertEquals(0, endless.n);

		// started again after a reset, it plays its passes anew
		loop.start();
		host.run(500);
		// About five 0.1 s steps fit into 0.5 s; asking for more than two allows for frame timing.
		assertTrue(forever.n > seen + 2);
		loop.reset();
	}

	@Test
	public void parallelEndsWhenAllPartsAndMovesReachTheirEnd()
	{
		// An empty anonymous SceneObject serves as the target of both the fade and the move.
		SceneObject target = new SceneObject() {};
		Count done = new Count(), fade = new Count();
		ParallelAnimation both = new ParallelAnimation(new Animation[] {Animation.delay(0.1f), counted(Animation.fadeTo(target, 0, 0.6f), fade), Animation.moveX(target, 300, 0.3f)});
		both.setListener(done).start();
		host.run(400);
		// moveX takes 0.3 s, so at 0.4 s the target is at 300 while the 0.6 s fade is still
		// partway.
		assertEquals(300, target.getX());
		assertTrue(target.getAlpha() > 0 && target.getAlpha() < 255);
		assertEquals(0, done.n);
		host.run(1000);
		assertEquals(0, target.getAlpha());
		assertEquals(1, fade.n);
		// The parallel's listener is told once, when its slowest part, the fade, ends.
		assertEquals(1, done.n);

		// a delay of 0.5 s is not over at 0.4 s, and is told once after
		Count delay = new Count();
		Animation.delay(0.5f).setListener(delay).start();
		host.run(400);
		assertEquals(0, delay.n);
		host.run(1000);
		assertEquals(1, delay.n);
	}
}
