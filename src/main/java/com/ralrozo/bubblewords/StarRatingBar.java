/*
 * Draws a three-star rating in which stars fill with an animated wavy level, and turns puzzle
 * progress into that rating. updateRating sets a target as a count of whole stars plus a
 * fractional level. drawStars, called every frame, draws the stars from filledCount and fillLevel
 * and then moves both one step toward the target, carrying into the next star at 100 or back into
 * the previous one at 0. The partly filled star is clipped by a sine-wave path rebuilt each frame,
 * and fully filled stars emit bubbles into the host's bubble field.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;

public class StarRatingBar {
	ArrayList<StarState> stars;
	GameScreen host;
	float originX,originY;
	float rating;
	/**
	 * The first filledCount stars are full; fillLevel is the percentage filled of the star at
	 * index filledCount.
	 */
	int filledCount,targetCount;
	float fillLevel,targetLevel;
	float bounce;
	Paint fillPaint;
	float starWidth,starHeight,starSpacing;
	float starX,starY;
	Path clipPath;
	float waveOffset;
	long[] lastSparkleTimes;
	
	private class StarState {
		int index;
		float x,y,size,angle,spin;
		FloatRect tween;
		long startTime;
		boolean finished;
		
		public StarState(int i,float x,float y) {
			this.index=i;
			this.x=x;
			this.y=y;
			this.size=10;
			this.angle=0;
			this.spin=0;
			this.startTime=0;
			this.tween=new FloatRect();
			
			tween.top=0;
			tween.bottom=0.5f;
			
			this.finished=false;
			// Star i takes the i-th third of the width and the top half of the height; any other
			// index leaves left and right at 0.
			switch (i) {
			case 1: 
				tween.left=0;
				tween.right=tween.left+0.33333334f;
				break;
			case 2:
				tween.left=0.33333334f;
				tween.right=tween.left+0.33333334f;
				break;
			case 3:
				tween.left=0.6666667f;
				tween.right=tween.left+0.33333334f;
				break;
			}
		}
	}
	
	public StarRatingBar(GameScreen host) {
		this.host=host;
		stars=new ArrayList<>();
		originX=82;
		originY=16;
		stars.add(new StarState(1,30,27));
		stars.add(new StarState(2,52,27));
		stars.add(new StarState(3,74,27));
		fillPaint=new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);
		fillPaint.setColor(Color.rgb(255,180,240));
		fillPaint.setStrokeWidth(BitmapCache.toScreenXFloat(1.2f));
		starX=BitmapCache.toScreenXFloat(4);
		starY=BitmapCache.toScreenYFloat(3);
		starWidth=BitmapCache.toScreenXFloat(36);
		starHeight=BitmapCache.toScreenYFloat(36);
		starSpacing=BitmapCache.toScreenXFloat(35);
		clipPath=new Path();
		// All entries start at 0, so each star emits a bubble on the first frame it is drawn full.
		lastSparkleTimes=new long[3];
		rating=0;
		
		
		
	}
	
	public void drawStars(Canvas canvas) {
		float sx=starX;
		for (int i=0;i<3;i++) {
			
			// star_bg holds an empty star in its right half and a filled one in its left; a full
			// star draws the filled half over the empty one.
			if (i<filledCount) {
				BitmapCache.drawImageRegionFitted(canvas, R.drawable.star_bg, sx,starY, 
						starWidth, starHeight, 0.5f, 0, 1, 1, true);
				BitmapCache.drawImageRegionFitted(canvas, R.drawable.star_bg, sx,starY, 
						starWidth, starHeight, 0, 0, 0.5f, 1, true);
				if (System.currentTimeMillis() - lastSparkleTimes[i] >500) {
					host.bubbleField.addBubble(sx + starWidth / 2,
							starY + starHeight / 2);
					lastSparkleTimes[i]=System.currentTimeMillis();
				}
			}
			else if (i==filledCount) {
				BitmapCache.drawImageRegionFitted(canvas, R.drawable.star_bg, sx, starY,
						starWidth, starHeight, 0.5f, 0, 1, 1, true);
				// The displayed level is clamped so the partial star always looks partly filled:
				// 10 shows as 25 and 90 shows as 75.
				float fl=fillLevel;
				if (fl<22) fl=25;
				if (fl>80) fl=75;
				buildWavePath(sx,starY,starWidth,starHeight,fl);
				canvas.save();
				canvas.clipPath(clipPath);
				BitmapCache.drawImageRegionFitted(canvas, R.drawable.star_bg, sx,starY, 
						starWidth, starHeight, 0, 0, 0.5f, 1, true);
				canvas.restore();
			}
			else if (i>filledCount) {
				BitmapCache.drawImageRegionFitted(canvas, R.drawable.star_bg, sx,starY, 
						starWidth, starHeight, 0.5f, 0, 1, 1, true);
			}
			
			sx+=starSpacing;
		}
		
		if (filledCount<targetCount) {
			// Advances 2 percent per 45 frame-time units.
			fillLevel+=2f*PageTransition.getFrameTime()/45f;
			if (fillLevel >= 100) {
				filledCount++;
				// Restarting at 20 rather than 0 gives the next star a visible base level straight
				// away.
				fillLevel=20;
			}
		}
		else if (filledCount>targetCount) {
			fillLevel-=2f*PageTransition.getFrameTime()/45f;
			if (fillLevel <=0) {
				filledCount--;
				fillLevel=100;
			}
		}
		else if  (filledCount==targetCount) {
			if (fillLevel < targetLevel) {
				fillLevel+=2f*PageTransition.getFrameTime()/45f;
				if (fillLevel > targetLevel) fillLevel=targetLevel;
			}
			else if (fillLevel>targetLevel) {
				fillLevel-=2f*PageTransition.getFrameTime()/45f;
				if (fillLevel < targetLevel)
					fillLevel=targetLevel;
			}
			
		}
	}
	
	public void updateRating(int solved) {
		if (GameScreen.solvedCount < host.wordList.size())
			rating=GameScreen.solvedCount*2.2f/(float)host.wordList.size();
		else {
			// After every word is solved, the rating comes from the bubbles left; e.g.
			// finalBubbles 12, startBubbles 40 and 10 letters give 36/18 = 2.0 stars, clamped to
			// the range 1.5 to 3.
			float denom=0.6f*(host.startBubbles-host.countLetters());
			rating=host.finalBubbles*3f / denom;
			if (rating < 1.5f) rating=1.5f;
			if (rating > 3.0f) rating=3.0f;
		}
		
		// A rating of 2.4 gives 2 whole stars and a target level of about 40 on the third.
		targetCount=(int)rating;
		targetLevel=(rating-(int)rating)*100;
	}
	
	// Builds a wavy clip path covering the star from the fill level down to its bottom.
	private void buildWavePath(float originX,float originY,float width,float height,float fillLevel) {
		clipPath.reset();
		final float ampl=BitmapCache.toScreenYFloat(1.8f);
		final float fre=BitmapCache.toScreenXFloat(1.2f);
		// Wrapping keeps the starting angle below 360 so the angle counter cannot grow without
		// bound.
		waveOffset=waveOffset%360;
		
		// With fillLevel 25 and height 36, the wave line sits 27 units below the star's top.
		float y=originY+(100-fillLevel)*height/100f;
		int i=(int)waveOffset;
		float x=originX;
		float py=y;
		// Each segment advances 30 degrees and 2*fre in x; the loop only stops once the angle
		// passes 3440 and x is past the right edge.
		while (i<3440 || x <= originX+width) {
			if ( i==(int)waveOffset) clipPath.moveTo(x, py);
			else {
				py=(float)Math.sin(Math.toRadians(i))*ampl + y;
				float px=x+fre;
				float endY=y+(float)Math.sin(Math.toRadians(i+15))*ampl;
				x=px+fre;
				
				clipPath.quadTo(px, py, x, endY);
			}
			i+=30;
		}
		clipPath.lineTo(x, originY+height);
		clipPath.lineTo(originX, originY+height);
		clipPath.close();
	
		// Shifting the start angle on each call makes the wave scroll sideways.
		waveOffset+=3f*PageTransition.getFrameTime()/25f;
	}
	
	public void reset() {
		filledCount=0;
		targetCount=0;
		// Starting at 22 keeps the first star just under the lower display clamp, so it shows a
		// level of 22.
		fillLevel=22;
		targetLevel=22;
	}
	
	public void preload() {
		// 72 by 36 holds the two 36-square halves, empty and filled, side by side.
		BitmapCache.load(R.drawable.star_bg,72,36,false);
	}
	
	public int getRating() {
		// Truncates, so a rating of 2.7 reports 2.
		return (int)rating;
	}
	
}
