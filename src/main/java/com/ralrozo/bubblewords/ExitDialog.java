/*
 * Shows a yes/no leave confirmation that slides into place, waits for a tap, then slides off the
 * bottom and acts on the answer. draw runs the whole cycle each frame: it animates the panel with
 * easeOutBack, sets active once the panel has settled, and when yPos reaches 490 it sends message
 * 7 to GameActivity's UI handler for yes or calls FacebookManager.showGameLike for no. The tap
 * listeners only set flags, and onTouchEvent passes touches to the buttons only while active is
 * set. The buttons and several flags are static, so a new instance replaces the shared ones.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.AnimatedButton.OnTapListener;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.an.widget.PageTransition.TransitionType;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.TextDrawer;

public class ExitDialog
{
	TextDrawer questionText;
	public static AnimatedButton yesButton;
	public static AnimatedButton noButton;
	float animTime;
	boolean postRequested;
	static boolean quitRequested;
	boolean initialized;
	float dialogHeight;
	public static boolean active;
	static boolean choiceMade;
	public static boolean busy = false;

	public ExitDialog(Context context, float height)
	{
        NinePatchCache.preload(R.drawable.nine_patch_small);

		dialogHeight = height;
		yesButton = new AnimatedButton(context, R.drawable.btn_yes, 0);
        // Buttons sit 47 units above the panel's bottom edge; for a height of 200 that is
        // (480-200)/2+200-47 = 293.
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
				quitRequested = true;
				postRequested = false;
				active = false;
				choiceMade = true;
			}
        });
        yesButton.setTapListener(new OnTapListener(){
			@Override
			public void onTap(AnimatedButton caller) {
				active = false;
				choiceMade = true;
				postRequested = true;
				quitRequested = false;
			}
        });
        
		postRequested = false;
		quitRequested = false;
		initialized = false;
		active = false;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		if(active)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Down events pass 6 and up events pass 5 to both buttons; other actions are
				// ignored, and true is returned even while inactive, so every touch is consumed.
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
		// The first draw after a reset restarts the slide-in and clears any earlier choice.
		if(!initialized)
		{
			animTime = 0;
			choiceMade = false;
			initialized =  true;
		}
		// animTime 0 gives -170 and animTime 1 gives 0, with a small overshoot in between.
		float yPos = easeOutBack(animTime, -170.f, 0.f, 1.0f);

		animTime += ((float)PageTransition.getFrameTime())/350;
		
        NinePatchCache.drawNinePatch(canvas, R.drawable.nine_patch_small, 6.0f, (480.0f-dialogHeight)/2+yPos, 308.0f, dialogHeight);

		// While no choice is made, animTime is pinned at 1; after a tap it keeps growing, pushing
		// yPos down until it reaches 490 at about animTime 1.88, roughly 308 frame-time units
		// later.
		if(animTime >= 1 && !choiceMade)
		{
			active = true;
			animTime = 1;
			yesButton.draw(canvas);
			noButton.draw(canvas);
		}

		if(yPos >= 490.0f)
		{
			if (postRequested)
			{
				postRequested = false;
				if(GameActivity.uiHandler != null)
					GameActivity.uiHandler.sendEmptyMessage(7);
			}
			if (quitRequested)
			{
				quitRequested = false;
				busy = false;
				FacebookManager.showGameLike();
			}
			// Clearing every flag makes the next draw start a fresh slide-in.
			busy = false;
			choiceMade = false;
			animTime = 0;
			active = false;
			initialized =  false;
		}

		questionText.drawText(canvas, "Are you sure, you want", 160, (480.0f-dialogHeight)/2 + 40.0f + yPos);
		questionText.drawText(canvas, "to leave?", 160, (480.0f-dialogHeight)/2 + 64.0f + yPos);
	}
	
    /**
     * Back-overshoot easing from b to c over duration d; s = 1.50158 sets the size of the
     * overshoot.
     */
    public float easeOutBack(float t, float b, float c, float d) {
    	float s = 1.50158f;
    	t = t/d-1;
    	return (t*t*((s+1)*t+s) + 1)*(c-b) + b;
    }
}
