/*
 * Draws text and rectangles on an android.graphics.Canvas, taking a colour and a separate alpha.
 * The two paints are reused between calls, so each call sets every paint property it relies on.
 */
package com.dratatec.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Drawing surface of the game: an android.graphics.Canvas with the calls the game makes.
 * Colours are 0xRRGGBB; the alpha (0 to 255) is given apart.
 */
public class Canvas2 {

	/**
	 * Package-visible so that Texture and OffscreenBuffer can draw bitmaps on it directly.
	 */
	Canvas canvas;
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint = new Paint();

	public Canvas2(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Draws text whose baseline is at y.
	 */
	public void drawText(String text, Typeface typeface, int x, int y, int color, int size, int alpha) {
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(size);
		textPaint.setColor(color);
		// Must come after setColor: a 0xRRGGBB colour has zero alpha bits, and this call puts in
		// the real opacity.
		textPaint.setAlpha(alpha);
		canvas.drawText(text, x, y, textPaint);
	}

	/**
	 * Same as drawText, over an outline in outlineColor.
	 */
	public void drawText(String text, Typeface typeface, int x, int y, int color, int size, int alpha, int outlineColor) {
		textPaint.setStyle(Paint.Style.STROKE);
		// The stroke is an eighth of the text size, e.g. 4 px for size 32.
		textPaint.setStrokeWidth(size / 8f);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(size);
		textPaint.setColor(outlineColor);
		textPaint.setAlpha(alpha);
		canvas.drawText(text, x, y, textPaint);
		// The fill is drawn last, over the outline, and this call sets the paint style back to
		// FILL.
		drawText(text, typeface, x, y, color, size, alpha);
	}

	public void fillRect(int x, int y, int width, int height, int color, int alpha) {
		paint.setColor(color);
		paint.setAlpha(alpha);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
}
