package com.ralrozo.an.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookManagerTest {

	/** Stands in for the picture host and the game's score server on this machine. */
	static HttpServer startServer() throws IOException {
		Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] pictureBytes = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/graph/", exchange -> answer(exchange, "image/png", pictureBytes));
		// The score list: a status line, then "id score completed-levels" per player.
		server.createContext("/scores", exchange -> answer(exchange, "text/plain",
				"0\n201 120 1,2,3\n202 80 1\n".getBytes(StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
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
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			FacebookManager.init(activity, base + "/scores", base + "/scores", base + "/scores", new RelativeLayout(activity));
			FacebookManager.graphUrl = base + "/graph/";
			assertFalse("no token before a login", FacebookManager.hasPermission("user_friends"));

			FacebookManager.login();
			for (int i = 0; i < 300 && (friendNames().size() < 3 || FacebookManager.getUserBitmap("201") == null); i++) {
				runFor(10);
			}
			assertTrue(FacebookManager.hasPermission("user_friends"));
			assertEquals("100", FacebookManager.getCurrentUserId());
			List<String> names = friendNames();
			assertTrue(names.toString(), names.contains("Ann") && names.contains("Bob") && names.contains("Me"));
			assertNotNull("picture stored", FacebookManager.getUserBitmap("201"));

			// A refresh reads the friends' scores from the score server into the strip's order.
			FacebookManager.refreshAll();
			for (int i = 0; i < 300 && (FacebookManager.getUserById("202").packTotalScore != 80 || !"Ann".equals(friendNames().get(0))); i++) {
				runFor(10);
			}
			assertEquals(120, FacebookManager.getUserById("201").packTotalScore);
			assertEquals(80, FacebookManager.getUserById("202").packTotalScore);
			assertEquals("Ann", friendNames().get(0));

			FacebookManager.logout();
			assertFalse(FacebookManager.isLoggedIn());
			assertTrue(FacebookManager.getFriendIds().isEmpty());
		} finally {
			server.stop(0);
		}
	}
}
