// Stand-in for AppLovinInterstitialAdDialog (obfuscated as com.applovin.adview.d). No fill: it is never
// ready and shows nothing.
package com.applovin.adview;

import com.applovin.b.a_2;

public class d
{
	com.applovin.b.c displayListener;
	com.applovin.b.b clickListener;

	// setAdDisplayListener
	public void a(com.applovin.b.c listener)
	{
		displayListener = listener;
	}

	// setAdClickListener
	public void a(com.applovin.b.b listener)
	{
		clickListener = listener;
	}

	// isAdReadyToDisplay
	public boolean b()
	{
		return false;
	}

	// showAndRender: no ad to show
	public void a(a_2 ad)
	{
	}
}
