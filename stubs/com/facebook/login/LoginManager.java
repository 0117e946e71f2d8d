// Stand-in for com.facebook.login.LoginManager (4.x API). A login signs in one local user at once: the
// current AccessToken then holds the permissions granted so far plus those asked for, and the
// registered callback hears success on the main thread. logOut clears the token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager
{
	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance()
	{
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(permissions);
	}

	private void logIn(Collection<String> permissions)
	{
		Set<String> granted = new HashSet<String>(permissions);
		if (AccessToken.getCurrentAccessToken() != null)
			granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
		final AccessToken token = new AccessToken(granted);
		AccessToken.setCurrentAccessToken(token);
		// posted, so a callback registered right after the call hears it too
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				if (callback != null)
					callback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		this.callback = callback;
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
	}
}
