/*
 * Keeps a life count that refills over time. The count is stored as in-app item 20, and the time
 * mark that refills are measured from is stored as preference 130. setup must run before any other
 * static member, because every count read or write goes through inappItems and
 * PackManager.gamePrefs. useLives sets the mark when the first life is lost from full. refillLives
 * turns elapsed whole intervals into lives, and drawLives and getTimerText show the seconds left
 * until the next life as mm:ss.
 */
package com.ralrozo.an.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.talrolin.slib.IGT_InappItems;
import com.talrolin.slib.IGT_Preference;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;

public class LivesCounter {
	// max number of lives
	public static int maxLives;
	// time in ms for life refill
	public static long refillIntervalMs;
	
	public static int lifeCost = 1;
	
	public static boolean showLives = false;
	
	public static long lastLostTime = 0; //The time when we last lost a life 
	
	public static boolean refillStarted = false;
	
	
	///////// HUD TEXT AND GRAPHICS ///////
	IntRect lifeIconSprite = new IntRect(); 
	
	IntRect bannerSprite = new IntRect(); 
	IntRect iconSprite = new IntRect(); 
	IntRect timerIconSprite = new IntRect(); 
	IntRect extraSprite = new IntRect(); 
	
	public long updateTime = 0;
	
	TextDrawer labelText;
	TextDrawer timerText;
	TextDrawer livesText;
	float timerX, timerY;
	float livesX, livesY;
	static boolean refilling;
	static float refillTimer;
	boolean initialized = false;	
	
	public static IGT_InappItems inappItems;
		
	public static void setup(Context context, int lives, int refillMinutes) {
		maxLives = lives;
		// e.g. 30 minutes gives 1,800,000 ms.
		refillIntervalMs = refillMinutes * 60 * 1000;			
		
		inappItems = new IGT_InappItems(context);
		PackManager.gamePrefs = new IGT_Preference(context);
		
		// item 20 holds the player's lives
		inappItems.addInappItem(20,lives);
		inappItems.addInappItem(21,0);
		inappItems.addInappItem(101,0);
		inappItems.addInappItem(102,0);
		inappItems.addInappItem(103,0);
		inappItems.commitAllInAppItems();
		// preference 130 holds the time of the last life refill mark
		PackManager.gamePrefs.getDouble(130, 0 , true);
	}
	
	/**
	 * Only runs below maxLives. Example with a 1,800,000 ms interval and 4,000,000 ms elapsed: two
	 * lives are due and the remainder is 400,000. With 4 of 5 lives, the cap adds just 1. The mark
	 * then becomes now minus 400,000, so the partial progress is kept and the next life follows
	 * 1,400,000 ms later.
	 */
	public static void refillLives(long currentTime) {		
		
		if (LivesCounter.getLives() < maxLives) {	

			long timeLeft = currentTime
					- (long) PackManager.gamePrefs.getDouble(130, 0 , true) ;

			int livesToAdd = (int) (timeLeft / refillIntervalMs);

			// time already spent towards the next life
			float realRemainingTime = timeLeft % refillIntervalMs;

			if (livesToAdd >= 1) {
				refillStarted = true;
				addLives(getLives() + livesToAdd >= maxLives ? maxLives - getLives() : livesToAdd);
				PackManager.gamePrefs
						.setDouble(130, currentTime
								- (long) realRemainingTime, true);
			}
		}
	}
	
	public static int getLives() {
		return inappItems.getRemainingInAppCount(20);
	}

	public static void addLives(int lives) {
		inappItems.addInAppItemCount(20, lives);
	}

	/**
	 * A request larger than the current count changes nothing. The mark is set only when the count
	 * lands exactly one below maxLives, so further losses do not restart the refill timer.
	 */
	public static void useLives(int lives) {
		if (getLives() - lives >= 0) {
			inappItems.addInAppItemCount(20, -lives);
			
			//Set the time we just lost a live
			if(getLives() == (maxLives - 1)){
				lastLostTime = System.currentTimeMillis();
				PackManager.gamePrefs
				.setDouble(130, lastLostTime, true);
			}
		}
	}
	
	/**
	 * Seconds to the next life are the interval minus the time since the mark, clamped at 0. While
	 * PackManager.dragging is set, one fewer life is shown. When lives are full, the label "Lives"
	 * replaces the timer.
	 */
	public void drawLives(Canvas canvas) {
		long timeDiff  = 0; 
		
		if(getLives() != maxLives) {
			timeDiff  = refillIntervalMs - (long) (System.currentTimeMillis() - PackManager.gamePrefs.getDouble(130,0, true));
			timeDiff  = timeDiff  / 1000;
		} 
		
		if(timeDiff  < 0) {
			timeDiff  = 0;
		}
		
		float lifeY = livesY + BitmapCache.scaleY(GameScreen.getScreenLoader().labelText.measureHeight(""+getLives())) / 2;
		
		if(PackManager.dragging) {
			livesText.drawText(canvas, ""+(getLives()-1), livesX, lifeY);
		} else {
			livesText.drawText(canvas, ""+(getLives()), livesX, lifeY);
		}
		
		if(getLives() < maxLives) {
			// e.g. 125 seconds left is shown as " 02:05".
			timerText.drawText(canvas, String.format(" %02d:%02d", timeDiff  / 60, timeDiff  % 60), timerX, timerY);
		} else {
			timerText.drawText(canvas, "Lives", timerX , timerY);
		}
		
	}
	
	public LivesCounter(Context context) {
		labelText = new TextDrawer(context,"Nunito-Bold.ttf", 20, Color.rgb(255, 255, 0), 1.5f, Color.BLACK, 1);
	}	
	
	/**
	 * Resetting refillTimer restarts the refill count, and the loop requires
	 * ScrollAnimator.particles to hold at least four elements.
	 */
	public static void setRefilling(boolean refill) {
		refilling = refill;
		refillTimer = 0;
		
		for(int i=0;i<4;++i) {
			ScrollAnimator.particles[i].setDelay(200);
		} 
	}
	
	public void drawIcons() {
		BitmapCache.load(timerIconSprite.left, 240.0f, 80.0f, false);
		BitmapCache.load(lifeIconSprite.left, lifeIconSprite.bottom, lifeIconSprite.spacing, false);
	}
	
	/**
	 * Same countdown as drawLives, but returned as a string: at full lives it gives " 00:00", and
	 * a negative remainder is also clamped to zero.
	 */
	public static String getTimerText() {
		
			long timeDiff  = 0; 
			
			if(getLives() < maxLives) {
				 timeDiff  = refillIntervalMs - (long) (System.currentTimeMillis() - PackManager.gamePrefs.getDouble(130, 0, true));
				timeDiff  = timeDiff  / 1000;
			} 
			
			if(timeDiff  < 0) {
				timeDiff  = 0;
			}
		
			return String.format(" %02d:%02d", timeDiff  / 60, timeDiff  % 60);	
		}
}
