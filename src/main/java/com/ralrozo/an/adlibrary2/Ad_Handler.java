/*
 * Static entry points that the host activity calls for banners, interstitials, lifecycle events
 * and back presses. ad_ban_init and ad_ints_init create the singletons in IGT_Ad_BannerManger and
 * IGT_Ad_IntsData. Almost every later call checks that the matching object exists and that
 * isOnOrAboveApi9 holds before forwarding, so a call made before init does nothing.
 * ad_panelints_initV3 and ad_ints_skip_setIgtAdListener skip that check. ad_all_InitialInAppStatus
 * writes the static show flags that both managers read, so it should run before init.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;

// Static entry points of the ad library, called from the host activity
public class Ad_Handler
{	
	// Banner Init
	public static void ad_ban_init(Activity context,
			String strAdUnitIdLeader, int ActualDeviceWidth,
			int ActualDeviceHeight)
	{
		// The banner object is created only inside this check, so on older devices getBannerObj
		// stays null and every later banner call is skipped.
		if (IGT_Ad_IntsData.isOnOrAboveApi9()) {
			// Initializing Ad manager with context
			IGT_Ad_BannerManger.createBannerObj(context);
			// The one unit id fills all three size slots, so whichever banner size
			// infoAdMobMediation picks from the width, it uses this id.
			IGT_Ad_BannerManger.getBannerObj().infoAdMobMediation(context,
					strAdUnitIdLeader, strAdUnitIdLeader, strAdUnitIdLeader,
					ActualDeviceWidth, ActualDeviceHeight);
		}
	}

	// Reward video init
	public static void ad_RewardVideo_init(Activity activity, String strUnitIdFull_AdMob_LargeBan_Full,
		int indexOfAdNetorksToUse, String strEncryptedParamName )
	{

		IGT_Ad_RewardVideoAdManager.init(activity, strUnitIdFull_AdMob_LargeBan_Full,
				indexOfAdNetorksToUse, strEncryptedParamName );
	}

	// Interstitial init
	public static void ad_ints_init(Context context,
			String strUnitIdFull_AdMob_LargeBan_Full,
			String strUnitIdFull_AdMob_MediumBan_Full, String strUnitIdFull_AdMob_SmallBan_Full,
			String strUnitIdFull_AdMob_Full, String uri)
	{
		// The uri is kept in a static of the helper class before the data object is built.
		IGT_Ad_IntsDataHelper.uri = uri;

		// Unlike the banner path, the data object is created before the API check, and only the
		// mediation setup depends on the check.
		IGT_Ad_IntsData.createIntsDataObj(context);
		if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
		{
			IGT_Ad_IntsData.getIntsDataObj().infoAdMobMedInts(context,
					strUnitIdFull_AdMob_LargeBan_Full,
					strUnitIdFull_AdMob_MediumBan_Full, strUnitIdFull_AdMob_SmallBan_Full,
					strUnitIdFull_AdMob_Full);
		}
	}

	/**
	 * This method does not null-check getIntsDataObj, unlike the other forwarders, so ad_ints_init
	 * must already have run.
	 */
	public static void ad_panelints_initV3(Context context, int indexOfAdNetorksToUse
			, RelativeLayout layaoutToBeShown, String strEncryptedParamName)
	{
		IGT_Ad_IntsData.getIntsDataObj().createPanelobjV3(context, indexOfAdNetorksToUse
				, layaoutToBeShown, strEncryptedParamName);
	}
	
	// _________________________________________________________________________________________
	// =========================================================================================
	// functions which are called from activity frequently
	
	public static void ad_ban_displayAd()
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				// The no-argument requestAd only posts a message, so the ad is loaded later, when
				// the banner's handler processes it.
				IGT_Ad_BannerManger.getBannerObj().requestAd();
			}
		}
	}

	// show ad
	public static void ad_ban_showAdView()
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_BannerManger.getBannerObj().showAd();
			}
		}
	}
	// hide ad
	public static void ad_ban_hideAdView()
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_BannerManger.getBannerObj().hideAd();
			}
		}
	}
	
	// Display Interstitial
	public static void ad_ints_displayAd()
	{
		// The null checks are ordered so that field e is read only when both the data object and
		// its panel exist; when e is set, the interstitial is not shown.
		if (IGT_Ad_IntsData.getIntsDataObj() != null && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null &&
				IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().e)
		{
			// panel ad is active, nothing to show
		} else if (IGT_Ad_IntsData.getIntsDataObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_IntsData.getIntsDataObj().showOrLoadIntsByHandler();
			}
		}
	}
	
	public static void ad_all_InApp_Hide()
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
			{
				// Besides hiding the banner, this clears both static show flags, so banner and
				// interstitial calls stay off afterwards.
				IGT_Ad_BannerManger.getBannerObj().inApp_HideAllViews();
			}
		}
	}
	
	/**
	 * Passing true turns both flags off, which makes infoAdMobMediation skip building the AdView
	 * and makes ad_ban_getAdView and ad_ban_getAdParams return null.
	 */
	public static void ad_all_InitialInAppStatus(boolean bBanWatchStatus) 
    {
		if(bBanWatchStatus)
		{
			IGT_Ad_BannerManger.bShowBannerAd = false;
			IGT_Ad_IntsData.bShowIntsAd = false;
		}
		else
		{
			IGT_Ad_BannerManger.bShowBannerAd = true;
			IGT_Ad_IntsData.bShowIntsAd = true;
		}
    }
	
	// Activity lifecycle
	public static void ad_all_onStart(Context context)
	{
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStart(context);
			}
		}
	}

	public static void ad_all_onStop(Context context)
	{
		if (IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStop(context);
			}
		}
	}

	/**
	 * The banner is paused first, then the interstitial object; each step is skipped on its own if
	 * its object is missing.
	 */
	public static void ad_all_onPause(Context context)
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9())
			{
				IGT_Ad_BannerManger.getBannerObj().onPause();
			}
		}

		if (IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnPause(context);
			}
		}
	}
	public static void ad_all_onResume(Context context)
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_BannerManger.getBannerObj().onResume();
			}
		}

		if (IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnResume(context);
			}
		}
	}

	public static void ad_all_onDestroy(Context context)
	{
		if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()
				&& IGT_Ad_BannerManger.getBannerObj().getAdView() != null)
		{
			// This destroys the banner's AdView directly, but the manager keeps its reference to
			// it.
			IGT_Ad_BannerManger.getBannerObj().getAdView().destroy();
		}

		if (IGT_Ad_IntsData.getIntsDataObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				IGT_Ad_IntsData.getIntsDataObj().ad_Ints_Destroy(context);
			}
		}
	}
	
	// OnBack pressed
	public static boolean ad_all_onBackPressed()
	{
		// A true return means the back press was consumed; nothing here runs unless the data
		// object exists.
		if(IGT_Ad_IntsData.getIntsDataObj() != null)
		{
			// Chartboost gets the first chance to handle the back press, before the panel.
			if(Chartboost.onBackPressed())
				return true;
			
			if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null
					&& IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().e) 
			{
				// When the panel flag e is set, the panel's d() result becomes the answer; in
				// every other case the method returns false, so the activity handles back itself.
				return IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().d();
			}
		}
		return false;
	}
	
	public static AdView ad_ban_getAdView()
	{
		// This returns null when banners are switched off, the API check fails or no AdView was
		// built, so the caller must check before adding the view.
		if(IGT_Ad_BannerManger.bShowBannerAd)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9() && IGT_Ad_BannerManger.getBannerObj() != null
					&& IGT_Ad_BannerManger.getBannerObj().getAdView() != null) 
			{
				return IGT_Ad_BannerManger.getBannerObj().getAdView();
			}
		}
		return null;
	}

	public static RelativeLayout.LayoutParams ad_ban_getAdParams()
	{
		// Mirrors ad_ban_getAdView, so the view and its layout params are either both available or
		// both null.
		if(IGT_Ad_BannerManger.bShowBannerAd)
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9() && IGT_Ad_BannerManger.getBannerObj() != null
					&& IGT_Ad_BannerManger.getBannerObj().getAdParams() != null) 
			{
				return IGT_Ad_BannerManger.getBannerObj().getAdParams();
			}
		}
		return null;
	}
	
	// used to get status of Ad onstart
	public static boolean ad_ints_skip_getStartUpAdStatus() 
	{
		if (IGT_Ad_IntsData.getIntsDataObj() != null) 
		{
			if (IGT_Ad_IntsData.isOnOrAboveApi9()) 
			{
				// The answer is false whenever the data object is missing or the API check fails.
				return IGT_Ad_IntsData.getIntsDataObj().getStartUpAdStatus();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	// used to inform skip button is clicked by user
	public static void ad_ints_skip_butClicked(boolean bStatus) 
	{
		if (IGT_Ad_IntsData.getIntsDataObj() != null) 
		{
			if (IGT_Ad_IntsData.getIntsDataObj() != null) 
			{
				if (bStatus)
				{
					// The caller's flag is passed through unchanged to IntsSkipButClicked.
					IGT_Ad_IntsData.getIntsDataObj().IntsSkipButClicked(true);
				}
				else
				{
					IGT_Ad_IntsData.getIntsDataObj().IntsSkipButClicked(false);
				}
			}
		}
	}

	// used to show exit Ad to user
	public static void ad_ints_show_exit_ad() 
	{
		if (IGT_Ad_IntsData.getIntsDataObj() != null) 
		{
			// Unlike ad_ints_displayAd, there is no API check and no panel check; this calls
			// showIntsByHandler directly.
			IGT_Ad_IntsData.getIntsDataObj().showIntsByHandler();
		}
	}

	public static void ad_ints_skip_setIgtAdListener(IGT_Ad_IntsDataHelper.IGT_IntsAdListener igtAdListener)
	{
		// The listener goes into a static of the helper class, so it can be set before or after
		// ad_ints_init.
		IGT_Ad_IntsDataHelper.setIgtAdListener(igtAdListener);
	}

}
