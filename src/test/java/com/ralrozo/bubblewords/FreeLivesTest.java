/*
 * Follows the title's invite-for-lives panel through an SMS share. The Msg button starts an
 * ACTION_SENDTO intent, and BaseScene.shareHelper marks share slot 0 pending. Once the saved share
 * time is old enough, a few frames later it has paid one life. The messenger and the elapsed time
 * are set up through Robolectric's package manager shadow and the app's shared preferences.
 */
package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;


import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.LivesCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeLivesTest {

	@Test
	public void aSmsShareOpensTheMessengerAndEarnsALifeOnceCompleted() {
		Host host = new Host(false);
		// a messaging app is installed
		ResolveInfo sms = new ResolveInfo();
		// Registering a handler for smsto: gives the SENDTO intent something to resolve to in
		// Robolectric's package manager.
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.example.sms";
		sms.activityInfo.name = "Compose";
		shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);
		host.waitMs(4000);
		host.waitMs(500);
		int lives = LivesCounter.getLives();

		host.tap(230, 270); // the title's invite-for-lives button
		host.waitMs(1300);
		assertTrue("share-for-lives panel open", GameScreen.inviteActive);
		host.tap(101, 271); // Msg
		// Robolectric records started activities instead of launching them, so the intent can be
		// read back here.
		Intent sent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("smsto:", sent.getDataString());
		assertTrue(sent.getStringExtra("sms_body"), sent.getStringExtra("sms_body").contains("igtMsg"));
		assertEquals("share pending", 2, BaseScene.shareHelper.getStatus((byte) 0));

		// Three minutes later the pending share counts as done and pays its life.
		host.activity.getSharedPreferences("IGT_NAME_SHARE", 0).edit()
				.putLong("SharePrefKey0LTime", System.currentTimeMillis() - 3 * 60 * 1000).commit();
		host.waitMs(100);
		assertEquals(lives + 1, LivesCounter.getLives());
		assertEquals("waiting for the next share", 3, BaseScene.shareHelper.getStatus((byte) 0));

		// The 1.5 s wait lets the panel slide out before the flag is checked.
		host.tap(266, 67); // close
		host.waitMs(1500);
		assertTrue("panel closed", !GameScreen.inviteActive);
	}
}
