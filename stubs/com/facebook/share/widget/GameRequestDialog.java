// Stand-in for com.facebook.share.widget.GameRequestDialog (4.x API). Nothing is sent: the request is
// printed and reported as sent, with a new request id, to the registered callback on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog
{
	public static class Result
	{
		private final String requestId;

		Result(String requestId)
		{
			this.requestId = requestId;
		}

		public String getRequestId()
		{
			return requestId;
		}
	}

	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity)
	{
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback)
	{
		this.callback = callback;
	}

	public void show(GameRequestContent content)
	{
		System.out.println("GameRequestDialog.show: " + content);
		final Result result = new Result(Sharer.Result.newId());
		// posted, so a callback registered right after show hears it too
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				if (callback != null)
					callback.onSuccess(result);
			}
		});
	}
}
