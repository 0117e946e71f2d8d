/*
 * Shows a dimmed modal panel that offers free lives, either by inviting friends or by watching a
 * reward video, and handles the video's reward and close callbacks. The constructor builds the
 * three buttons, wires their taps and registers this object as the video listener. drawOverlay
 * must then run every frame: it slides the panel in with easeOutBack and only sets overlayVisible,
 * which lets onTouchEvent route touches, once the slide has finished. Most state is held in static
 * flags shared with other screens; dismiss and the video-closed callback clear it, and a rewarded
 * video adds its amount to LivesCounter.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import com.google.android.gms.ads.a.a_2;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.PageTransition;

public class RewardVideoOverlay implements IGT_Ad_RewardVideoAdManager.VideoRewardListener {
		
		/**
		 * Static, so constructing another overlay replaces these buttons for every piece of code
		 * that reads them.
		 */
		public static AnimatedButton inviteButton,watchVideoButton,closeButton;
		
		float panelHeight;
		boolean rewardRequested;
		boolean animStarted;
		float animTime;
		public static boolean overlayVisible;
		/**
		 * While true, drawOverlay keeps drawing the panel background but stops drawing the buttons
		 * and texts.
		 */
		static boolean videoClosed;
		static boolean rewardClaimed;
		static boolean dismissed;
		Paint transparentPaint;
		
		TextDrawer smallFont,largeFont;
		
		
		public RewardVideoOverlay(Context context, float panelHeight){
			NinePatchCache.preload(R.drawable.nine_patch_small);
			
			smallFont=new TextDrawer(context, "Aclonica.ttf",10,Color.WHITE, 2, Color.BLACK, 1);
			largeFont=new TextDrawer(context, "Aclonica.ttf",13,Color.WHITE, 2, Color.BLACK, 1);
	        MessageBanner.setStyle(Color.rgb(44, 66, 103), Color.rgb(255, 240, 140), Color.rgb(233, 105, 1), 3, true, "Nunito-Bold.ttf");

			
			
			this.panelHeight=panelHeight;
			
			inviteButton=new AnimatedButton(context,R.drawable.btn_invitefriends,0);
			inviteButton.setBounds(50,202,110,76);
			inviteButton.setEnabled(true);
			inviteButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
			
			watchVideoButton=new AnimatedButton(context,R.drawable.btn_watchvideo,0);
			watchVideoButton.setBounds(160, 202,110,76);
			watchVideoButton.setEnabled(true);
			watchVideoButton.setTransition(PageTransition.TransitionType.ZOOM_IN);

			closeButton=new AnimatedButton(context,R.drawable.btn_close,0);
			// The panel is centred on a 480-high layout, so its top sits at (480-panelHeight)/2;
			// with panelHeight 200 the close button goes at y 132, 8 units above the panel's top
			// edge.
			closeButton.setBoundsFit(256,(int)((480-this.panelHeight)/2-8),36,36);
			closeButton.setEnabled(true);
			closeButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
			
			transparentPaint=new Paint();
			transparentPaint.setAlpha(0);
			transparentPaint.setFilterBitmap(true);

			
			watchVideoButton.setTapListener(new AnimatedButton.OnTapListener() {
				@Override
				public void onTap(AnimatedButton handler) {
					// Connectivity is checked before ad availability, so with no network the user
					// only sees the connection message.
					if (!hasNetworkConnection(handler.context)) {
						MessageBanner.show("No internet connection, check later",2000);
						return;
					}
					if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
						MessageBanner.show("No video available, check later",2000);
						return;
					}
					// Disabled before the video starts so a second tap cannot launch another one;
					// drawOverlay enables it again on any frame where the ad status reports a
					// video.
					watchVideoButton.setEnabled(false);
					IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
				}
			});
		
			inviteButton.setTapListener(new AnimatedButton.OnTapListener() {
				@Override
				public void onTap(AnimatedButton handler) {
					GameScreen.inviteActive=true;
				}
			});
	
			closeButton.setTapListener(new AnimatedButton.OnTapListener() {
				@Override
				public void onTap(AnimatedButton handler) {
					dismiss();
				}
			});
	
			rewardRequested=false;
			rewardClaimed=false;

			animStarted=false;
			overlayVisible=false;
			
			IGT_Ad_RewardVideoAdManager.setVideoRewardListner(this);   
		}
		
	    /**
	     * Treats a missing active network, or one that is neither connected nor connecting, as
	     * offline.
	     */
	    private boolean hasNetworkConnection(Context context) {
		      ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		      NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		      boolean result = true;
		      if ( netInfo == null || !netInfo.isConnectedOrConnecting()) {
		    	  result = false;
		      }
		      return result;
	    }
		
		public boolean onTouchEvent(MotionEvent e){
			
			// Touches are ignored until the slide-in has finished, but the method returns true in
			// every case so the event is always consumed.
			if (overlayVisible) {
				// Each button gets down events with code 6 and up events with code 5; other
				// actions such as moves are not forwarded.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					inviteButton.handleTouch((int)e.getX(),(int)e.getY(),6);
				}
				if (e.getAction() == MotionEvent.ACTION_UP) {
					inviteButton.handleTouch((int)e.getX(),(int)e.getY(),5);
				}
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					watchVideoButton.handleTouch((int)e.getX(),(int)e.getY(),6);
				}
				if (e.getAction() == MotionEvent.ACTION_UP) {
					watchVideoButton.handleTouch((int)e.getX(),(int)e.getY(),5);
				}
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					closeButton.handleTouch((int)e.getX(),(int)e.getY(),6);
				}
				if (e.getAction() == MotionEvent.ACTION_UP) {
					closeButton.handleTouch((int)e.getX(),(int)e.getY(),5);
				}
		
			}
			
			return true;
		}
		
		public void drawOverlay(Canvas canvas) {
			canvas.drawColor(Color.argb(170, 0, 0, 0));

			// The first frame after a reset restarts the slide and clears videoClosed so the
			// contents can appear.
			if (!animStarted) {
				animTime=0;
				videoClosed=false;
				animStarted=true;
			}
			// ofs runs from -170 at animTime 0 to 0 at animTime 3, briefly overshooting past 0
			// near the end; since animTime grows by frame time / 350, the slide spans 1050
			// frame-time units.
			float ofs=easeOutBack(animTime,-170,0,3);
			animTime+=PageTransition.getFrameTime()/350f;
		    
			// 260 wide at x 30, the panel is centred on a 320-wide layout, which matches the title
			// drawn at x 160.
			NinePatchCache.drawNinePatch(canvas,R.drawable.nine_patch_small,30,(480-panelHeight)/2+ofs,260,panelHeight);

			// Clamping animTime at 3 keeps ofs at 0 for later frames while the contents are shown.
			if(animTime>=3&&!videoClosed) {
				overlayVisible=true;
				animTime=3;
				
				inviteButton.draw(canvas);
				watchVideoButton.draw(canvas);
				closeButton.draw(canvas);
				
				largeFont.drawText(canvas, "Get Free Lives", 160, (480-panelHeight)/2+35);
				
				// Each reward label uses a horizontal band of share_getlife: the middle third when
				// a reward is ready, the top third while waiting.
				BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, 62,273,86,26, 0,0.333f,1,0.667f,true);
				smallFont.drawText(canvas, "Get          Life", 105,290);
				smallFont.drawText(canvas, ""+BaseScene.shareHelper.getGoal((byte)1), 105,287);
				
				if (IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus()) {
					BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, 172,273,86,26, 0,0.333f,1,0.667f,true);
					smallFont.drawText(canvas, "Get          Life", 215,290);
					smallFont.drawText(canvas, "2", 215,287);
					watchVideoButton.setEnabled(true);
				}
				else {
					BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, 172,273,86,26, 0,0,1,0.333f,true);
					// With no video ready, the remaining time is drawn where the "2" lives label
					// would otherwise appear.
					smallFont.drawText(canvas, ""+IGT_Ad_RewardVideoAdManager.getRemainingTime(), 215,290);
					BitmapCache.drawImagePaint(canvas, R.drawable.btn_watchvideo,160,202,110,76,transparentPaint);
				}
			}
			
			// When the offset reaches 490, the panel state is reset and showingPanel is cleared,
			// so the next call starts a fresh slide.
			if (ofs>=490) {
				GameView.showingPanel=false;
				videoClosed=false;
				animTime=0;
				overlayVisible=false;
				animStarted=false;
			}
		}
	    /**
	     * Back-easing from b at t=0 to c at t=d, with s setting the overshoot; at t=0, postFix is
	     * -1, the bracket is 0 and the result is b, while at t=d, postFix is 0 and the result is
	     * c.
	     */
	    public float easeOutBack(float t, float b, float c, float d) {
	        float s = 1.50158f;
	         float postFix = t/d-1;
	         return (c-b)*((postFix)*postFix*((s + 1)*postFix + s) + 1) + b;
	     };	
		
		@Override
		public void rewardForVideoAd(a_2 rewardItem) {
			LivesCounter.addLives(rewardItem.getAmount());
		}
	
		@Override
		public void rewardedVideoAdClosed() {
			overlayVisible=false;
			videoClosed=true;
			rewardRequested=false;
			rewardClaimed=false;
			dismissed=true;
			watchVideoButton.setEnabled(false);
		}
		
		public void dismiss() {
			overlayVisible=false;
			videoClosed=true;
			rewardRequested=false;
			rewardClaimed=false;
			dismissed=true;

		}
}
