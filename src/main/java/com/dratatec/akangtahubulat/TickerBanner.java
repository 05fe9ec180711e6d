/*
 * Scrolls a row of randomly chosen messages leftwards at 75 pixels per second, moving labels that
 * leave the screen to the end of the row, then draws a cover texture on top. Messages must be
 * added before buildLabels(), and buildLabels() must run before render().
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameEngine;
import com.dratatec.engine.GameTime;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.Label;

import java.util.LinkedList;

public class TickerBanner {

	private LinkedList<String> messages;
	private LinkedList<Label> labels;
	private LinkedList<Label> offscreen;

	private static Texture tutupTexture;
	private float scrollOffset = 0f;
	
	static{
		tutupTexture = new Texture("ui/uinasgor_h_tutupowntv.png");
	}

	public TickerBanner() {
		messages = new LinkedList<String>();
		labels = new LinkedList<Label>();
		offscreen = new LinkedList<Label>();
	}

	public void buildLabels() {
		// add five labels side by side
		int offset = 40;
		// messages must be non-empty here; labels after the first get a separator prefix, and each
		// is placed at the previous label's right edge.
		for (int a = 0; a < 5; a++) {
			Label label;
			if(a == 0){
				label = new Label(offset,
					133,
					messages.get(GameEngine.getInstance().randomInt(0, messages.size() - 1)),
					GameSaveManager.getInstance().regularFont, 0, 30);
			}else{
				label = new Label(offset,
						133,
						" | " + messages.get(GameEngine.getInstance().randomInt(0, messages.size() - 1)),
						GameSaveManager.getInstance().regularFont, 0, 30);
			}
			labels.add(label);
			offset += label.getWidth();
		}
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public void render(Canvas2 canvas) {
		
		scrollOffset += GameTime.deltaTime * 75;
		int offset = 0;
		// Only whole pixels move and the fraction is dropped: at 0.016 s per frame the offset
		// reaches 1.2, moves 1 pixel and resets to 0.
		if(scrollOffset >= 1f){
			offset = (int)scrollOffset;
			scrollOffset = 0f;
		}
		
		// scroll labels inside, and switch to pool if getting offscreen
		int xRight = 10000;
		int totalWidth = 0;
		for (int a = 0; a < labels.size(); a++) {
			Label label = labels.get(a);
			label.setX(label.getX() - offset);
			// A label entirely left of x = 0 is still drawn this frame before it is moved.
			if(label.getX() + label.getWidth() < 0){
				offscreen.add(label);
			}
			label.draw(canvas);
			totalWidth += label.getWidth();
			if(label.getX() < xRight){
				xRight = label.getX();
			}
		}
		// The leftmost x plus the total width gives the row's right end, assuming the labels touch
		// end to end.
		xRight += totalWidth;

		// adjust and recycle the pool
		for (int a = 0; a < offscreen.size(); a++) {
			Label label = offscreen.get(a);
			label.setText(" | "+messages.get(GameEngine.getInstance().randomInt(0, messages.size() - 1)));
			// Recycled labels are chained one after another in the order they went offscreen.
			label.setX(xRight);
			xRight += label.getWidth();
		}
		offscreen.clear();
		
		tutupTexture.draw(canvas, 0, 107);
	}

}
