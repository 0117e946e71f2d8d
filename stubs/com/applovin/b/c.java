// Stand-in for AppLovinAdDisplayListener (obfuscated as com.applovin.b.c).
package com.applovin.b;

public interface c
{
	void adDisplayed(a_2 ad);

	void adHidden(a_2 ad);
}
