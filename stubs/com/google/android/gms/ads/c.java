// Stand-in for the Google Mobile Ads AdRequest (obfuscated as com.google.android.gms.ads.c), with its
// Builder as c.a_2.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

public class c
{
	int option;
	HashMap<Class<?>, Bundle> extras = new HashMap<Class<?>, Bundle>();

	public static class a_2
	{
		c request = new c();

		// int option of the builder
		public a_2 a(int value)
		{
			request.option = value;
			return this;
		}

		// addNetworkExtrasBundle
		public a_2 a(Class<?> adapterClass, Bundle extras)
		{
			request.extras.put(adapterClass, extras);
			return this;
		}

		// build
		public c a()
		{
			return request;
		}
	}
}
