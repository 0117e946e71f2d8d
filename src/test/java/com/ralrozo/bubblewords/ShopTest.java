/*
 * Opens the pack chooser and goes through three purchase panels: a locked pack's unlock offer, the
 * Remove Ads offer and the add-more-lives panel. It checks that prices are drawn and that tapping
 * the buy buttons, with no payment ever completed, changes neither the pack lock, the ads nor the
 * lives.
 */
package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.PackChooserTest;
import com.ralrozo.an.menu.PackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {


	/**
	 * Counts the pixels in the box from x0 up to x1 and y0 up to y1 whose blue channel is under
	 * 40; a price label counts as drawn when more than 10 of them fall inside its button.
	 */
	static int ink(Bitmap b, int x0, int y0, int x1, int y1) {
		int n = 0;
		// The price text is dark ink on the slate price button.
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				int p = b.getPixel(x, y);
				if (Color.blue(p) < 40) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void offersShowPricesAndAnUnpaidPurchaseGrantsNothing() {
		Host host = PackChooserTest.openChooser();
		int lives = LivesCounter.getLives();

		// Pack 3 is locked by the data: its row opens the unlock offer.
		host.tap(160, 340);
		// The wait lets the offer finish opening before its prices are read from the screen.
		host.waitMs(1300);
		assertTrue("unlock offer open", PackManager.pendingUnlock);
		Bitmap shown = host.screen();
		assertTrue("single pack price shown", ink(shown, 75, 312, 130, 328) > 10);
		assertTrue("unlock all price shown", ink(shown, 187, 312, 242, 328) > 10);
		// Both buy buttons are tapped, but no purchase is ever completed here, so nothing may be
		// granted.
		host.tap(103, 318);
		host.tap(214, 318);
		host.waitMs(300);
		assertTrue("the pack stays locked", PackManager.packs[3].visible);
		assertEquals("lives as they were", lives, LivesCounter.getLives());
		host.tap(255, 145);
		host.waitMs(300);
		assertFalse("the offer closes", PackManager.pendingUnlock);

		// Ads are on, so the chooser's corner dial opens the Remove Ads offer.
		host.tap(26, 26);
		host.waitMs(1300);
		assertTrue("remove ads offer open", PackManager.hintShown && PackManager.hasOverlay);
		shown = host.screen();
		assertTrue("remove ads price shown", ink(shown, 75, 312, 130, 328) > 10);
		assertTrue("unlock all price shown", ink(shown, 187, 312, 242, 328) > 10);
		host.tap(103, 318);
		host.tap(214, 318);
		host.waitMs(300);
		assertTrue("ads stay on", PackManager.hasOverlay);
		assertTrue("the pack stays locked", PackManager.packs[3].visible);
		assertEquals("lives as they were", lives, LivesCounter.getLives());
		host.tap(255, 145);
		host.waitMs(300);
		assertFalse("the offer closes", PackManager.hintShown);

		// The add-more-lives panel, as a bubble purchase that lacks lives opens it.
		GameScreen.addLivesShown = true;
		// Setting the flag alone brings the panel up; the wait lets it appear before its three buy
		// buttons are tapped.
		host.waitMs(1300);
		host.tap(90, 287);
		host.tap(160, 287);
		host.tap(230, 287);
		host.waitMs(300);
		assertEquals("no lives bought", lives, LivesCounter.getLives());
		GameScreen.addLivesShown = false;
	}
}
