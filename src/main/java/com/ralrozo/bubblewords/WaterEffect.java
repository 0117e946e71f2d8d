/*
 * Animates a water surface from one texture, drawing its top third as a front strip and the rest
 * as a back band. Both bob on a sine of sineAngle, which each draw call advances by frame time.
 * preload must load the texture before draw. Once per wave cycle a wave sound plays unless the
 * game's overlay reports its bottom reached.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.an.widget.FloatRect;

public class WaterEffect {

	GameScreen game;
	
	FloatRect frontUv = new FloatRect();
	FloatRect backUv = new FloatRect();
	
	float waveBaseY;
	float wavePhase;
	float sineAngle;
	float layerTop;
	float waveOffset;
	float waveHeight;
	
	WaterEffect(GameScreen game)
	{
		frontUv.left = 0; frontUv.top = 0; 
		frontUv.right = 1; frontUv.bottom = 0.33f;
		backUv.left = 0; backUv.top = 0.33f;
		backUv.right = 1; backUv.bottom = 1;
		
		layerTop = 240+ 133;
		
		waveBaseY = 240 + 130;
		
		waveOffset = 5;
		waveHeight = 7;
		
		wavePhase = 0;
		sineAngle = 5;
		
		this.game = game;
	}
	
	public void draw(Canvas canvas)
	{
		// The sine is mapped into 0..1, so waveTop stays between 370 and 377.
		float sineWave =  (float) ((Math.sin(Math.toRadians(sineAngle ))+1)/2.0);
		
		float waveTop = waveBaseY + waveHeight * sineWave;
		
		
		BitmapCache.drawImageRegion(canvas, R.drawable.water_effect, 	0,	8  + waveTop -(waveOffset*(1-sineWave)+3), 320, 42,
				frontUv.left, frontUv.top, frontUv.right, frontUv.bottom,false);
		
		BitmapCache.drawImageRegion(canvas, R.drawable.water_effect,		 	0,	waveTop,
				320, 86, 
				backUv.left, backUv.top, backUv.right, backUv.bottom,false);
		
		float divisor;
		// Angles above 270 or below 90 are the rising half of the sine, which moves at 3/56 per
		// frame-time unit; the falling half uses 3/35. For a frame time of 16 that is 0.86 against
		// 1.37 degrees.
		if( (sineAngle>270) || sineAngle<90)
			divisor = 56;
		else
			divisor = 35;
		
		wavePhase += 3 * PageTransition.getFrameTime()/divisor;
		sineAngle +=3 * PageTransition.getFrameTime()/divisor;
		
		wavePhase = wavePhase%360;
		// Starting at 5, the angle first passes 450 at the wave's crest; wrapping with %360 leaves
		// it near 90, so the sound plays once per 360 degrees.
		if(sineAngle > 450)
		{
			if( !game.overlay.isBottomReached())
				SoundManager.playSoundWithVolume(R.raw.wave1_sud, 2, game.random.nextInt(100)>70?1:0.5f);
		
			sineAngle = sineAngle%360;
		}
	}

	public void preload() {
		
		BitmapCache.load(R.drawable.water_effect,320,128,false);
		
	}
	
	
}
