// Stand-in for the Google Mobile Ads RewardItem (obfuscated as com.google.android.gms.ads.a.a_2).
package com.google.android.gms.ads.a;

public interface a_2
{
	int getAmount();
}
