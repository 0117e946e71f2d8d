/*
 * Bridges an AppLovin interstitial into the mediation interface e. requestInterstitialAd keeps the
 * activity, stores the mediation listener on the shared IGT_Ad_IntsData object and asks the
 * AppLovin SDK for an ad, whose callback saves the ad and sets bAdReceived. showInterstitial
 * builds an AppLovin interstitial view, forwards its display, hide and click events to that shared
 * listener, and shows the saved ad or reports a failure code. A request must come before a show,
 * and onDestroy clears the references so that a later show fails.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.adview.c;
import com.applovin.b.a_2;
import com.applovin.b.b;
import com.applovin.b.d;
import com.applovin.b.g;
import com.applovin.b.n;
import com.google.android.gms.ads.mediation.customevent.e;
import com.google.android.gms.ads.mediation.customevent.f;

public class IGT_Ad_IntsApplovinManager implements e
{
	private Activity mActivity;
	/**
	 * Set by the receive callback, shown by showInterstitial, and cleared by onDestroy.
	 */
	a_2 lastAd;
	/**
	 * True after a successful receive; a failed receive or a hidden ad sets it back to false, and
	 * showing requires it.
	 */
	boolean bAdReceived = false;
	
	@Override
	public void requestInterstitialAd(Context paramContext, final f paramCustomEventInterstitialListener, String paramString,
		com.google.android.gms.ads.mediation.a_2 paramMediationAdRequest, Bundle paramBundle) 
	{
		// The context has to be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) paramContext;
		// Every callback below reads the listener from the shared data object, so that object must
		// exist for the whole life of this adapter.
		IGT_Ad_IntsData.getIntsDataObj().customEventListener = paramCustomEventInterstitialListener;
		
		Log.d("Adscustom", "igtadtest Ad AppLovin AD Reached");
		
		Log.d("Adscustom", "igtadtest Ad AppLovinServerParams = " + paramString);
		
		// The receive and failure callbacks report the result to the listener and record it in
		// lastAd and bAdReceived.
		n.c(mActivity).d().a(g.c, new d() 
		{

			@Override
			public void adReceived(a_2 ad) {
				lastAd = ad;
				IGT_Ad_IntsData.getIntsDataObj().customEventListener.e();
				
				Log.d("Adscustom", "igtadtest Ad AppLovin AD Received");
				
				bAdReceived = true;
			}

			@Override
			public void failedToReceiveAd(int arg1) {
				IGT_Ad_IntsData.getIntsDataObj().customEventListener.a(arg1);
				
				Log.d("Adscustom", "igtadtest Ad AppLovin AD Failed");
				
				bAdReceived = false;
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.d("Adscustom", "igtadtest Ad AppLovin Destroy");
		
		// Once the listener is cleared, showInterstitial takes its final branch and reports
		// nothing.
		lastAd = null;
		mActivity = null;
		IGT_Ad_IntsData.getIntsDataObj().customEventListener = null;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void showInterstitial() 
	{
		Log.d("Adscustom", "igtadtest Ad AppLovin AD Shown");
		
		if(lastAd != null && mActivity != null
				&& IGT_Ad_IntsData.getIntsDataObj().customEventListener != null)
		{
			final com.applovin.adview.d interstitialAd = c.a(n.c(mActivity), mActivity);
	
			interstitialAd.a(new com.applovin.b.c()
			{
				public void adDisplayed(a_2 ad)
				{
					if (IGT_Ad_IntsData.getIntsDataObj().customEventListener != null) 
					{
						IGT_Ad_IntsData.getIntsDataObj().customEventListener.b();
					}
	
					Log.d("Adscustom", "igtadtest Ad AppLovin AD Present");
				}
	
				public void adHidden(a_2 ad)
				{
					if (IGT_Ad_IntsData.getIntsDataObj().customEventListener != null)
						IGT_Ad_IntsData.getIntsDataObj().customEventListener.c();
					// On hide, the library's own listener is told as well, and bAdReceived is
					// reset so the same ad cannot be shown twice.
					IGT_Ad_IntsData.getIntsDataObj().igtIntsAdListener.IntsAdClosed();
					
					bAdReceived = false;
					
					Log.d("Adscustom", "igtadtest Ad AppLovin AD Closed");
				}
			});
	
			interstitialAd.a(new b()
			{
				public void adClicked(a_2 ad)
				{
					if (IGT_Ad_IntsData.getIntsDataObj().customEventListener != null)
					{
						// A click is reported as two listener calls, first a() and then d().
						IGT_Ad_IntsData.getIntsDataObj().customEventListener.a();
						IGT_Ad_IntsData.getIntsDataObj().customEventListener.d();
					}
					
					Log.d("Adscustom", "igtadtest Ad AppLovin AD Clicked");
				}
			});
			
			
			// The saved ad is shown only if an ad was received and the view's b() returns true;
			// otherwise failure code 3 or 2 is reported.
			if (bAdReceived)
			{
				if(interstitialAd.b())
					interstitialAd.a(lastAd);
				else
				{
					Log.d("Adscustom", "igtadtest Ad AppLovin AD Failed in ShowInterstitial");
					
					IGT_Ad_IntsData.getIntsDataObj().customEventListener.a(3);
				}
			}
			else
			{
				Log.d("Adscustom", "igtadtest Ad AppLovin AD Failed in ShowInterstitial");
				
				IGT_Ad_IntsData.getIntsDataObj().customEventListener.a(2);
			}
			
		}
		else
		{
			Log.d("Adscustom", "igtadtest Ad AppLovin AD Failed in ShowInterstitial");
					
			// When any precondition is missing, code 3 is reported, but only if a listener is
			// still stored.
			if (IGT_Ad_IntsData.getIntsDataObj().customEventListener != null)
				IGT_Ad_IntsData.getIntsDataObj().customEventListener.a(3);
		}
	}
}
