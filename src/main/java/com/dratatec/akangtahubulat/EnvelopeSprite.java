package com.dratatec.akangtahubulat;

import com.dratatec.animation.Animation;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.ParallelAnimation;
import com.dratatec.animation.SequenceAnimation;

public class EnvelopeSprite extends RankedItem
{
    public EnvelopeSprite(int x, int endY)
    {
        super(TextureCache.getInstance().get("amplop dan asap/amplop.png"));
        imageKey = "amplop dan asap/amplop.png";
        
        // Squash and stretch around the centre; the last step returns both scales to 1 so each
        // cycle starts from rest.
        SequenceAnimation animation = new SequenceAnimation(new Animation[] {
                new ParallelAnimation(new Animation[] {
                        Animation.scaleXTo(this, 1.1f, 0.5f, width / 2),
                        Animation.scaleYTo(this, 0.9f, 0.5f, height / 2)
                }),
                new ParallelAnimation(new Animation[] {
                        Animation.scaleXTo(this, 0.9f, 0.3f, width / 2),
                        Animation.scaleYTo(this, 1.1f, 0.3f, height / 2)
                }),
                new ParallelAnimation(new Animation[] {
                        Animation.scaleXTo(this, 1f, 0.2f, width / 2),
                        Animation.scaleYTo(this, 1f, 0.2f, height / 2)
                })
        }, -1);
        animation.start();
        
        area = 0;
        setX(x);
        // Starts one height above the top edge, then drops to endY in half a second.
        setY(-height);
        
        Animation.moveYTo(this, endY, 0.5f).start();
    }
    
    @Override
    public void update() {}
    
    // Draws the sprite shifted up by its own height
    @Override
    public void draw(Canvas2 canvas)
    {
        int savedY = posY;
        posY = savedY - height;
        super.draw(canvas);
        // y is restored so that positions set by setY and moveYTo keep meaning the bottom edge.
        posY = savedY;
    }
}
