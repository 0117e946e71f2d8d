// Stand-in for the Google Mobile Ads AdSize (obfuscated as com.google.android.gms.ads.d).
package com.google.android.gms.ads;

public class d
{
	public static final d a = new d(320, 50);	// BANNER
	public static final d b = new d(468, 60);	// FULL_BANNER
	public static final d d = new d(728, 90);	// LEADERBOARD

	public final int width;
	public final int height;

	d(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
