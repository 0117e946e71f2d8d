package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import android.graphics.Color;
import com.ralrozo.an.cache.MotionState;
import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.menu.LevelTaps;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.PackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The play scene joined from the start: title, a pack, its first level, then touches on the board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameplayTest {


	static Host host() {
		// Panels left open by other tests in this JVM would take the touches.
		GameView.showingPanel = false;
		com.ralrozo.an.menu.GameScreen.addLivesShown = false;
		return new Host(false);
	}

	/**
	 * Title play button, the third pack (the first one's first level plays itself as the tutorial),
	 * its first level; then waits for Ready/Go and the first bubble at the pivot.
	 */
	static GameScreen startLevel(Host host) {
		return startLevel(host, 2);
	}

	static GameScreen startLevel(Host host, int pack) {
		LivesCounter.addLives(5);
		host.waitMs(4200);
		host.tap(160, 205);
		host.waitMs(1500);
		host.tap(160, LevelTaps.packY(pack));
		host.waitMs(2000);
		host.tap(160, LevelTaps.levelY(0));
		GameScreen game = host.view().game.state;
		long end = System.currentTimeMillis() + 8000;
		do {
			host.waitMs(100);
		} while ((game.readyGo.isActive() || !ready(game)) && System.currentTimeMillis() < end);
		assertEquals(3, com.ralrozo.an.menu.GameScreen.getGameState());
		assertTrue("a bubble waits at the pivot", ready(game));
		return game;
	}

	/** A bubble waits at the pivot, nothing moves and no hint is up. */
	static boolean ready(GameScreen game) {
		MotionState b = game.bubbleBoard.getShooting();
		return b != null && !game.bubbleBoard.moving && b.gravity == game.pivotX && b.bounce == game.pivotY
				&& !game.launcher.leftSwapping && !game.launcher.rightSwapping && !game.tutorialOverlay.bombHintPending
				&& !game.tutorialOverlay.emptyBubbleHintPending && !game.tutorialOverlay.thornHintPending && !game.tutorialOverlay.timeBombHintPending;
	}

	static void shoot(Host host, GameScreen game, char letter) {
		shoot(host, game, 0, letter);
	}

	/** Shoots the waiting bubble straight up as the given kind (0 letter, 3 bomb) and waits until it has settled. */
	static void shoot(Host host, GameScreen game, int layer, char letter) {
		long wait = System.currentTimeMillis() + 4000;
		while (!ready(game) && System.currentTimeMillis() < wait) {
			host.waitMs(50);
		}
		MotionState b = game.bubbleBoard.getShooting();
		b.layer = layer;
		((GameScreen.BubbleTag) b.userData).letter = letter;
		int left = game.bubblesLeft;
		host.tap(160, 200);
		long end = System.currentTimeMillis() + 3000;
		do {
			host.waitMs(50);
		} while (game.bubblesLeft == left && System.currentTimeMillis() < end);
		assertEquals("the shot bubble settled", left - 1, game.bubblesLeft);
	}

	/** Shoots a word's letters in a column, each below the last, and waits until the word lands in the list. */
	static void shootWord(Host host, GameScreen game, AchievementRecord word) {
		for (int i = 0; i < word.title.length(); i++) {
			shoot(host, game, word.title.charAt(i));
		}
		long end = System.currentTimeMillis() + 4000;
		do {
			host.waitMs(100);
		} while (!word.visible && System.currentTimeMillis() < end);
	}

	@Test
	public void swapShootFindAndScoreWordsUntilTheLevelIsWon() {
		Host host = host();
		GameScreen game = startLevel(host);
		while (game.wordList.size() > 2) {
			game.wordList.remove(2);
		}

		// Swapping brings the left row's bubble to the pivot.
		MotionState waiting = game.bubbleBoard.getShooting();
		host.tap(60, 450);
		host.waitMs(600);
		assertNotSame(waiting, game.bubbleBoard.getShooting());

		int left = game.bubblesLeft;
		int score = FloatingScore.targetScore;
		AchievementRecord first = game.wordList.get(0);
		shootWord(host, game, first);
		assertEquals("the bubble count runs down", left - first.title.length(), game.bubblesLeft);
		assertTrue(first.title + " found and struck off", first.visible);
		assertEquals(1, GameScreen.solvedCount);
		assertTrue("scored", FloatingScore.targetScore > score);
		assertFalse(game.won);

		// The last word wins; the bubbles left fly off, then the word panel opens and Skip leads
		// to the result screen.
		game.bubblesLeft = game.wordList.get(1).title.length() + 1;
		shootWord(host, game, game.wordList.get(1));
		assertTrue(game.won);
		long end = System.currentTimeMillis() + 8000;
		do {
			host.waitMs(100);
		} while (!game.wordInfoPanel.isActive() && System.currentTimeMillis() < end);
		assertTrue("the word panel opens", game.wordInfoPanel.isActive());
		host.waitMs(1200);
		host.tap(160, 426);
		host.waitMs(300);
		assertEquals(4, com.ralrozo.an.menu.GameScreen.getGameState());
		assertEquals("won", 1, LevelScreen.mode);
	}

	@Test
	public void theTutorialsHandBuildsAWordThenThePlayerShoots() {
		Host host = host();
		GameScreen game = startLevel(host, 0);
		assertTrue(GameScreen.isTutorial());
		long end = System.currentTimeMillis() + 40000;
		do {
			host.waitMs(100);
		} while (GameScreen.isTutorial() && !game.overlay.isBottomReached() && System.currentTimeMillis() < end);
		assertFalse("the tutorial ends", GameScreen.isTutorial());
		assertTrue(game.wordList.get(0).title + " found", game.wordList.get(0).visible);
		// Each of the hand's shots settles against the one before, so the word takes a shot a letter.
		assertEquals(game.wordList.get(0).title.length(), game.moveCount);
		shoot(host, game, 'Q');
	}

	@Test
	public void levelWhoseBubblesRunOutOffersMoreThenEndsFailed() {
		Host host = host();
		GameScreen game = startLevel(host);
		game.bubblesLeft = 1;
		shoot(host, game, 'Q');
		host.waitMs(300);
		assertTrue("out-of-bubbles panel", game.overlay.isOutOfBubbles());
		assertFalse(game.wordInfoPanel.isActive());

		// Five more bubbles for a life, and play goes on.
		int lives = LivesCounter.getLives();
		host.tap(96, 267);
		host.waitMs(300);
		assertFalse(game.overlay.isOutOfBubbles());
		assertEquals(5, game.bubblesLeft);
		assertEquals(lives - 1, LivesCounter.getLives());
		game.bubblesLeft = 1;
		shoot(host, game, 'Q');
		host.waitMs(300);
		assertTrue(game.overlay.isOutOfBubbles());
		host.tap(160, 190);
		host.waitMs(300);
		assertEquals(4, com.ralrozo.an.menu.GameScreen.getGameState());
		assertEquals("failed", 2, LevelScreen.mode);
	}

	@Test
	public void backInPlayOpensThePauseMenuResumeRetrySettingsMainMenu() {
		Host host = host();
		GameScreen game = startLevel(host);
		PauseMenuScreen pause = host.view().game;
		shoot(host, game, 'A');

		host.back();
		assertTrue("pause menu", game.overlay.isPackUnlockShown());
		host.waitMs(300);
		host.tap(126, 219);
		host.waitMs(200);
		assertFalse("resumed", game.overlay.isPackUnlockShown());
		assertEquals(1, game.bubbleBoard.getPlaced().size());

		// Retry after a move spins the life icon, charges a life and restarts the level.
		int lives = LivesCounter.getLives();
		host.back();
		host.tap(206, 219);
		host.waitMs(2500);
		assertFalse(game.overlay.isPackUnlockShown());
		assertEquals(lives - 1, LivesCounter.getLives());
		assertEquals("a fresh board", 0, game.bubbleBoard.getPlaced().size());
		assertEquals(3, com.ralrozo.an.menu.GameScreen.getGameState());

		host.back();
		host.tap(206, 296);
		host.waitMs(300);
		assertTrue("settings open", pause.settingsOpen);
		host.back();
		assertFalse("settings closed", pause.settingsOpen);
		assertTrue(game.overlay.isPackUnlockShown());

		host.tap(126, 296);
		host.waitMs(1000);
		assertEquals("main menu: the pack chooser", 1, com.ralrozo.an.menu.GameScreen.getGameState());

		// Retry with no lives left goes back to the level list with the free-lives panel open.
		host.tap(160, LevelTaps.levelY(0));
		host.waitMs(4000);
		assertEquals(3, com.ralrozo.an.menu.GameScreen.getGameState());
		LivesCounter.addLives(-LivesCounter.getLives());
		PackManager.gamePrefs.setDouble(130, System.currentTimeMillis(), true); // none comes back yet
		host.back();
		host.tap(206, 219);
		host.waitMs(300);
		assertEquals(1, com.ralrozo.an.menu.GameScreen.getGameState());
		assertEquals("the level list", 2, PackManager.screenState);
		assertTrue("the free-lives panel", GameView.showingPanel);
		assertFalse(game.overlay.isPackUnlockShown());
		assertSame("the menu scene", host.view().titleScreen, host.view().activeScreen);
		host.waitMs(1000);
		host.tap(273, 163); // the panel's X
		host.waitMs(1000);
		assertTrue("the level list, not a black frame", Color.blue(host.screen().getPixel(100, 140)) > 150);
		LivesCounter.addLives(LivesCounter.maxLives - LivesCounter.getLives());
	}

	@Test
	public void bottomReachedOffersClearedRowsForLives() {
		Host host = host();
		GameScreen game = startLevel(host);
		for (int i = 0; i < 4; i++) {
			shoot(host, game, 'Q');
		}
		// As if seventy more bubbles had been placed: the top panel comes down seven rows and
		// pushes the column onto the launcher.
		game.baseBubbleCount = -70;
		game.updatePanelTarget();
		long end = System.currentTimeMillis() + 6000;
		do {
			host.waitMs(100);
		} while (!game.overlay.isBottomReached() && System.currentTimeMillis() < end);
		assertTrue("bottom-reached panel", game.overlay.isBottomReached());

		int lives = LivesCounter.getLives();
		host.tap(202, 285);
		host.waitMs(300);
		assertFalse(game.overlay.isBottomReached());
		assertEquals(lives - 3, LivesCounter.getLives());
		assertEquals("three rows cleared", 1, game.bubbleBoard.getPlaced().size());
		assertEquals(3, com.ralrozo.an.menu.GameScreen.getGameState());

		// The first bomb on the launcher brings its hint for three seconds; then it clears itself
		// and the bubble it meets.
		game.tutorialOverlay.bombHintUsed = false;
		game.bubbleBoard.getShooting().layer = 3;
		host.waitMs(100);
		assertTrue("bomb hint", game.tutorialOverlay.bombHintPending);
		shoot(host, game, 3, ' ');
		assertEquals(0, game.bubbleBoard.getPlaced().size());
	}
}
