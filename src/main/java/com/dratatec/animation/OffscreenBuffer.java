/*
 * Owns an ARGB_8888 bitmap with a Canvas2 over it. The game draws a frame into the bitmap, then
 * either draws the whole bitmap onto another Canvas2 at drawX/drawY or passes it to
 * GameActivity.showFrame to be displayed.
 */
package com.dratatec.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dratatec.engine.GameActivity;

/**
 * Bitmap to draw on, which can be drawn itself at drawX/drawY or shown as the frame.
 */
public class OffscreenBuffer {

	public int drawX;
	public int drawY;
	private Bitmap bitmap;
	private Canvas2 canvas;

	public OffscreenBuffer(int width, int height) {
		this(width, height, false);
	}

	/**
	 * @param transparent true for a buffer that starts clear; false for one that starts black
	 */
	public OffscreenBuffer(int width, int height, boolean transparent) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (!transparent) bitmap.eraseColor(Color.BLACK);
		canvas = new Canvas2(new Canvas(bitmap));
	}

	public Canvas2 getCanvas() {
		return canvas;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void draw(Canvas2 canvas) {
		canvas.canvas.drawBitmap(bitmap, drawX, drawY, null);
	}

	/**
	 * Hands the finished frame to the activity, which shows it.
	 */
	public void present() {
		// The activity keeps this same bitmap, so drawing into the buffer afterwards changes what
		// the view shows on its next redraw.
		GameActivity.getInstance().showFrame(bitmap);
	}

	public void recycle() {
		// After this, neither the buffer nor a Texture made from it by TextRenderer.createTexture
		// may be drawn.
		bitmap.recycle();
	}
}
