// Stand-in for the AdColony 2.x rewarded (V4VC) ad (com.jirbo.adcolony.AdColonyV4VCAd). No fill: it is
// never ready, and a show attempt reports to the listener an ad that was not shown.
package com.jirbo.adcolony;

public class AdColonyV4VCAd
{
	String zoneId;
	AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId)
	{
		this.zoneId = zoneId;
	}

	public boolean isReady()
	{
		return false;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener)
	{
		this.listener = listener;
		return this;
	}

	public AdColonyV4VCAd withConfirmationDialog()
	{
		return this;
	}

	public void show()
	{
		if (listener != null)
			listener.onAdColonyAdAttemptFinished(new AdColonyAd());
	}
}
