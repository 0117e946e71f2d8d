/*
 * Opens a Twitter profile page in TwitterWebView. init must run first, to keep the context and
 * read the name from the twitter_id string resource. openTwitterShare then builds the profile URL
 * and starts the view for a result.
 */
package com.ralrozo.igt_twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TwitterShare {

	/**
	 * Must be an Activity, because openTwitterShare casts it to one.
	 */
	private static Context context;
	protected static String username;
	
	public static void init(Context con)
	{
		context = con;
		loadUsername();
	}
		
	public static void openTwitterShare()
	  {
		new Thread(new Runnable()
		  {
		    public void run()
		    {
		      try
		      {
		        String url = "https://www.twitter.com/" + TwitterShare.username;

		        Intent intent = new Intent(TwitterShare.context, TwitterWebView.class);
		        intent.setAction("android.intent.action.VIEW");
		        intent.putExtra("twitter_url", url);
		        ((Activity)TwitterShare.context).startActivityForResult(intent, 95516);
		      }
		      catch (Exception e)
		      {
		        e.printStackTrace();
		      }
		    } } ).start();
		  }
	
	private static void loadUsername()
	  {
	    // The resource is looked up by name in the calling app's own package.
	    int username_id = context.getResources().getIdentifier("twitter_id", "string", context.getPackageName());
	    username = context.getResources().getString(username_id);
	  }

	
	}
