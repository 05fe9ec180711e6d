/*
 * A centered sprite with one of spriteCount types, built on Akang. It shifts its drawing by a
 * fixed per-type offset after the inherited transform, and it keeps a count in a BigNumber that is
 * read back as an int.
 */
package com.dratatec.akangtahubulat;

import android.graphics.Matrix;

import com.dratatec.animation.Canvas2;
import com.dratatec.engine.graphics.ScreenSize;
import com.dratatec.ui.widget.BigNumber;

public class DewaSprite extends Akang {

	public static int spriteCount = 4;

	private BigNumber counter = BigNumber.fromInt(0);
	private int type;

	// per-type drawing offset, applied after the sprite transform
	private int offsetX,offsetY;

	public DewaSprite(int type) {
		super(type,5);
		this.type = type;
		// Centers the sprite on the screen. For example, a 1080-wide screen and a 200-wide sprite
		// give posX = 540 - 100 = 440.
		posX = ScreenSize.getInstance().getWidth()/2 - getWidth()/2;
		posY = ScreenSize.getInstance().getHeight()/2 - getHeight()/2;
		if (type==0){
			offsetX = 0;
			offsetY = 35;
		}
		else if (type==1){
			offsetX = -32;
			offsetY = 10;
		}
		else if (type==2){
			offsetX = -72;
			offsetY = 25;
		}
		else if (type==3){
			// Type 3 leaves offsetX at its default of 0, and any type outside 0 to 3 leaves both
			// offsets at 0.
			offsetY = 25;
		}
	}

	@Override
	protected void updateMatrix() {
		if (matrixDirty) {
			if (matrix == null) {
				initPoints();
			}

			// Each rebuild makes a new Matrix, but initPoints runs only the first time, while
			// matrix is still null.
			matrix = new Matrix();
			matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
			matrix.preScale(scale, scaleY, scalePivotX, scalePivotY);
			matrix.preRotate(rotation, rotationPivotX, rotationPivotY);
			matrixDirty = false;
		}

		matrix.postTranslate(getX()+ shiftX +offsetX, getY()+ shiftY +offsetY);
	}

	public void setCount(int count){
		counter = BigNumber.fromInt(count);
	}

	public int getCount(){
		return Integer.parseInt(counter.toString());
	}

	public int getType(){
		return type;
	}

	public String getIncomeText(){
		return "94371180";
	}


	@Override
	public void update(Canvas2 c) {
		super.render(c);
	}


	@Override
	public long getTapReward() {
		return 1572853L;
	}
}
