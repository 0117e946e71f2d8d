/*
 * Plays a Ready-then-Go banner, or a single custom message, over a dimmed canvas while scattering
 * bubbles through a BubbleField. startReady or showMessage starts the Scroller, and draw or
 * drawMessage must then run every frame: it reads the slide position, spawns bubbles once the
 * slide stops, and fades the text after a Timer raises a done flag. Ready hands over to Go by
 * itself. setSpawner must be called before drawing, because bubbleSpawner starts out null.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Scroller;

import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;

import java.util.Random;

public class ReadyGoOverlay {
	TextDrawer titleFont;
	TextDrawer subtitleFont;
	Paint paint;
	float textHeight;
	Scroller scroller;
	float spreadX, spreadY;
	float pulseRange, pulseAngle;
	Random random;
	String message="";
	// The bubble field
	BubbleField bubbleSpawner;

	boolean visible;
	private boolean readyActive = false;
	private boolean goActive = false;
	/**
	 * Volatile because the Timer tasks set these flags on the timer's own thread while the drawing
	 * code reads them.
	 */
	private volatile boolean readyScrollDone = false;
	private volatile boolean goScrollDone = false;
	float readyScrollX, goScrollX;
	int readyAlpha, goAlpha;
	public ReadyGoOverlay(Context context) {
		scroller = new Scroller(context);
		spreadX = 270;
		spreadY = 92;
		titleFont = new TextDrawer(context, "CHLORINR.TTF", 40, Color.rgb(116,
				172, 255), 1, Color.argb(000, 000, 000, 000), 1);
		subtitleFont = new TextDrawer(context, "MERKIN__.ttf", 28, Color.rgb(
				216, 48, 5), 2.5f, Color.argb(255, 255, 255, 255), 1);

		// Measured once with the title font and used to center every banner, including the
		// message, vertically around y 240.
		textHeight = BitmapCache.scaleY(titleFont.measureHeight("A"));

		paint = new Paint();
		paint.setFilterBitmap(true);

		pulseRange = 20;
		pulseAngle = 0;
		random = new Random();
		visible = false;
	}

	public void showMessage(String title) {
		visible = true;
		message = title;
	
		// Slides x from -135 to 160 (the start plus 295) over 250 ms; drawMessage, not draw,
		// animates this message and clears visible once it has faded.
		scroller.startScroll(-135, 0, 295, 0, 250);
		SoundManager.playSound(R.raw.readygo_sud, 2);
		readyScrollDone = false;
		goScrollDone = false;
		
		goAlpha = 255;
		
	}

	public void hide() {
		visible = false;
	}

	public void release() {
	}

	public void setSpawner(BubbleField bubbleSpawner) {
		this.bubbleSpawner = bubbleSpawner;
	}

	public void startReady() {
		readyActive = true;
		goActive = false;
		readyScrollDone = false;
		goScrollDone = false;
		readyAlpha = 255;
		goAlpha = 255;
		scroller.startScroll(-135, 0, 295, 0, 250);
		SoundManager.playSound(R.raw.readygo_sud, 2);
	}

	public boolean isActive() {
		return (readyActive || goActive);
	}

	public void draw(Canvas canvas) {
		if (readyActive) {
			drawReady(canvas);
		} else if (goActive) {
			drawGo(canvas);
		}
	
	}

	private void drawReady(Canvas canvas) {
		canvas.drawColor(Color.argb(200, 0, 0, 0));

		// computeScrollOffset returns true while the slide runs; the frame whose x equals the
		// final x schedules a Timer that marks the slide done 500 ms later.
		if (scroller.computeScrollOffset()) {
			readyScrollX = scroller.getCurrX();
			if (readyScrollX == scroller.getFinalX()) {
				final java.util.Timer timer = new java.util.Timer();
				timer.schedule(new java.util.TimerTask() {
					@Override
					public void run() {
						readyScrollDone = true;
						timer.cancel();
					}
				}, 500);
			}
		} else {
			// Between the end of the slide and the done flag, each frame adds three bubbles at
			// random spots within 135 either side of the text's x and y 194 to 285, converted to
			// screen coordinates by BitmapCache.
			if(!readyScrollDone){
			for (int i = 0; i < 3; i++) {
				float x = (readyScrollX) + random.nextInt((int) (spreadX))
						- spreadX / 2;
				float y = (240) + random.nextInt((int) (spreadY)) - spreadY / 2;
	
				bubbleSpawner.addBubble(
						BitmapCache.toScreenX(x),
						BitmapCache.toScreenY(y));
			}
		}
		}

		if (readyScrollDone) {
			// The compound assignment truncates to int; with a frame time of 22, alpha drops by 8
			// per frame, so 255 fades out in 32 frames.
			readyAlpha -= 8.0f * PageTransition.getFrameTime() / 22.0f;
			// Switches to the Go phase only once alpha passes below zero, restarting the same
			// slide and sound.
			if (readyAlpha < 0) {
				readyAlpha = 0;
				readyActive = false;
				readyScrollDone = false;
				goActive = true;
				goAlpha = 255;
				scroller.startScroll(-135, 0, 295, 0, 250);
				SoundManager.playSound(R.raw.readygo_sud, 2);
			}
		}

		paint.setAlpha(readyAlpha);

		titleFont.setAlpha(readyAlpha);

		pulseAngle = pulseAngle
				+ ((360.0f * PageTransition.getFrameTime()) / 1000.0f);
		pulseAngle = pulseAngle % 360;
		// Pulses the font size between 40 and 60, completing one sine cycle per 1000 frame-time
		// units.
		float size = (float) (40 + ((1 + Math.sin(Math.toRadians(pulseAngle))) * pulseRange / 2.0));
		titleFont.setTextSize(size);

		titleFont.drawText(canvas, "  Ready...", readyScrollX, 240
				+ textHeight / 2);

	}

	private void drawGo(Canvas canvas) {
		canvas.drawColor(Color.argb(200, 0, 0, 0));

		if (scroller.computeScrollOffset()) {
			goScrollX = scroller.getCurrX();
			if (goScrollX == scroller.getFinalX()) {
				final java.util.Timer timer = new java.util.Timer();
				timer.schedule(new java.util.TimerTask() {
					@Override
					public void run() {
						goScrollDone = true;
						timer.cancel();
					}
				}, 500);
			}
		} else {
	if(!goScrollDone){
			for (int i = 0; i < 3; i++) {
				float x = (goScrollX) + random.nextInt((int) (spreadX)) - spreadX
						/ 2;
				float y = (240) + random.nextInt((int) (spreadY)) - spreadY / 2;
	
				bubbleSpawner.addBubble(
						BitmapCache.toScreenX(x),
						BitmapCache.toScreenY(y));
			}
	}
		}

		if (goScrollDone) {
			goAlpha -= 8.0f * PageTransition.getFrameTime() / 22.0f;
			// Clearing goActive here ends the sequence, so isActive returns false from now on.
			if (goAlpha < 0) {
				goAlpha = 0;
				goActive = false;
				goScrollDone = false;
				
				
				
			}
		}

	
		
		paint.setAlpha(goAlpha);

		titleFont.setAlpha(goAlpha);

		pulseAngle = pulseAngle
				+ ((360.0f * PageTransition.getFrameTime()) / 1000.0f);
		pulseAngle = pulseAngle % 360;
		float size = (float) (40 + ((1 + Math.sin(Math.toRadians(pulseAngle))) * pulseRange / 2.0));
		titleFont.setTextSize(size);

		titleFont.drawText(canvas, "Go...", goScrollX, 240
				+ textHeight / 2);

	}
	public void drawMessage(Canvas canvas) {
	

		// Shares goScrollX, goScrollDone and goAlpha with the Go phase, so running both at once
		// would mix their positions and fades.
		if (scroller.computeScrollOffset()) {
			goScrollX = scroller.getCurrX();
			if (goScrollX == scroller.getFinalX()) {
				final java.util.Timer timer = new java.util.Timer();
				timer.schedule(new java.util.TimerTask() {
					@Override
					public void run() {
						goScrollDone = true;
						timer.cancel();
					}
				}, 500);
			}
		} else {
	if(!goScrollDone){
			for (int i = 0; i < 3; i++) {
				float x = (goScrollX) + random.nextInt((int) (spreadX)) - spreadX
						/ 2;
				float y = (240) + random.nextInt((int) (spreadY)) - spreadY / 2;
	
				bubbleSpawner.addBubble(
						BitmapCache.toScreenX(x),
						BitmapCache.toScreenY(y));
			}
	}
		}

		if (goScrollDone) {
			goAlpha -= 8.0f * PageTransition.getFrameTime() / 22.0f;
			if (goAlpha < 0) {
				goAlpha = 0;
				visible = false;
				goScrollDone = false;
				
				
				
			}
		}

	
		
		paint.setAlpha(goAlpha);

		subtitleFont.setAlpha(goAlpha);

		pulseAngle = pulseAngle
				+ ((360.0f * PageTransition.getFrameTime()) / 1000.0f);
		pulseAngle = pulseAngle % 360;
		// The subtitle size pulses between 28 and 33.
		float size = (float) (28 + ((1 + Math.sin(Math.toRadians(pulseAngle))) * 5 / 2.0));
		subtitleFont.setTextSize(size);

		subtitleFont.drawText(canvas, message, goScrollX, 240
				+ textHeight / 2);

	}
}
