/*
 * Shows one of three button images stacked at the same spot, chosen by an integer mode that starts
 * at 0. Drawing and click checks both dispatch on mode, so only the image for the current mode is
 * drawn and only modes 0 and 1 can report a click.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.animation.Canvas2;
import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.Button;
import com.dratatec.ui.widget.Widget;

public class ModeSwitchSprite extends Widget
{
	private int mode;
	
	private Button modeOneSprite;
	private Button modeZeroSprite;
	private Button modeTwoSprite;
	
	public ModeSwitchSprite(int x, int y, Anchor anchor, Texture modeOneImage, Texture modeZeroImage, Texture modeTwoImage)
	{
		super(x, y, anchor);
		mode = 0;
		
		modeOneSprite = new Button(modeOneImage, null, x, y, anchor);
		modeZeroSprite = new Button(modeZeroImage, null, x, y, anchor, GameScreen.sfxClick);
		modeTwoSprite = new Button(modeTwoImage, null, x, y, anchor);
	}
	
	public void setIcon(Texture value)
	{
		modeOneSprite.setIcon( value);
		modeZeroSprite.setIcon( value);
		modeTwoSprite.setIcon( value);
	}
	
	public void setMode(int value)
	{
		mode = value;
		
		if(mode == 1)
		{
			modeOneSprite.isClicked();
		}
	}
	
	@Override
	protected void onDraw(Canvas2 canvas)
	{

		// All three buttons are moved to the widget's current top-left every frame, so moving the
		// widget moves whichever one is drawn.
		modeZeroSprite.setX(getLeft());
		modeZeroSprite.setY(getTop());
		modeOneSprite.setX(getLeft());
		modeOneSprite.setY(getTop());
		modeTwoSprite.setX(getLeft());
		modeTwoSprite.setY(getTop());
		if(mode == 0)
		{
			
			modeZeroSprite.draw(canvas);
		}
		else if(mode == 1)
		{
			modeOneSprite.draw(canvas);
		}
		else
		{
			// Any mode other than 0 or 1 falls through to the mode-two image, which never reports
			// clicks.
			modeTwoSprite.draw(canvas);
		}
	}
	
	public boolean isClicked()
	{
		return mode==0&&modeZeroSprite.isClicked() || mode==1&&modeOneSprite.isClicked();
	}
	
	public int getMode()
	{
		return mode;
	}
}
