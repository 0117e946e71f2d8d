// Stand-in for the Google Mobile Ads AdListener (obfuscated as com.google.android.gms.ads.a_2).
package com.google.android.gms.ads;

public abstract class a_2
{
	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdLoaded()
	{
	}
}
