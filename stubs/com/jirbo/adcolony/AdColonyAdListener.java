// Stand-in for the AdColony 2.x ad listener (com.jirbo.adcolony.AdColonyAdListener).
package com.jirbo.adcolony;

public interface AdColonyAdListener
{
	void onAdColonyAdAttemptFinished(AdColonyAd ad);

	void onAdColonyAdStarted(AdColonyAd ad);
}
