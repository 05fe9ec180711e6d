/*
 * A sprite that stays hidden until attract is called with two Akang targets. It then shows for 2.4
 * s while an effect image blinks on and off every 0.2 s. Its stored position is treated as its
 * centre, and its area is taken from the first target.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameTime;
import com.dratatec.engine.GameObject;
import com.dratatec.animation.Animation;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.EmitterListener;
import com.dratatec.animation.Texture;

public class SpeakerMagnet extends GameObject
{
	private Akang targetA;
	private Akang targetB;
	
	private Texture effectImage;
	private float blinkTimer;
	private boolean effectVisible;
	private boolean blinking;
	
	public SpeakerMagnet()
	{
		super(TextureCache.getInstance().get("ui/tbe_speakermagnet.png"));
		effectImage = TextureCache.getInstance().get("ui/tbe_speakermagnet_effect.png");
		effectVisible = false;
		visible = false;
	}
	
	@Override
	public void draw(Canvas2 canvas)
	{
		// The stored position is the centre; it is shifted to the top-left for drawing and
		// restored at the end.
		int centerY = getY();
		setY(centerY-height/2);
		int centerX = getX();
		setX(centerX-width/2);
		super.draw(canvas);
		if(blinking)
		{
			// Blinking is driven by frame time, so it advances only while the object is being
			// drawn.
			blinkTimer += GameTime.deltaTime;
			if(blinkTimer >= 0.2f)
			{
				blinkTimer = 0.0f;
				effectVisible = !effectVisible;
			}
			
			// The effect is centred on a point 70 px right of and 29 px below the sprite's
			// top-left corner.
			if(effectVisible)
			{
				//fix offset effect
				effectImage.draw(canvas, centerX - width / 2 + 70 - effectImage.getWidth() / 2, centerY - height / 2 + 29 - effectImage.getHeight() / 2);
			}
		}
		setY(centerY);
		setX(centerX);
	}
	
	public int getArea()
	{
		if(targetA == null)
		{
			return -1;
		}
		else 
		{
			return targetA.getArea();
		}
	}
	
	public void attract(Akang targetA, Akang targetB)
	{
		this.targetA = targetA;
		this.targetB = targetB;
		visible = true;
		//berkedip sampai delay 2.4 selesai
		blinkTimer = 0.0f;
		blinking = true;
		// Each call starts its own delay. If attract is called again before an earlier delay ends,
		// that earlier delay still hides the sprite when it finishes.
		Animation.delay(2.4f).setListener(new EmitterListener(){
			@Override
			public void onFinish(Animation animation)
			{
				visible = false;
				blinking = false;
			}
		}).start();
	}
}
