/*
 * Plays a strip of textures at a fixed offset, advancing by frame time measured from
 * GameTime.deltaTime on each update() call. A loop count of -1 repeats forever; otherwise the
 * strip plays that many times, after which update() draws nothing and isPlaying() turns false.
 * reset() rewinds to the constructor's loop count.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameTime;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.Texture;

public class SpriteAnimation {
	
	private Texture[] frames;
	private int frameIndex;
	private float frameTime;
	private boolean infinite;
	private int loopsLeft;
	private int loopCount;
	private int offsetX;
	private int offsetY;
	private float elapsed;
	private boolean playing;
	
	public SpriteAnimation(Texture[] frames, int offsetX, int offsetY, float frameTime) {
		this(frames, 1, offsetX, offsetY, frameTime);
	}
	
	public SpriteAnimation(Texture[] frames, int loops, int offsetX, int offsetY, float frameTime) {
		this.frames = frames;
		this.frameIndex = 0;
		this.infinite = false;
		if(loops == -1){
			this.infinite = true;
		}else{
			this.loopsLeft = loops;
			this.loopCount = loops;
			this.infinite = false;
		}
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.frameTime = frameTime;
		this.elapsed = 0;
		this.playing = false;
	}

	public void update(Canvas2 canvas) {
		
		if(infinite || this.loopsLeft > 0){
			
			playing = true;
			
			// At most one frame advances per call and leftover time is dropped, so with 0.1 s
			// frames a 0.15 s update still moves one frame.
			elapsed += GameTime.deltaTime;
			if(elapsed >= frameTime) {
				frameIndex++;
				elapsed = 0;
			}
			
			// Nothing is drawn on the update that passes the last frame; a single loop of five 0.1
			// s frames ends after about 0.5 s.
			if(frameIndex >= frames.length){
				loopsLeft--;
				if(!infinite && loopsLeft  <= 0){
					playing = false;
				}else{
					frameIndex = 0;
					elapsed = 0;
				}
			}else{
				frames[frameIndex].draw(canvas, this.offsetX, this.offsetY);
			}
		}
		
	}

	public void reset() {
		loopsLeft = loopCount;
		frameIndex = 0;
		elapsed = 0;
		playing = true;
	}
	
	public boolean isPlaying(){
		return playing;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;		
	}
	
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	
	public int getWidth(){
		// After the final loop, frameIndex equals frames.length, so the last frame's size is used.
		return (this.frameIndex >= frames.length) ? frames[frameIndex - 1].getWidth() : frames[frameIndex].getWidth();
	}

	public int getHeight(){
		return (this.frameIndex >= frames.length) ? frames[frameIndex - 1].getHeight() : frames[frameIndex].getHeight();
	}

	public void setLoops(int count){
		// Only loopsLeft changes; reset() still restores the count given to the constructor.
		this.loopsLeft = count;
	}
	
}
