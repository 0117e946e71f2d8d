/*
 * Orders player entries by packTotalScore, highest first.
 */
package com.ralrozo.an.facebook;

import java.util.Comparator;

public class ScoreComparator implements Comparator<PlayerEntry> {

	public int compare(PlayerEntry lhs, PlayerEntry rhs) {
		return compareScores(lhs, rhs);
	}

	/**
	 * Compares second to first so that higher scores sort earlier: scores 10 and 20 give a
	 * positive result, which places 20 first. Scores are cast to float before comparing.
	 */
	public int compareScores(PlayerEntry first, PlayerEntry second) {
		Float firstVal = Float.valueOf((float)first.packTotalScore);
        return Float.valueOf((float)second.packTotalScore).compareTo(firstVal);
    }
}
