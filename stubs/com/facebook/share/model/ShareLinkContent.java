// Stand-in for com.facebook.share.model.ShareLinkContent (4.x API).
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public class ShareLinkContent extends ShareContent
{
	String contentTitle;
	String contentDescription;
	Uri contentUrl;
	Uri imageUrl;
	List<String> peopleIds;

	public String toString()
	{
		return "ShareLinkContent{title=" + contentTitle + ", description=" + contentDescription
				+ ", url=" + contentUrl + ", image=" + imageUrl + ", people=" + peopleIds + "}";
	}

	public static class Builder
	{
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentTitle(String title)
		{
			content.contentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description)
		{
			content.contentDescription = description;
			return this;
		}

		public Builder setContentUrl(Uri url)
		{
			content.contentUrl = url;
			return this;
		}

		public Builder setImageUrl(Uri url)
		{
			content.imageUrl = url;
			return this;
		}

		public Builder setPeopleIds(List<String> ids)
		{
			content.peopleIds = ids;
			return this;
		}

		/**
		 * Returns the one instance this builder fills, so later setters alter content already
		 * built; the SDK makes a new object per build.
		 */
		public ShareLinkContent build()
		{
			return content;
		}
	}
}
