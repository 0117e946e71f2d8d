/*
 * Orders ItemInfo objects by their weight field, largest first, for use with raw-typed sorting
 * APIs.
 */
package com.ralrozo.bubblewords;

import com.ralrozo.an.widget.ItemInfo;

import java.util.Comparator;

/**
 * Sorts ItemInfo items by weight, highest first.
 */
public class ReverseScoreComparator implements Comparator
{

	public int compare(Object oFirst, Object oSecond)
	{
		return compareDescending((ItemInfo)oFirst, (ItemInfo)oSecond);
	}

	public int compareDescending(ItemInfo lTW1, ItemInfo lTW2)
	{
		Float iFirst = lTW1.weight;
		Float iSecond = lTW2.weight;
		// Arguments swapped to reverse natural Float order.
		return iSecond.compareTo(iFirst);
	}
}
