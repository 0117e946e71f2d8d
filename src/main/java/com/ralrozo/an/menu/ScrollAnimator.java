/*
 * Computes per-frame animation values for menu items. animateX and animateY advance their own
 * progress by the frame time and return a bounce-eased or a linear value between start and end.
 * scrollRect grows a rectangle from its centre to full size using a shared Scroller. Scroll state
 * and the bounds rectangle are static, so all instances share one running scroll, and the
 * constructor must run first because it creates that Scroller.
 */
package com.ralrozo.an.menu;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.widget.PageTransition;

public class ScrollAnimator {
	
	float progressX, progressY;
	boolean repeat;
	int phase;
	float elapsed;
	boolean reachedEnd;
	
	public static boolean scrollStarted = false;

	public static boolean active = true;
	
	public static RectF bounds = new RectF();
	static Scroller bounceScroller;
	
	/**
	 * Stores each particle's size, speed, scale and offset, with a start time chosen at random up
	 * to three seconds in the future.
	 */
	public class Particle {
		
		float size = 120;
		float speed = 10;
		long startTime = (long) (Math.random() * 3000) + System.currentTimeMillis();
		float scale = 1;
		float offset = 0;
		
		void resetWithSize(float size) {
			this.size = size;
			speed = 10;
			startTime = (long) (Math.random() * 3000) + System.currentTimeMillis();
			scale = 1;
			offset = 0;
			
		}
		
		/**
		 * Replaces the random start time with a fixed delay in milliseconds from now.
		 */
		void setDelay(int delay) {
			startTime = System.currentTimeMillis() + delay;
		}
	}
	/**
	 * This array is static, so each new ScrollAnimator replaces the particles with ones bound to
	 * itself.
	 */
	static Particle[] particles = new Particle[4];
	
	public ScrollAnimator(Context context) {
		scroller = new Scroller(context);	
		bounceScroller = new Scroller(context);	

		for (int q = 0; q < particles.length; q++) {
			particles[q] = new Particle();
		}
	}
	
	/**
	 * Must be called before a new animation, because progress is only clamped at duration and
	 * never wraps.
	 */
	public void reset(boolean repeat) {
		progressX = 0;
		progressY = 0;
		elapsed = 0;
		this.repeat = repeat;
		phase = 0;
		reachedEnd = false;
	}
	
	public boolean isRepeat() {
		return repeat;
	}
	
	public boolean isReachedEnd() {
		return reachedEnd;
	}
	
	/**
	 * Progress grows by the frame time divided by 300 and is clamped at duration. Reaching
	 * duration sets reachedEnd and moves phase from 0 to 1.
	 */
	public float animateX(float start, float end, float duration) {
		progressX += PageTransition.getFrameTime()/300f;
		if (progressX >= duration) {
			progressX = duration;
				reachedEnd = true;
				if (phase == 0) {
					phase = 1;
				}
			
		}
		return bounceEase(progressX, start, end, duration);
	}
	
	/**
	 * Works like animateX, but progress grows by the frame time divided by 200 and the value moves
	 * linearly.
	 */
	public float animateY(float start, float end, float duration) {
		progressY += PageTransition.getFrameTime()/200f;
		if (progressY >= duration) {
			progressY = duration;
				reachedEnd = true;
				if (phase == 0) {
					phase = 1;
				}
			
		}
		return linearEase(progressY, start, end, duration);
	}
	
	public float linearEase(float time, float start, float end, float duration) {
		return (end - start) * time / duration + start;
	}
	
	/**
	 * Bounce-out easing built from four parabolic pieces. For ease 0.5 the second branch gives
	 * (0.5 - 1.5/2.75)² × 7.5625 + 0.75 = 0.765625, so halfway through the value is about 77% of
	 * the way. Ease 1 gives exactly 1, ending at end.
	 */
	public float bounceEase(float time, float start, float end, float duration) {
		
	    float ease = time/ duration;
	    
	    float returner;
	    if (ease < (1/2.75f)) {
	    	returner = ease * (7.5625f * ease);
	    } else if (ease < (2/2.75f)) {
	    	ease -= (1.5f/2.75f);
	    	returner = ease * (7.5625f * ease) + .75f;
	    } else if (ease < (2.5f/2.75f)) {			       
	    	ease -= (2.25f/2.75f);
	    	returner = ease * (7.5625f * ease) + .9375f;
	    } else {
	    	ease -= (2.625f/2.75f);
	    	returner = ease * (7.5625f * ease) + .984375f;
	    }
	    return returner * (end - start) + start;
	}
	
	Scroller scroller;
	public boolean scrolling = false;
	public boolean scrollFinished = false;
	public boolean paused = false;
	
	/**
	 * On the first call since stop, starts the shared Scroller from 0 to half the size over
	 * duration milliseconds. Each call then sets bounds around the centre, using the current
	 * offsets as half-widths; with xSize 200 and offset 50, left is centreX minus 50. Once the
	 * Scroller finishes, bounds is the full rectangle. The static bounds object itself is
	 * returned.
	 */
	public RectF scrollRect(float x, float y, float xSize, float ySize, int duration) {
		
		float centerX = x + (xSize/2f);
		float centerY = y + (ySize/2f);
		
		if (!scrollStarted) { 
			bounceScroller.startScroll(0, 0, (int)(xSize/2f), (int)(ySize/2f), duration);
			scrollStarted = true;
			scrolling = true;
		}
		
		if (bounceScroller.computeScrollOffset())
		{
			scrollFinished = false;
			float scrollX = bounceScroller.getCurrX();
			float scrollY = bounceScroller.getCurrY();
				
			bounds.left = centerX - scrollX;
			bounds.right = centerX + scrollX;
			bounds.top = centerY - scrollY;
			bounds.bottom = centerY + scrollY;
		}
		else {
			scrollFinished = true;
			scrolling = false;
		}
		
		if (scrollFinished) {
			bounds.left = x;
			bounds.right = x + xSize;
			
			bounds.top = y;
			bounds.bottom = y + ySize;

		}
		
		return bounds;
	}
	
	/**
	 * Empties bounds and clears the static flags, so the next scrollRect call restarts the grow
	 * animation.
	 */
	public void stop()
	{
		bounds.set(0,0,0,0);
		scroller.forceFinished(true);
		scrollFinished = false;
		
		active = false;
		scrolling = false;
		scrollStarted = false;
	}
	
}
