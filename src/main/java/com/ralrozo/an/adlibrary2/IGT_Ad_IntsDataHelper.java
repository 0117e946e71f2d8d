package com.ralrozo.an.adlibrary2;

/**
 * Static part of the interstitial library: the config link given to ad_ints_init and the game's
 * listener for interstitial events.
 */
public class IGT_Ad_IntsDataHelper
{
	public static String uri;

	static IGT_IntsAdListener igtIntsAdListener = null;

	public interface IGT_IntsAdListener
	{
		void IntsAdClosed();

		void IntsAdDisplayed();

		void IntsBgScrClose();

		void IntsBgScrStart();

		void IntsStartUpAdSkiped();
	}

	public static void setIgtAdListener(IGT_IntsAdListener listener)
	{
		igtIntsAdListener = listener;
	}
}
