// Stand-in for the Facebook token tracker (com.facebook.AccessTokenTracker, 4.x API): while tracking it
// hears each change of the current AccessToken.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker
{
	static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker()
	{
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking()
	{
		if (!trackers.contains(this))
			trackers.add(this);
	}

	public void stopTracking()
	{
		trackers.remove(this);
	}
}
