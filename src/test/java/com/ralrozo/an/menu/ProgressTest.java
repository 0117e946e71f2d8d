/*
 * Plays out a won level through PackManager and AchievementUnlocker, then ends the activity and
 * wipes the in-memory results. It then starts a second GameActivity to check that the score,
 * stars, unlocks and quest come back from saved storage.
 */
package com.ralrozo.an.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.bubblewords.AchievementUnlocker;
import com.ralrozo.bubblewords.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {

	@Test
	public void aFinishedLevelIsShownAgainAfterARestart() {
		Host host = new Host(false);
		host.waitMs(4500);
		PackManager.setUnlockLevel(0);
		PackManager.setLevelProgress(0);
		// What the play scene does when a level is won.
		PackManager.completeLevel(2500, 3);
		PackManager.unlockNextLevel();
		// Awards quests from the results just recorded; three stars on this level sets
		// quests[0].isDefault, as the assert below reads.
		AchievementUnlocker.awardAchievements(host.activity);
		PackManager.unlockPack(3);
		assertTrue("three stars achieve quest 0", PackManager.quests[0].isDefault);
		// Pausing, stopping and destroying the first activity plays the part of the app closing.
		host.controller.pause().stop().destroy();

		// Forget what memory holds, so only what was saved can bring it back.
		PackManager.packs[0].cells[0].column = 0;
		PackManager.packs[0].cells[0].scale = 0;
		PackManager.packs[0].cells[1].enabled = true;
		PackManager.packs[3].visible = true;
		PackManager.quests[0].isDefault = false;

		// The new activity's start-up load is the only thing that can restore the fields cleared
		// above.
		Host again = new Host(false);
		again.waitMs(4500);
		assertEquals(0, com.ralrozo.an.menu.GameScreen.getGameState());
		assertEquals("score", 2500, PackManager.packs[0].cells[0].column);
		assertEquals("stars", 3f, PackManager.packs[0].cells[0].scale, 0f);
		assertFalse("next level open", PackManager.packs[0].cells[1].enabled);
		assertFalse("pack open", PackManager.packs[3].visible);
		assertTrue("quest achieved", PackManager.quests[0].isDefault);
		assertTrue("level total", PackManager.getAchievementCount() >= 1);
	}
}
