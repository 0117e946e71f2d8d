package com.ralrozo.an.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrozo.bubblewords.Host;
import com.ralrozo.bubblewords.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu reads fbInfo.txt and mmInfo.txt record by record, by position: one record too many or
 * too few shifts every later one. This runs the menu's own reader sequence over the shipped files
 * and checks that each reader came out at the last record, then loads the pack and quest files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigLoadTest {

	@Test
	public void shippedConfigPackAndQuestFilesLoad() throws Exception {
		Host host = new Host(false);
		PackManager.textRawId = 0;
		GameScreen.defaultAvatarResId = 0;
		// The constructor runs loadConfig, then the category and pack files.
		GameScreen screen = new GameScreen(host.activity);
		assertNotNull(screen);
		// Last records: fbInfo's default avatar and app key, mmInfo's music (loadRawIds).
		assertEquals(R.drawable.m_avatar, GameScreen.defaultAvatarResId);
		assertEquals("0", GameScreen.getAppKey());
		assertEquals(R.raw.music, PackManager.textRawId);

		assertEquals(lines("packinfofiles/packinfo.txt"), PackManager.packs.length);
		for (ItemConfig pack : PackManager.packs) {
			assertNotNull("pack " + pack.name + " has a category", pack.title);
			host.activity.getAssets().open("words/" + pack.title + ".txt").close();
		}
		PackManager.loadQuests(host.activity);
		assertEquals(lines("quest.txt") / 2, PackManager.quests.length);
		for (ButtonConfig quest : PackManager.quests) {
			assertNotEquals("quest " + quest.name + " image", 0, quest.width);
		}
		assertTrue(PackManager.quests.length > 0);
	}

	/** Records in an asset: lines that are neither blank nor comments. */
	private static int lines(String asset) throws Exception {
		int n = 0;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(asset)))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().length() != 0 && !line.startsWith("//")) {
					n++;
				}
			}
		}
		return n;
	}
}
