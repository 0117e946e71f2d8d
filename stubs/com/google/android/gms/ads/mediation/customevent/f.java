// Stand-in for the Google Mobile Ads CustomEventInterstitialListener (obfuscated as
// com.google.android.gms.ads.mediation.customevent.f).
package com.google.android.gms.ads.mediation.customevent;

public interface f
{
	// onAdLoaded
	void e();

	// onAdFailedToLoad
	void a(int errorCode);

	// onAdOpened
	void b();

	// onAdClosed
	void c();

	// onAdClicked
	void a();

	// onAdLeftApplication
	void d();
}
