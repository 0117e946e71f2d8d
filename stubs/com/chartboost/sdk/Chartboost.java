// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost). No fill: no rewarded video is ever
// ready, nothing is shown, and the back key is never consumed.
package com.chartboost.sdk;

public class Chartboost
{
	public static boolean onBackPressed()
	{
		return false;
	}

	public static boolean hasRewardedVideo(String location)
	{
		return false;
	}

	public static void showRewardedVideo(String location)
	{
	}

	public static void cacheRewardedVideo(String location)
	{
	}
}
