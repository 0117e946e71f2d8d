// Stand-in for com.facebook.share.widget.ShareDialog (4.x API). Nothing is posted: the content is
// printed and reported as shared, with a new post id, to the registered callback on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog
{
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity)
	{
	}

	public static boolean canShow(Class<? extends ShareContent> contentType)
	{
		return true;
	}

	public static void show(Activity activity, ShareContent content)
	{
		new ShareDialog(activity).show(content);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
	{
		this.callback = callback;
	}

	public void show(ShareContent content)
	{
		System.out.println("ShareDialog.show: " + content);
		final Sharer.Result result = new Sharer.Result(Sharer.Result.newId());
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
