// Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView). No fill: a load
// reports failure to the listener; the view itself is a plain empty View.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
	d adSize;
	String adUnitId;
	a_2 adListener;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(d size)
	{
		adSize = size;
	}

	public void setAdUnitId(String id)
	{
		adUnitId = id;
	}

	public void setAdListener(a_2 listener)
	{
		adListener = listener;
	}

	// loadAd: no ad is served, so the listener hears ERROR_CODE_NO_FILL (3)
	public void a(c request)
	{
		if (adListener != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run()
				{
					adListener.onAdFailedToLoad(3);
				}
			});
		}
	}

	// resume
	public void a()
	{
	}

	// pause
	public void b()
	{
	}

	public void destroy()
	{
	}
}
