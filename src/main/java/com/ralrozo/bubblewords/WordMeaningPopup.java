/*
 * Shows a word's Wiktionary page in a WebView popup over the game. create builds the views once: a
 * full-screen dimmed panel holding a nine-patch frame with the WebView, and a close button on the
 * frame's top-right corner. It also builds a loading dialog and a Handler, and must run before
 * lookUp or hide. lookUp shows the dialog through message 1 and starts loading; when the page
 * finishes, message 2 closes the dialog and the panel is attached to container. A 10-second
 * timeout and hide both detach the panel and reset loaded, which records whether the panel is
 * attached.
 */
package com.ralrozo.bubblewords;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrozo.commonlibrary.BitmapCache;

public class WordMeaningPopup {

    static RelativeLayout container;
    static WebView webView;
    
    protected static ProgressDialog loadingDialog;
    protected static Handler messageHandler ;

    private static RelativeLayout panel  ;
    private static RelativeLayout webFrame  ;
    private static Button closeButton  ;
    
    private static String baseUrl = "https://en.m.wiktionary.org/wiki/";
    
    /**
     * True from a finished page until hide or the timeout; it also stops the panel being added
     * twice.
     */
    private static boolean loaded ;
    
    /**
     * Panel width and height both use 0.84 of the screen, with 0.08 margins on each side; 0.08 +
     * 0.84 + 0.08 = 1, so the panel is centred.
     */
    static float panelWidthRatio = 0.84f;
    static float marginRatio = 0.08f;
    
    /**
     * The web view takes 99% of the frame's inner width, leaving 0.5% as a margin on each side.
     */
    static float webWidthRatio = 1 - 0.005f * 2;
    static float webMarginRatio = 0.005f;
    
	public static void create(final Context c, RelativeLayout container)
	{
	    WordMeaningPopup.container  = container;
        
        // create panel
        int panelWidth = Math.round(BitmapCache.getScreenWidth() * panelWidthRatio);
        // On a 720 by 1280 screen the panel is 605 by 1075, with margins of 58 and 102.
        int panelHeight = Math.round(BitmapCache.getScreenHeight() * panelWidthRatio);
        int marginX = Math.round(BitmapCache.getScreenWidth() * marginRatio);
        int marginY = Math.round(BitmapCache.getScreenHeight() * marginRatio);
        
        // add panel and close button
        panel = new RelativeLayout(c);
        webFrame = new RelativeLayout(c);
        
        closeButton = new Button(c);

        int closeButtonSize = Math.round(0.109375f * BitmapCache.getScreenWidth());
        
        closeButton.setBackgroundResource(R.drawable.btn_close);

        RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams(
                        closeButtonSize, closeButtonSize);

        // Centres the button on the panel's top-right corner, so half of it sticks out.
        closeButtonLP.leftMargin = marginX + panelWidth - closeButtonSize/2;
        closeButtonLP.topMargin = marginY - closeButtonSize/2;
        closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        hide();
                }
        });
        
        
        // The outer panel covers the whole screen in 180/255 black behind the frame.
        panel.setLayoutParams(new RelativeLayout.LayoutParams(
                        BitmapCache.getScreenWidth(),BitmapCache.getScreenHeight()));
        
        panel.setBackgroundColor(Color.argb(180, 0, 0, 0));

        RelativeLayout.LayoutParams panelLP = new RelativeLayout.LayoutParams(
                        panelWidth, panelHeight);
        
        panelLP.leftMargin = marginX;
        panelLP.topMargin = marginY;
        
        RelativeLayout.LayoutParams tileLP;
        int tileWidth, tileHeight, tileX;
        
        
        tileWidth = Math.round(0.509375f * BitmapCache.getScreenWidth());
        tileHeight = Math.round(0.072916664f * BitmapCache.getScreenHeight());
        tileX = (panelWidth / 2) - (tileWidth / 2);
        
        tileLP = new RelativeLayout.LayoutParams(tileWidth,tileHeight);
        tileLP.leftMargin = marginX +tileX;
        tileLP.topMargin = marginY - tileHeight;
                                
        NinePatchDrawable npd = (NinePatchDrawable) c.getResources().getDrawable(R.drawable.more_games_nine_patch);
        webFrame.setBackgroundDrawable(npd);
        
        
        // web view
        webView = new WebView(c);

        Rect padding = new Rect();
        
        npd.getPadding(padding);
        
        // Only the nine-patch's left padding is used, as the padding on every side.
        float webParentPadding = padding.left;
        
        int webViewWidth = Math.round(webWidthRatio * (panelWidth - webParentPadding*2 )) ;
        
        
        // The height shrinks by the same factor as the width, keeping the inner area's
        // proportions.
        int webViewHeight = Math.round(( panelHeight - webParentPadding*2)
        		* (webViewWidth/ (panelWidth - webParentPadding*2)));

        
        int webViewMargin = Math.round( webMarginRatio *  (panelWidth - webParentPadding*2) );
        
        RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams(
                        webViewWidth, webViewHeight + webViewMargin);
        
        webViewLP.leftMargin = webViewMargin;
        webViewLP.topMargin = webViewMargin;
        
        webFrame.addView(webView, webViewLP);
        
        // add to panel
        panel.addView(webFrame, panelLP);
        panel.addView(closeButton, closeButtonLP);
        
        loaded = false;
        
        // loading dialog
        loadingDialog = new ProgressDialog(c);
        // The user cannot dismiss it; only message 2 or the timeout closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        
        
        createHandler();
	}
	
	private static void createHandler()
	{
		// A Handler built without a Looper uses the current thread's, so create must run on a
		// thread that has one, such as the UI thread.
		messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                    super.handleMessage(msg);
                    switch (msg.what)
                    {
                    case 1: //show dialog
                    	loadingDialog.show();
                    	
                    	// give up if the page has not finished loading after 10 seconds; an
                    	// earlier lookup's timeout is dropped, so that it cannot end this one
                    	removeCallbacksAndMessages(null);
                    	postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// Acts only if no page finished in time; it does what hide does
								// and also closes the dialog.
								if(isLoaded() == false)
								{
									loadingDialog.cancel();
									
									
									
									webView.stopLoading();
									container.removeView(panel);
                                    panel.setVisibility(View.INVISIBLE);
                                    
                                    loaded = false;
								}
							}
						},10000);
                        break;
                    case 2: //hide dialog
                    		loadingDialog.cancel();
                            break;
                    }
            }
		};
	}
	
	public static void lookUp(String word)
	{
		  // show process dialog
		loadingDialog.setMessage("Fetching Meaning for '"+ word.toUpperCase()+"'");
         // The dialog is shown through the handler rather than directly.
         messageHandler.sendEmptyMessage(1);
        
        // The word is lower-cased and appended to the base URL, so "Bubble" loads .../wiki/bubble.
        webView.loadUrl(baseUrl + word.toLowerCase());
                
        // A new client replaces the old one on each lookup.
        webView.setWebViewClient(new WebViewClient(){
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                        // Returning false lets the WebView follow links itself instead of handing
                        // them to another app.
                        return false;
                }
                
                 @Override
                 public void onPageStarted(WebView view, String url, Bitmap favicon){
                 }
                 
                 @Override
                 public void onPageFinished(WebView view, String url){
                         messageHandler.sendEmptyMessage(2);
                         
                         // onPageFinished can fire again, for example after a followed link.
                         // Adding a view that already has a parent throws IllegalStateException,
                         // hence the check.
                         if(loaded == false)             
                         container.addView(panel);
                         
                         panel.setVisibility(View.VISIBLE);
                         loaded = true;
                 }
        });
	}



	/**
	 * Stops loading, detaches the panel and clears loaded, so the next finished page attaches it
	 * again.
	 */
	public static void hide() {
	
		webView.stopLoading();
        
		container.removeView(panel);
        panel.setVisibility(View.INVISIBLE);
        
        loaded = false;
	}

	public static boolean isLoaded() {
		return loaded;
	}
	
}
