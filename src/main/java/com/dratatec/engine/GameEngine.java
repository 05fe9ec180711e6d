/*
 * A singleton that drives each frame. GameActivity sets its activity and calls update, which reads
 * new touches, steps every running Animation, counts down the DelayedActions and then updates the
 * current Screen. It also passes on the activity's resources and assets and holds one Random.
 */
package com.dratatec.engine;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.dratatec.animation.Animation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Keeps what runs from frame to frame: the started screen, the running animations and the
 * delayed actions.
 */
public class GameEngine
{
	private static GameEngine instance = new GameEngine();

	GameActivity activity;
	Screen screen;
	List<DelayedAction> delayedActions = new LinkedList<DelayedAction>();
	private List<Animation> animations = new LinkedList<Animation>();
	private Random random = new Random();

	public static GameEngine getInstance()
	{
		return instance;
	}

	public Resources getResources()
	{
		return activity.getResources();
	}

	public AssetManager getAssets()
	{
		return activity.getAssets();
	}

	/**
	 * @return a number from min to max, both included
	 */
	public int randomInt(int min, int max)
	{
		// Both ends are included: randomInt(3, 5) calls nextInt(3) for 0 to 2 and adds 3. A min
		// above max gives a bound of zero or less, which Random rejects with
		// IllegalArgumentException.
		return min + random.nextInt(max - min + 1);
	}

	public float random(float min, float max)
	{
		// From min up to, but not including, max, since nextFloat is below 1.
		return min + random.nextFloat() * (max - min);
	}

	public void addAnimation(Animation animation)
	{
		// Stops an animation that is restarted while still listed from being stepped twice a
		// frame.
		if(!animations.contains(animation))
			animations.add(animation);
	}

	/**
	 * Runs one frame; GameTime.deltaTime is already set.
	 */
	void update()
	{
		InputManager.getInstance().nextFrame();
		// Iterating a copy lets steps, listeners and actions start animations or create
		// DelayedActions; anything added now first runs next frame.
		for(Animation animation : new ArrayList<Animation>(animations))
		{
			if(!animation.step())
				animations.remove(animation);
		}
		for(DelayedAction action : new ArrayList<DelayedAction>(delayedActions))
		{
			if(action.update())
				delayedActions.remove(action);
		}
		if(screen != null)
			screen.update();
	}
}
