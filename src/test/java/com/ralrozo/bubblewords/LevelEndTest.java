package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.PackManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A level's end: the word panel, the result screen (state 4) and its routes to the next level,
 * the level list and the skip prompt, through the menu GameScreen's own state machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelEndTest {

	private static Host startLevel() {
		Host host = new Host(false);
		host.waitMs(4000);
		PackManager.setUnlockLevel(0);
		PackManager.setLevelProgress(0);
		// What a tap on the pack's first level does.
		com.ralrozo.an.menu.GameScreen.setScreenMode(2);
		com.ralrozo.an.menu.GameScreen.setGameState(3);
		host.waitMs(1000);
		return host;
	}

	@Test
	public void wordPanelThenResultScreenThenNextLevel() {
		Host host = startLevel();
		GameScreen play = host.view().game.state;
		play.startLevel(); // the level is won and its bubbles have flown
		host.waitMs(2300);
		assertTrue("the word panel is up", play.wordInfoPanel.isActive());
		host.tap(160, 183); // the first word's card: its meaning is looked up
		assertEquals("https://en.m.wiktionary.org/wiki/" + play.wordList.get(0).title.toLowerCase(),
				org.robolectric.Shadows.shadowOf(WordMeaningPopup.webView).getLastLoadedUrl());
		// The page loads and is closed; a second lookup within ten seconds still loads.
		shadowOf(WordMeaningPopup.webView).getWebViewClient().onPageFinished(WordMeaningPopup.webView, "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		WordMeaningPopup.hide();
		host.tap(160, 183);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue("the second lookup is still loading", WordMeaningPopup.loadingDialog.isShowing());
		shadowOf(WordMeaningPopup.webView).getWebViewClient().onPageFinished(WordMeaningPopup.webView, "");
		WordMeaningPopup.hide();
		host.tap(160, 426); // Skip
		host.waitMs(300);
		assertEquals("result screen", 4, com.ralrozo.an.menu.GameScreen.getGameState());
		host.waitMs(1500);
		if (GameView.bonusActive) {
			host.tap(252, 275); // the daily "post score?" dialog: No
			host.waitMs(1000);
		}
		assertTrue("score and stars drawn", whitePixels(host.screen(), 100, 60, 220, 200) > 100);
		host.tap(70, 425); // Next
		host.waitMs(300);
		assertEquals(3, com.ralrozo.an.menu.GameScreen.getGameState());
		assertEquals("the next level", 1, PackManager.getLevelProgress());
	}

	@Test
	public void resultScreenMenuGoesToTheLevelList() {
		Host host = startLevel();
		// What the word panel's close does at the level's end.
		LevelScreen.setMode(1);
		com.ralrozo.an.menu.GameScreen.setGameState(4);
		com.ralrozo.an.menu.GameScreen.screenMode = 1;
		GameView.bonusActive = false;
		host.waitMs(1500);
		assertEquals(4, com.ralrozo.an.menu.GameScreen.getGameState());
		host.tap(250, 425); // Menu
		host.waitMs(300);
		assertEquals(1, com.ralrozo.an.menu.GameScreen.getGameState());
		assertEquals("the level list", 2, PackManager.screenState);
	}

	@Test
	public void retryAndNextWithNoLivesReturnToTheLevelListWithTheFreeLivesPanel() {
		Host host = startLevel();
		LivesCounter.addLives(-LivesCounter.getLives());
		PackManager.gamePrefs.setDouble(130, System.currentTimeMillis(), true); // none comes back yet
		for (float[] button : new float[][] { { 160, 355 }, { 70, 425 } }) { // Retry, Next
			LevelScreen.setMode(1);
			com.ralrozo.an.menu.GameScreen.setGameState(4);
			com.ralrozo.an.menu.GameScreen.screenMode = 1;
			GameView.bonusActive = false;
			GameView.showingPanel = false;
			host.waitMs(1500);
			host.tap(button[0], button[1]);
			host.waitMs(300);
			assertEquals(1, com.ralrozo.an.menu.GameScreen.getGameState());
			assertEquals("the level list", 2, PackManager.screenState);
			assertTrue("the free-lives panel", GameView.showingPanel);
		}
		LivesCounter.addLives(LivesCounter.maxLives - LivesCounter.getLives());
	}

	@Test
	public void aLossShowsYouFailedAndRepeatedLossesOfferTheSkip() {
		Host host = startLevel();
		// What the end-game button of the out-of-bubbles panel does.
		LevelScreen.setMode(2);
		LevelScreen.setBusy(false);
		com.ralrozo.an.menu.GameScreen.setGameState(4);
		com.ralrozo.an.menu.GameScreen.screenMode = 1;
		GameView.bonusActive = false;
		host.waitMs(1500);
		int failed = whitePixels(host.screen(), 60, 180, 260, 215);
		assertTrue("You Failed: " + failed, failed > 200);

		LevelScreen.setBusy(true); // the fifth loss of a level
		host.waitMs(1000);
		assertFalse(whitePixels(host.screen(), 60, 180, 260, 215) == failed);
		host.tap(95, 310); // Skip it
		host.waitMs(300);
		assertFalse(LevelScreen.isBusy());
		assertEquals(3, com.ralrozo.an.menu.GameScreen.getGameState());
		assertEquals("the next level", 1, PackManager.getLevelProgress());
	}

	@Test
	public void twoDaysAfterTheFirstLaunchAWonLevelAsksForARating() {
		Host host = startLevel();
		PackManager.rateItClicked = false;
		PackManager.prefsEditor.putBoolean("RATE_IT_CLICKED", false).putInt("RATE_IT_COUNT", 0).commit();
		winTwoDaysLater(host);
		assertTrue("the rate dialog", PackManager.rateDialogOpen);
		host.tap(160, 310); // Later
		assertFalse(PackManager.rateDialogOpen);
		assertEquals(System.currentTimeMillis(), PackManager.prefs.getLong("RATE_IT_SHOWN", 0), 2000);

		host.tap(70, 425); // Next
		winTwoDaysLater(host);
		assertTrue("asked again two days later", PackManager.rateDialogOpen);
		host.tap(75, 310); // Rate: the store page
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ralrozo.bubblewords", store.getDataString());
		host.tap(245, 310); // Never: rated, the dialog closes a second later and is not asked again
		host.waitMs(1200);
		assertFalse(PackManager.rateDialogOpen);
		assertTrue(PackManager.prefs.getBoolean("RATE_IT_CLICKED", false));
	}

	@Test
	public void eachLevelWonWithoutSwapsCountsTowardTheSwapFreeAchievements() {
		Host host = startLevel();
		GameScreen play = host.view().game.state;
		play.startLevel();
		PackManager.setLevelProgress(1);
		play.startLevel();
		assertEquals(2, BubbleRows.completedLevelCount());
	}

	@Test
	public void threeOneAttemptWinsSetTheNextDifficultyFromTheirLowest() {
		Context context = RuntimeEnvironment.getApplication();
		LevelDifficultyStore.saveLevelRecord(context, "LANG_P_0L_0", 1, 20, true);
		LevelDifficultyStore.saveLevelRecord(context, "LANG_P_0L_1", 1, 15, true);
		LevelDifficultyStore.saveLevelRecord(context, "LANG_P_0L_2", 1, 12, true);
		assertEquals(12 - 6, LevelDifficultyStore.getAdjustedDifficulty(context, 30, 1));
	}

	/** Wins the level being played as a user two days on from the last rate prompt. */
	private static void winTwoDaysLater(Host host) {
		PackManager.prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).commit();
		host.waitMs(1000);
		host.view().game.state.startLevel();
		host.waitMs(2300);
		host.tap(160, 426); // Skip
		GameView.bonusActive = false;
		host.waitMs(1000);
	}

	private static int whitePixels(Bitmap screen, int left, int top, int right, int bottom) {
		int white = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if ((screen.getPixel(x, y) & 0xF0F0F0) == 0xF0F0F0) {
					white++;
				}
			}
		}
		return white;
	}
}
