/*
 * Sets FacebookManager's shared context, resources, Facebook SDK and login callback manager at
 * startup, and forwards activity results to that manager.
 */
package com.ralrozo.an.facebook;

import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

public class FacebookSetup {
	
	public static void initialize(Context context) {
		FacebookManager.context = context;
		FacebookManager.loadAppResources(context);
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		FacebookManager.loginCallbackManager = CallbackManager.Factory.create();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check skips forwarding before initialize, which creates loginCallbackManager.
		if ((FacebookManager.context) != null) {
			FacebookManager.loginCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
