/*
 * Asks whether to post the score to Facebook, using the same slide-in, wait and slide-out cycle as
 * the exit dialog. Either answer stores the current time under GameScreen.dailyPublishKey at the
 * moment of the tap. When yPos reaches 490, a yes sets share content from
 * GameScreen.buildPublishMessage, logging in for publish_actions first if that permission is
 * missing. Either answer then returns the menu screens to mode 1. The buttons and several flags
 * are static and shared across instances.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.facebook.FacebookManager.OnLoginCallback;
import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.AnimatedButton.OnTapListener;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.an.widget.PageTransition.TransitionType;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.TextDrawer;

import java.util.List;

public class FacebookPostDialog
{
	TextDrawer questionText;
	public static AnimatedButton yesButton;
	public static AnimatedButton noButton;
	float animTime;
	boolean postRequested;
	/**
	 * Static, unlike postRequested; the no button sets it and it is cleared once the panel has
	 * slid away.
	 */
	static boolean declined;
	boolean initialized;
	float dialogHeight;
	public static boolean active;
	static boolean choiceMade;

	public FacebookPostDialog(Context context, float height)
	{
        NinePatchCache.preload(R.drawable.nine_patch_small);

		dialogHeight = height;
		yesButton = new AnimatedButton(context, R.drawable.btn_yes, 0);
        // Placed 47 units above the panel's bottom; for a height of 200 that is 293.
        yesButton.setBounds(25, (int)((480.0f-dialogHeight)/2+dialogHeight-47.0f), 88, 36);
        yesButton.setEnabled(true);
        yesButton.setTransition(TransitionType.LEFT_IN);
		
		noButton = new AnimatedButton(context, R.drawable.btn_no, 0);
		noButton.setBounds(209, (int)((480.0f-dialogHeight)/2+dialogHeight-47.0f), 88, 36);
		noButton.setEnabled(true);
		noButton.setTransition(TransitionType.RIGHT_IN);

        questionText = new TextDrawer(context, "Aclonica.ttf", 14, Color.rgb(255, 255, 255), 2, Color.rgb(0, 0, 0), 1);

        noButton.setTapListener(new OnTapListener(){
			@Override
			public void onTap(AnimatedButton caller) {
				active = false;
				choiceMade = true;
				postRequested = false;
				declined = true;
				// Both answers write the same timestamp, so a decline is stored under
				// dailyPublishKey just like an accept.
				GameScreen.prefsEditor.putLong(GameScreen.dailyPublishKey, System.currentTimeMillis());
				GameScreen.prefsEditor.commit();
			}
        });
        yesButton.setTapListener(new OnTapListener(){
			@Override
			public void onTap(AnimatedButton caller) {
				active = false;
				choiceMade = true;
				postRequested = true;
				declined = false;
				GameScreen.prefsEditor.putLong(GameScreen.dailyPublishKey, System.currentTimeMillis());
				GameScreen.prefsEditor.commit();
			}
        });
        
		postRequested = false;
		declined = false;
		initialized = false;
		active = false;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		if(active)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Down events pass 6 and up events pass 5; other actions are dropped, and every
				// event is reported as handled.
				yesButton.handleTouch((int)event.getX(), (int)event.getY(), 6);
				noButton.handleTouch((int)event.getX(), (int)event.getY(), 6);
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				yesButton.handleTouch((int)event.getX(), (int)event.getY(), 5);
				noButton.handleTouch((int)event.getX(), (int)event.getY(), 5);
			}
		}
		
		return true;
	}

	public void draw(Canvas canvas)
	{
		if(!initialized)
		{
			animTime = 0;
			choiceMade = false;
			initialized =  true;
		}
		// Runs from -170 at animTime 0 to rest at 0 at animTime 1, overshooting slightly on the
		// way.
		float yPos = easeOutBack(animTime, -170.f, 0.f, 1.0f);

		animTime += ((float)PageTransition.getFrameTime())/350;
		
        NinePatchCache.drawNinePatch(canvas, R.drawable.nine_patch_small, 6.0f, (480.0f-dialogHeight)/2+yPos, 308.0f, dialogHeight);

		// animTime stays at 1 until a choice is made; after that it keeps rising and the panel
		// drops until yPos reaches 490.
		if(animTime >= 1 && !choiceMade)
		{
			active = true;
			animTime = 1;
			yesButton.draw(canvas);
			noButton.draw(canvas);
		}

		if(yPos >= 490.0f)
		{
			if (postRequested) {
				postRequested = false;
				// Without publish_actions the share content is set in the login callback.
				if(!FacebookManager.hasPermission("publish_actions"))
				{
					// The share content is set only in onLoginSuccess, so with the permission
					// missing, nothing is shared until that login succeeds.
					FacebookManager.loginWithPermission("publish_actions", 2, new OnLoginCallback() {
						@Override
						public void onLoginSuccess() {
							// buildPublishMessage must return at least four strings, read in order
							// as the four share arguments.
							List<String> lst = GameScreen.buildPublishMessage();
							FacebookManager.setShareContent(lst.get(0), lst.get(1), lst.get(2), lst.get(3), com.ralrozo.an.menu.GameScreen.getAppKey(), true);
							// The level's score, as the story tells it, is posted.
							FacebookManager.setSendDelay(FloatingScore.targetScore);
						}
					});
				}
				else
				{
					// With the permission already held, the same content and delay are set
					// straight away.
					List<String> lst = GameScreen.buildPublishMessage();
					FacebookManager.setShareContent(lst.get(0), lst.get(1), lst.get(2), lst.get(3), com.ralrozo.an.menu.GameScreen.getAppKey(), true);
					FacebookManager.setSendDelay(FloatingScore.targetScore);
				}
			}
			if (declined)
			{
				declined = false;
			}
			// Runs for either answer: clears the bonus flag and switches both the menu GameScreen and
			// LevelScreen to mode 1.
			choiceMade = false;
			animTime = 0;
			active = false;
			initialized =  false;
			GameView.bonusActive = false;
			com.ralrozo.an.menu.GameScreen.screenMode = 1;
			LevelScreen.setMode(1);
		}

		questionText.drawText(canvas, "Do you like to post score on", 160, (480.0f-dialogHeight)/2 + 40.0f + yPos);
		questionText.drawText(canvas, "facebook and compete with Friends?", 160, (480.0f-dialogHeight)/2 + 64.0f + yPos);
	}
	
    /**
     * Back-overshoot easing from b to c over d; at t = d it returns c exactly.
     */
    public float easeOutBack(float t, float b, float c, float d) {
    	float s = 1.50158f;
    	t = t/d-1;
    	return (t*t*((s+1)*t+s) + 1)*(c-b) + b;
    }
}
