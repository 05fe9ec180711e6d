/*
 * Bakes a text label into copies of the button's textures, so Button draws and animates them like
 * any other texture. The untouched textures are kept, and each layoutText renders onto fresh
 * copies of them, so setText replaces the old text instead of drawing over it. The super
 * constructor must run first, because it sets the width and height that centre the text.
 */
package com.dratatec.ui.widget;

import android.graphics.Typeface;

import com.dratatec.animation.TextRenderer;
import com.dratatec.animation.Texture;

public class TextButton extends Button
{	
	private Typeface typeface;
	/**
	 * Set only on the first layoutText; after that, normalImage and pressedImage hold rendered
	 * copies.
	 */
	private Texture originalImage, originalPressedImage;
	private int textColor, shadowColor, fontSize;
	private float shadowOffset;
	
	public TextButton
	(
			Texture normalImage,
			Texture pressedImage,
			String text,
			int textColor,
			int shadowColor,
			float shadowOffset,
			Typeface typeface,
			int fontSize
	)
	{
		super(normalImage, pressedImage);
		
		layoutText(text, textColor, shadowColor, shadowOffset, typeface, fontSize);
	}

	public TextButton
	(
			Texture normalImage,
			Texture pressedImage,
			int x,
			int y,
			Widget.Anchor anchor,
			String text,
			int textColor,
			int shadowColor,
			float shadowOffset, Typeface typeface,
			int fontSize
	)
	{
		super(normalImage, pressedImage, x, y, anchor);
		
		layoutText(text, textColor, shadowColor, shadowOffset, typeface, fontSize);
	}
	
	public TextButton(
			Texture normalImage,
			Texture pressedImage,
			int x,
			int y,
			Widget.Anchor anchor, 
			int soundId,
			String text,
			int textColor,
			int shadowColor,
			float shadowOffset,
			Typeface typeface,
			int fontSize
		)
	{
		super(normalImage, pressedImage, x, y, anchor, soundId);

		layoutText(text, textColor, shadowColor, shadowOffset, typeface, fontSize);
	}
	
	private void layoutText(String text, int textColor, int shadowColor, float shadowOffset, Typeface typeface, int fontSize)
	{
		this.textColor = textColor;
		this.shadowColor = shadowColor;
		this.shadowOffset = shadowOffset;
		this.typeface = typeface;
		this.fontSize = fontSize;
		
		if(originalImage == null)
		{
			originalImage = normalImage;
			originalPressedImage = pressedImage;			
		}

		// Text is centred horizontally by subtracting half its width from the middle, and its
		// baseline sits fontSize*3/8 below the vertical centre, for example 12 pixels at size 32.
		// The shadow is shifted left and down by fontSize*shadowOffset, truncated, so size 32 with
		// 0.1 gives 3 pixels.
		TextRenderer tr = TextRenderer.getInstance();
		
		// Text is rendered twice: a shadow pass in shadowColor, offset by shadowOffset, then a
		// centred pass in textColor
		normalImage = tr.renderText
		(
				originalImage.copy(),
				text,
				width/2 - tr.getTextWidth(text, fontSize, typeface) / 2 - (int)(fontSize*shadowOffset),
				height/2 + (fontSize*3/8) + (int)(fontSize*shadowOffset),
				typeface,
				fontSize,
				shadowColor
		);
		
		// Drawn onto the shadow result, so the text covers the shadow.
		normalImage = tr.renderText
		(
				normalImage,
				text,
				width/2 - tr.getTextWidth(text, fontSize, typeface) / 2,
				height/2 + (fontSize*3/8),
				typeface,
				fontSize,
				textColor
		);
		
		// Without a pressed texture only the normal one gets text, and Button falls back to its
		// scale animation.
		if(originalPressedImage != null)		
		{
			pressedImage = tr.renderText
			(
					originalPressedImage.copy(),
					text,
					width/2 - tr.getTextWidth(text, fontSize, typeface) / 2 - (int)(fontSize*shadowOffset),
					height/2 + (fontSize*3/8) + (int)(fontSize*shadowOffset),
					typeface,
					fontSize,
					shadowColor
			);
			
			pressedImage = tr.renderText
			(
					pressedImage,
					text,
					width/2 - tr.getTextWidth(text, fontSize, typeface) / 2,
					height/2 + (fontSize*3/8),
					typeface,
					fontSize,
					textColor
			);
		}
	}

	/**
	 * Reuses the stored colours, shadow offset, typeface and size, so only the text changes.
	 */
	public void setText(String text)
	{
		layoutText(text, textColor, shadowColor, shadowOffset, typeface, fontSize);
	}
}
