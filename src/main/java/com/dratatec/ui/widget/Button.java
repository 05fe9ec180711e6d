/*
 * Draws a textured button whose touch state is updated each time isClicked is called, and reports
 * a click when a touch lifts inside its bounds. With no pressed image, pressAnimation shrinks the
 * button while it is held and releaseAnimation bounces it back, both pivoting on its centre. With
 * a pressed image, onDraw swaps textures instead. An optional overlay icon is drawn centred on
 * top.
 */
package com.dratatec.ui.widget;

import com.dratatec.engine.InputManager;
import com.dratatec.animation.Animation;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.ParallelAnimation;
import com.dratatec.animation.SequenceAnimation;
import com.dratatec.animation.Texture;
import com.dratatec.audio.SoundManager;

/**
 * isClicked() polls touch input once per frame and returns true only on a click while isVisible()
 * holds.
 */
public class Button extends Widget
{
	protected Texture normalImage;
	protected Texture pressedImage;
	private Texture overlay;
	
	/**
	 * pressed means a touch was held inside the bounds on the latest isClicked call; touched means
	 * a touch was lifted inside them.
	 */
	private boolean pressed;
	private boolean touched;
	protected Animation pressAnimation;
	protected Animation releaseAnimation;
	
	private int soundId;
	
	private boolean enabled;

	public Button(Texture normalImage, Texture pressedImage)
	{
		super();
		this.normalImage = normalImage;
		this.pressedImage = pressedImage;	
		
		width = normalImage.getWidth();
		height = normalImage.getHeight();
		
		// -1 means no sound. isClicked() skips playSfx for it.
		soundId = -1;
		enabled = true;
		
		initAnimations();
	}
	
	/**
	 * Only creates animations when there is no pressed image. Otherwise both stay null, and
	 * isClicked() touches them only when pressedImage is null.
	 */
	protected void initAnimations()
	{
		// Without a pressed image the button shrinks on press and bounces back on release
		if(pressedImage == null)
		{
			pressAnimation = new ParallelAnimation(new Animation[] {
				Animation.scaleXTo(this, 0.8f, 0.3f, width/2),
				Animation.scaleYTo(this, 0.8f, 0.3f, height/2)
				});		
			// The release overshoots to 1.2 and then settles at 1.0, with the SequenceAnimation
			// running the two steps in order.
			Animation releaseFirst = new ParallelAnimation(new Animation[] {
				Animation.scaleXTo(this, 1.2f, 0.2f, width/2),
				Animation.scaleYTo(this, 1.2f, 0.2f, height/2)
			});		
			Animation releaseSecond = new ParallelAnimation(new Animation[] {
				Animation.scaleXTo(this, 1.f, 0.1f, width/2),
				Animation.scaleYTo(this, 1.f, 0.1f, height/2)
			});		
			
			releaseAnimation = new SequenceAnimation(new Animation[]{releaseFirst, releaseSecond});
		}
	}

	public Button(Texture normalImage, Texture pressedImage, int x, int y, Widget.Anchor anchor)
	{
		super(x, y, anchor);
		this.normalImage = normalImage;
		this.pressedImage = pressedImage;	
		
		width = normalImage.getWidth();
		height = normalImage.getHeight();
		
		setAnchor(anchor);
		
		soundId = -1;
		enabled = true;
		
		initAnimations();
	}
	
	public Button(
			Texture normalImage,
			Texture pressedImage,
			int x,
			int y,
			Widget.Anchor anchor, 
			int soundId
		)
	{
		super(x, y, anchor);
		this.normalImage = normalImage;
		this.pressedImage = pressedImage;	
		
		width = normalImage.getWidth();
		height = normalImage.getHeight();
		
		setAnchor(anchor);		
		this.soundId = soundId;
		enabled = true;
		
		initAnimations();
	}		
	
	public void setIcon(Texture overlay)
	{
		this.overlay = overlay;
	}
	
	public boolean isClicked()
	{
		boolean wasPressed = pressed;
		// The previous pressed value is kept so that a touch which leaves the bounds, or lifts
		// outside them, can be told apart from one that never started.
		pressed = InputManager.getInstance().isTouchHeld(getLeft(), getTop(), getWidth(), getHeight());
		touched = InputManager.getInstance().isTouchUp(getLeft(), getTop(), getWidth(), getHeight());
			
		if(touched)
		{
			if(soundId != -1)
				SoundManager.getInstance().playSfx(soundId);
			if(pressedImage == null)
			{	
				// The scale is snapped to 0.8 before the release starts, so the bounce always
				// begins from the fully pressed size even if the press animation was cut short.
				pressAnimation.reset();
				setScaleX(0.8f, width/2);
				setScaleY(0.8f, height/2);
				releaseAnimation.start();
			}
		}
		else 
			if(pressed && pressedImage == null)
			{
				// Checking the state keeps the press animation from restarting on every frame that
				// the touch is held.
				if(pressAnimation.state != Animation.AnimationState.RUNNING)				
				{
					releaseAnimation.reset();
					pressAnimation.start();
				}
			}
			else if(wasPressed && pressedImage == null)
			{
				// The button was held on the last call but is not now, and no release happened
				// inside it, so it springs back without counting as a click.
				pressAnimation.reset();
				setScaleX(0.8f, width/2);
				setScaleY(0.8f, height/2);
				releaseAnimation.start();
			}
				
		// Touch state and animations update even while the button is hidden; only the return value
		// depends on visibility.
		return isVisible() && touched;
	}

	@Override
	protected void onDraw(Canvas2 canvas)
	{
		if(pressed)
		{
			// Without a pressed image the normal texture is used while pressed, because the scale
			// animation shows the press.
			if(pressedImage != null)
				pressedImage.draw(canvas, regionX, regionY, regionWidth, regionHeight, getAlpha(), matrix);
			else
				normalImage.draw(canvas, regionX, regionY, regionWidth, regionHeight, getAlpha(), matrix);
		}
		else
			normalImage.draw(canvas, regionX, regionY, regionWidth, regionHeight, getAlpha(), matrix);
		
		// Centres the icon using whole-pixel halves. Example: a 40-wide icon on a 100-wide button
		// is drawn 30 pixels from the button's left edge.
		if(overlay != null)
			overlay.draw(canvas, getLeft() + (getWidth() / 2 - overlay.getWidth() / 2), getTop() + (getHeight() / 2 - overlay.getHeight() / 2), getAlpha());
	}
}
