/*
 * Drives the pack chooser with real touch events. openChooser starts a fresh GameActivity and taps
 * play, and openFirstPack taps pack row 0; the tests then tap tabs, drag and fling the list, open
 * a locked pack, start a level and try one with no lives. Row taps are computed from PackManager's
 * live scroll offset and row heights, so they follow the list wherever it stands. GameView and
 * GameScreen keep the panel flags in static fields, so the helpers reset the ones that would
 * otherwise carry over from earlier tests.
 */
package com.ralrozo.an.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.bubblewords.GameView;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.bubblewords.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackChooserTest {


	/**
	 * Sends a single event straight to the view, so a test can build its own move sequence. The 16
	 * ms wait runs one frame, so the list sees time pass between moves.
	 */
	static void touch(Host host, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		host.view().dispatchTouchEvent(e);
		e.recycle();
		host.waitMs(16);
	}

	public static Host openChooser() {
		// Panels left open by other tests in this JVM would take the touches.
		GameView.showingPanel = false;
		GameScreen.addLivesShown = false;
		Host host = new Host(false);
		// 4.5 s clears the splash, and the 1.5 s after the tap lets the chooser slide in.
		host.waitMs(4500);
		host.tap(160, 205);
		host.waitMs(1500);
		assertEquals("the play button opens the pack chooser", 1, GameScreen.getGameState());
		return host;
	}

	/** Opens pack 0's level grid and waits until its rows have slid in. */
	static void openFirstPack(Host host) {
		host.tap(160, PackManager.levelScrollY + PackManager.levelRowHeight / 2);
		host.waitMs(2300);
		assertEquals("the pack opens its level grid", 2, PackManager.screenState);
	}

	@Test
	public void playShowsTabsScrollingListsAndTheUnlockOfferOfALockedPack() {
		Host host = openChooser();
		int top = PackManager.levelScrollY;
		int pack = PackManager.getUnlockLevel();
		// The tab bar sits at y 455: x 260 is quests, 160 is friends and 50 is packs, as the
		// asserts below read.
		host.tap(260, 455);
		assertEquals("quests tab", 2, PackManager.activeTab);
		host.drag(160, 300, 160, 150, 200);
		host.tap(160, 150); // a quest row, over the hidden pack list
		host.waitMs(300);
		assertEquals("a drag on the quests tab leaves the pack list", top, PackManager.levelScrollY);
		assertFalse("a quest row opens no pack's unlock offer", PackManager.pendingUnlock);
		assertEquals("a quest row selects no pack", pack, PackManager.getUnlockLevel());
		host.tap(160, 455);
		assertEquals("friends tab", 3, PackManager.activeTab);
		host.tap(50, 455);
		assertEquals("packs tab", 1, PackManager.activeTab);

		// Four 20 px moves from y 300 up to 220, one frame apart, end with the finger still
		// moving, so the list carries that speed on as a fling after the up event.
		touch(host, MotionEvent.ACTION_DOWN, 160, 300);
		for (int y = 280; y >= 220; y -= 20) {
			touch(host, MotionEvent.ACTION_MOVE, 160, y);
		}
		touch(host, MotionEvent.ACTION_UP, 160, 220);
		int released = PackManager.levelScrollY;
		assertTrue("the list follows the finger", released < top);
		host.waitMs(600);
		assertTrue("a quick drag flings on after the finger lifts", PackManager.levelScrollY < released);
		host.waitMs(1500);
		// Dragging 260 px down from near the top pulls the list past its first row; 1.5 s later it
		// must rest at the starting offset again.
		host.drag(160, 80, 160, 340, 300);
		host.waitMs(1500);
		assertEquals("pulled past its top, the list springs back to it", top, PackManager.levelScrollY);

		assertTrue("pack 3 starts locked", PackManager.packs[3].visible);
		// Taps the middle of row 3 at the current scroll position.
		host.tap(160, PackManager.levelScrollY + 3 * PackManager.levelRowHeight + PackManager.levelRowHeight / 2);
		host.waitMs(300);
		assertTrue("the unlock offer opens", PackManager.pendingUnlock);
		assertEquals("a locked pack opens no level grid", 1, PackManager.screenState);
	}

	@Test
	public void anOpenLevelSpendsALifeAndStarts() {
		Host host = openChooser();
		openFirstPack(host);
		int lives = LivesCounter.getLives();
		assertTrue(lives > 0);
		host.tap(160, PackManager.levelScrollOffset + PackManager.cellHeight / 2);
		host.waitMs(1300);
		assertEquals("the level starts", 3, GameScreen.getGameState());
		assertEquals("play mode (2) set and its scene loaded (3)", 3, GameScreen.screenMode);
		assertEquals("one life spent", lives - 1, LivesCounter.getLives());
		assertEquals(0, PackManager.getLevelProgress());
	}

	@Test
	public void withNoLivesALevelOpensTheFreeLivesPanel() {
		Host host = openChooser();
		openFirstPack(host);
		GameView.showingPanel = false;
		PackManager.gamePrefs.setDouble(130, System.currentTimeMillis(), true);
		// Spending exactly the current count leaves zero lives for the tap below.
		LivesCounter.useLives(LivesCounter.getLives());
		host.tap(160, PackManager.levelScrollOffset + PackManager.cellHeight / 2);
		host.waitMs(1300);
		assertTrue("the get-free-lives panel opens", GameView.showingPanel);
		assertEquals("no level starts", 1, GameScreen.getGameState());
		assertFalse(PackManager.dragging);
		// Watch video: the reward-video stand-in has no fill, so the user is told and gets nothing.
		MessageBanner.dismiss();
		host.tap(215, 240);
		assertTrue("no-video message shown", MessageBanner.isVisible());
		assertEquals(0, LivesCounter.getLives());
		host.tap(105, 240); // Invite friends: the share-for-lives panel
		assertTrue(GameScreen.inviteActive);
		// Both flags are static, so they are cleared for whatever test runs next in this JVM.
		GameScreen.inviteActive = false;
		GameView.showingPanel = false;
	}
}
