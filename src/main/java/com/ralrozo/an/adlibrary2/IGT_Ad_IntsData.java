/*
 * Keeps one interstitial manager per process, created by createIntsDataObj and fetched by
 * getIntsDataObj. infoAdMobMedInts sets up intsAd and intsHandler, opens the start-up backdrop and
 * makes the first request through loadInts. The callback object in loadInts tracks bIntsLoaded and
 * ends the start-up ad. Messages posted to intsHandler either show a loaded ad or request a new
 * one.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.mediation.customevent.f;
import com.ralrozo.an.adlibrary3.IGT_Ad_PanelV3;

/**
 * Singleton for interstitials. Ads are requested through the AppLovin custom event, whose
 * callbacks reach customEventListener; one is shown only when loaded and bShowIntsAd is set.
 * The first load after init is the start-up ad.
 */
public class IGT_Ad_IntsData extends IGT_Ad_IntsDataHelper
{
	/**
	 * Replaced on each createIntsDataObj call, and null until the first one.
	 */
	static IGT_Ad_IntsData intsDataObj = null;

	/**
	 * Static, so one flag controls both the start-up show and the show-or-load path.
	 */
	public static boolean bShowIntsAd = true;

	public f customEventListener;

	Context context;
	IGT_Ad_IntsApplovinManager intsAd;
	IGT_Ad_PanelV3 panelObj;
	boolean bIntsLoaded = false;
	boolean bStartUpAd = false;

	// handler constants
	private final byte MSG_SHOW_OR_LOAD = 0;
	private final byte MSG_SHOW = 1;

	Handler intsHandler;

	private IGT_Ad_IntsData(Context context)
	{
		this.context = context;
	}

	public static boolean isOnOrAboveApi9()
	{
		return Build.VERSION.SDK_INT >= 9;
	}

	public static void createIntsDataObj(Context context)
	{
		intsDataObj = new IGT_Ad_IntsData(context);
	}

	public static IGT_Ad_IntsData getIntsDataObj()
	{
		return intsDataObj;
	}

	public void infoAdMobMedInts(Context context, String strUnitIdLarge, String strUnitIdMedium,
			String strUnitIdSmall, String strUnitIdFull)
	{
		this.context = context;
		intsAd = new IGT_Ad_IntsApplovinManager();

		// A Handler built without a Looper binds to the calling thread's looper, so
		// infoAdMobMedInts must run on a thread that has one, such as the main thread.
		intsHandler = new Handler()
		{
			public void handleMessage(Message m)
			{
				if (m.what == MSG_SHOW_OR_LOAD)
				{
					// When no ad is loaded or shows are off, a new request is made instead, and
					// nothing is shown for this message.
					if (bIntsLoaded && bShowIntsAd)
						intsAd.showInterstitial();
					else
						loadInts();
				}
				else if (m.what == MSG_SHOW)
				{
					intsAd.showInterstitial();
				}
			}
		};

		// the first load is the start-up ad, shown over the backdrop screen
		bStartUpAd = bShowIntsAd;
		if (bStartUpAd && igtIntsAdListener != null)
		{
			Log.d("Adscustom", "igtadtest start-up Ad backdrop shown");
			igtIntsAdListener.IntsBgScrStart();
		}
		loadInts();
	}

	private void loadInts()
	{
		// Cleared before requesting, so a show-or-load message sent while the request is pending
		// requests again instead of showing an old ad.
		bIntsLoaded = false;
		intsAd.requestInterstitialAd(context, new f()
		{
			public void e()
			{
				bIntsLoaded = true;
				// Only the start-up ad shows itself on load; later loads wait for a handler
				// message.
				if (bStartUpAd && bShowIntsAd)
					intsAd.showInterstitial();
			}

			public void a(int errorCode)
			{
				bIntsLoaded = false;
				endStartUpAd();
			}

			public void b()
			{
				if (igtIntsAdListener != null)
					igtIntsAdListener.IntsAdDisplayed();
			}

			public void c()
			{
				bIntsLoaded = false;
				endStartUpAd();
			}

			public void a()
			{
			}

			public void d()
			{
			}
		}, null, null, null);
	}

	private void endStartUpAd()
	{
		// The guard means IntsBgScrClose fires at most once per start-up ad, and never after a
		// skip has already cleared the flag.
		if (bStartUpAd)
		{
			bStartUpAd = false;
			if (igtIntsAdListener != null)
			{
				Log.d("Adscustom", "igtadtest start-up Ad backdrop closed");
				igtIntsAdListener.IntsBgScrClose();
			}
		}
	}

	public void createPanelobjV3(Context context, int indexOfAdNetworksToUse, RelativeLayout layout,
			String strEncryptedParamName)
	{
		panelObj = new IGT_Ad_PanelV3(layout);
	}

	public IGT_Ad_PanelV3 getPanelDataObjV3()
	{
		return panelObj;
	}

	public void showOrLoadIntsByHandler()
	{
		intsHandler.sendEmptyMessage(MSG_SHOW_OR_LOAD);
	}

	public void showIntsByHandler()
	{
		if (intsHandler != null)
			intsHandler.sendEmptyMessage(MSG_SHOW);
	}

	public boolean getStartUpAdStatus()
	{
		return bStartUpAd;
	}

	public void IntsSkipButClicked(boolean bStatus)
	{
		// Clearing the flag stops the pending load from showing and stops endStartUpAd from
		// closing the backdrop.
		if (bStatus && bStartUpAd)
		{
			bStartUpAd = false;
			if (igtIntsAdListener != null)
				igtIntsAdListener.IntsStartUpAdSkiped();
		}
	}

	public boolean hasInternetConn()
	{
		ConnectivityManager connectivityManager
			= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public void ad_Ints_OnStart(Context context)
	{
	}

	public void ad_Ints_OnStop(Context context)
	{
	}

	/**
	 * These forward to intsAd, which exists only after infoAdMobMedInts has run.
	 */
	public void ad_Ints_OnPause(Context context)
	{
		intsAd.onPause();
	}

	public void ad_Ints_OnResume(Context context)
	{
		intsAd.onResume();
	}

	public void ad_Ints_Destroy(Context context)
	{
		intsAd.onDestroy();
	}
}
