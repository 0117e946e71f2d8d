// Stand-in for com.facebook.share.model.GameRequestContent (4.x API).
package com.facebook.share.model;

public class GameRequestContent
{
	public enum ActionType { SEND, ASKFOR }

	public enum Filters { APP_USERS, APP_NON_USERS }

	String data;
	String message;
	String title;
	String to;
	ActionType actionType;
	String objectId;
	Filters filters;

	public String toString()
	{
		return "GameRequestContent{title=" + title + ", message=" + message + ", to=" + to + ", data=" + data
				+ ", actionType=" + actionType + ", objectId=" + objectId + ", filters=" + filters + "}";
	}

	public static class Builder
	{
		private final GameRequestContent content = new GameRequestContent();

		public Builder setData(String data)
		{
			content.data = data;
			return this;
		}

		public Builder setMessage(String message)
		{
			content.message = message;
			return this;
		}

		public Builder setTitle(String title)
		{
			content.title = title;
			return this;
		}

		public Builder setTo(String to)
		{
			content.to = to;
			return this;
		}

		public Builder setActionType(ActionType actionType)
		{
			content.actionType = actionType;
			return this;
		}

		public Builder setObjectId(String objectId)
		{
			content.objectId = objectId;
			return this;
		}

		public Builder setFilters(Filters filters)
		{
			content.filters = filters;
			return this;
		}

		/**
		 * Returns the same instance on every call, so setters used after build still change it;
		 * the SDK builds a new content each time.
		 */
		public GameRequestContent build()
		{
			return content;
		}
	}
}
