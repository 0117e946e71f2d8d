// Stand-in for AppLovinInterstitialAd (obfuscated as com.applovin.adview.c).
package com.applovin.adview;

import android.app.Activity;

import com.applovin.b.n;

public class c
{
	// create
	public static d a(n sdk, Activity activity)
	{
		return new d();
	}
}
