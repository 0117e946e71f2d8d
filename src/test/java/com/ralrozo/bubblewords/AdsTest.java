package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.menu.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

	@Test
	public void noFillAdsLeaveTheSplashAndTheBannerFollowsTheState() {
		Host host = new Host(false);
		AdView banner = Ad_Handler.ad_ban_getAdView();
		assertNotNull("banner laid out", banner);
		assertEquals(host.activity.gameView.getParent(), banner.getParent());
		host.waitMs(4500);
		// The start-up ad got no fill, so no skip countdown holds the splash and the title is up.
		assertFalse("loading ended", GameView.loading);
		assertFalse(Ad_Handler.ad_ints_skip_getStartUpAdStatus());
		assertFalse(DialogPaints.sEnabled);
		assertEquals(0, GameScreen.getGameState());
		// Hidden by the listener while the start-up ad showed, and kept so on the title.
		assertEquals("no banner on the title", View.GONE, banner.getVisibility());

		host.tap(160, 205);
		host.waitMs(300);
		assertEquals(1, GameScreen.getGameState());
		assertEquals("banner shown in the pack chooser", View.VISIBLE, banner.getVisibility());

		host.back();
		host.waitMs(300);
		assertEquals(0, GameScreen.getGameState());
		assertEquals(View.GONE, banner.getVisibility());
	}
}
