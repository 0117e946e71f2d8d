/*
 * Draws eleven pulsing bubbles, each showing a different cell of the m_title_bubble sprite sheet.
 * The constructor lays them out once in two rows in screen coordinates. Each draw call then
 * advances every bubble's phase angle before drawing it, so the pulse speed follows
 * PageTransition.getFrameTime.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;

import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.commonlibrary.BitmapCache;

import java.util.ArrayList;
import java.util.Random;

public class BubbleRing {
	ArrayList<Bubble> bubbles;
	Random random = new Random();

	private class Bubble {
		float x, y, radius;
		float u0, v0, u1, v1;
		boolean popping = false;
		boolean popped = false;
		boolean pulsing = true;
		float angle;

		public Bubble() {
			super();

			this.angle = random.nextInt(360);
		

		}

	}
	
	BubbleRing(){
		Bubble next;
		bubbles = new ArrayList<Bubble>();
		float bubbleX = BitmapCache.toScreenX(75);
		float bubbleY = BitmapCache.toScreenY(45);
		for (int i = 0; i < 11; i++) {
			next = new Bubble();
			// Cell i of a 6 by 2 grid uses column i % 6 and row i / 6, so bubble 7 samples u from
			// 1/6 to 2/6 and v from 0.5 to 1.
			next.u0 = ((i % 6) * (1.0f / 6.0f));
			next.u1 = next.u0 + (1.0f / 6.0f);
			next.v0 = (i / 6) * (1.0f / 2.0f);
			next.v1 = next.v0 + (1.0f / 2.0f);
			next.radius = BitmapCache.toScreenXFloat(20);
			// Bubbles 0 to 5 form the top row at y 45. The second row restarts at bubble 6,
			// shifted right by one radius, at y 75. Each other bubble sits 1.8 radii right of the
			// previous one.
			if (i == 0) {
				bubbleX = BitmapCache.toScreenX(75);
			} else if (i == 6) {
				bubbleX = BitmapCache.toScreenX(75) + next.radius;
			} else {
				bubbleX += next.radius * 1.8f;
			}

			if (i < 6) {
				bubbleY =  BitmapCache
						.toScreenY(45);
				

			} else {
				bubbleY =  BitmapCache
						.toScreenY(75);
				

			}

			next.x = bubbleX;
			next.y = bubbleY;

			bubbles.add(next);

		}
	}
	public void draw(Canvas canvas) {
		
		for (int i = 0; i < bubbles.size(); i++) {

			drawBubble(canvas, bubbles.get(i));

		}
	}

	private void drawBubble(Canvas canvas, Bubble bubble) {

		// rotate the angle
		bubble.angle += (180.0f * PageTransition.getFrameTime()) / 1500.0f;
		bubble.angle = bubble.angle % 360;
		// pulseScale runs from 0 to 1, so a pulsing bubble grows from its base radius up to 1.5
		// times that radius.
		float pulseScale = (1.0f + ((float) Math
				.sin(Math.toRadians(bubble.angle)))) / 2;

		float radius = bubble.radius;
		float x = bubble.x;
		float y = bubble.y;
		if (bubble.pulsing) {
			radius = (bubble.radius + (pulseScale * (radius / 2)));
		}

		BitmapCache.drawImageRegionFitted(canvas, R.drawable.m_title_bubble, x - radius, y
				- radius, radius * 2, radius * 2, bubble.u0, bubble.v0,
				bubble.u1, bubble.v1, true);

	}
}
