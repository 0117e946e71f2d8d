// Stand-in for the Google Mobile Ads MediationAdRequest (obfuscated as com.google.android.gms.ads.mediation.a_2).
package com.google.android.gms.ads.mediation;

public interface a_2
{
}
