/*
 * Plays the merge animation for two Akang sprites and then asks GameScreen to merge them.
 * buildAnimation stops their current sequences, pauses bobbing and runs a SequenceAnimation chosen
 * by type. It returns the meeting point as {x, y}. When the sequence finishes, its listener calls
 * screen.mergeAkang on the first and second fields.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameEngine;
import com.dratatec.animation.Animation;
import com.dratatec.animation.EmitterListener;
import com.dratatec.animation.ParallelAnimation;
import com.dratatec.animation.SequenceAnimation;

public class PairAnimator
{
    public Akang first;
    public Akang second;
    public GameScreen screen;

    public PairAnimator(GameScreen screen)
    {
        this.screen = screen;
    }

    public int[] buildAnimation(Akang firstAkang, Akang secondAkang, int type)
    {
        this.first = firstAkang;
        this.second = secondAkang;

        int[] result = new int[2];
        
        first.stopSequence();
        second.stopSequence();

        SequenceAnimation sequence;

        Animation[] animations = null;

        if (type == 0) // in center
        {
            // Type 0 meets at the integer midpoint; e.g. (100,200) and (300,400) give (200,300).
            final int centerX = (first.getX() + second.getX()) / 2;
            final int centerY = (first.getY() + second.getY()) / 2;

            result[0] = centerX;
            result[1] = centerY;

            // Both sprites shrink to 0.2 over 0.25 s with pivots at (width/2, height) while
            // orbiting the meeting point with start arguments 180 and 0.
            animations = new Animation[] {
                    new ParallelAnimation(new Animation[] {
                            Animation.scaleXTo(first, 0.2f, 0.25f, first.getWidth() / 2),
                            Animation.scaleYTo(first, 0.2f, 0.25f, first.getHeight()),
                            Animation.scaleXTo(second, 0.2f, 0.25f, second.getWidth() / 2),
                            Animation.scaleYTo(second, 0.2f, 0.25f, second.getHeight()),
                            Animation.orbit(second, 150, 180, 720f, centerX, centerY, 0.25f, true),
                            Animation.orbit(first, 150, 0, 720f, centerX, centerY, 0.25f, true)
                    })};
        }
        else if (type == 1) // random
        {
            // The x range ends one sprite width short of getSpawnWidth(), and y stays
            // getSpawnPadding() inside the vertical spawn bounds.
            int x = GameEngine.getInstance().randomInt(screen.getSpawnX(), screen.getSpawnWidth() - second.getWidth());

            int y = GameEngine.getInstance().randomInt(screen.getSpawnY() + screen.getSpawnPadding(), screen.getSpawnHeight() - screen.getSpawnPadding());

            result[0] = x;
            result[1] = y;

            // The random type waits 1.2 s, glides both sprites to the point over 1 s, then does
            // the same shrink-and-orbit as type 0, lasting 2.45 s in total.
            animations = new Animation[] {
                    Animation.delay(1.2f),
                    new ParallelAnimation(new Animation[] {
                            Animation.moveX(first, x, 1.0f),
                            Animation.moveX(second, x, 1.0f),
                            Animation.moveYTo(first, y, 1.0f),
                            Animation.moveYTo(second, y, 1.0f)
                    }),
                    new ParallelAnimation(new Animation[] {
                            Animation.scaleXTo(first, 0.2f, 0.25f, first.getWidth() / 2),
                            Animation.scaleYTo(first, 0.2f, 0.25f, first.getHeight()),
                            Animation.scaleXTo(second, 0.2f, 0.25f, second.getWidth() / 2),
                            Animation.scaleYTo(second, 0.2f, 0.25f, second.getHeight()),
                            Animation.orbit(second, 150, 180, 720f, x, y, 0.25f, true),
                            Animation.orbit(first, 150, 0, 720f, x, y, 0.25f, true)
                    })};
        }

        sequence = new SequenceAnimation(animations);

        first.pauseBob();
        second.pauseBob();
        // The listener reads the first and second fields when it fires, not this call's arguments.
        sequence.setListener(new EmitterListener()
        {
            @Override
            public void onFinish(Animation animation)
            {
                screen.mergeAkang(first, second);
            }
        });
        sequence.start();

        return result;
    }
}
