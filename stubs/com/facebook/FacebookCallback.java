// Stand-in for the Facebook result callback (com.facebook.FacebookCallback, 4.x API).
package com.facebook;

public interface FacebookCallback<RESULT>
{
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
