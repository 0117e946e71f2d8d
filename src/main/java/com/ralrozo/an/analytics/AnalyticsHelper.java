package com.ralrozo.an.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records events locally: each category/action/label is counted in the "analytics_events"
 * preferences, the value added to its total.
 */
public class AnalyticsHelper {

	public static void sendEvent(Context context, String category, String action, String label, long value) {
		SharedPreferences prefs = context.getSharedPreferences("analytics_events", Context.MODE_PRIVATE);
		String key = category + "/" + action + "/" + label;
		prefs.edit().putLong(key, prefs.getLong(key, 0) + value).commit();
	}
}
