/*
 * Shared static flags; reset re-enables them and sets sentinelScore to 999999.
 */
package com.ralrozo.bubblewords;

public class GameFlags {
	
	static boolean enabled = true;
	static int sentinelScore;
	static boolean debugMode=false;
	public static void reset() {
		sentinelScore = 999999;
		enabled = true;
	}

	
}
