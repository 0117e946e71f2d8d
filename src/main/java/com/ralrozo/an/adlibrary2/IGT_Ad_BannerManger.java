/*
 * Holds a single banner AdView and the layout params that place it near the bottom of the screen.
 * infoAdMobMediation picks the banner size by comparing the device width in pixels with dp
 * thresholds scaled by screen density. It also creates a Handler, and showAd, hideAd, requestAd
 * and inApp_HideAllViews only post messages to that handler, which then changes the view. These
 * posting methods do nothing until infoAdMobMediation has created viewHandler. The static
 * bShowBannerAd gates view creation, loading and show/hide, and in-app removal clears it together
 * with the interstitial flag.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.d;

public class IGT_Ad_BannerManger
{
	/**
	 * Shared instance, replaced with a fresh one on every createBannerObj call.
	 */
	static IGT_Ad_BannerManger bannerAdManager = null;
	// For Banner Object
	public AdView adView = null;

	public RelativeLayout.LayoutParams adParams;

	Context context;
	/**
	 * These defaults apply only until infoAdMobMediation overwrites them, which happens only while
	 * bShowBannerAd is true.
	 */
	float fDpScaleFact = 1.5f;
	float fScreenHeight = 480.f;

	/**
	 * Static and shared: cleared by handlerInAppRemoveAd and set by
	 * Ad_Handler.ad_all_InitialInAppStatus.
	 */
	public static boolean bShowBannerAd = true;

	/**
	 * Set only when in-app removal actually hides the view, and reset by infoAdMobMediation; while
	 * set, inApp_HideAllViews posts nothing.
	 */
	public boolean bHideViewCalledOnce = false;
	
	// handler constants
	private final byte MSG_INAPP_ADREMOVAL = 0;
	private final byte MSG_TEMP_SHOW_AD = 1;
	private final byte MSG_TEMP_HIDE_AD = 2;
	private final byte MSG_TEMP_REQUEST_AD = 3;

	// Singleton, created through createBannerObj
	private IGT_Ad_BannerManger() 
	{	
	}

	public static void createBannerObj(Context context)
	{
		bannerAdManager = new IGT_Ad_BannerManger();
	}

	public static IGT_Ad_BannerManger getBannerObj() 
	{
		return bannerAdManager;
	}

	// initialization of AdMob Mediation
	public void infoAdMobMediation(Activity context,
			String strUnitIdFull_AdMob_LargeBan_Full, String strUnitIdFull_AdMob_MediumBan_Full,
			String strUnitIdFull_AdMob_SmallBan_Full, int ActualDeviceWidth, int ActualDeviceHeight) 
	{
		bHideViewCalledOnce = false;
		// When banners are off, no AdView or params are built, but the handler below is still
		// created, so the posting methods keep working.
		if (bShowBannerAd) 
		{
			fScreenHeight = ActualDeviceHeight;

			this.context = context;
			fDpScaleFact = context.getResources().getDisplayMetrics().density;

			adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);


			// Widths are in pixels and the thresholds in dp times density, for example at density
			// 2.0 a 1440 px width fails 1456 but passes 936 and gets the middle size.
			if (ActualDeviceWidth >= getActualPixelFromDip(728))
			{
				adView = new AdView(context);
				adView.setAdSize(d.d);// Leaderboard
				// The widest size takes the id passed as SmallBan, and the narrowest takes the
				// LargeBan id.
				adView.setAdUnitId(strUnitIdFull_AdMob_SmallBan_Full);
				setAdParams();
			}
			else if (ActualDeviceWidth >= getActualPixelFromDip(468)
					&& ActualDeviceWidth < getActualPixelFromDip(728))
			{
				adView = new AdView(context);
				adView.setAdSize(d.b); // 468, 60
				adView.setAdUnitId(strUnitIdFull_AdMob_MediumBan_Full);
				setAdParams();
			}
			else
			{
				adView = new AdView(context);
				adView.setAdSize(d.a); // 320x50
				adView.setAdUnitId(strUnitIdFull_AdMob_LargeBan_Full);
				setAdParams();
			}

			// Both load callbacks are empty, so load results have no effect here.
			adView.setAdListener(new a_2() {

				public void onAdFailedToLoad(int errorCode) 
				{
				}

				public void onAdLoaded() 
				{
				}
			});

			// Software layering is applied only on API 11 and above, where setLayerType exists.
			if (IGT_Ad_BannerManger.this.isOnOrAboveHoneycomb()) 
			{
				adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		// Handler for visibility
		viewHandler = new Handler() 
		{
			public void handleMessage(Message m) 
			{
				// Unknown message codes are ignored.
				if (m.what == MSG_INAPP_ADREMOVAL) 
				{
					IGT_Ad_BannerManger.this.handlerInAppRemoveAd();
				}
				else if (m.what == MSG_TEMP_HIDE_AD) 
				{
					IGT_Ad_BannerManger.this.handleHideAd();
				}
				else if (m.what == MSG_TEMP_SHOW_AD) 
				{
					IGT_Ad_BannerManger.this.handlerShowAd();
				}
				else if (m.what == MSG_TEMP_REQUEST_AD) 
				{
					IGT_Ad_BannerManger.this.requestAd(true);
				}
			}
		};
	}
	
	private boolean isOnOrAboveHoneycomb() 
	{
		return Build.VERSION.SDK_INT >= 11;
	}
	
	private float getActualPixelFromDip(int dipPixel)
	{
		return dipPixel * fDpScaleFact;
	}

	public AdView getAdView() 
	{
		return adView;
	}
	
	public RelativeLayout.LayoutParams getAdParams()
	{
		return adParams;
	}

	// Load a banner ad
	public void requestAd(boolean bArg)
	{
		if (bShowBannerAd)
		{
			if (adView != null)
			{
				// No request is built when banners are off or before an AdView exists.
				c adRequest = new c.a_2()
						.a(2)
						.a();

				adView.a(adRequest);

			}
		}
	}

	// when user comes back to Activity
	public void onResume() 
	{
		if (adView != null)
			adView.a();
	}

	// When user goes away from activity
	public void onPause() 
	{
		if (adView != null)
			adView.b();
	}

	// Removing all ads, from InApp
	public void inApp_HideAllViews() 
	{
		if(bShowBannerAd)
		{
			if (!bHideViewCalledOnce)
			{
				Message m = new Message();
				m.what = MSG_INAPP_ADREMOVAL;

				if (viewHandler != null) 
				{
					viewHandler.sendMessage(m);
				}
			}
		}
	}

	private void handlerInAppRemoveAd()
	{
		if (adView != null) 
		{			
			// The once flag is set only when the view really changes to GONE.
			if (adView.getVisibility() != View.GONE) 
			{
				adView.setVisibility(View.GONE);
				bHideViewCalledOnce = true;
			}
		}

		// Turn off banner and interstitial ads
		IGT_Ad_BannerManger.bShowBannerAd = false;
		IGT_Ad_IntsData.bShowIntsAd = false;
	}

	// Resume the banner and make it visible again
	private void handlerShowAd() 
	{
		if (bShowBannerAd) 
		{
			if (adView != null) 
			{
				// Acting only on GONE makes repeated show calls no-ops; a view that is INVISIBLE
				// is left as it is.
				if (adView.getVisibility() == View.GONE) 
				{
					adView.a();
					adView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	// To Hide ads
	private void handleHideAd() 
	{
		if (bShowBannerAd) 
		{
			if (adView != null)
			{
				// Only a VISIBLE view is hidden, so repeated hide calls do nothing.
				if (adView.getVisibility() == View.VISIBLE) 
				{
					adView.setVisibility(View.GONE);
					adView.b();
				}
			}
		}
	}

	// showing ad
	public void showAd() 
	{
		Message m = new Message();
		m.what = MSG_TEMP_SHOW_AD;
		// Posting handler
		if (viewHandler != null) 
		{
			viewHandler.sendMessage(m);
		}
	}
	
	public void hideAd() 
	{
		Message m = new Message();
		m.what = MSG_TEMP_HIDE_AD;
		// Posting handler
		if (viewHandler != null) 
		{
			viewHandler.sendMessage(m);
		}
	}
	
	
	public void requestAd() 
	{
		Message m = new Message();
		m.what = MSG_TEMP_REQUEST_AD;
		// Posting handler
		if (viewHandler != null) 
		{
			viewHandler.sendMessage(m);
		}
	}

	// Handler for view messages
	Handler viewHandler;

	//for bannerposition
	private void setAdParams() 
	{
		adParams.leftMargin = 0;
		// banner sits in the bottom 50/480 of the screen height
		adParams.topMargin = (int)(fScreenHeight - (fScreenHeight * 50.0f/480.0f)) ;
		adParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		adParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
	}
}
