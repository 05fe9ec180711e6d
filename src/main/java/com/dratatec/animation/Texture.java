/*
 * Wraps a Bitmap that is loaded from the assets (optionally resized), wrapped from another bitmap
 * or copied. It draws the image onto a Canvas2 either whole at a point or as a region through a
 * matrix. One reused Paint with bitmap filtering carries each draw's alpha.
 */
package com.dratatec.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dratatec.engine.GameEngine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image loaded from the assets.
 */
public class Texture {

	Bitmap bitmap;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public Texture(String path) {
		try {
			// A missing or unreadable asset becomes a RuntimeException carrying the path.
			InputStream in = GameEngine.getInstance().getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(path, e);
		}
	}

	/**
	 * Loads the image stretched to width x height.
	 */
	public Texture(String path, int width, int height) {
		this(path);
		// Filtered scaling; the aspect ratio follows width and height, not the image.
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Package-private: wraps the bitmap without copying it, for TextRenderer and copy.
	 */
	Texture(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void draw(Canvas2 canvas, int x, int y) {
		draw(canvas, x, y, 255);
	}

	public void draw(Canvas2 canvas, int x, int y, int alpha) {
		// The alpha stays on the shared paint until the next draw sets its own.
		paint.setAlpha(alpha);
		canvas.canvas.drawBitmap(bitmap, x, y, paint);
	}

	/**
	 * Draws the region (in image pixels) through matrix, which maps image pixels to the canvas.
	 */
	public void draw(Canvas2 canvas, int regionX, int regionY, int regionWidth, int regionHeight, int alpha, Matrix matrix) {
		paint.setAlpha(alpha);
		canvas.canvas.save();
		// The matrix is applied before the clip, so the clip rectangle is in image pixels. On a
		// 64-px-tall image, region (0, 32, 64, 32) shows the lower half wherever the matrix puts
		// it.
		canvas.canvas.concat(matrix);
		canvas.canvas.clipRect(regionX, regionY, regionX + regionWidth, regionY + regionHeight);
		canvas.canvas.drawBitmap(bitmap, 0, 0, paint);
		// Undoes both the matrix and the clip for the canvas's later draws.
		canvas.canvas.restore();
	}

	/**
	 * @return a new texture with its own copy of the image
	 */
	public Texture copy() {
		return new Texture(bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	public void dispose() {
		bitmap.recycle();
	}
}
