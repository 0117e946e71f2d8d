/*
 * Starts the app and checks that the splash is up after half a second. After four more seconds,
 * the title menu (game state 0) must be showing with its friends strip drawn.
 */
package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ralrozo.an.menu.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashThenTitleMenuWithTheFriendsStrip() {
		Host host = new Host(false);
		host.waitMs(500);
		assertTrue("the splash is up while loading", GameView.loading || !host.view().splashScreen.barFull);
		host.waitMs(4000);
		assertEquals(0, GameScreen.getGameState());
		// The strip's two offline entries ("Bubbles" and "Me") draw white avatar frames on the panel.
		Bitmap screen = host.screen();
		int white = 0;
		// Scans one row across the full 320-pixel width; at least 4 pure-white pixels there count
		// as the avatar frames.
		for (int x = 0; x < 320; x++) {
			if (screen.getPixel(x, 414) == 0xFFFFFFFF) {
				white++;
			}
		}
		assertTrue("friends strip drawn: " + white, white >= 4);
	}
}
