// Stand-in for com.facebook.share.model.ShareOpenGraphObject (4.x API).
package com.facebook.share.model;

import java.util.LinkedHashMap;

public class ShareOpenGraphObject
{
	final LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();

	public String toString()
	{
		return properties.toString();
	}

	public static class Builder
	{
		private final ShareOpenGraphObject object = new ShareOpenGraphObject();

		public Builder putString(String key, String value)
		{
			object.properties.put(key, value);
			return this;
		}

		/**
		 * Same object on every call; the SDK builds a new one.
		 */
		public ShareOpenGraphObject build()
		{
			return object;
		}
	}
}
