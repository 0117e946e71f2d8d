// Stand-in for com.facebook.share.model.ShareOpenGraphContent (4.x API).
package com.facebook.share.model;

public class ShareOpenGraphContent extends ShareContent
{
	String previewPropertyName;
	ShareOpenGraphAction action;

	public String toString()
	{
		return "ShareOpenGraphContent{preview=" + previewPropertyName + ", action=" + action + "}";
	}

	public static class Builder
	{
		private final ShareOpenGraphContent content = new ShareOpenGraphContent();

		public Builder setPreviewPropertyName(String name)
		{
			content.previewPropertyName = name;
			return this;
		}

		public Builder setAction(ShareOpenGraphAction action)
		{
			content.action = action;
			return this;
		}

		/**
		 * Same instance on every call; the SDK builds a new content.
		 */
		public ShareOpenGraphContent build()
		{
			return content;
		}
	}
}
