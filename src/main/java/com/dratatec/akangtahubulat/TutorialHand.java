/*
 * Draws a single tutorial hand. In auto mode it blinks in place between normal and pressed images;
 * after pointAt() it repeatedly shows a drag from one figure onto another. The pressing flag
 * drives the drag loop: update() starts a drag only when pressing is true, the drag clears it at
 * the start and sets it again when it finishes, so only one drag plays at a time. stop() returns
 * to blinking.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameObject;
import com.dratatec.engine.GameTime;
import com.dratatec.animation.Animation;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.EmitterListener;
import com.dratatec.animation.ParallelAnimation;
import com.dratatec.animation.SequenceAnimation;
import com.dratatec.animation.Texture;

public class TutorialHand extends GameObject {

	private static TutorialHand instance;
	private static Texture handNormal;
	private static Texture handPress;

	private Akang firstTarget;
	private Akang secondTarget;
	private boolean pressing;

	private float timer;
	private boolean active;
	private boolean auto;

	static {
		handNormal = new Texture("tangan.png");
		handPress = new Texture("tangan_press.png");
	}

	public static TutorialHand getInstance() {
		if (instance == null) {
			instance = new TutorialHand();
		}
		return instance;
	}

	private TutorialHand() {
		super(handNormal);
		this.auto = true;
		// The first blink happens 0.2 s after creation.
		this.timer = 0.2f;
	}

	private void setTexture(Texture tex) {
		this.texture = tex;
		this.width = this.texture.getWidth();
		this.height = this.texture.getHeight();
	}

	private void setHandPressed(boolean press) {
		if (press) {
			setTexture(handPress);
		} else {
			setTexture(handNormal);
		}
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	@Override
	public void update(Canvas2 canvas) {
		super.update(canvas);

		if (auto) {
			// alternate between the normal and the pressed hand
			timer -= GameTime.deltaTime;
			// The pressed image lasts 0.4 s and the normal one 0.2 s, so one cycle takes 0.6 s.
			if (timer <= 0) {
				if (this.texture == handNormal) {
					this.setTexture(handPress);
					timer = 0.4f;
				} else {
					this.setTexture(handNormal);
					timer = 0.2f;
				}
			}
		} else if (active) {
			if (pressing) {
				this.playDragAnimation();
			}
		}
	}

	private void playDragAnimation() {
		pressing = false;
		// Each drag starts up and to the left of the first target by that target's width and
		// height, and ends offset the same way from the second target.
		this.setX(firstTarget.getX() - firstTarget.getWidth());
		this.setY(firstTarget.getY() - firstTarget.getHeight());
		this.setHandPressed(false);

		// press on the first target, drag to the second one and release
		SequenceAnimation sequence = new SequenceAnimation(new Animation[] {
				Animation.delay(0.1f).setListener(new EmitterListener() {
					@Override
					public void onFinish(Animation animation) {
						setHandPressed(true);
					}
				}),
				new ParallelAnimation(new Animation[] { Animation.moveX(this, secondTarget.getX() - secondTarget.getWidth(), 0.5f),
						Animation.moveYTo(this, secondTarget.getY() - secondTarget.getHeight(), 0.5f) }),
				Animation.delay(0.1f).setListener(new EmitterListener() {
					@Override
					public void onFinish(Animation animation) {
						setHandPressed(false);
					}
				}) });
		// Setting pressing again makes the next update() start another drag, so the demo repeats
		// until stop() or setAuto(true).
		sequence.setListener(new EmitterListener() {
			@Override
			public void onFinish(Animation animation) {
				pressing = true;
			}
		});
		sequence.start();

	}

	public void stop() {
		// A drag already running is not stopped; when it finishes it sets pressing, but with
		// active false nothing replays.
		this.setAuto(true);
		active = false;
		pressing = false;
	}

	public void pointAt(Akang first, Akang second) {
		// pressing starts true so the first drag begins on the next update.
		active = true;
		pressing = true;
		firstTarget = first;
		secondTarget = second;
		this.setAuto(false);
	}

}
