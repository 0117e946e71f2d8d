// Stand-in for Google Mobile Ads MobileAds (obfuscated as com.google.android.gms.ads.g).
package com.google.android.gms.ads;

import android.content.Context;

public class g
{
	// getRewardedVideoAdInstance
	public static com.google.android.gms.ads.a.b a(Context context)
	{
		return new com.google.android.gms.ads.a.b();
	}
}
