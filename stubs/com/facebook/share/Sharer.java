// Stand-in for com.facebook.share.Sharer (4.x API): its Result carries the id of what was posted.
package com.facebook.share;

public interface Sharer
{
	public static class Result
	{
		private static long lastId = System.currentTimeMillis();

		private final String postId;

		public Result(String postId)
		{
			this.postId = postId;
		}

		// a fresh id for a post or request made by the stand-ins
		public static synchronized String newId()
		{
			return Long.toString(++lastId);
		}

		public String getPostId()
		{
			return postId;
		}

		public String toString()
		{
			return "Sharer.Result{postId=" + postId + "}";
		}
	}
}
