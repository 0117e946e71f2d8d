package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.menu.SettingsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivesTest {

	@Test
	public void livesComeBackOverTimeAndTheAlarmFollowsPauseAndResume() {
		Host host = new Host(false);
		host.waitMs(3500);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE));

		// Full lives: leaving sets no alarm.
		assertEquals(LivesCounter.maxLives, LivesCounter.getLives());
		host.controller.pause();
		assertNull(alarms.getNextScheduledAlarm());
		host.controller.resume();

		// One life left, the refill mark 31 minutes back: the next frame gives one life back and
		// keeps the minute already spent towards the next.
		LivesCounter.addLives(1 - LivesCounter.getLives());
		long now = System.currentTimeMillis();
		PackManager.gamePrefs.setDouble(130, now - LivesCounter.refillIntervalMs - 60000, true);
		host.waitMs(50);
		assertEquals(2, LivesCounter.getLives());
		long mark = (long) PackManager.gamePrefs.getDouble(130, 0, true);
		assertEquals(now - 60000, mark, 1000);

		// Leaving with lives missing sets the alarm for when they are full again ...
		host.controller.pause();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(mark + 3 * LivesCounter.refillIntervalMs, alarm.triggerAtTime, 1000);
		// ... whose broadcast posts the notification ...
		new IGT_BroadCastReceiver().onReceive(host.activity, shadowOf(alarm.operation).getSavedIntent());
		NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		// ... and coming back cancels it.
		host.controller.resume();
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void leavingDuringTheSplashSetsNoAlarmAndDoesNotCrash() {
		// Settings are built with the menu, after the splash: none exist yet on a first start.
		SettingsMenu.options = null;
		Host host = new Host(false);
		host.controller.pause();
		host.controller.resume();
		host.waitMs(300);
		assertNotNull("the menu still loads", SettingsMenu.options);
	}
}
