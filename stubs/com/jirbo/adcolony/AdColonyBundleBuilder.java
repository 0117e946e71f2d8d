// Stand-in for the AdColony AdMob mediation extras builder (com.jirbo.adcolony.AdColonyBundleBuilder).
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder
{
	static String zoneId;

	public static void setZoneId(String id)
	{
		zoneId = id;
	}

	public static Bundle build()
	{
		Bundle bundle = new Bundle();
		bundle.putString("zone_id", zoneId);
		return bundle;
	}
}
