// Stand-in for the Google Mobile Ads RewardedVideoAdListener (obfuscated as com.google.android.gms.ads.a.c).
package com.google.android.gms.ads.a;

public interface c
{
	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewarded(a_2 rewardItem);

	void onRewardedVideoStarted();
}
