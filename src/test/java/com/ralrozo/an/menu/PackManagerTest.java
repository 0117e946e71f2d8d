/*
 * Checks that PackManager keeps level and pack progress. setUnlockLevel and setLevelProgress pick
 * the current pack and level; completeLevel, unlockNextLevel and unlockPack change them;
 * loadPackInfo and loadStars rebuild the packs from the data and the saved results. As the asserts
 * read them, visible is true for a locked pack, a cell's enabled is true for a locked level,
 * column holds the score and scale holds the stars.
 */
package com.ralrozo.an.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.bubblewords.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackManagerTest {

	@Test
	public void packInfoAndStarsLoadFromTheDataAndTheSavedResults() {
		Host host = new Host(false);
		host.waitMs(4500);
		// Selects pack 1 and level index 2, so completeLevel writes into packs[1].cells[2].
		PackManager.setUnlockLevel(1);
		PackManager.setLevelProgress(2);
		// 1600 is two stars by pack 1's thresholds; the play rating of 3 is what is kept.
		PackManager.completeLevel(1600, 3);

		// Reloading is what shows the result was saved, not only held in memory.
		PackManager.loadPackInfo(host.activity);
		PackManager.loadStars();
		assertEquals(6, PackManager.packs.length);
		assertEquals("Food", PackManager.packs[1].title);
		assertEquals(10, PackManager.packs[1].cells.length);
		assertFalse("pack 0 open by the data", PackManager.packs[0].visible);
		assertTrue("pack 3 locked by the data", PackManager.packs[3].visible);
		assertFalse("a pack's first level is open", PackManager.packs[1].cells[0].enabled);
		assertTrue("its second is locked", PackManager.packs[1].cells[1].enabled);
		assertEquals(1600, PackManager.packs[1].cells[2].column);
		assertEquals(3f, PackManager.packs[1].cells[2].scale, 0f);
	}

	@Test
	public void theNextLevelAndAPackUnlockAndStaySo() {
		Host host = new Host(false);
		host.waitMs(4500);
		PackManager.setUnlockLevel(0);
		PackManager.setLevelProgress(0);
		PackManager.unlockNextLevel();
		assertFalse(PackManager.packs[0].cells[1].enabled);
		// The last level has no next one.
		PackManager.setLevelProgress(9);
		PackManager.unlockNextLevel();
		PackManager.unlockPack(4);
		assertFalse(PackManager.packs[4].visible);

		// Rebuilding from the data shows that the unlocks above were kept.
		PackManager.loadPackInfo(host.activity);
		assertFalse("level 2 stays open", PackManager.packs[0].cells[1].enabled);
		assertTrue("level 3 stays locked", PackManager.packs[0].cells[2].enabled);
		assertFalse("pack 4 stays open", PackManager.packs[4].visible);
		assertTrue("pack 3 stays locked", PackManager.packs[3].visible);
	}
}
