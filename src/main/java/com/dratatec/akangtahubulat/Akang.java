/*
 * Represents a ranked game figure whose texture, income and tap reward all come from its area and
 * tier, which combine into a level that indexes the price table. Each update walks the figure one
 * pixel per axis toward any pending steps and plays a puff sprite animation above it. While
 * drawing, posY is shifted up by the height, so the stored posY acts as the bottom edge. walkBy
 * mirrors the texture to face the walk direction, while moveTo hands a target to the inherited
 * move-step counters. A looping squash-and-stretch tween starts in the constructor and can be
 * paused and resumed.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameEngine;
import com.dratatec.animation.Animation;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.ParallelAnimation;
import com.dratatec.animation.SequenceAnimation;
import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.BigNumber;

import java.math.BigDecimal;

public class Akang extends RankedItem {
	
	/**
	 * Indexed by getLevel(), so the 20 entries cover levels 0 to 19; every value is a multiple of
	 * 30, which keeps the exact BigDecimal division in getTapReward() from throwing.
	 */
	public static String[] prices = {"30", "90", "240", "570", "1260", "2670", "5520", "11250",
			"22740", "45750", "91800", "183930", "368220", "736830",
			"1474080", "2948610", "5897700", "11795910", "23592360", "47185290" };
	
	public static String[] fibonacci = {"1", "1", "2", "3", "5", "8", "13", "21", "34", "55", "89", "144", "233", "377",
										"610", "987", "1597", "2584", "4181", "6765"};
	
	/**
	 * Filled once by the static block below, holding one formatted string per price at the same
	 * index.
	 */
	public static String[] incomeTexts = new String[prices.length];
	static {
		for(int i = 0; i < prices.length; i++){
			incomeTexts[i] = BigNumber.fromString(prices[i]).formatDigits(3);
		}
	}

	private int targetX;
	private int targetY;
	private float speed;
	private SequenceAnimation sequence;
	public boolean moving;
	SpriteAnimation animation;
	double marginX;
	double marginY;
	int stepX;
	int stepY;
	boolean stepping;
	
	public boolean flippable;
	public boolean facingRight;
	public boolean flipped;
	public int idleFrames;
	SequenceAnimation bobTween;
	
	public Akang(int type, int area) {
		// The path embeds area and type one-based, e.g. type 2 in area 0 gives orang/area
		// 1/akang_1-03.png; imageKey keeps this unflipped key for later texture swaps.
		super(TextureCache.getInstance().get("orang/area " + (area + 1) + "/akang_" + (area + 1) + "-" + "0" + (type + 1) + ".png"));
		imageKey = "orang/area " + (area + 1) + "/akang_" + (area + 1) + "-" + "0" + (type + 1) + ".png";
		moving = false;
		Texture[] puffs = new Texture[5];
		for(int a = 0; a < 5; a++){
			puffs[a] = TextureCache.getInstance().get("amplop dan asap/boff_" + (a + 1) + ".png");
		}
		// Five puff frames at 0.1 s each, played once by default; update() re-centres the puff
		// over the figure every frame.
		this.animation = new SpriteAnimation(puffs, posX, posY, 0.1f);
		this.marginX = this.texture.getWidth()*1.2;
		this.marginY = this.texture.getHeight()*1.2;
		this.area = area;
		tier = type;
		stepX = 0;
		stepY = 0;
		stepping = false;
		flippable = true;
		facingRight = false;
		flipped = false;
		idleFrames = GameEngine.getInstance().randomInt(5, 30);
		
		// endless squash and stretch
		this.bobTween = new SequenceAnimation(new Animation[]{
				new ParallelAnimation(new Animation[]{Animation.scaleXTo(this, 1.02f, 0.5f, this.width/2), Animation.scaleYTo(this, 0.98f, 0.5f, this.height/2)}),
				new ParallelAnimation(new Animation[]{Animation.scaleXTo(this, 0.98f, 0.3f, this.width/2), Animation.scaleYTo(this, 1.02f, 0.3f, this.height/2)}),
				new ParallelAnimation(new Animation[]{Animation.scaleXTo(this, 1f, 0.2f, this.width/2), Animation.scaleYTo(this, 1f, 0.2f, this.height/2)})}, -1);
		// The three phases last 0.5, 0.3 and 0.2 s and pivot on half the width and height captured
		// here at construction.
		this.bobTween.start();
	}
	
	public void stopSequence(){
		// Only a sequence that is still running is reset; a finished or unset one is left alone.
		if(sequence != null && !sequence.isDone()){
			sequence.reset();
		}
	}
	
	public void setIdleAnimation(SequenceAnimation sequence){
		this.sequence = sequence;
	}
	
	public void pauseBob(){
		this.bobTween.reset();
	}
	
	public void resumeBob(){
		this.bobTween.start();
	}
	
	public void walkBy(int x, int y){
		// Area 2 and level 15 turn flipping off for good, since nothing here sets flippable back
		// to true.
		if(this.area == 2 || this.getLevel() == 15){
			flippable = false;
		}
		// A zero vector only clears pending steps and ends stepping; the facing stays as it was.
		if(x == 0 && y == 0){
			this.stepX = x;
			this.stepY = y;
			this.stepping = false;
		}else{
			// Any non-negative x, including a purely vertical step, counts as facing right.
			if(x < 0){
				this.facingRight = false;
			}else{
				this.facingRight = true;
			}
			// The texture is swapped only when the facing changes, so repeated calls in one
			// direction reuse the current texture; with flipping off, flipped keeps its old value.
			if(this.facingRight != this.flipped && flippable){
				if(flippable && this.facingRight){
					this.setTexture(TextureCache.getInstance().getFlipped(imageKey));
				}else{
					this.setTexture(TextureCache.getInstance().get(imageKey));	
				}
				this.flipped = this.facingRight;
			}
			this.stepX = x;
			this.stepY = y;
			this.stepping = true;
		}
	}
	
	@Override
	public int getArea(){
		return this.area;
	}
	
	/**
	 * Width and height follow the new texture because the puff offsets and the posY shift in
	 * update() read them.
	 */
	private void setTexture(Texture texture){
		this.texture = texture;
		this.width = texture.getWidth();
		this.height = texture.getHeight();
	}
	
	public void setType(int type, int area) {
		this.tier = type;
		this.area = area;
		
		// With no texture loaded yet, only imageKey is updated; update() calls load() while the
		// texture is still null.
		if(this.texture != null){
			setTexture(TextureCache.getInstance().get("orang/area " + (area + 1) + "/akang_" + (area + 1) + "-" + "0" + (type + 1) + ".png"));
		}
		imageKey = "orang/area " + (area + 1) + "/akang_" + (area + 1) + "-" + "0" + (type + 1) + ".png";
		// Rewinds the puff so it plays again from the first frame on the next updates.
		animation.reset();
	}

	public void setMode(int count){
		this.animation.setLoops(count);
	}
	
	public String getIncomePerMinute() {
		// A level above 19 runs past the end of prices and throws ArrayIndexOutOfBoundsException.
		return prices[getLevel()];
	}

	public long getTapReward() {
		// BigDecimal.divide without a rounding mode needs an exact quotient; e.g. level 3 gives
		// 570 / 60 = 9.5, which is rounded up to a reward of 10.
		return (long) Math.ceil(new BigDecimal(getIncomePerMinute()).divide(BigDecimal.valueOf(60)).doubleValue());
	}

	public int getLevel() {
		// E.g. area 1 with tier 2 gives level 6, whose price is 5520.
		return area * 4 + tier;
	}

	public boolean drawOffAreaHint(Canvas2 canvas) {
		// Centres the puff horizontally on the figure and places its centre one full height above
		// the figure's vertical centre.
		this.animation.setOffsetX(this.getX()+this.getWidth()/2-this.animation.getWidth()/2);
		this.animation.setOffsetY(this.getY()+this.getHeight()/2-this.height-this.animation.getHeight()/2);
		int lastY = this.posY;
		this.posY -= this.height;
		this.animation.update(canvas);
		this.posY = lastY;
		// True once the puff has used up its loops, so the caller can stop drawing the hint.
		return !animation.isPlaying();
	}

	public void moveTo(int x, int y, float speed) {
		// Pending walk steps are cleared; update() skips them while moving is true in any case.
		stepX = 0;
		stepY = 0;
		moving = true;
		targetX = x;
		targetY = y;
		this.speed = speed;
		// Counts are truncated: moving from x 100 to 405 at speed 10 gives 30 steps, and the last
		// 5 pixels are dropped.
		moveStepsX = (int) ((targetX - posX) / this.speed);
		moveStepsY = (int) ((targetY - posY) / this.speed);
	}

	public void stopMoving() {
		// Only the step counts are cleared; the moving flag keeps its value.
		moveStepsX = 0;
		moveStepsY = 0;
	}

	@Override
	public void update(Canvas2 canvas) {
		if (texture == null)
			load();
		
		this.animation.setOffsetX(this.getX()+this.getWidth()/2-this.animation.getWidth()/2);
		this.animation.setOffsetY(this.getY()+this.getHeight()/2-this.height-this.animation.getHeight()/2);
		
		// Walking moves at most one pixel per axis per frame, so stepX = -3 takes three updates to
		// finish.
		if(!moving){
			if(stepX > 0){
				posX += 1;
				stepX -= 1;
			}else if(stepX < 0){
				posX -= 1;
				stepX += 1;
			}
			if(stepY > 0){
				posY += 1;
				stepY -= 1;
			}else if(stepY < 0){
				posY -= 1;
				stepY += 1;
			}
			if(stepX == 0 && stepY == 0){
				stepping = false;
			}
		}
		// posY is raised by the height only while drawing and restored afterwards, so the stored
		// position stays at the figure's bottom edge.
		this.posY -= this.height;
		super.update(canvas);
		this.animation.update(canvas);
		this.posY += this.height;
	}

}
