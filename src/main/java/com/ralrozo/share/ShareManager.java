/*
 * Shares the app's Play Store link through SMS, Facebook, Twitter, WhatsApp, email or a generic
 * chooser, picked by a channel byte. It can also track channels 0 to 5 in a ShareStore so that
 * rewards can be paid. The constructor must run first: it fills the static app name, share URL and
 * tracking flag, sets up Facebook unless told to skip, and creates the store only when tracking is
 * on. With tracking, shareVia marks a channel pending, and checkState later lets the store
 * complete it and pay the ShareListener.
 */
package com.ralrozo.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.facebook.FacebookSetup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShareManager {

	private String subject;
	private String message;
	public static String shareUrl;
	private String body;
	public static String appName;
	public static boolean trackingEnabled = false;
	private String twitterText;
	public boolean skipSdkInit = false;
	/**
	 * Created only when the constructor has tracking enabled; recordShare, getStatus, getGoal and
	 * checkState all read it.
	 */
	public static ShareStore store;
	public static ShareListener listener = null;

	public static  void setListener(ShareListener _listener){
		listener = _listener;
	}
	
	/**
	 * Called by the store with the slot's goal when a pending share completes while that slot
	 * still has shares remaining.
	 */
	public interface  ShareListener {
		public void onReward(int reward);
	}
	
	public ShareManager(Activity context, String _subject, String _defaultMessage, String _twitterText, String _shareUrl, boolean enableTracking,boolean skipSDKInIt )
	{
	
		subject = _subject;
		message = _defaultMessage +"\n";
		shareUrl = _shareUrl;
		twitterText = _twitterText;
		trackingEnabled = enableTracking;
		skipSdkInit  = skipSDKInIt;
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			// appName is the calling activity's label; if the lookup fails it keeps its previous
			// value.
			appName = pm.getActivityInfo(context.getComponentName(),0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(skipSdkInit == false)
			FacebookSetup.initialize(context);
		if(trackingEnabled)
		store = new ShareStore(context);
		
	}

	/**
	 * Configures slot share_id (0 to 5) with its reward, share count and window, restoring saved
	 * progress, then turns tracking on; the store must already exist.
	 */
	public void recordShare(Context context, byte share_id, int reward, byte maxCount, int windowMin)
	{
		store.updateSlot(context, share_id, reward, maxCount, windowMin);
		trackingEnabled = true;
	}
	
	public static boolean isNetworkAvailable(Context c)
	{
		 ConnectivityManager connectivityManager 
		  = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		 return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	public void reset()
	{
	
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
		FacebookSetup.onActivityResult(requestCode, resultCode, data);	
	}
	
	
	public void shareVia(Context context, byte via)
	{
		// Each channel appends its own tag after utm_source%3D, an encoded '='. For package
		// com.example, the Twitter link ends in
		// details?id=com.example&referrer=utm_source%3DigtTwit.
		String ref_link = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3D";
		/*
		 Facebook
		*/
		if( via == 1 )
		{ 
			FacebookManager.shareFeed(appName, ref_link+"igtFb" , shareUrl );
			if(trackingEnabled)
			{
			 store.markPending(context,via);
			}
	    }

		/*
		Twitter
		*/
		if( via == 2 )
		{
		   			// Text and link are both URL-encoded, so spaces become '+' and the link's own
		   			// '%3D' becomes '%253D' inside the url parameter.
		   			String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
		   			urlEncode(twitterText), urlEncode(ref_link+"igtTwit"));
		   			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
		   			List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
		   			// If a package starting with com.twitter handles the URL, the intent is pinned
		   			// to it, and the last match wins; otherwise any handler may open it.
		   			for (ResolveInfo info : matches) {
		   				if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
		   					intent.setPackage(info.activityInfo.packageName);
		   				}
		   			}
		   			context.startActivity(intent);
		   			// The tweet screen opens either way; the network only decides whether the
		   			// share is tracked.
		   			if(isNetworkAvailable(context))
		   			{
		   				if(trackingEnabled)
		   				{
		   				 store.markPending(context,via);
		   				}
		   			}
		   	    	else
		   	    	{
		   	    	Toast.makeText(context, "No Internet Connection...", Toast.LENGTH_SHORT).show();
		   	    	}
		 }

		/*
       Whatsapp
		*/
		if( via == 3 )
		{
				PackageManager pm=context.getPackageManager();
	       		try {
	   	    	Intent waIntent = new Intent(Intent.ACTION_SEND);
	   	        waIntent.setType("text/plain");
	   	        pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
	   	        //Check if package exists or not. If not then code in catch block will be called
	   	        waIntent.setPackage("com.whatsapp");
	   	        String text = message +"  "+ ref_link+"igtWhats";
	   	        waIntent.putExtra(Intent.EXTRA_TEXT, text);
	   	        context.startActivity(Intent.createChooser(waIntent,"Share with"));
	   	        if(trackingEnabled)
	   	        {
	   	        	if(isNetworkAvailable(context))
	       			{
	   	        	store.markPending(context, via);
	       			}
	   	        	else
	   	        	{
	   	        			Toast.makeText(context, "No Internet Connection...", Toast.LENGTH_SHORT).show();
	   	        		}
	   	        	
	   	        }
	       		  }catch (PackageManager.NameNotFoundException e) {
	   	            Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
	       		  }
		 }	
		
		/*
       Share Via (manual,)
		*/
		if( via == 6 )
		{
			// This channel is never tracked, and getStatus reports 3 for it because 6 lies outside
			// the store's slots.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		      intent.setType("text/plain");
		      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		      String text = message + "   " + ref_link+"igtOther";
		      intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		      context.startActivity(Intent.createChooser(intent, "Share With"));		}
		
		/*
		 Mail
		 */
		if (via == 5) {
			
			body = message;
			String link = "<br><a href=\""+ref_link+"igtMail\">"+ref_link+"igtMail</a>";
			// Removes the plain-text call to action, since the HTML footer below carries its own;
			// the match is exact and case-sensitive.
			body = body.replace("Get it FREE by tapping below link...","");
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// The mailto: data limits resolution to email apps, and resolveActivity checks that
			// one exists before startActivity is called.
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			String body1 = "<p>Hi,"+"<br>"+"<p>"+body;
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body1+"<br><br>"+"<p><b>Get it FREE by Tapping below link..</b>"+link));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
				if(trackingEnabled)
    	        {
    	        	if(isNetworkAvailable(context))
        			{
    	        	store.markPending(context, via);
        			}
    	        	else
    	        	{
    	        			Toast.makeText(context, "No Internet Connection...", Toast.LENGTH_SHORT).show();
    	        		}
    	        	
    	        }
			} 
			else {
				Toast.makeText(context, "e-Mail Apps not Installed", Toast.LENGTH_SHORT).show();
			}
		}
		
		/*
		 SMS
		 */
		if( via == 0 )
		{
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
			smsIntent.setData(Uri.parse("smsto:"));
			String text = " "+message+"  "+ref_link+"igtMsg";
			smsIntent.putExtra("sms_body", text);
			if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(smsIntent);
				if(trackingEnabled)
				{
				 store.markPending(context, via);
				}
			}
			 else
			  {
				 Toast.makeText(context, "Messaging Apps not Installed", Toast.LENGTH_SHORT).show();
			  }

		}
		
		// Channel 4 launches no intent; it only marks its slot pending when online.
		if( via == 4 )
		{
			if(trackingEnabled)
			{
				if(isNetworkAvailable(context))
    			{
			 store.markPending(context, via);
    			}
    	    	else
    	    	{
    	    	Toast.makeText(context, "No Internet Connection...", Toast.LENGTH_SHORT).show();
    	    	}
			}
		}

		}
	
	
	/**
	 * Every Java platform must support UTF-8, so the catch is not expected to run.
	 */
	private static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.wtf("IGT_SHARE", "UTF-8 should always be supported", e);
			throw new RuntimeException("URLEncoder.encode() failed for " + str);
		}
	}

	/**
	 * Numbers outside 0 to 5 have no slot and report 3, the waiting code. In-range numbers return
	 * the in-memory status from the store's last load.
	 */
	public byte getStatus(byte via)
	{
		if(via > 5 || via < 0)
			return 3;
		
			return store.slots[via].status;
	}
	
	public int getGoal(byte via)
	{
		return store.slots[via].goal;
	}
	

	
	/**
	 * Lets the store finish timed-out pending shares and reopen waiting ones; getStatus is only as
	 * fresh as this call.
	 */
	public void checkState(Context context)
	{
		store.checkExpiry(context);
	}
}
