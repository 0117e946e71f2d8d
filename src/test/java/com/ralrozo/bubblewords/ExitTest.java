/*
 * Checks the leave panel that Back opens on the title: No closes it and keeps the activity, and
 * Yes finishes the activity and logs an exit ad. ExitDialog.busy tells whether the panel is open.
 */
package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ralrozo.an.menu.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {

	@Test
	public void backOnTheTitleAsksToLeaveNoStaysYesEnds() {
		// busy is static, so it is cleared before this test's activity starts.
		ExitDialog.busy = false;
		Host host = new Host(false);
		host.waitMs(3500);
		assertEquals(0, GameScreen.getGameState());

		host.back();
		slideIn(host);
		assertTrue("leave? panel open", ExitDialog.busy);
		// No (right button, y 253..289 for the 120-high panel)
		host.tap(253, 271);
		host.waitMs(600);
		assertFalse("No closes the panel", ExitDialog.busy);
		assertFalse(host.activity.isFinishing());
		assertEquals(0, GameScreen.getGameState());

		host.back();
		slideIn(host);
		// Yes is the left button, on the same row as No.
		host.tap(69, 271);
		host.waitMs(600);
		assertTrue("Yes ends the activity", host.activity.isFinishing());
		assertTrue("Yes asks for the exit ad", ShadowLog.getLogsForTag("Adscustom").stream()
				.anyMatch(log -> log.msg.endsWith("AD Shown")));
	}

	/** The panel slides in on frame time, its buttons on Scrollers, which run on the uptime clock. */
	private static void slideIn(Host host) {
		// waitMs idles the main looper by the wall time that has passed, so both the frame-timed
		// slide and the uptime-driven Scrollers advance during this second.
		host.waitMs(1000);
	}
}
