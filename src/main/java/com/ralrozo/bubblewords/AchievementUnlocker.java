/*
 * Awards quest achievements by testing a fixed list of conditions against progress data held in
 * static PackManager arrays. awardAchievements walks quest indexes 0 to 24 in order. For each
 * index whose condition holds and whose quests entry is not yet flagged, it calls
 * PackManager.setQuestAchieved and shows the matching localized string through BaseScene's ad
 * handler, so one call can announce several achievements. Most conditions scan packs[i].cells,
 * counting cells whose scale is 3 or whose column is at least 1, while the score checks compare
 * column itself against 70000, 80000 or 90000. The remaining conditions read
 * BubbleRows.completedLevelCount or the static spareBubbles counter.
 */
package com.ralrozo.bubblewords;

import android.content.Context;

import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.PackManager;

public class AchievementUnlocker {
/**
 * Read only by the spare-bubble checks against 10 and 15; it starts at 0, so those achievements
 * stay locked until it is assigned at least 10.
 */
static int spareBubbles=0;
	/**
	 * The order of the checks fixes the order of the messages when several unlock at once; each
	 * block tests its condition before isUnlocked, so every scan runs on every call, even for
	 * achievements already earned.
	 */
	public static void awardAchievements(Context context) {
		
		// Indexes 0 to 3 look only at the single cell picked by getUnlockLevel and
		// getLevelProgress, not at the whole board.
		if (isCurrentLevelThreeStars() && !isUnlocked(0)) {
			PackManager
					.setQuestAchieved(0, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_3_Stars), false, 100);
		}

		if (reachedScore70000() && !isUnlocked(1)) {
			PackManager
					.setQuestAchieved(1, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_score_70000), false, 100);
		}

		if (reachedScore80000() && !isUnlocked(2)) {
			PackManager
					.setQuestAchieved(2, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_score_80000), false, 100);
		}

		if (reachedScore90000() && !isUnlocked(3)) {
			PackManager
					.setQuestAchieved(3, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_score_90000), false, 100);
		}

		// Indexes 4 to 7, 19 and 20 count matching cells across every pack; the thresholds are
		// cumulative, so reaching 50 in one call also unlocks 5, 10 and 25 if they are still
		// locked.
		if (hasFiveThreeStars() && !isUnlocked(4)) {
			PackManager
					.setQuestAchieved(4, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_five_3_stars), false, 100);
		}
		
		if (hasTenThreeStars() && !isUnlocked(5)) {
			PackManager
					.setQuestAchieved(5, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_ten_3_stars), false, 100);
		}

		if (hasTwentyFiveThreeStars() && !isUnlocked(6)) {
			PackManager
					.setQuestAchieved(6, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_twenty_five_3_stars), false,
					100);
		}

		if (hasFiftyThreeStars() && !isUnlocked(7)) {
			PackManager
					.setQuestAchieved(7, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_fifty_3_stars), false, 100);
		}

		// Indexes 8 to 10 share one count from BubbleRows.completedLevelCount, compared against 3,
		// 5 and 10.
		if (hasThreeWithoutSwap() && !isUnlocked(8)) {
			PackManager
					.setQuestAchieved(8, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_three_without_swap), false,
					100);
		}
		
		if (hasFiveWithoutSwap() && !isUnlocked(9)) {
			PackManager
					.setQuestAchieved(9, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_five_without_swap), false,
					100);
		}
		
		if (hasTenWithoutSwap() && !isUnlocked(10)) {
			PackManager
					.setQuestAchieved(10, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_ten_without_swap), false,
					100);
		}

		// Indexes 11 to 13 need an unbroken run of cells with scale 3 rather than a total.
		if (hasBackToBackThreeStars() && !isUnlocked(11)) {
			PackManager
					.setQuestAchieved(11, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_back_to_back_3_stars), false,
					100);
		}
		if (hasTenBackToBackThreeStars() && !isUnlocked(12)) {
			PackManager
					.setQuestAchieved(12, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_10_back_to_back_3_stars),
					false, 100);
		}

		if (hasTwentyFiveBackToBackThreeStars() && !isUnlocked(13)) {
			PackManager
					.setQuestAchieved(13, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_25_back_to_back_3_stars),
					false, 100);
		}
		
		// Indexes 14 to 16 need the count within a single pack, while 21 to 24 total completed
		// cells across all packs.
		if (hasTenLevelsInCategory() && !isUnlocked(14)) {
			PackManager
					.setQuestAchieved(14, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_10_levels_in_category),
					false, 100);
		}
		
		if (hasTwentyFiveLevelsInCategory() && !isUnlocked(15)) {
			PackManager
					.setQuestAchieved(15, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_25_Levels_in_category),
					false, 100);
		}
		
		if (hasFiftyLevelsInCategory() && !isUnlocked(16)) {
			PackManager
					.setQuestAchieved(16, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_50_levels_in_category),
					false, 100);
		}
		
		// Indexes 17 and 18 depend only on the value spareBubbles holds at the moment of this
		// call.
		if (hasSpareTenBubbles() && !isUnlocked(17)) {
			PackManager
					.setQuestAchieved(17, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_spare_10_bubbles),
					false, 100);
		}
		
		if (hasSpareFifteenBubbles() && !isUnlocked(18)) {
			PackManager
					.setQuestAchieved(18, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_spare_15_bubbles),
					false, 100);
		}
		
		if (hasHundredThreeStars() && !isUnlocked(19)) {
			PackManager
					.setQuestAchieved(19, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_hundred_3_stars),
					false, 100);
		}
		
		if (hasTwoHundredFiftyThreeStars() && !isUnlocked(20)) {
			PackManager
					.setQuestAchieved(20, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_250_three_stars),
					false, 100);
		}
		
		if (hasHundredLevels() && !isUnlocked(21)) {
			PackManager
					.setQuestAchieved(21, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_100_Levels),
					false, 100);
		}
		
		if (hasTwoHundredLevels() && !isUnlocked(22)) {
			PackManager
					.setQuestAchieved(22, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_200_Levels),
					false, 100);
		}
		
		if (hasFiveHundredLevels() && !isUnlocked(23)) {
			PackManager
					.setQuestAchieved(23, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_500_Levels),
					false, 100);
		}
		if (hasThousandLevels() && !isUnlocked(24)) {
			PackManager
					.setQuestAchieved(24, true);
			BaseScene.getAdHandler().showAchievement(
					context.getString(R.string.bw_1000_Levels),
					false, 100);
		}
	}

	/**
	 * Sends three label and value pairs to the ad handler's showTotal, taking the values from
	 * PackManager's pack, achievement and quest counts, in that order.
	 */
	public static void showTotals(Context context) {
		
		BaseScene.getAdHandler().showTotal(
				context.getString(R.string.bw_Total_Score_All_Categories),
				PackManager.getPackCount());
		BaseScene.getAdHandler().showTotal(
				context.getString(R.string.bw_Total_Levels_Completed),
				PackManager.getAchievementCount());
		BaseScene.getAdHandler().showTotal(
				context.getString(R.string.bw_Total_Stars__All_Categories),
				PackManager.getQuestCount());
		
	}

	/**
	 * Reads the isDefault flag of quests[unlock_number] as the unlocked state; an index at or past
	 * the array length reads as locked, so its condition alone decides the award. A negative index
	 * is not guarded and throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean isUnlocked(int unlock_number) {
		if(unlock_number<PackManager.quests.length)
		return PackManager.quests[unlock_number].isDefault;
		else 
			return false;
	}

	/**
	 * Looks up the pack by getUnlockLevel and the cell by getLevelProgress; if either value is
	 * past the end of its array, the lookup throws rather than returning false.
	 */
	public static boolean isCurrentLevelThreeStars() {
		return PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].scale == 3;
	}

	/**
	 * Uses >=, so a column of exactly 70000 qualifies; the 80000 and 90000 versions differ only in
	 * the constant.
	 */
	public static boolean reachedScore70000() {
		return PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].column >= 70000;
	}

	public static boolean reachedScore80000() {
		return PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].column >= 80000;
	}

	public static boolean reachedScore90000() {
		return PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].column >= 90000;
	}

	/**
	 * Counts scale-3 cells pack by pack in array order and returns as soon as the count reaches 5.
	 * For example, packs holding 3 and then 2 such cells return true at the second pack's second
	 * match. With no packs or no matching cells, it returns false.
	 */
	public static boolean hasFiveThreeStars() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				}
				// Checked after every cell, including cells that do not match; this changes
				// nothing, because count moves only on a match.
				if (count >= 5){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same cumulative scan with a threshold of 10.
	 */
	public static boolean hasTenThreeStars() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				}
				if (count >= 10){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same cumulative scan with a threshold of 25.
	 */
	public static boolean hasTwentyFiveThreeStars() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				}
				if (count >= 25){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same cumulative scan with a threshold of 50.
	 */
	public static boolean hasFiftyThreeStars() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				}
				if (count >= 50){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Three cutoffs over the same BubbleRows.completedLevelCount result, which each method fetches
	 * on its own.
	 */
	public static boolean hasThreeWithoutSwap() {
		return BubbleRows.completedLevelCount() >= 3;
	}

	public static boolean hasFiveWithoutSwap() {
		return BubbleRows.completedLevelCount() >= 5;
	}

	public static boolean hasTenWithoutSwap() {
		return BubbleRows.completedLevelCount() >= 10;
	}

	/**
	 * Tracks the current run of consecutive scale-3 cells and returns true once the run reaches 3.
	 * The run is not reset between packs, so the last two cells of one pack and the first cell of
	 * the next count as a run of three.
	 */
	public static boolean hasBackToBackThreeStars() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				} else {
					// Any cell whose scale is not 3 breaks the run; for example, scales 3, 3, 2, 3
					// leave count at 1 after the fourth cell.
					count = 0;
				}
				if (count >= 3){
					return true;
				}
			}
		}
		return false;
	}

	// Note, this is just using back to back stars, not categories
	public static boolean hasTenBackToBackThreeStars() {
		// Same run logic as hasBackToBackThreeStars, needing 10 consecutive cells.
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				} else {
					count = 0;
				}
				if (count >= 10){
					return true;
				}
			}
		}
		return false;
	}

	// Note, this is just using back to back stars, not categories
	public static boolean hasTwentyFiveBackToBackThreeStars() {
		// Same run logic, needing a run of 25.
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				} else {
					count = 0;
				}
				if (count >= 25){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts cells with a column of at least 1 in each pack separately and returns true once any
	 * single pack reaches 10. For example, two packs with 6 such cells each give false.
	 */
	public static boolean hasTenLevelsInCategory() {
		
		for (int i = 0; i < PackManager.packs.length; i++) {
			// The reset per pack is what separates these methods from hasHundredLevels and its
			// siblings.
			int count = 0;
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].column >= 1) {
					count++;
				}
				if (count >= 10){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same per-pack count with a threshold of 25.
	 */
	public static boolean hasTwentyFiveLevelsInCategory() {
		
		for (int i = 0; i < PackManager.packs.length; i++) {
			int count = 0;
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].column >= 1) {
					count++;
				}
				if (count >= 25){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same per-pack count with a threshold of 50.
	 */
	public static boolean hasFiftyLevelsInCategory() {
		
		for (int i = 0; i < PackManager.packs.length; i++) {
			int count = 0;
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].column >= 1) {
					count++;
				}
				if (count >= 50){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Nothing in this class assigns spareBubbles, so the result depends entirely on the value set
	 * from outside it.
	 */
	public static boolean hasSpareTenBubbles() {
		return spareBubbles >= 10;
	}
	
	public static boolean hasSpareFifteenBubbles() {
		return spareBubbles >= 15;
	}
	
	/**
	 * Same cumulative scale-3 scan with a threshold of 100.
	 */
	public static boolean hasHundredThreeStars() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				}
				if (count >= 100){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same cumulative scale-3 scan with a threshold of 250.
	 */
	public static boolean hasTwoHundredFiftyThreeStars() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].scale == 3) {
					count++;
				}
				if (count >= 250){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Counts cells with a column of at least 1 across all packs, without resetting between them,
	 * so 60 such cells in one pack and 40 in another reach 100.
	 */
	public static boolean hasHundredLevels() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].column >=1) {
					count++;
				}
				if (count >= 100){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same cross-pack count with a threshold of 200.
	 */
	public static boolean hasTwoHundredLevels() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].column >=1) {
					count++;
				}
				if (count >= 200){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same cross-pack count with a threshold of 500.
	 */
	public static boolean hasFiveHundredLevels() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].column >=1) {
					count++;
				}
				if (count >= 500){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same cross-pack count with a threshold of 1000.
	 */
	public static boolean hasThousandLevels() {
		int count = 0;
		for (int i = 0; i < PackManager.packs.length; i++) {
			for (int j = 0; j < PackManager.packs[i].cells.length; j++) {
				if (PackManager.packs[i].cells[j].column >=1) {
					count++;
				}
				if (count >= 1000){
					return true;
				}
			}
		}
		return false;
	}
}
