// Stand-in for the Google Mobile Ads RewardedVideoAd (obfuscated as com.google.android.gms.ads.a.b).
// No fill: a load reports failure to the listener, nothing is ever loaded, so nothing is shown.
package com.google.android.gms.ads.a;

import android.os.Handler;
import android.os.Looper;

public class b
{
	c listener;

	// isLoaded
	public boolean b()
	{
		return false;
	}

	// show: nothing is loaded
	public void a()
	{
	}

	// loadAd: no ad is served, so the listener hears ERROR_CODE_NO_FILL (3)
	public void a(String adUnitId, com.google.android.gms.ads.c request)
	{
		if (listener != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run()
				{
					listener.onRewardedVideoAdFailedToLoad(3);
				}
			});
		}
	}

	// setRewardedVideoAdListener
	public void a(c listener)
	{
		this.listener = listener;
	}
}
