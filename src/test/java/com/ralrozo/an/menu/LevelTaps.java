package com.ralrozo.an.menu;

/**
 * Where the pack chooser's rows are now, for tests in other packages that tap them.
 */
public class LevelTaps {

	/** The middle of the pack list's row (0 is the first pack). */
	public static float packY(int row) {
		return PackManager.levelScrollY + row * PackManager.levelRowHeight + PackManager.levelRowHeight / 2f;
	}

	/** The middle of the open pack's level row (0 is the first level). */
	public static float levelY(int index) {
		return PackManager.levelScrollOffset + index * PackManager.cellHeight + PackManager.cellHeight / 2f;
	}
}
