/*
 * Base of every drawable. draw skips hidden objects, and render refreshes the drawn region, builds
 * the matrix from scale, rotation, position and shift, calls the subclass's onDraw and marks the
 * matrix to be rebuilt. Subclasses draw through matrix and the region fields, and animations
 * change position, scale, angle and alpha through the setters.
 */
package com.dratatec.engine;

import android.graphics.Matrix;

import com.dratatec.animation.Canvas2;

/**
 * Something drawn in the scene: a position, a size, opacity, and a scale and rotation around
 * their pivots (in the object's own pixels), built into matrix before each draw.
 */
public abstract class SceneObject
{
	protected int posX, posY;
	protected int width, height;
	protected boolean visible = true;
	protected int alpha = 255;
	/**
	 * Horizontal and vertical scale.
	 */
	protected float scale = 1, scaleY = 1;
	protected float scalePivotX, scalePivotY;
	/**
	 * Angle in degrees.
	 */
	protected float rotation;
	protected float rotationPivotX, rotationPivotY;
	/**
	 * An extra offset that goes only into the matrix; getX and getY leave it out.
	 */
	protected int shiftX, shiftY;
	/**
	 * The part of the object that is drawn; the whole object unless cropTop set it.
	 */
	protected int regionX, regionY, regionWidth, regionHeight;
	private boolean cropped;
	protected Matrix matrix;
	/**
	 * Set when the matrix must be built again. updateMatrix adds the position onto the built
	 * matrix, so render sets it again after every frame.
	 */
	protected boolean matrixDirty = true;
	/**
	 * Quad corners for setPolyToPoly. Equal arrays map every point to itself, and both are sized
	 * from width and height when the first matrix is built.
	 */
	protected float[] srcPoints, dstPoints;

	public void draw(Canvas2 canvas)
	{
		if(visible)
			update(canvas);
	}

	/**
	 * Called by draw once per frame while visible.
	 */
	protected void update(Canvas2 canvas)
	{
		render(canvas);
	}

	protected void render(Canvas2 canvas)
	{
		// An uncropped object takes its current width and height as the region each frame; regionX
		// and regionY stay 0.
		if(!cropped)
		{
			regionWidth = width;
			regionHeight = height;
		}
		updateMatrix();
		onDraw(canvas);
		matrixDirty = true;
	}

	protected void onDraw(Canvas2 canvas)
	{
	}

	protected void initPoints()
	{
		srcPoints = new float[] {0, 0, width, 0, width, height, 0, height};
		dstPoints = srcPoints.clone();
	}

	protected void updateMatrix()
	{
		if(matrixDirty)
		{
			if(matrix == null)
				initPoints();
			matrix = new Matrix();
			matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
			// The pre-operations act on a point before the quad mapping, and preRotate, added
			// last, acts first. A point is rotated about its pivot, then scaled about the scale
			// pivot, then mapped, then translated.
			matrix.preScale(scale, scaleY, scalePivotX, scalePivotY);
			matrix.preRotate(rotation, rotationPivotX, rotationPivotY);
			matrixDirty = false;
		}
		// Example: at posX 100, shiftX 10 and an x scale of 2 about pivot 0, the object's pixel 5
		// lands at 5 * 2 + 110 = 120.
		matrix.postTranslate(getX() + shiftX, getY() + shiftY);
	}

	protected void translateToOrigin()
	{
		// Takes back the translation that updateMatrix added, leaving the matrix in the object's
		// own pixels.
		matrix.postTranslate(-getX() - shiftX, -getY() - shiftY);
	}

	/**
	 * Draws only the given rows: height rows from row y down.
	 */
	public void cropTop(int y, int height)
	{
		// cropped is private and nothing in this class clears it, so the crop stays for the
		// object's life.
		cropped = true;
		regionX = 0;
		regionY = y;
		regionWidth = width;
		regionHeight = height;
	}

	public int getX()
	{
		return posX;
	}

	public int getY()
	{
		return posY;
	}

	public void setX(int x)
	{
		posX = x;
	}

	public void setY(int y)
	{
		posY = y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getAlpha()
	{
		return alpha;
	}

	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void hide()
	{
		visible = false;
	}

	public float getScaleX()
	{
		return scale;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	public void setScaleX(float scale, float pivot)
	{
		this.scale = scale;
		scalePivotX = pivot;
	}

	public void setScaleY(float scale, float pivot)
	{
		scaleY = scale;
		scalePivotY = pivot;
	}

	public float getAngle()
	{
		return rotation;
	}

	public void setAngle(float angle)
	{
		// Keeps the earlier rotation pivot.
		rotation = angle;
	}

	public void setAngle(float angle, float pivotX, float pivotY)
	{
		rotation = angle;
		rotationPivotX = pivotX;
		rotationPivotY = pivotY;
	}
}
