// Stand-in for AppLovinAdClickListener (obfuscated as com.applovin.b.b).
package com.applovin.b;

public interface b
{
	void adClicked(a_2 ad);
}
