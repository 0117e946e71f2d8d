package com.ralrozo.commonlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * A class to create and manage a "more games" overlay layout
 */
public class MoreGamesOverlay 
{
	/**
	 * All state is static. setup must run before show or hide, or container and overlayLayout are
	 * null.
	 */
	static RelativeLayout container;
	private static Context context;
	static String installedList;
	
	/**
	 * setup replaces the query parameters after the first "?" in this field on each call.
	 */
	static String moreGamesUrl = "https://moregames.example/mobileads/moregames/an/an_moregames_v2.php?";
	
	static float panelWidthRatio = .84f;
	static float panelMarginRatio = .08f;
	
	// the top layout which will contain the panel and the background
	private static RelativeLayout overlayLayout;
	// the inner layout which will have the webview
	private static RelativeLayout panelLayout;
	// the image for the frame
	private static ImageView frameImage;
	// the button for close
	private static Button closeButton;
	
	private static boolean visible;
	
	/**
	 * Sets up the more games overlay with a background and panel
	 * @param context The current context
	 * @param closeButtonRes The drawable for the close button
	 * @param frameRes The drawable for the frame
	 * @param container The container to add the overlay (the primary container of the app)
	 */
	public static void setup(Context context, int closeButtonRes, int frameRes, RelativeLayout container)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;				
		
		MoreGamesOverlay.container = container;

		// get panel size
		int w, h, l, t;
		w = Math.round(screenWidth * panelWidthRatio);
		// The height also uses the width ratio: 84% of each dimension with 8% margins, centring
		// the panel (8 + 84 + 8 = 100).
		h = Math.round(screenHeight * panelWidthRatio);
		l = Math.round(screenWidth * panelMarginRatio);
		t = Math.round(screenHeight * panelMarginRatio);
		
		MoreGamesOverlay.context = context;
		
		overlayLayout = new RelativeLayout(context);
		panelLayout = new RelativeLayout(context);
		frameImage = new ImageView(context);
		
		closeButton = new Button(context);
		// w and h are reused for the close button, a square 9.375% of screen width: 30 px on a
		// 320-wide screen.
		w = Math.round(screenWidth * .09375f);
		h = w;
		closeButton.setBackgroundResource(closeButtonRes);
		RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams(
				w, h);
		// Centres the button on the panel's top-right corner, so half of it sticks out of the
		// panel.
		closeButtonLP.leftMargin = l + Math.round(screenWidth * panelWidthRatio) - w/2;
		closeButtonLP.topMargin = t - w/2;
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MoreGamesOverlay.hide();
			}
		});
		
		// determine the installed apps from this publisher
		installedList = new String();
		// Suffixes of installed packages whose names contain either substring are joined, each
		// followed by "~".
		final List<ApplicationInfo> apps = context
				.getPackageManager()
				.getInstalledApplications(
						PackageManager.GET_META_DATA);
		for (int i = 0; i < apps.size(); i++)
		{
			String packageName = apps.get(i).packageName;

			if (packageName.contains("ralrozo")
					|| packageName.contains("igt"))
			{
				// only return the package name suffix for matching packages
				installedList += packageName.replace("com.ralrozo.an.", "") + "~";									
			}
		}
		
		// setup overlay layout
		overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		overlayLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));

		// setup panel layout
		RelativeLayout.LayoutParams panelLP = new RelativeLayout.LayoutParams(
				Math.round(screenWidth * panelWidthRatio), 
				Math.round(screenHeight * panelWidthRatio));
		panelLP.leftMargin = l;
		panelLP.topMargin = t;
		
		// setup frame image
		frameImage.setImageResource(frameRes);
		w = Math.round(.509375f*screenWidth);
		// Centres the frame horizontally in the panel. At width 320: panel 269, frame 163, so 134
		// - 81 = 53, plus a 26 margin gives 79.
		l = Math.round(panelWidthRatio*screenWidth)/2-w/2;
		// t is now the frame height, 7.29% of screen height, not the panel top.
		t = Math.round(.072916664f*screenHeight);
		RelativeLayout.LayoutParams frameLP = new RelativeLayout.LayoutParams(w, t);
		frameLP.leftMargin = l + Math.round(panelMarginRatio * screenWidth);
		// The frame's bottom edge lines up with the panel's top, so it sits directly above it.
		frameLP.topMargin = Math.round(panelMarginRatio * screenHeight) - t;
		
		WebView webView = new WebView(context);
		String packageName = context.getPackageName().replace("com.ralrozo.an.", "");
		// The query carries this app's package suffix, the installed list and the screen width in
		// pixels.
		moreGamesUrl = moreGamesUrl.substring(0, moreGamesUrl.indexOf('?') + 1)
				+ "src=" + packageName + "&insts=" + installedList + "&w=" + screenWidth;
		webView.loadUrl(moreGamesUrl);
		
	    webView.setWebViewClient(new WebViewClient() 
	    {	        
	        @Override
			public void onPageFinished(WebView view, String url)
			{
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
	        {
	            // A Google Play page opens the market app for that id instead, and the WebView is
	            // sent back to the games list.
	            if(url.contains("play.google"))
	            {
	            	String appId = extractAppId(url);
	            	String marketUrl = "market://details?id=" + appId;
	                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
	                MoreGamesOverlay.context.startActivity(intent);   
	                view.loadUrl(moreGamesUrl);
	            }        
	        }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false lets the WebView load every URL itself.
				return false;
			}
	    });
		
	    // set the size of the webview
		RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams(
				(int) (screenWidth * .10f) + (int) (screenWidth * .80f) , 
				(int) (screenHeight * .10f) + (int) (screenHeight * .80f));
		
		
		panelLayout.addView(webView, webViewLP);
		// Adding order sets drawing order: frame, then panel, then the close button on top.
		overlayLayout.addView(frameImage, frameLP);
		overlayLayout.addView(panelLayout, panelLP);
		overlayLayout.addView(closeButton, closeButtonLP);
		// setup layout visibility
		visible = false;

	}

	// extract the app name from the google play url
	// i.e., https://play.google.com/store/apps/details?id=rockettrial&hl=en
	// rockettrial
	private static String extractAppId(String url)
	{
		// Removes everything up to and including "?id=". If that text is absent, indexOf gives -1
		// and only the first three characters are removed.
		String appId = url.replace(url.substring(0, url.indexOf("?id=") + 4), "");
		// no further parameters follow the id
		if (appId.indexOf("&") < 0)
		{
			return appId;
		}
		// Cuts everything from the first "&" on, leaving just the id.
		String tmp = appId.substring(appId.indexOf("&"), appId.length());
		appId = appId.replace(tmp, "");
		return appId;
	}

	/**
	 * Shows the overlay layout
	 */
	public static void show()
	{
		// Must not be called while already shown, since adding a view that already has a parent
		// throws IllegalStateException.
		container.addView(overlayLayout);
		overlayLayout.setVisibility(View.VISIBLE);
		visible = true;
	}
	
	/**
	 * Removes the overlay layout
	 */
	public static void hide()
	{
		container.removeView(overlayLayout);
		overlayLayout.setVisibility(View.INVISIBLE);
		visible = false;
	}
	
	/**
	 * Gets the overlay layout
	 * @return RelativeLayout - The overlay layout
	 */
	public static RelativeLayout getOverlayLayout() 
	{
		return overlayLayout;
	}
	
	/**
	 * Tests if the overlay is visible
	 * @return boolean - True if the overlay is visible
	 */
	public static boolean isVisible() 
	{
		return visible;
	}
}
