// Stand-in for the Facebook callback manager (com.facebook.CallbackManager, 4.x API). The stand-in
// dialogs open no activity and deliver their results themselves, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager
{
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager() {
				public boolean onActivityResult(int requestCode, int resultCode, Intent data)
				{
					return false;
				}
			};
		}
	}
}
