/*
 * Animates six birds that fly right to left across the scene, cycling frames from a sheet with
 * four columns and two rows. Each bird reuses an IntRect to hold its drawing data: left is the
 * drawable id, top the start x, right the y, and bottom and spacing the width and height. When a
 * bird passes x -40 it is re-randomised and starts again from the right. About every 15 seconds a
 * random birdsong is played, chosen to differ from the previous one when possible.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;
import java.util.Random;

public class BirdLayer {

	ArrayList<Bird> birds;
	Random random = new Random();
	GameScreen game;
	long lastBirdTime = System.currentTimeMillis();
	int lastBirdSound;
	
	BirdLayer(Context context, GameScreen game) {
		loadBirdSprite();
		birds = new ArrayList<Bird>();
		birds.add(new Bird());
		birds.add(new Bird());
		birds.add(new Bird());
		birds.add(new Bird());
		birds.add(new Bird());
		birds.add(new Bird());
		this.game = game;
	}
	
	class Bird{
		IntRect sprite = new IntRect();
		float x;
		float speed;
		/**
		 * Each frame is a quarter of the sheet's width.
		 */
		float frameStep = 0.25f;
		FloatRect frameRect = new FloatRect();
		long lastFrameTime = System.currentTimeMillis();
		float frameInterval;
		
		Bird() {
			sprite.left = R.drawable.bird;
			reset();
		}

		public void reset() {
			frameRect.left = 0;
			// Chooses the top or bottom row of the sheet.
			frameRect.top = random.nextInt(2)/2f;
			frameRect.right = frameStep;
			frameRect.bottom = frameRect.top + 0.5f;
			// Start x falls between 320 and 499.
			sprite.top = random.nextInt(180)+320;
					
			// In game state 3 birds may fly lower, with y from 150 to 379 instead of 150 to 299.
			if( com.ralrozo.an.menu.GameScreen.getGameState() == 3 ){
				sprite.right = 150 + random.nextInt(230);
			}else{
				sprite.right = 150 + random.nextInt(150);
			}
			// Size 6 to 11 sets both width and height; speed is size*2/18, so a size 9 bird moves
			// at speed 1 and gets a 200 ms frame interval.
			sprite.bottom = 6 + random.nextInt(6);
			sprite.spacing = sprite.bottom;
			speed = sprite.bottom * 2f/18f;
			
			//Faster birds change frames more often
			frameInterval = 200f/speed;
			
			x = sprite.top;
		}

	}
	
	public void draw(Canvas c){
		Bird bird;
		int s = birds.size();
		for( int t = 0; t< s; t++){
			bird = birds.get(t);
			BitmapCache.drawImageRegion(c, bird.sprite.left, bird.x, bird.sprite.right, bird.sprite.bottom, bird.sprite.spacing, bird.frameRect.left, bird.frameRect.top, bird.frameRect.right, bird.frameRect.bottom, false);
			
			//Flutter along
			bird.x -= bird.speed * PageTransition.getFrameTime()/30f;
			if(bird.x < -40f){
				bird.reset();
			}
			
			//Advance the frame
			if(System.currentTimeMillis() - bird.lastFrameTime > bird.frameInterval){
				bird.frameRect.left += bird.frameStep;
				// Left edges run 0, 0.25, 0.5, 0.75; reaching 1 wraps back to the first frame.
				if(bird.frameRect.left >= 1){
					bird.frameRect.left = 0;
				}
				bird.frameRect.right = bird.frameRect.left + bird.frameStep;
				bird.lastFrameTime = System.currentTimeMillis();
			}
		}
		
		//Play birdsong every 15 seconds
		if(System.currentTimeMillis() - lastBirdTime > 15000){
			int soundId = lastBirdSound;
			int bad = 0;
			float volume = 1f;
			// Draws again while the pick equals the last sound, giving up after 30 tries so the
			// loop always ends.
			while(soundId == lastBirdSound && bad < 30){
				bad++;
				switch(random.nextInt(5)){
					case 0: soundId = R.raw.bird1_sud;
						volume = 0.7f;
						break;
						
					case 1: soundId = R.raw.bird2_sud;
						break;
						
					case 2: soundId = R.raw.bird3_sud;
						volume = 0.5f;
						break;
						
					case 3: soundId = R.raw.bird4_sud;
						break;
						
					case 4: soundId = R.raw.bird5_sud;
						break;
				}
			}
			// While the overlay has reached its bottom the song is skipped, but the timer still
			// resets, so the next attempt waits another 15 seconds.
			if(!game.overlay.isBottomReached()){
				SoundManager.playSoundWithVolume(soundId, 2, volume);
			}
			lastBirdTime = System.currentTimeMillis();
			lastBirdSound = soundId;
		}
	}

	public void loadBirdSprite(){
		BitmapCache.load(R.drawable.bird, 256, 256, false);
	}
}
