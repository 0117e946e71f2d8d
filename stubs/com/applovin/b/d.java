// Stand-in for AppLovinAdLoadListener (obfuscated as com.applovin.b.d).
package com.applovin.b;

public interface d
{
	void adReceived(a_2 ad);

	void failedToReceiveAd(int errorCode);
}
