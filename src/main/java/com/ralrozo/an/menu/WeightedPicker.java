/*
 * Keeps fifteen static weighted item slots and draws a random set of distinct items from them,
 * favouring higher weights. The constructor fills every slot with weight 0 and an empty label, and
 * must run before setItem writes to a slot. pickRandomItems keeps the items with a non-zero weight
 * and a non-empty label, sorts them with ReverseScoreComparator, and passes them with their summed
 * weight to pickWeightedSample.
 */
package com.ralrozo.an.menu;

import android.content.Context;

import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.bubblewords.ReverseScoreComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WeightedPicker {

	public static ItemInfo[] items;

	/**
	 * Named slot indices 0 to 14 for setItem, one for each entry of items.
	 */
	public static int slot0 = 0;
	public static int slot1 = 1;
	public static int slot2 = 2;
	public static int slot3 = 3;
	public static int slot4 = 4;
	public static int slot5 = 5;
	public static int slot6 = 6;
	public static int slot7 = 7;
	
	public static int slot8 = 8;
	public static int slot9 = 9;
	public static int slot10 = 10;
	public static int slot11 = 11;
	public static int slot12 = 12;
	public static int slot13 = 13;
	public static int slot14 = 14;

	
	public WeightedPicker(Context context) {
		
		items = new ItemInfo[15];

		for (int i=0;i<items.length;i++)
		{
			items[i] = new ItemInfo();
			items[i].weight = 0.0f;
			items[i].label = "";
		}
	}
	
	public static List<ItemInfo> pickRandomItems() {
		
		float totalWeight = 0.0f;
		List<ItemInfo> validItemsSorted = new ArrayList<ItemInfo>();

		if (items != null) {

			for (int i=0;i<items.length;i++)
			{
				if (items[i].weight!=0)
				{
					if (items[i].label!=null)
					{
						if (!items[i].label.isEmpty())
						{
							validItemsSorted.add(items[i]);
						}
					}
				}
			}
			Collections.sort(validItemsSorted, new ReverseScoreComparator());
			
			for (ItemInfo item : validItemsSorted)
			{
				totalWeight += item.weight;
			}
			
			if (validItemsSorted.size() != 0)
			{
				return pickWeightedSample(totalWeight, validItemsSorted);
			}
		}
		return null;
	}
	
	/**
	 * Makes 40 draws from 0 up to totalWeight truncated to int, which must be above 0. Each draw
	 * walks the cumulative truncated weights: for weights 5, 3 and 2 the bounds are 5, 8 and 10,
	 * so a draw of 6 picks the second item. An item already picked is skipped and the next item
	 * whose bound exceeds the draw is taken, so the result holds only distinct items. Weights
	 * below 1 add no range of their own.
	 */
	public static List<ItemInfo> pickWeightedSample(float totalWeight, List<ItemInfo> listOfItems) {
		
		List<ItemInfo> sampleList = new ArrayList<ItemInfo>();
		int randomRange = (int) totalWeight;
		
		Random random = new Random();
		
		for (int q = 0; q < 40; q++) {
		
			int val = random.nextInt(randomRange); 

			int cursor = 0;
			for (int i=0; i<listOfItems.size(); i++) {
				
				cursor += (int) listOfItems.get(i).weight;
				if (val < cursor) {
					if (sampleList.contains(listOfItems.get(i)) == false) {
						sampleList.add(listOfItems.get(i));
						break;
					}
				}
			} 
		}
		
		return sampleList;
	}

	public static void setItem(int slot, String value, float weight) {
		items[slot].weight = weight;
		items[slot].label = value;
	}
}
