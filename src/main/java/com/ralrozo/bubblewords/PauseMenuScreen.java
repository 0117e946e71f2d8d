/*
 * Runs the in-play scene and its pause overlay: it owns a package-local play scene (state), four
 * pause buttons, a settings close button and a spinning lost-life animation. onTouch maps down and
 * up events to action codes 6 and 5 and passes them through dispatchTouch to the play scene, then
 * to either the settings controls or the pause buttons. openPauseMenu and closePauseMenu pause or
 * restart timed bombs and set the overlay's isPackUnlockShown flag, which onDraw, onTouch,
 * onRelease and dispatchTouch read to tell whether the pause panel is up. A retry after the player
 * has acted sets retryPending, and the spin drawn by onDraw calls finishLevel when it completes.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.analytics.AnalyticsHelper;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.menu.Platform;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.SettingsMenu;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.PageTransition;

public class PauseMenuScreen extends BaseScene {

	/**
	 * Translucent black used by the painter from setupOverlay to darken bands of the screen.
	 */
	Paint overlayPaint;
	/**
	 * Fully qualified because the imported menu GameScreen hides this package's class of the same
	 * name; unqualified GameScreen calls here reach the static menu one.
	 */
	com.ralrozo.bubblewords.GameScreen state;
	/**
	 * Static and flipped, not set, by openPauseMenu and closePauseMenu, so its value depends on
	 * those calls alternating.
	 */
	static boolean paused;
	boolean settingsOpen;
	boolean isReady;
	TextDrawer settingsText;
	
	AnimatedButton closeButton;
	CloudBackground backgroundLayer;
	/**
	 * Settings choice text captured when the settings panel opens, compared in closeSettings to
	 * detect a change.
	 */
	String savedSnapshot;
	boolean retryPending;
	/**
	 * Spin progress in degrees, from 0 to 360, advanced each frame by drawRetryAnimation and reset
	 * in onLoad.
	 */
	float spinAngle;
	TextDrawer spinText;
	Paint spinPaint;
	GameView game;
	TextDrawer smallLabel;
	AnimatedButton resumeButton;
	AnimatedButton retryButton;
	AnimatedButton mainMenuButton;
	AnimatedButton settingsButton;
	/**
	 * Set by closePauseMenu and finishLevel so that onTouch does not also pass the gesture that
	 * closed the menu to the play scene; cleared on each touch down.
	 */
	boolean touchHandled;
	public PauseMenuScreen(Context context) {
		state = new com.ralrozo.bubblewords.GameScreen(context);
		resumeButton = new AnimatedButton(context, R.drawable.g_btn_resume, 0);
		resumeButton.setBoundsFit(104, 197, 44, 44);
		resumeButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		resumeButton.setEnabled(true);
		resumeButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton button) {
				closePauseMenu();
			}
		});
		retryButton = new AnimatedButton(context, R.drawable.g_btn_retry, 0);
		retryButton.setBoundsFit(184, 197, 44, 44);
		retryButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		retryButton.setEnabled(true);
		retryButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton button) {
				
        		// Out of lives takes precedence: leaves the play scene as Main Menu does, for the level
        		// list with the free-lives panel. Once the player has acted, retry waits for the
        		// spin animation, whose end charges the life. Otherwise the menu just closes.
        		if (((LivesCounter.getLives()) <= 0))
				{
					GameScreen.menuReturnPending=true;
					closePauseMenu();
					GameScreen.setScreenMode(1);
				} else if (state.actionTaken) {
					retryPending = true;
				}
				else
				{
					closePauseMenu();
				}
			}
		});
		mainMenuButton = new AnimatedButton(context, R.drawable.g_btn_mainmenu, 0);
		mainMenuButton.setBoundsFit(104, 274, 44, 44);
		mainMenuButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		mainMenuButton.setEnabled(true);
		mainMenuButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton button) {
				// Gives one life back only if the player has not acted yet; finishLevel likewise
				// charges a life only after an action.
				if (!state.actionTaken){LivesCounter.addLives(1);
				}
				state.overlay.setPackUnlockShown(false);
				// Clears the pause flag before leaving, then calls the ad handler's display method
				// and sets the menu to screen mode 1 and game state 1.
				Ad_Handler.ad_ints_displayAd();
				GameScreen.setScreenMode(1);
                GameScreen.setGameState(1);
			}
		});
		settingsButton = new AnimatedButton(context, R.drawable.g_btn_settings, 0);
		settingsButton.setBoundsFit(184, 274, 44, 44);
		settingsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		settingsButton.setEnabled(true);
		settingsButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton button) {
				settingsOpen = true;
				// The snapshot lets closeSettings tell whether the selection changed while the
				// panel was open.
				savedSnapshot = SettingsMenu.getSelectedText();
			}
		});
		
		closeButton = 
				new AnimatedButton(context, R.drawable.btn_close, 0);
		closeButton.setBoundsFit(276, 104, 32, 32);
		closeButton.setEnabled(true);
		closeButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton button) {
				closeSettings();
			}
		});
		smallLabel = new TextDrawer(context, "Nunito-Bold.ttf", 10, Color.rgb(222, 222, 10), 1.0f, Color.BLACK, 0);
		paused = false;
		backgroundLayer = new CloudBackground();
		setupOverlay();
		loadBackground();
		overlayPaint = new Paint();
		overlayPaint.setFilterBitmap(true);
		overlayPaint.setColor(Color.argb(100, 0, 0, 0));
		settingsOpen = false;
		settingsText = new TextDrawer(context, "CHLORINR.TTF", 35, Color.rgb(255, 255, 255), 3, Color.argb(0, 255, 255, 255), 1);
		isReady = false;
    	savedSnapshot = "";
		spinAngle = 0;
		spinText = new TextDrawer(context,"Exo2.0-Black.otf", 15, Color.rgb(225,225,225), 1, Color.argb(0,0,0,0), 1);
		spinPaint = new Paint();
		spinPaint.setFilterBitmap(true);
	}

	private void closeSettings() {
		settingsOpen = false;
		// Restart the session only when the selected setting changed
		if (!savedSnapshot.equals(SettingsMenu.getSelectedText())) {
			// The restart runs later as a task posted to GameView, not inside this call; it sets
			// screen mode 1, restarts the pack session and gives a life back if the player had not
			// acted.
			GameView.postTask(new Runnable() {
				
				@Override
				public void run() {
					GameScreen.screenMode = 1;
					PackManager.restartSession();
					if (!state.actionTaken) LivesCounter.addLives(1);			
				}
			});
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Only game state 3 draws anything in this scene.
		switch (GameScreen.getGameState()) {
		case 3:
			// With the pause panel up, the overlay draws the paused view and this scene layers the
			// settings panel and the spin on top; otherwise the live scene is drawn, plus the
			// ready-go banner when no word info panel is active.
			if (state.overlay.isPackUnlockShown()) {
				state.overlay.drawPaused(canvas, this);
				if (settingsOpen)
				{
					drawPausedScene(canvas);
				}
				if (retryPending) drawRetryAnimation(canvas);
			} else {
				state.drawScene(canvas);
	    		if (state.readyGo.isActive() && !state.wordInfoPanel.isActive()) state.readyGo.draw(canvas);
			}
			break;
		}
		
	}

	@Override
	public void onTouch(MotionEvent event) {
		
		// While the overlay is active, every touch is ignored.
		if (!state.overlay.isActive()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchHandled = false;
				// Down maps to 6 and up to 5 for the button handlers; other actions, such as move,
				// are not dispatched but can still reach the play scene below.
				dispatchTouch((int) event.getX(), (int) event.getY(),
						6);
				break;
			case MotionEvent.ACTION_UP:
				dispatchTouch((int) event.getX(), (int) event.getY(),
						5);
				break;
			}
			if (!touchHandled) {
                     // Raw events reach the play scene only when no pause panel shows and the menu
                     // is in screen mode 3.
                     if (!state.overlay.isPackUnlockShown() && GameScreen.getScreenMode() == 3) {
                            state.onTouch(event);
                    }
				 
			}
		}			
	}

	@Override
	public void onLoad(Context context) {

		// Resetting the spin and the retry flag keeps a new level from inheriting a half-run
		// animation.
		spinAngle = 0;
		state.resetLevel(context);
        GameFlags.reset();
        // Logs the chosen language, pack and level as an analytics event on each load.
        AnalyticsHelper.sendEvent(
                context,
                "LANG_"
                        + SettingsMenu.options[Platform.currentIndex]
                                .getChoiceText(),
                "Pack-" + PackManager.getUnlockLevel(), "Level-"
                        + PackManager.getLevelProgress(), 1);
        retryPending = false;

	}

	@Override
	public void onRelease() {
		// With the pause panel up, a release closes settings if they are open and otherwise closes
		// the pause panel; during play it dismisses an active overlay or else opens the pause
		// panel.
		if (state.overlay.isPackUnlockShown()) {
			if (settingsOpen)
				closeSettings();
			else closePauseMenu();
		} else {
			switch (GameScreen.getGameState()) {
			case 3:
				if (state.overlay.isActive()) {
					state.overlay.dismiss();
				} else{
					openPauseMenu();
				}
				break;
			}
		}
	}

	public void onIdle() {

	}

	@Override
	public void onUpdate() {
		state.preloadAssets();
		BitmapCache.load(R.drawable.g_bg_pause, 320.0f, 480.0f, false);
		backgroundLayer.preloadImages();
		BitmapCache.load(R.drawable.life_big, 64.0f, 64.0f, false);

	}

	public void dispatchTouch(int x, int y, int action) {
        // In game state 3 the play scene gets every dispatched touch, even under a pause panel;
        // then only one set of controls gets it: settings if open, else the four pause buttons
        // while the pause panel shows.
        switch (GameScreen.getGameState()) {
		case 3:
			state.forwardTouch(x, y, action);
			break;
		}	
        if (settingsOpen) {
        	forwardTouch(x,y,action);
        } else if (state.overlay.isPackUnlockShown()) {
        	resumeButton.handleTouch(x, y, action);
        	retryButton.handleTouch(x, y, action);
        	mainMenuButton.handleTouch(x, y, action);
        	settingsButton.handleTouch(x, y, action);
        }
	}
    private void forwardTouch(int x, int y, int action) {
        // Options of type 0 get a full press and release on touch down
        for (int i=0; i < SettingsMenu.options.length; i++) {
               if (SettingsMenu.options[i].kind == 0) {
                       if (action == 6) {
                               SettingsMenu.options[i].button.handleTouch(x, y, 6);
                               SettingsMenu.options[i].button.handleTouch(x, y, 5);
                       }
               } else {
                       // Other kinds receive the action unchanged, so they react to down and up
                       // separately.
                       SettingsMenu.options[i].button.handleTouch(x, y, action);
               }
        }
        // Only one of the login and logout buttons takes touches, chosen by the current Facebook
        // login state.
        if (FacebookManager.isLoggedIn()) {
                game.titleScreen.getActiveScreen().logoutButton.handleTouch(x, y,
                               action);
        } else {
                game.titleScreen.getActiveScreen().loginButton
                               .handleTouch(x, y, action);
        }
        closeButton.handleTouch(x, y, action);

	}

	public void openPauseMenu() {
		// Timed bombs stay paused while the menu shows and are restarted by closePauseMenu.
		state.pauseTimedBombs();
		paused = !paused;
		state.overlay.setPackUnlockShown(true);
	}

	public void closePauseMenu() {
		state.startTimedBombs();
		paused = !paused;
		// Forces game state 3 so that onDraw and dispatchTouch keep handling the play scene after
		// the menu closes.
		GameScreen.setGameState(3);
		touchHandled = true;
		state.overlay.setPackUnlockShown(false);
		retryPending = false;
	}
	
	private void setupOverlay() {
		// Installs a painter on the menu GameScreen that darkens a fixed band chosen by
		// GameView.gameState; state 0 also draws clouds, birds and boards under its band.
		GameScreen.setPainter(new GameScreen.Painter() {

			@Override
			public void draw(Canvas canvas) {
				float top;
				switch (GameView.gameState) {
				case 0:
					backgroundLayer.draw(canvas);
					state.birdLayer.draw(canvas);
					BitmapCache.drawImage(canvas,R.drawable.boards, 7,207,320,200, false);
					
					// Dark strip covers design rows 376 to 480 across the full 320 width.
					canvas.drawRect(BitmapCache.toScreenX(0.0f),BitmapCache.toScreenY(376), BitmapCache.toScreenX(320.0f),  BitmapCache.toScreenY(480.0f), overlayPaint);

					break;
				case 1:
				case 2:
				case 5:
				case 6:
				case 7:

					top = 132;
					// Darkens design rows 132 to 405 for the listed states; other states draw
					// nothing here.
					canvas.drawRect(BitmapCache.toScreenX(0.0f),BitmapCache.toScreenY(top), BitmapCache.toScreenX(320.0f),  BitmapCache.toScreenY(405.0f), overlayPaint);
	
					break;
				}

			}
		});
	}
	public void loadBackground() {
    	BitmapCache.load(R.drawable.boards, 320.0f, 200.0f, false);
    }
    public void drawPausedScene(Canvas canvas) {
        canvas.drawColor(Color.argb(100, 0, 0, 0));
        game.titleScreen.getActiveScreen()
                        .draw(canvas);
    }
    public void drawRetryAnimation(Canvas canvas) {
    	int alpha;
    	float rotation;
    	float size;
    	// One full turn takes 1500 ms of frame time; a 16 ms frame adds 360*16/1500 = 3.84
    	// degrees.
    	float angleStep = (360 * PageTransition.getFrameTime()) / 1500.0f;
    	spinAngle += angleStep;
    	// Passing 360 ends the spin: the angle is capped, the level is finished and the flag is
    	// cleared, so this branch runs once per spin.
    	if (spinAngle > 360) {
    		spinAngle = 360;
    		finishLevel();
    		retryPending = false;
    	}
    	rotation = spinAngle/360f;
    	// Alpha stays at 255 for the first half turn, then fades linearly; at rotation 0.75 it is
    	// round(255*0.5) = 128.
    	if (rotation >= 0.5)
    	{
    	    alpha = Math.round(255 * (2.0f - (rotation * 2.0f)));
    	}
    	else
    	{
    		alpha = 255;
    	}
    	// The icon grows to 100 design units and the text to size 25 as the spin progresses; the
    	// text size is floored at 1 so it never reaches zero.
    	size = 100.0f*rotation;
    	float w = 25.0f*rotation;
    	if (w < 1) w = 1;
    	spinText.setTextSize(w);
    	float h = spinText.measureHeight("-1");
    	spinPaint.setAlpha(alpha);
    	spinText.setAlpha(alpha);
    	canvas.save();
    	// Rotation pivots on the icon centre at design point 206,220, converted to screen pixels.
    	canvas.rotate(spinAngle, BitmapCache.toScreenX(206), BitmapCache.toScreenY(220));
    	BitmapCache.drawImageCenteredPaint(canvas,R.drawable.life_big, 206, 220, size, size, spinPaint);
    	// The baseline is shifted down by half the measured text height to centre the label on the
    	// icon.
    	spinText.drawText(canvas, "-1", 206, 220+BitmapCache.scaleY(h/2));
    	canvas.restore();
    	
    }
	private void finishLevel() {
		// A score percent of at least 20 records the attempt for the current pack and level and
		// finishes it with false; lower scores skip the recording.
		if (state.difficulty.getScorePercent(state) >= 20) {
    		 state.difficulty.recordAttempt(PackManager.getUnlockLevel(), PackManager.getLevelProgress());
    		 state.difficulty.finishLevel(false);
    	}
		state.overlay.setPackUnlockShown(false);
		// Switches to screen mode 2 and game state 3, then charges one life only if the player had
		// acted.
		GameScreen.setScreenMode(2);
		GameScreen.setGameState(3);
		touchHandled = true;
		if (state.actionTaken) LivesCounter.useLives(1);
	}
}
