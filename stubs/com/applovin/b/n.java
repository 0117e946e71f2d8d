// Stand-in for AppLovinSdk (obfuscated as com.applovin.b.n).
package com.applovin.b;

import android.content.Context;

public class n
{
	static n sdk;
	AdService adService = new AdService();

	// getInstance
	public static n c(Context context)
	{
		if (sdk == null)
			sdk = new n();
		return sdk;
	}

	// getAdService
	public AdService d()
	{
		return adService;
	}
}
