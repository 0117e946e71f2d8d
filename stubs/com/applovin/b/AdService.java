// Stand-in for AppLovinAdService, the type returned by com.applovin.b.n.d() (a plain name: the project
// never names it). No fill: every load reports failure.
package com.applovin.b;

import android.os.Handler;
import android.os.Looper;

public class AdService
{
	// loadNextAd: no ad is served, so the listener hears NO_FILL (204)
	public void a(g size, final d listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				listener.failedToReceiveAd(204);
			}
		});
	}
}
