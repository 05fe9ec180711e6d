package com.dratatec.ui.widget;

import android.graphics.Typeface;

import com.dratatec.animation.TextRenderer;
import com.dratatec.animation.Texture;

/**
 * Button whose label is baked into copies of its textures. Changing the text re-renders those
 * copies.
 */
public class TextButton extends Button
{	
	private Typeface typeface;
	/**
	 * The untouched textures are kept so each re-render starts from a blank copy instead of
	 * layering new text over old text.
	 */
	private Texture originalImage, originalPressedImage;
	private int textX, textY, fontSize;
	private float textScale;
	
	public TextButton
	(
			Texture normalImage,
			Texture pressedImage,
			String text,
			int textX,
			int textY,
			float textScale,
			Typeface typeface,
			int fontSize
	)
	{
		super(normalImage, pressedImage);
		
		layoutText(text, textX, textY, textScale, typeface, fontSize);
	}

	public TextButton
	(
			Texture normalImage,
			Texture pressedImage,
			int x,
			int y,
			Widget.Anchor anchor,
			String text,
			int textX,
			int textY,
			float textScale, Typeface typeface,
			int fontSize
	)
	{
		super(normalImage, pressedImage, x, y, anchor);
		
		layoutText(text, textX, textY, textScale, typeface, fontSize);
	}
	
	public TextButton(
			Texture normalImage,
			Texture pressedImage,
			int x,
			int y,
			Widget.Anchor anchor, 
			int soundId,
			String text,
			int textX,
			int textY,
			float textScale,
			Typeface typeface,
			int fontSize
		)
	{
		super(normalImage, pressedImage, x, y, anchor, soundId);

		layoutText(text, textX, textY, textScale, typeface, fontSize);
	}
	
	private void layoutText(String text, int textX, int textY, float textScale, Typeface typeface, int fontSize)
	{
		this.textX = textX;
		this.textY = textY;
		this.textScale = textScale;
		this.typeface = typeface;
		this.fontSize = fontSize;
		
		// Only the first call records the originals. Later calls from setText reuse them because
		// normalImage by then already holds text.
		if(originalImage == null)
		{
			originalImage = normalImage;
			originalPressedImage = pressedImage;			
		}

		TextRenderer tr = TextRenderer.getInstance();
		
		// Text is rendered twice: an offset pass in textY, then a centred pass in textX
		normalImage = tr.renderText
		(
				originalImage.copy(),
				text,
				width/2 - tr.getTextWidth(text, fontSize, typeface) / 2 - (int)(fontSize*textScale),
				height/2 + (fontSize*3/8) + (int)(fontSize*textScale),
				typeface,
				fontSize,
				textY
		);
		
		normalImage = tr.renderText
		(
				normalImage,
				text,
				width/2 - tr.getTextWidth(text, fontSize, typeface) / 2,
				height/2 + (fontSize*3/8),
				typeface,
				fontSize,
				textX
		);
		
		// The pressed texture is optional. When it is null, no text is rendered for it and
		// pressedImage stays null.
		if(originalPressedImage != null)		
		{
			pressedImage = tr.renderText
			(
					originalPressedImage.copy(),
					text,
					width/2 - tr.getTextWidth(text, fontSize, typeface) / 2 - (int)(fontSize*textScale),
					height/2 + (fontSize*3/8) + (int)(fontSize*textScale),
					typeface,
					fontSize,
					textY
			);
			
			pressedImage = tr.renderText
			(
					pressedImage,
					text,
					width/2 - tr.getTextWidth(text, fontSize, typeface) / 2,
					height/2 + (fontSize*3/8),
					typeface,
					fontSize,
					textX
			);
		}
	}

	/**
	 * Reuses the stored position, scale, typeface and size, so only the text changes.
	 */
	public void setText(String text)
	{
		layoutText(text, textX, textY, textScale, typeface, fontSize);
	}
}
