// Stand-in for AppLovinAd (obfuscated as com.applovin.b.a_2).
package com.applovin.b;

public interface a_2
{
}
