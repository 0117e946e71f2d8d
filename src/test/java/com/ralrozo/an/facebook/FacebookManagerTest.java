package com.ralrozo.an.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookManagerTest {

	/** The picture host and the game's score server: the stand-in, holding Ann's and Bob's scores. */
	static HttpServer startServer() throws IOException {
		return ScoreServer.start(0, FacebookManagerTest.class.getResource("/scores.txt").getPath());
	}

	static List<String> friendNames() {
		List<String> names = new ArrayList<String>();
		for (PlayerEntry entry : FacebookManager.getSortedFriends()) {
			names.add(entry.name);
		}
		return names;
	}

	/** Runs the main looper, giving the worker threads real time between the runs. */
	static void runFor(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(ms);
		FacebookManager.update("");
	}

	@Test
	public void loginReadsTheFriendsFromTheGraphAndLogoutForgetsThem() throws Exception {
		System.setProperty("fb.graph.file", getClass().getResource("/graph.json").getPath());
		HttpServer server = startServer();
		FacebookCache.bitmapCache.clear(); // pictures left by another test in this JVM
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			FacebookManager.init(activity, base + "/scores", base + "/scores", base + "/scores", new RelativeLayout(activity));
			FacebookManager.graphUrl = base + "/graph/";
			assertFalse("no token before a login", FacebookManager.hasPermission("user_friends"));

			FacebookManager.login();
			// The friends, their pictures and, read from the score server, their scores in the strip's order.
			for (int i = 0; i < 300 && (friendNames().size() < 3 || FacebookManager.getUserBitmap("201") == null
					|| FacebookManager.getUserById("202").packTotalScore != 80 || !"Ann".equals(friendNames().get(0))); i++) {
				runFor(10);
			}
			assertTrue(FacebookManager.hasPermission("user_friends"));
			assertEquals("100", FacebookManager.getCurrentUserId());
			List<String> names = friendNames();
			assertTrue(names.toString(), names.contains("Ann") && names.contains("Bob") && names.contains("Me"));
			assertNotNull("picture stored", FacebookManager.getUserBitmap("201"));
			assertEquals(120, FacebookManager.getUserById("201").packTotalScore);
			assertEquals(80, FacebookManager.getUserById("202").packTotalScore);
			assertEquals("Ann", friendNames().get(0));

			// A recorded score is posted to the score server, which answers it after a new login.
			FacebookManager.recordScore(150, "English", "4");
			Thread.sleep(500);
			FacebookManager.logout();
			FacebookManager.login();
			for (int i = 0; i < 300 && (FacebookManager.getUserById("100") == null
					|| FacebookManager.getUserById("100").packTotalScore != 150); i++) {
				runFor(10);
			}
			assertEquals(150, FacebookManager.getUserById("100").packTotalScore);

			// With more than 50 friends, each refresh picks 50 of them, never the player, and keeps them all.
			for (int i = 0; i < 60; i++) {
				FacebookManager.friendIds.add("9" + i);
			}
			int friends = FacebookManager.getFriendIds().size();
			for (int i = 0; i < 5; i++) {
				FacebookManager.setNeedsFriendRefresh(true);
				FacebookManager.update("");
				assertEquals(friends, FacebookManager.getFriendIds().size());
				assertFalse(FacebookManager.getPendingRequestIds().contains("100"));
			}

			FacebookManager.logout();
			assertFalse(FacebookManager.isLoggedIn());
			assertTrue(FacebookManager.getFriendIds().isEmpty());
		} finally {
			server.stop(0);
		}
	}
}
