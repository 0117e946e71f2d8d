// Stand-in for the Facebook SDK entry point (com.facebook.FacebookSdk, 4.x API). Nothing to set up: the
// stand-ins sign in a local user and answer graph paths from a local file (see GraphRequest).
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
	static Context applicationContext;

	public static void sdkInitialize(Context context)
	{
		applicationContext = context;
	}
}
