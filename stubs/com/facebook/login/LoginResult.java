// Stand-in for com.facebook.login.LoginResult (4.x API).
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Holds only the token, not the SDK's sets of granted and denied permissions.
 */
public class LoginResult
{
	private final AccessToken accessToken;

	LoginResult(AccessToken accessToken)
	{
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken()
	{
		return accessToken;
	}
}
