// Stand-in for the Facebook access token (com.facebook.AccessToken, 4.x API). There is no current token
// before a login; LoginManager sets one holding the permissions asked for and clears it on logout.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken
{
	private static AccessToken currentAccessToken;

	private final Set<String> permissions;

	public AccessToken(Set<String> permissions)
	{
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken()
	{
		return currentAccessToken;
	}

	// Replaces the current token and tells every tracking AccessTokenTracker, on the main thread.
	public static void setCurrentAccessToken(final AccessToken token)
	{
		final AccessToken old = currentAccessToken;
		currentAccessToken = token;
		for (final AccessTokenTracker tracker : AccessTokenTracker.trackers.toArray(new AccessTokenTracker[0]))
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run()
				{
					tracker.onCurrentAccessTokenChanged(old, token);
				}
			});
		}
	}

	public Set<String> getPermissions()
	{
		return permissions;
	}
}
