// Stand-in for com.facebook.share.ShareApi (4.x API): the share is printed and reported as posted, with
// a new id, on the main thread.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareOpenGraphContent;

public class ShareApi
{
	public static void share(ShareOpenGraphContent content, final FacebookCallback<Sharer.Result> callback)
	{
		System.out.println("ShareApi.share: " + content);
		final Sharer.Result result = new Sharer.Result(Sharer.Result.newId());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				callback.onSuccess(result);
			}
		});
	}
}
