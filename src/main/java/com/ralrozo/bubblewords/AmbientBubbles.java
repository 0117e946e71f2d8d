/*
 * Runs a decorative stream of small bubbles that enter from the left, drift right, rise and sway,
 * and are dropped once they pass the right edge. Each draw call adds at most one bubble until 35
 * exist, draws every bubble, then advances its motion by the frame time.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;
import java.util.Random;

public class AmbientBubbles {

	class AmbientBubble {
		/**
		 * Radius is a screen-scaled 4 plus a random extra below the scaled 6.
		 */
		float radius = BitmapCache.toScreenX(4) + random.nextInt(BitmapCache.toScreenX(6));
		/**
		 * Start x is 50 to 249 scaled units left of the screen, so new bubbles enter at staggered
		 * times.
		 */
		float x = BitmapCache.toScreenX(-50) - BitmapCache.toScreenX(random.nextInt(200));
		float y = BitmapCache.toScreenY(50) + random.nextInt(BitmapCache.toScreenY(360));
		float baseY = y;
		float riseSpeed = BitmapCache.toScreenYFloat(0.4f) + BitmapCache.toScreenYFloat(random.nextInt(2));
		float swayAmplitude = BitmapCache.toScreenYFloat(20f) + BitmapCache.toScreenYFloat(random.nextInt(80));
		float phase = random.nextInt(360);
		/**
		 * Gives one of five speeds from 0.05 to 0.1; for example nextInt 2 gives 2/4*0.05+0.05 =
		 * 0.075.
		 */
		float phaseSpeed = random.nextInt(5) / 4f * 0.05f + 0.05f;
		float driftSpeed = BitmapCache.toScreenXFloat(1) + random.nextInt(BitmapCache.toScreenX(2));
		FloatRect sprite = new FloatRect();
		
		AmbientBubble() {
			// Chooses one of eight equal columns of the sprite sheet; for example 3 gives the
			// range 0.375 to 0.5.
			sprite.left = random.nextInt(8) / 8f;
			sprite.top = 0;
			sprite.right = sprite.left + (1f/8f);
			sprite.bottom = 1;
		}
	}

	ArrayList<AmbientBubble> bubbles = new ArrayList<AmbientBubble>();
	ArrayList<AmbientBubble> removedBubbles = new ArrayList<AmbientBubble>();
	Random random = new Random();

	AmbientBubbles() {
	}

	public void draw(Canvas c) {
		removedBubbles.clear();
		if (bubbles.size() < 35) {
			bubbles.add(new AmbientBubble());
		}
		for (int i = 0; i < bubbles.size(); i++) {
			AmbientBubble bub = bubbles.get(i);
			BitmapCache.drawImageRegionFitted(c, R.drawable.g_empty_bubble_anim, bub.x - bub.radius, bub.y - bub.radius, bub.radius * 2, bub.radius * 2, bub.sprite.left, bub.sprite.top, bub.sprite.right, bub.sprite.bottom, true);

			bub.x += bub.driftSpeed * PageTransition.getFrameTime()/55f;
			// Two sine waves, the second three times the rate of the first and shifted, give an
			// uneven bob of at most 1.25 times the sway amplitude around baseY.
			bub.y = bub.baseY + (bub.swayAmplitude * ((0.75f * (float)Math.sin(Math.toRadians(2*Math.PI*bub.phase)) )+( 0.5f * (float)Math.sin(Math.toRadians(6*Math.PI*bub.phase - 90f)))));
			bub.baseY -= bub.riseSpeed * PageTransition.getFrameTime()/55f;
			bub.phase += bub.phaseSpeed * PageTransition.getFrameTime()/50f;
			if(bub.x > BitmapCache.toScreenX(370)){
				removedBubbles.add(bub);
			}
		}
		// Removal waits until the loop ends because removing inside the indexed loop would skip
		// the next bubble.
		for(int i = 0; i < removedBubbles.size(); i++){
			bubbles.remove(removedBubbles.get(i));
		}
	}

}
