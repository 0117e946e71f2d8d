/*
 * Shows a modal share panel that slides in over a dimmed screen and drives it frame by frame. Each
 * drawOverlay call moves the panel along a back-ease curve. Once the panel has settled, it draws a
 * status badge beside six of the seven share buttons, using the status and goal that
 * BaseScene.shareHelper reports for each share code. handleTouch passes presses to the buttons
 * only while the static interactive flag is set, and each share button calls shareVia with its
 * code and logs an analytics event. The close button calls the static dismiss, after which the
 * same curve runs past its end so the panel slides away; when it passes y 485 the animation state
 * is reset and GameScreen.inviteActive is cleared. Rewards from ShareManager arrive through
 * onReward and go to the lives counter.
 */
package com.ralrozo.bubblewords;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import com.ralrozo.an.analytics.AnalyticsHelper;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.share.ShareManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.PageTransition;

/**
 * Implements ShareManager.ShareListener so reward callbacks reach onReward; the constructor
 * registers this instance, so the most recently built overlay is the one registered.
 */
public class InviteFriendsOverlay implements ShareManager.ShareListener{

	/**
	 * The buttons are static so that the static dismiss and the anonymous tap listeners can reach
	 * them; building another overlay replaces all eight for every instance.
	 */
	public static AnimatedButton facebookButton;
	public static AnimatedButton twitterButton;
	public static AnimatedButton whatsappButton;
	public static AnimatedButton messageButton;
	public static AnimatedButton othersButton;
	public static AnimatedButton emailButton;
	public static AnimatedButton gplusButton;
	public static AnimatedButton closeButton;

	/**
	 * Set by dismiss and cleared when a new slide-in starts or the slide-out finishes; while it is
	 * true the settled branch of drawOverlay is skipped, so slideTime is no longer clamped at 3
	 * and the panel keeps moving.
	 */
	static boolean dismissing;
	/**
	 * True only while the panel rests at its final position; handleTouch ignores every event while
	 * it is false, so buttons cannot be pressed during either slide.
	 */
	public static boolean interactive;

	/**
	 * Passed to setBounds as (top, right + y, bottom, spacing), so the second argument carries the
	 * slide offset, like the background's 32 + y. drawOverlay treats top + bottom/2 as a button's
	 * midpoint on the first axis and right + spacing as its far edge on the second.
	 */
	IntRect facebookRect = new IntRect();
	IntRect twitterRect = new IntRect();
	IntRect whatsappRect = new IntRect();
	IntRect messageRect = new IntRect();
	IntRect emailRect = new IntRect();
	IntRect othersRect = new IntRect();
	IntRect gplusRect = new IntRect();
	IntRect lifeIconRect = new IntRect();
	TextDrawer smallText;
	TextDrawer titleText;
	/**
	 * False means the next drawOverlay starts a fresh slide-in by zeroing slideTime and
	 * dismissing; both the constructor and the end of the slide-out set it false.
	 */
	boolean initialized;
	/**
	 * Animation clock fed to easeOutBack with duration 3: 0 puts the panel at y = -302, 3 puts it
	 * at rest at y = 0, and values above 3 occur only while dismissing, where they drive the exit.
	 */
	float slideTime;
	

	/**
	 * Nothing responds until drawOverlay has slid the panel in, because the overlay starts neither
	 * initialized nor interactive.
	 */
	public InviteFriendsOverlay(Context context){
		
		ShareManager.setListener(this);
		
		facebookRect.top = 85; facebookRect.right = 105; facebookRect.bottom = 32; facebookRect.spacing = 32;
		twitterRect.top = 203; twitterRect.right = 105; twitterRect.bottom = 32; twitterRect.spacing = 32;
		whatsappRect.top = 85; whatsappRect.right = 180; whatsappRect.bottom = 32; whatsappRect.spacing = 32;
		emailRect.top = 203; emailRect.right = 255; emailRect.bottom = 32; emailRect.spacing = 32;
		messageRect.top = 85; messageRect.right = 255; messageRect.bottom = 32; messageRect.spacing = 32;
		gplusRect.top = 203; gplusRect.right = 180; gplusRect.bottom = 32; gplusRect.spacing = 32;
		othersRect.top = 144; othersRect.right = 333; othersRect.bottom = 32; othersRect.spacing = 32;
		
		// Only .bottom (86) and .spacing (26) are read here, as the badge size. They match the 86
		// by 26 frame passed to loadScaled below.
		lifeIconRect.top = 119; lifeIconRect.right = 343; lifeIconRect.bottom = 86; lifeIconRect.spacing = 26;
		
		// drawOverlay draws one of three bands of this image: 0 to 0.333 for status 2, 0.333 to
		// 0.666 for status 1, and 0.667 to 1 for any other drawn status.
		BitmapCache.loadScaled(R.drawable.share_getlife,86,26,1,3,false);
		smallText = new TextDrawer(context,"Aclonica.ttf",10.0f,Color.WHITE,2.0f,Color.BLACK,1);
		titleText = new TextDrawer(context,"Aclonica.ttf",16.0f,Color.rgb(86, 53, 10),2.0f,Color.rgb(249, 230, 200),1);
		facebookButton = new AnimatedButton(context,R.drawable.btn_facebook,0);
		facebookButton.setEnabled(true);
		twitterButton = new AnimatedButton(context,R.drawable.btn_twitter,0);
		twitterButton.setEnabled(true);
		whatsappButton = new AnimatedButton(context,R.drawable.btn_whatsapp,0);
		whatsappButton.setEnabled(true);
		messageButton = new AnimatedButton(context,R.drawable.btn_message,0);
		messageButton.setEnabled(true);
		gplusButton = new AnimatedButton(context,R.drawable.btn_gplus,0);
		gplusButton.setEnabled(true);
		emailButton = new AnimatedButton(context,R.drawable.btn_email,0);
		emailButton.setEnabled(true);
		othersButton = new AnimatedButton(context,R.drawable.btn_share_others,0);
		othersButton.setEnabled(true);
		closeButton = new AnimatedButton(context,R.drawable.btn_close,0);
		closeButton.setEnabled(true);
		
		// Close only starts the slide-out; drawOverlay actually ends the overlay once the panel
		// has moved far enough.
		closeButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				dismiss();
			}
		});
		
		// Each share button passes a share code to shareVia: message 0, Facebook 1, Twitter 2,
		// WhatsApp 3, G+ 4, email 5, others 6. drawOverlay uses the same codes with getStatus and
		// getGoal. The share call is skipped when shareHelper is null, but the analytics event is
		// sent either way.
		facebookButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				if(BaseScene.shareHelper != null){
					BaseScene.shareHelper.shareVia(facebookButton.context,(byte)1);
				}
				AnalyticsHelper.sendEvent(b.context,"INAPP_STATUS", "FACEBOOK_SHARE_CLICKED", "NONE", 1l);
			}
		});
		
		twitterButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				if(BaseScene.shareHelper != null){
					BaseScene.shareHelper.shareVia(twitterButton.context,(byte)2);
				}
				AnalyticsHelper.sendEvent(b.context,"INAPP_STATUS", "TWITTER_SHARE_CLICKED", "NONE", 1l);
			}
		});
		
		messageButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				if(BaseScene.shareHelper != null){
					BaseScene.shareHelper.shareVia(b.context,(byte)0);
				}
				AnalyticsHelper.sendEvent(b.context,"INAPP_STATUS", "MESSAGE_SHARE_CLICKED", "NONE", 1l);
			}
		});
		
		whatsappButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				if(BaseScene.shareHelper != null){
					BaseScene.shareHelper.shareVia(b.context,(byte)3);
				}
				AnalyticsHelper.sendEvent(b.context,"INAPP_STATUS", "WHATSAPP_SHARE_CLICKED", "NONE", 1l);
			}
		});
		
		emailButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				if(BaseScene.shareHelper != null){
					BaseScene.shareHelper.shareVia(b.context,(byte)5);
				}
				AnalyticsHelper.sendEvent(b.context,"INAPP_STATUS", "EMAIL_SHARE_CLICKED", "NONE", 1l);

			}
		});
		
		othersButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				if(BaseScene.shareHelper != null){
					BaseScene.shareHelper.shareVia(b.context,(byte)6);
				}
				AnalyticsHelper.sendEvent(b.context,"INAPP_STATUS", "OTHERS_SHARE_CLICKED", "NONE", 1l);

			}
		});
		
		gplusButton.setTapListener(new AnimatedButton.OnTapListener() {
			
			@Override
			public void onTap(AnimatedButton b) {
				
				// initAds runs before sharing and is given the button's context cast to Activity,
				// so this button throws ClassCastException if that context is not an Activity.
				BaseScene.initAds((Activity)b.context,BaseScene.statusText);
				if(BaseScene.shareHelper != null){
					BaseScene.shareHelper.shareVia(b.context,(byte)4);
				}
				AnalyticsHelper.sendEvent(b.context,"INAPP_STATUS", "GPLUS_SHARE_CLICKED", "NONE", 1l);

			}
		});
		
		initialized = false;
		
		interactive = false;
	}
	
	/**
	 * Must be called every frame while the overlay is active, because it is the only place that
	 * advances slideTime and ends the overlay. Order: dim the whole canvas, compute y from the
	 * current clock, advance the clock, draw the panel, draw badges if settled, check for exit,
	 * then place and draw the title and buttons at offset y.
	 */
	void drawOverlay(Canvas c,Context context){
		
		float y = 0; //slide
		int value = 0;
		
		c.drawColor(Color.argb(180, 0, 0, 0));
		
		if(initialized == false){
			slideTime = 0.0f; 
			dismissing = false;
			initialized = true;
		}
		
		// With b = -302 and c = 0: slideTime 0 gives -302 and 3 gives 0; near 1.8 the curve
		// overshoots to about +24 before settling back. y is computed before the clock advances,
		// so each frame shows the position from before this step.
		y = easeOutBack(slideTime, -302.0f,0.0f,3.0f);
		
		// The full slide-in takes 3 × 350 = 1050 units of PageTransition.getFrameTime(); after a
		// dismissal, y reaches 485 at a slideTime of about 5.11, roughly another 740 units.
		slideTime+=PageTransition.getFrameTime()/350.0f;
		
		
		// The panel and, below, the title and buttons are shifted by y; the badges and close
		// button use fixed positions, which is why they are drawn only while y is 0.
		BitmapCache.drawImage(c, R.drawable.bg_getbubbles, 25, 32+y, 270, 398, true);
		
		
		
		// Reached once the clock reaches 3 with no dismissal pending; clamping slideTime to 3
		// holds y at 0 on later frames, and once dismissing is set the clamp stops and the clock
		// runs on.
		if(slideTime >= 3.0f && dismissing == false){
			interactive = true;
			slideTime = 3.0f;
			// Its bounds come from setBoundsFit(250, 51, 32, 32) below and ignore y, so it is
			// drawn only while the panel is settled.
			closeButton.draw(c); //draw close button.
			
			// For each share code: status 1 shows the middle band with the "Get Life" caption and
			// the goal number, 2 shows the first band with "Processing", 4 draws nothing, and any
			// other value shows the last band with "Added" and the goal. Code 6 (others) is never
			// looked up, so that button gets no badge.
			value = BaseScene.shareHelper.getStatus((byte)1); //Facebook
			switch(value){
			case 1:{ // Get Life
				// Worked for Facebook: 85 - 86/2 = 42, plus the 32/2 added in the call gives 58,
				// so the badge's 86 extent spans 58 to 144 and shares the midpoint 101 with the
				// button's 85 to 117. On the second axis it starts at 105 + 32 = 137, at the
				// button's far edge.
				float lifeicony = facebookRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony + facebookRect.bottom/2.0f, facebookRect.right + facebookRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.333f,1,0.666f, true);
				// The goal number is drawn at exactly the same point as the padded caption, (101,
				// 152); facebookRect.bottom/2 is integer division, giving 16.
				smallText.drawText(c," Get          Life", (facebookRect.top + facebookRect.bottom/2), facebookRect.right + facebookRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)1), facebookRect.top + facebookRect.bottom/2, facebookRect.right + facebookRect.spacing + 15);
			}break;
			case 2:{
				float lifeicony = facebookRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, (lifeicony + facebookRect.bottom/2.0f), facebookRect.right + facebookRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.0f,1,0.333f, true);
				smallText.drawText(c,"Processing", facebookRect.top + facebookRect.bottom/2, facebookRect.right + facebookRect.spacing + 15);
			}break;
				
			case 4:
				break;
				
			default:{
				float spacing = 13;
				float lifeicony = (facebookRect.top - lifeIconRect.bottom/2.0f) + facebookRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony, facebookRect.right + facebookRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.667f,1,1, true);
				// In this layout "Added" sits at 101 + 13 = 114, and the goal at 58 + 0.157 × 86 ≈
				// 71.5, both at 152 on the second axis.
				smallText.drawText(c,"Added", (facebookRect.top + facebookRect.bottom/2)+spacing, facebookRect.right + facebookRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)1), lifeicony + 0.157f*lifeIconRect.bottom, facebookRect.right + facebookRect.spacing + 15);
			}break;
			
			}
			
			// The same status switch as for Facebook, using code 2 and twitterRect; only the
			// rectangle and code change.
			value = BaseScene.shareHelper.getStatus((byte)2); //twitter
			switch(value){
			case 1:{ // Get Life
				float lifeicony = twitterRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony + twitterRect.bottom/2.0f, twitterRect.right + twitterRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.333f,1,0.666f, true);
				smallText.drawText(c," Get          Life", (twitterRect.top + twitterRect.bottom/2), twitterRect.right + twitterRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)2), twitterRect.top + twitterRect.bottom/2, twitterRect.right + twitterRect.spacing + 15);
			}break;
			case 2:{
				float lifeicony = twitterRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, (lifeicony + twitterRect.bottom/2.0f), twitterRect.right + twitterRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.0f,1,0.333f, true);
				smallText.drawText(c,"Processing", twitterRect.top + twitterRect.bottom/2, twitterRect.right + twitterRect.spacing + 15);
			}break;
				
			case 4:
				break;
				
			default:{
				float spacing = 13;
				float lifeicony = (twitterRect.top - lifeIconRect.bottom/2.0f) + twitterRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony, twitterRect.right + twitterRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.667f,1,1, true);
				smallText.drawText(c,"Added", (twitterRect.top + twitterRect.bottom/2)+spacing, twitterRect.right + twitterRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)2), lifeicony + 0.157f*lifeIconRect.bottom, twitterRect.right + twitterRect.spacing + 15);
				
			}break;
			
			}
			
			// Email uses code 5 with emailRect; WhatsApp, message and G+ below follow the same
			// pattern with codes 3, 0 and 4.
			value = BaseScene.shareHelper.getStatus((byte)5); //Email
			switch(value){
			case 1:{ // Get Life
				float lifeicony = emailRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony + emailRect.bottom/2.0f, emailRect.right + emailRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.333f,1,0.666f, true);
				smallText.drawText(c," Get          Life", (emailRect.top + emailRect.bottom/2), emailRect.right + emailRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)5), emailRect.top + emailRect.bottom/2, emailRect.right + emailRect.spacing + 15);
			}break;
			case 2:{
				float lifeicony = emailRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, (lifeicony + emailRect.bottom/2.0f), emailRect.right + emailRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.0f,1,0.333f, true);
				smallText.drawText(c,"Processing", emailRect.top + emailRect.bottom/2, emailRect.right + emailRect.spacing + 15);
			}break;
				
			case 4:
				break;
				
			default:{
				float spacing = 13;
				float lifeicony = (emailRect.top - lifeIconRect.bottom/2.0f) + emailRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony, emailRect.right + emailRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.667f,1,1, true);
				smallText.drawText(c,"Added", (emailRect.top + emailRect.bottom/2)+spacing, emailRect.right + emailRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)5), lifeicony + 0.157f*lifeIconRect.bottom, emailRect.right + emailRect.spacing + 15);
			}break;
			
			}
			
			value = BaseScene.shareHelper.getStatus((byte)3); //WhatsApp
			switch(value){
			case 1:{ // Get Life
				float lifeicony = whatsappRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony + whatsappRect.bottom/2.0f, whatsappRect.right + whatsappRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.333f,1,0.666f, true);
				smallText.drawText(c," Get          Life", (whatsappRect.top + whatsappRect.bottom/2), whatsappRect.right + whatsappRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)3), whatsappRect.top + whatsappRect.bottom/2, whatsappRect.right + whatsappRect.spacing + 15);
			}break;
			case 2:{
				float lifeicony = whatsappRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, (lifeicony + whatsappRect.bottom/2.0f), whatsappRect.right + whatsappRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.0f,1,0.333f, true);
				smallText.drawText(c,"Processing", whatsappRect.top + whatsappRect.bottom/2, whatsappRect.right + whatsappRect.spacing + 15);
			}break;
				
			case 4:
				break;
				
			default:{
				float spacing = 13;
				float lifeicony = (whatsappRect.top - lifeIconRect.bottom/2.0f) + whatsappRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony, whatsappRect.right + whatsappRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.667f,1,1, true);
				smallText.drawText(c,"Added", (whatsappRect.top + whatsappRect.bottom/2)+spacing, whatsappRect.right + whatsappRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)3), lifeicony + 0.157f*lifeIconRect.bottom, whatsappRect.right + whatsappRect.spacing + 15);
			}break;
			
			}
			
			value = BaseScene.shareHelper.getStatus((byte)0); //Message
			switch(value){
			case 1:{ // Get Life
				float lifeicony = messageRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony + messageRect.bottom/2.0f, messageRect.right + messageRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.333f,1,0.666f, true);
				smallText.drawText(c," Get          Life", (messageRect.top + messageRect.bottom/2), messageRect.right + messageRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)0), messageRect.top + messageRect.bottom/2, messageRect.right + messageRect.spacing + 15);
			}break;
			case 2:{
				float lifeicony = messageRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, (lifeicony + messageRect.bottom/2.0f), messageRect.right + messageRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.0f,1,0.333f, true);
				smallText.drawText(c,"Processing", messageRect.top + messageRect.bottom/2, messageRect.right + messageRect.spacing + 15);
			}break;
				
			case 4:
				break;
				
			default:{
				float spacing = 13;
				float lifeicony = (messageRect.top - lifeIconRect.bottom/2.0f) + messageRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony, messageRect.right + messageRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.667f,1,1, true);
				smallText.drawText(c,"Added", (messageRect.top + messageRect.bottom/2)+spacing, messageRect.right + messageRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)0), lifeicony + 0.157f*lifeIconRect.bottom, messageRect.right + messageRect.spacing + 15);
			}break;
			
			}
			
			value = BaseScene.shareHelper.getStatus((byte)4); //Google Plus
			switch(value){
			case 1:{ // Get Life
				float lifeicony = gplusRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony + gplusRect.bottom/2.0f, gplusRect.right + gplusRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.333f,1,0.666f, true);
				smallText.drawText(c," Get          Life", (gplusRect.top + gplusRect.bottom/2), gplusRect.right + gplusRect.spacing + 15);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)4), gplusRect.top + gplusRect.bottom/2, gplusRect.right + gplusRect.spacing + 15);
			}break;
			case 2:{
				float lifeicony = gplusRect.top - lifeIconRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, (lifeicony + gplusRect.bottom/2.0f), gplusRect.right + gplusRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.0f,1,0.333f, true);
				smallText.drawText(c,"Processing", gplusRect.top + gplusRect.bottom/2, gplusRect.right + gplusRect.spacing + 15);
			}break;
				
			case 4:
				break;
				
			default:{
				float spacing = 13;
				float lifeicony = (gplusRect.top - lifeIconRect.bottom/2.0f) + gplusRect.bottom/2.0f;
				BitmapCache.drawImageRegion(c, R.drawable.share_getlife, lifeicony, gplusRect.right + gplusRect.spacing, lifeIconRect.bottom, lifeIconRect.spacing, 0, 0.667f,1,1, true);
				// This caption is offset 17 past the button edge, where the matching captions for
				// the other codes use 15.
				smallText.drawText(c,"Added", (gplusRect.top + gplusRect.bottom/2)+spacing, gplusRect.right + gplusRect.spacing + 17);
				smallText.drawText(c, ""+BaseScene.shareHelper.getGoal((byte)4), lifeicony + 0.157f*lifeIconRect.bottom, gplusRect.right + gplusRect.spacing + 15);
			}break;
			
			}
		}
		
		// y reaches 485 only after a dismissal lets the clock pass 3, around slideTime 5.11.
		// Resetting initialized makes the next activation start a fresh slide-in, and the rest of
		// this frame still draws the title and buttons at the off-screen offset.
		if(y >= 485){
			GameScreen.inviteActive = false;
			dismissing = false;
			slideTime = 0.0f;
			interactive = false;
			initialized = false;
			if(GameScreen.getGameState() == 0)
				FacebookManager.showGameLike();
		}
		
		// Button bounds are recomputed every frame from y, so the buttons follow the panel in and
		// out.
		titleText.drawText(c,"Invite Friends", 160.0f,(74+y));
		
		// The int cast truncates toward zero: y = -151.7 with othersRect.right 144 gives -7.7,
		// which becomes -7.
		othersButton.setBounds(othersRect.top, (int)(othersRect.right+y), othersRect.bottom, othersRect.spacing);
		emailButton.setBounds(emailRect.top, (int)(emailRect.right+y), emailRect.bottom, emailRect.spacing);
		gplusButton.setBounds(gplusRect.top, (int)(gplusRect.right+y), gplusRect.bottom, gplusRect.spacing);
		messageButton.setBounds(messageRect.top, (int)(messageRect.right+y), messageRect.bottom, messageRect.spacing);
		whatsappButton.setBounds(whatsappRect.top, (int)(whatsappRect.right+y), whatsappRect.bottom, whatsappRect.spacing);
		twitterButton.setBounds(twitterRect.top, (int)(twitterRect.right+y), twitterRect.bottom, twitterRect.spacing);
		facebookButton.setBounds(facebookRect.top, (int)(facebookRect.right+y), facebookRect.bottom, facebookRect.spacing);
		closeButton.setBoundsFit(250, 51, 32, 32);
		
		// The buttons are drawn after the badges, so they paint over any overlap.
		gplusButton.draw(c);
		facebookButton.draw(c);
		twitterButton.draw(c);
		whatsappButton.draw(c);
		messageButton.draw(c);
		emailButton.draw(c);
		othersButton.draw(c);


	}
	
	/**
	 * Every button gets every ACTION_DOWN (with 6) and ACTION_UP (with 5) at truncated integer
	 * coordinates, whatever the position; other actions such as MOVE or CANCEL are ignored. It
	 * returns true in every case, including when not interactive, so the caller is always told the
	 * event was consumed.
	 */
	public boolean handleTouch(MotionEvent event){
		
		if(interactive){
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				facebookButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				facebookButton.handleTouch((int)event.getX(),(int)event.getY(),5);
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				closeButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				closeButton.handleTouch((int)event.getX(),(int)event.getY(),5);
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				twitterButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				twitterButton.handleTouch((int)event.getX(),(int)event.getY(),5);
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				messageButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				messageButton.handleTouch((int)event.getX(),(int)event.getY(),5);
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				emailButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				emailButton.handleTouch((int)event.getX(),(int)event.getY(),5);
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				whatsappButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				whatsappButton.handleTouch((int)event.getX(),(int)event.getY(),5);
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				gplusButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				gplusButton.handleTouch((int)event.getX(),(int)event.getY(),5);
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				othersButton.handleTouch((int)event.getX(),(int)event.getY(),6);
			if(event.getAction() == MotionEvent.ACTION_UP )
				othersButton.handleTouch((int)event.getX(),(int)event.getY(),5);
		}
		return true;
	}
	
	// Back-ease-out interpolation from b to c over duration d at time t.
	public float easeOutBack(float t, float b, float c, float d)
	{
		// Sets the overshoot size; with this value the slide-in peaks about 8% past its travel,
		// which is the +24 for a 302 move.
		float s = 1.50158f;
		// The t = t/d - 1 assignment rescales the time to -1..0 over the duration. Because (c-b)
		// is used, c is the end value, not the change. At t = 0 this is 1 × (-2.50158 + 1.50158) +
		// 1 = 0, which returns b; at t = d it gives 1, which returns c. Past d the cubic keeps
		// growing, and the slide-out relies on that: slideTime 5.11 gives about 485.
		return (c-b)*((t=t/d-1)*t*((s+1)*t + s) + 1) + b;
	}

	/**
	 * ShareManager reports a reward through the listener registered in the constructor, and the
	 * amount is passed straight to LivesCounter.addLives.
	 */
	@Override
	public void onReward(int rewardAmount) {
		LivesCounter.addLives(rewardAmount);
		
	}
	
	/**
	 * Only sets flags, which blocks touches at once. The slide-out happens over the following
	 * drawOverlay calls, and GameScreen.inviteActive stays set until it ends.
	 */
	public static void dismiss(){
		interactive = false;
		dismissing = true;
	}
}
