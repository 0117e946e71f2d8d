/*
 * Abstract base for game scenes: each subclass supplies the five draw, touch, update, load and
 * release hooks, and all scenes share static holders for an ad handler, a promo helper and a share
 * helper. The init methods create those holders and the getters read them back. Until the matching
 * init runs, a holder is null.
 */
package com.ralrozo.an.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ralrozo.an.promo.GameActionListeners;
import com.ralrozo.an.promo.PromoHelper;
import com.ralrozo.share.ShareManager;

public abstract class BaseScene {
	public static GameActionListeners adHandler;
	/**
	 * Replaced by initAds only when the ad handler is built without throwing.
	 */
	public static String statusText = "Its very interesting...";
	public static PromoHelper promoHelper;
	public static ShareManager shareHelper;
	
	public BaseScene(){
	}
		
	public abstract void onDraw(Canvas canvas);
	public abstract void onTouch(MotionEvent event);
	public abstract void onUpdate();
	public abstract void onLoad(Context context);
	public abstract void onRelease();
	
	/**
	 * Builds the ad handler and leaves it disabled. If construction throws, the stack trace is
	 * printed, adHandler keeps its previous value and statusText is unchanged.
	 */
	public static void initAds(Activity activity, String status){
		try {
			adHandler = new GameActionListeners(activity);
			adHandler.setEnabled(false);
			statusText = status;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static GameActionListeners getAdHandler(){
		return adHandler;
	}
	
	/**
	 * Compares the running SDK level with the Gingerbread version code; e.g. on SDK 8 it returns
	 * false.
	 */
	public static boolean isGingerbreadOrLater() {
	      int sdkVersion = Build.VERSION.SDK_INT;
	      return sdkVersion >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	public static void initPromo(Context activity, int x, int y, int scale, int boxHeight){
		promoHelper = new PromoHelper();
		promoHelper.init(activity, x, y, scale, boxHeight);
	}
	
	/**
	 * The game name appears in the subject and in both share texts. The loop calls recordShare
	 * with via values 0 through 5, six calls in all.
	 */
	public static void initShare(Activity activity, Bundle saveInstance, String gamename, String appLink){
		String mailSubject= "Playing '"+gamename+"'..";
		String mailText = "Join me playing '"+gamename+"', this game is very addictive and interesting. Get it FREE by tapping below link...";
		String twitterText = "Join me playing #"+gamename+", this game is very addictive and interesting. Get it FREE by tapping below link...";
		shareHelper = new ShareManager(activity, mailSubject, mailText, twitterText, appLink, true, true);
		for (byte via = 0; via <= 5; via++)
			shareHelper.recordShare(activity, via, 1, (byte)5, 24*60); // one life a share, five a channel, once a day
	}
	
	public static ShareManager getShareHelper(){
		return shareHelper;
	}
}
