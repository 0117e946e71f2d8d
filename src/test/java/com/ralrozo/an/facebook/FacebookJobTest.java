package com.ralrozo.an.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.bubblewords.FloatingScore;
import com.ralrozo.bubblewords.GameView;
import com.ralrozo.bubblewords.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scoreserver.ScoreServer;

/**
 * Facebook on screen, through the stand-in: connect on the title, the friends strip, send lives,
 * the request inbox, ask for lives from the result screen, logout in the settings, and the daily
 * "post score?" dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookJobTest {
	final PrintStream out = System.out;
	/** What the stand-in dialogs print: the requests and posts that would go out. */
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	HttpServer server;
	Host host;

	@Before
	public void start() throws Exception {
		// Ann has sent a life, Bob asks for one.
		File graph = File.createTempFile("graph", ".json");
		graph.deleteOnExit();
		Files.write(graph.toPath(), Arrays.asList("{\"me\": {\"id\": \"100\", \"name\": \"Player\"},",
				"\"me/friends\": {\"data\": [{\"id\": \"201\", \"name\": \"Ann\"}, {\"id\": \"202\", \"name\": \"Bob\"}]},",
				"\"me/apprequests\": {\"data\": [",
				"  {\"id\": \"301_100\", \"from\": {\"id\": \"201\", \"name\": \"Ann\"}, \"data\": \"Life~1~1\"},",
				"  {\"id\": \"302_100\", \"from\": {\"id\": \"202\", \"name\": \"Bob\"}, \"data\": \"Life~2~1\"}]}}"));
		System.setProperty("fb.graph.file", graph.getPath());
		server = FacebookManagerTest.startServer();
		GameView.showingPanel = false;
		GameView.bonusActive = false;
		GameScreen.addLivesShown = false;
		GameScreen.inviteActive = false;
		host = new Host(false);
		if (FacebookManager.isLoggedIn()) {
			FacebookManager.logout(); // a login left by another test in this JVM
		}
		// Pictures and scores come from the local server.
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		FacebookManager.graphUrl = base + "/graph/";
		Field scoreUrl = FacebookManager.class.getDeclaredField("primaryId");
		scoreUrl.setAccessible(true);
		scoreUrl.set(null, base + "/scores");
		FacebookManager.gameToken = base + "/scores";
		host.waitMs(4500);
		System.setOut(new PrintStream(printed, true));
		host.tap(88, 270); // Connect
		for (int i = 0; i < 100 && FacebookManager.getSortedFriends().size() < 3; i++) {
			host.waitMs(50);
		}
	}

	@After
	public void stop() {
		System.setOut(out);
		server.stop(0);
		FacebookManager.logout();
	}

	/** How many pixels of screen row y have Ann's picture colour. */
	int annPixels(int y) {
		int ann = ScoreServer.colour("201"), count = 0;
		Bitmap screen = host.screen();
		for (int x = 0; x < 320; x++) {
			int c = screen.getPixel(x, y);
			if (Math.abs(Color.red(c) - Color.red(ann)) < 20 && Math.abs(Color.green(c) - Color.green(ann)) < 20 && Math.abs(Color.blue(c) - Color.blue(ann)) < 20) {
				count++;
			}
		}
		return count;
	}

	/** Opens the result screen (state 4), as the word panel's close does at a level's end. */
	void resultScreen() {
		LevelScreen.setMode(1);
		GameScreen.setGameState(4);
		GameScreen.screenMode = 1;
		host.waitMs(1500);
	}

	@Test
	public void connectStripSendLivesInboxAskLivesAndLogout() throws Exception {
		assertTrue(FacebookManager.isLoggedIn());
		host.waitMs(300);
		// The strip shows the friends' pictures, Ann's in her colour from the server.
		assertTrue("Ann's picture in the strip", annPixels(415) > 20);
		assertEquals("the game's like button", android.view.View.VISIBLE, FacebookManager.gameLikeView.getVisibility());
		host.tap(88, 270); // Invite: a request to friends not playing yet
		host.tap(230, 270); // Share the app
		host.waitMs(300);
		assertTrue(printed.toString().contains("filters=APP_NON_USERS"));
		assertTrue(printed.toString().contains("ShareDialog.show: ShareLinkContent"));

		host.tap(160, 205); // Play
		host.waitMs(1500);
		host.tap(210, 396); // send lives
		host.waitMs(800);
		assertEquals(13, GameScreen.getGameState());
		host.tap(90, 418); // All
		host.tap(230, 418); // Send
		host.waitMs(1500);
		assertEquals(1, GameScreen.getGameState());
		assertTrue(printed.toString(), printed.toString().matches("(?s).*to=20[12],20[12], data=[^}]*~1~1, actionType=SEND.*"));
		// The friends' scores from the score server, sorted on the friends tab.
		host.tap(160, 455);
		host.waitMs(600);
		assertTrue("Ann's picture in the first row", annPixels(90) > 20);
		assertEquals(120, FacebookManager.getUserById("201").packTotalScore);
		assertEquals("Ann", FacebookManager.getSortedFriends().get(0).name);

		int lives = LivesCounter.getLives();
		host.tap(280, 396); // the inbox
		host.waitMs(800);
		assertEquals(12, GameScreen.getGameState());
		assertEquals(2, FacebookManager.getGameItems().size());
		host.tap(90, 418); // All
		host.tap(230, 418); // Accept
		host.waitMs(1500);
		assertTrue("Ann's life taken", LivesCounter.getLives() > lives);
		assertTrue("a life sent to Bob, who asked", printed.toString().contains("to=202, data="));
		assertEquals("both requests answered", 0, FacebookManager.getGameItems().size());

		resultScreen();
		host.tap(160, 425); // ask friends for lives
		host.waitMs(800);
		assertEquals(14, GameScreen.getGameState());
		host.tap(90, 418); // All
		host.waitMs(300);
		host.tap(230, 418); // Ask
		host.waitMs(300);
		assertEquals(4, GameScreen.getGameState());
		assertTrue(printed.toString().contains("actionType=ASKFOR"));

		GameScreen.setGameState(1);
		host.waitMs(500);
		host.tap(294, 26); // the menu corner: side panel
		host.waitMs(800);
		host.tap(160, 130); // settings
		host.waitMs(800);
		assertEquals(2, GameScreen.getGameState());
		host.tap(90, 345); // the Facebook link: logout
		assertFalse(FacebookManager.isLoggedIn());
		assertTrue(FacebookManager.getFriendIds().isEmpty());
	}

	@Test
	public void postDialogYesPostsAlsoWhenThePermissionIsAlreadyGranted() {
		FloatingScore.addScore(1200);
		for (int i = 0; i < 2; i++) {
			// The first Yes asks for publish_actions and posts once it is granted; the second has it.
			assertEquals(i == 1, FacebookManager.hasPermission("publish_actions"));
			FacebookManager.shareName = null;
			GameView.bonusActive = true;
			resultScreen();
			host.tap(69, 276); // Yes
			host.waitMs(1000);
			assertFalse(GameView.bonusActive);
			assertNotNull("the story is posted", FacebookManager.shareName);
			assertTrue("the score posted is the story's", FacebookManager.shareCaption.startsWith("I scored " + FacebookManager.sendDelay + " "));
		}
	}
}
