package com.ralrozo.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.SettingsMenu;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.bubblewords.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Background music through the bound MusicService and the sound effects through SoundManager,
 * each switched by its row in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioTest {

	@Test
	public void musicStartsAtLaunchAndTheSettingsTogglesSwitchMusicAndSounds() {
		Host host = new Host(false);
		host.waitMs(4000);
		assertTrue("music plays once the menu is up", MusicService.isPlaying());
		host.tap(160, 205);
		host.waitMs(800);
		shadowOf(SoundManager.soundPool).clearPlayed();
		host.tap(294, 26); // the side panel; its tap sounds
		host.waitMs(1200);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(AnimatedButton.soundId));
		host.tap(160, 130);
		host.waitMs(800);
		assertEquals(2, GameScreen.getGameState());

		host.tap(240, 214); // Music off: the music fades out and pauses
		host.waitMs(300);
		assertFalse(MusicService.isPlaying());
		host.tap(240, 214);
		host.waitMs(300);
		assertTrue(MusicService.isPlaying());

		host.tap(240, 164); // Sound off
		host.tap(160, 390);
		host.waitMs(800);
		shadowOf(SoundManager.soundPool).clearPlayed();
		host.tap(160, 130); // a tap that sounds while sounds are on
		host.waitMs(500);
		assertEquals(2, GameScreen.getGameState());
		assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(AnimatedButton.soundId));
	}

	@Test
	public void musicPausesWithTheActivityAndFadesBackInOnReturnUnlessSwitchedOff() {
		Host host = new Host(false);
		host.waitMs(4000);
		SettingsMenu.setSoundEnabled(true);
		host.waitMs(300);
		assertTrue(MusicService.isPlaying());
		host.controller.pause();
		host.waitMs(300);
		assertFalse("paused with the activity", MusicService.isPlaying());
		host.controller.resume();
		host.waitMs(300);
		assertTrue("back on return", MusicService.isPlaying());

		SettingsMenu.setSoundEnabled(false); // what the music toggle does
		host.waitMs(300);
		host.controller.pause();
		host.controller.resume();
		host.waitMs(300);
		assertFalse("switched off, it stays off", MusicService.isPlaying());
	}
}
