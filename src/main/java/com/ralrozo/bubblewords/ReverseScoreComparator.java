package com.ralrozo.bubblewords;

import java.util.Comparator;

/**
 * Sorts LetterWeight items by weight, highest first.
 */
public class ReverseScoreComparator implements Comparator
{

	public int compare(Object oFirst, Object oSecond)
	{
		return compareDescending((LetterWeight)oFirst, (LetterWeight)oSecond);
	}

	public int compareDescending(LetterWeight lTW1, LetterWeight lTW2)
	{
		Float iFirst = lTW1.weight;
		Float iSecond = lTW2.weight;
		// The swapped operands give descending order.
		return iSecond.compareTo(iFirst);
	}
}
