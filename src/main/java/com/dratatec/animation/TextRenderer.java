/*
 * A singleton that holds one reused TextPaint for loading typefaces from the assets, measuring
 * text and drawing it into texture bitmaps. It also makes textures by mirroring one or by wrapping
 * an OffscreenBuffer's bitmap. Assets come through GameEngine, so the activity must exist first.
 */
package com.dratatec.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.dratatec.engine.GameEngine;

/**
 * Fonts, text measuring and text baked into textures.
 */
public class TextRenderer {

	private static TextRenderer instance = new TextRenderer();
	private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public static TextRenderer getInstance() {
		return instance;
	}

	public Typeface loadTypeface(String path) {
		return Typeface.createFromAsset(GameEngine.getInstance().getAssets(), path);
	}

	public int getTextWidth(String text, int size, Typeface typeface) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		// The width in pixels is truncated, e.g. 57.8 becomes 57.
		return (int) paint.measureText(text);
	}

	/**
	 * Draws text onto the texture, with its baseline at y.
	 *
	 * @param color 0xRRGGBB, drawn opaque
	 * @return the same texture
	 */
	public Texture renderText(Texture texture, String text, int x, int y, Typeface typeface, int size, int color) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		// Forces the alpha bits to 255 so that a 0xRRGGBB colour is not drawn invisible.
		paint.setColor(0xFF000000 | color);
		// Draws straight into the texture's bitmap, which must be mutable, as the one copy() makes
		// is.
		new Canvas(texture.bitmap).drawText(text, x, y, paint);
		return texture;
	}

	/**
	 * @return a new texture, mirrored left to right
	 */
	public Texture flip(Texture texture) {
		Matrix m = new Matrix();
		m.setScale(-1, 1);
		// The x scale of -1 mirrors the image, and createBitmap moves the result back into its
		// bounds, so width and height stay the same.
		return new Texture(Bitmap.createBitmap(texture.bitmap, 0, 0, texture.getWidth(), texture.getHeight(), m, true));
	}

	/**
	 * @return a texture of the buffer's image
	 */
	public Texture createTexture(OffscreenBuffer buffer) {
		// The texture shares the buffer's bitmap: later drawing on the buffer shows in the
		// texture, and disposing either one recycles it for both.
		return new Texture(buffer.getBitmap());
	}
}
