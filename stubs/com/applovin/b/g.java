// Stand-in for AppLovinAdSize (obfuscated as com.applovin.b.g).
package com.applovin.b;

public class g
{
	public static final g c = new g();	// INTERSTITIAL
}
