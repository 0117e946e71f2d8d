package com.ralrozo.bubblewords;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program and follows the script named by -Dplay.script, one step a line:
 * tap X Y, drag X1 Y1 X2 Y2 MS, back, wait MS, shot FILE.png, restart (the activity ends and
 * starts again over the same app data, as ProgressTest does). Run only when asked:
 * mvn -q test -Dtest=Play -Dplay.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Host host = new Host(true);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
			String[] a = line.trim().split("\\s+");
			System.out.println("> " + line);
			switch (a[0]) {
			case "tap":
				host.tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
				break;
			case "drag":
				host.drag(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]),
						Float.parseFloat(a[4]), Long.parseLong(a[5]));
				break;
			case "back":
				host.back();
				break;
			case "wait":
				host.waitMs(Long.parseLong(a[1]));
				break;
			case "shot":
				host.shot(a[1]);
				break;
			case "restart":
				host.controller.pause().stop().destroy();
				host.view().drawThread.join();
				host = new Host(true);
				break;
			}
		}
		host.controller.pause().stop().destroy();
	}
}
