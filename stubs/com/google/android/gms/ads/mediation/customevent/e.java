// Stand-in for the Google Mobile Ads CustomEventInterstitial (obfuscated as
// com.google.android.gms.ads.mediation.customevent.e).
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

public interface e
{
	void requestInterstitialAd(Context context, f listener, String serverParameter,
			com.google.android.gms.ads.mediation.a_2 mediationAdRequest, Bundle customEventExtras);

	void showInterstitial();

	void onDestroy();

	void onPause();

	void onResume();
}
