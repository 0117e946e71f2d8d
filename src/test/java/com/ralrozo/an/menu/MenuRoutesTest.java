/*
 * Walks one user through the menu screens by tapping fixed points on the 320 by 480 mdpi frame and
 * checking GameScreen.getGameState after each step. The assert labels name each state number.
 * Every tap or Back is followed by waitMs so panels finish sliding in before the next tap lands.
 * Credits and help are checked for movement by comparing Host.screen copies.
 */
package com.ralrozo.an.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ralrozo.bubblewords.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu's routes through GameScreen's own state machine, taken with the user's taps and Back:
 * title, pack chooser, side panel, settings, about, credits and help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuRoutesTest {

	@Test
	public void titlePacksSidePanelSettingsAboutCreditsHelpAndBack() {
		Host host = new Host(false);
		// Four seconds of frames and main-looper time carry the app past its splash to the title,
		// state 0.
		host.waitMs(4000);
		assertEquals(0, GameScreen.getGameState());
		host.tap(160, 205); // play
		host.waitMs(1000);
		assertEquals("pack chooser", 1, GameScreen.getGameState());
		host.tap(294, 26); // the menu corner
		host.waitMs(1200);
		assertEquals("side panel", 5, GameScreen.getGameState());
		host.tap(160, 130); // Setup
		host.waitMs(800);
		assertEquals("settings", 2, GameScreen.getGameState());
		host.tap(160, 390); // the settings panel's Back
		host.waitMs(800);
		assertEquals(5, GameScreen.getGameState());
		host.tap(260, 130); // Like: the about panel
		host.waitMs(800);
		assertEquals("about", 6, GameScreen.getGameState());
		host.tap(220, 300); // Credits
		host.waitMs(500);
		assertEquals("credits", 7, GameScreen.getGameState());
		// The credits move with no input, so frames taken a second apart must differ.
		assertTrue("the credits scroll", scrolls(host));
		host.back();
		host.waitMs(500);
		assertEquals(6, GameScreen.getGameState());
		host.tap(100, 300); // Help
		host.waitMs(500);
		assertEquals("help", 8, GameScreen.getGameState());
		Bitmap before = host.screen();
		// Eighteen move steps of 16 ms carry the finger 300 px up; pixel (200, 60) near the top
		// changes only if the page followed.
		host.drag(60, 400, 60, 100, 300);
		host.waitMs(100);
		assertTrue("a drag scrolls the help page", before.getPixel(200, 60) != host.screen().getPixel(200, 60));
		host.back();
		host.waitMs(500);
		assertEquals(6, GameScreen.getGameState());
		host.back();
		host.waitMs(500);
		assertEquals(5, GameScreen.getGameState());
		// Back unwinds one panel at a time: help to about, about to the side panel, and the side
		// panel to the pack chooser, which isMenuState does not count.
		host.back();
		host.waitMs(500);
		assertEquals(1, GameScreen.getGameState());
		assertFalse(GameScreen.isMenuState());
	}

	/**
	 * Returns true when the shown frame changes over a second of running with no touches.
	 */
	private static boolean scrolls(Host host) {
		Bitmap before = host.screen();
		host.waitMs(1000);
		return !before.sameAs(host.screen());
	}
}
