// Stand-in for com.facebook.share.model.ShareOpenGraphAction (4.x API).
package com.facebook.share.model;

import java.util.LinkedHashMap;

public class ShareOpenGraphAction
{
	String actionType;
	final LinkedHashMap<String, ShareOpenGraphObject> objects = new LinkedHashMap<String, ShareOpenGraphObject>();

	public String toString()
	{
		return "{actionType=" + actionType + ", objects=" + objects + "}";
	}

	public static class Builder
	{
		private final ShareOpenGraphAction action = new ShareOpenGraphAction();

		public Builder setActionType(String actionType)
		{
			action.actionType = actionType;
			return this;
		}

		public Builder putObject(String key, ShareOpenGraphObject object)
		{
			action.objects.put(key, object);
			return this;
		}

		/**
		 * Returns the same action on each call, unlike the SDK, which builds a new one.
		 */
		public ShareOpenGraphAction build()
		{
			return action;
		}
	}
}
