/*
 * Taps two buttons on the title menu. Twitter starts TwitterWebView, which, built from the started
 * intent, loads the follow page. More games shows MoreGamesOverlay, whose web view loads a page
 * tagged with this app's package, and Back hides it again.
 */
package com.ralrozo.igt_twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrozo.bubblewords.Host;
import com.ralrozo.commonlibrary.MoreGamesOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {

	@Test
	public void twitterFollowPageAndMoreGamesOverlay() throws Exception {
		Host host = new Host(false);
		host.waitMs(4000);

		host.tap(290, 30); // twitter
		Intent follow = null;
		// The started activity is looked for in up to 100 tries of 10 ms each, as it need not be
		// recorded the moment the tap returns.
		for (int i = 0; i < 100 && follow == null; i++) {
			Thread.sleep(10);
			follow = shadowOf(host.activity).getNextStartedActivity();
		}
		assertNotNull("follow page started", follow);
		assertEquals(TwitterWebView.class.getName(), follow.getComponent().getClassName());
		TwitterWebView page = Robolectric.buildActivity(TwitterWebView.class, follow).setup().get();
		// The page's web view is the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.twitter.com/bubblewords", shadowOf(web).getLastLoadedUrl());

		host.tap(160, 340); // more games
		assertTrue(MoreGamesOverlay.isVisible());
		// The games web view is the first child of the overlay layout's second child.
		WebView games = (WebView) ((ViewGroup) MoreGamesOverlay.getOverlayLayout().getChildAt(1)).getChildAt(0);
		assertTrue(shadowOf(games).getLastLoadedUrl(), shadowOf(games).getLastLoadedUrl().contains("src=com.ralrozo.bubblewords"));
		host.back();
		assertFalse("Back closes it", MoreGamesOverlay.isVisible());
	}
}
