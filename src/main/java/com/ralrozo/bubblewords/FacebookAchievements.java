/*
 * Awards five tiers of share achievements by how many level cells across all packs have been won
 * at least once. checkAchievements works through the tiers in ascending order of target. For each
 * tier not yet stored in PackManager's preferences, it counts won cells; when the count reaches
 * the target, it fills the static share fields, passes them to LevelScreen, stamps the publish
 * time in GameScreen's preferences and stores the tier as unlocked. Every tier writes the same
 * static fields and LevelScreen info, so when a call reaches several targets, the last tier
 * processed is what remains.
 */
package com.ralrozo.bubblewords;

import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.menu.PackManager;

public class FacebookAchievements {
	/**
	 * Only ever set to true in this class, whenever a tier's target is reached.
	 */
	protected static boolean achievementPending;
	protected static String achievementTitle;
	protected static String description;
	protected static String imageUrl;
	
	//
	// Achievement Type
	//
	enum AchievementType {
		
		/**
		 * Each constant holds the id used in its preference key, the action passed to
		 * LevelScreen.setPackInfo and its share title; the targets of 10, 25, 50, 100 and 500 wins
		 * are kept in checkAchievements, not here.
		 */
		BRONZE_TEN("FB_ACHIEVEMENT_ID_BRONZE_TEN", "win", "Bronze Ten Title"),
		SILVER_SHOOTER("FB_ACHIEVEMENT_ID_SILVER_SHOOTER", "win", "Silver Shooter Title"),
		GOLDEN_FIFTY("FB_ACHIEVEMENT_ID_GOLDEN_FIFTY", "win", "Golden Fifty Title"),
		DIAMOND_CENTUM("FB_ACHIEVEMENT_ID_DIAMOND_CENTUM", "win", "Diamond Centum Title"),
		PLATINUM_PRIME("FB_ACHIEVEMENT_ID_PLATINUM_PRIME", "win", "Platinum Prime Title");
		
		private String appId;
		private String action;
		private String title;
		
		AchievementType(String inAppId, String inAction, String inTitle) {
			appId = inAppId;
			action = inAction;
			title = inTitle;		
		}	
	}
	
	//
	// Purpose: If achievement unlocked return true else false
	//
	private static boolean isAchievementUnlocked(String appId) {
		// A tier that was never stored reads as locked through the false default.
		String key = "key_fb_achievements_prefix" + appId;
		boolean unlocked = PackManager.prefs.getBoolean(key, false);
		return unlocked;
	}
	 
	//
	// Purpose: Counts won levels over all packs; once the count reaches an
	//          achievement's target, shares it and stores it as unlocked in preferences
	//
	public static void checkAchievements() {
		
		//
		// bronze 10
		//
		if(!isAchievementUnlocked(AchievementType.BRONZE_TEN.appId)) {

			// A cell counts once if its winCount is at least 1, so a cell won three times adds
			// only one.
			int wins = 0;
		    for (int pkg=0; pkg<PackManager.packs.length; pkg++) {    	
		    	for(int i=0; i<PackManager.packs[pkg].cells.length; i++) {    	
		    		if(PackManager.packs[pkg].cells[i].winCount >= 1) {
		    			++wins;
		    		}
	
		    		// The target is tested after each cell, so the tier fires on the cell that
		    		// brings the count to 10; with packs of 8 and 6 cells all won, that is the
		    		// second cell of the second pack.
		    		if(wins < 10)
		    			continue;

		    		achievementPending=true;
		    		achievementTitle = AchievementType.BRONZE_TEN.title;
		    		description = "Won a " + AchievementType.BRONZE_TEN.title + " in Bubble Words";
		    		
		    		// The tier's own image is used only for a logged-in user who holds
		    		// publish_actions; everyone else shares the generic game image.
		    		if(FacebookManager.isLoggedIn() && FacebookManager.hasPermission("publish_actions")) {
		    			imageUrl="https://cdn.example/fb/games/comm/bubblewords/bubblewords_bronze.jpg";
		    		} else {
		    			imageUrl="https://cdn.example/apps/android/miscimages/bubblewords_fb_image.png";
		    		}
	
		    		// Passes the tier's action and title with an empty third argument and 1, then
		    		// the share title, description, link text and chosen image.
		    		LevelScreen.setPackInfo(AchievementType.BRONZE_TEN.action, AchievementType.BRONZE_TEN.title, "", 1);
		    		LevelScreen.setShareInfo(achievementTitle, description, "Click here to play Bubble Words", imageUrl);
		    		
		    		// Stores the current time in milliseconds under the publish-time key in
		    		// GameScreen's preferences, committed at once.
		    		GameScreen.prefsEditor.putLong("igt_fbpublish_action_time", System.currentTimeMillis());
		    		GameScreen.prefsEditor.commit();
	
		    		// Once this key is true, later calls skip the whole bronze block without
		    		// recounting.
		    		String key = "key_fb_achievements_prefix" + AchievementType.BRONZE_TEN.appId;
		    		PackManager.prefsEditor.putBoolean(key, true);
		    		PackManager.prefsEditor.commit();
		    		
		    		break;
		    	}
		    }
		} 
		
		//
		// silver 25
		//
		if(!isAchievementUnlocked(AchievementType.SILVER_SHOOTER.appId)) {
			
			// Same counting and sharing steps as the bronze tier, with a target of 25 and the
			// silver image.
			int wins = 0;
		    for (int pkg=0; pkg<PackManager.packs.length; pkg++) {    	
		    	for(int i=0; i<PackManager.packs[pkg].cells.length; i++) {    	
		    		if(PackManager.packs[pkg].cells[i].winCount >= 1) {
		    			++wins;
		    		}
	
		    		if(wins < 25)
		    			continue;

		    		achievementPending=true;
		    		achievementTitle = AchievementType.SILVER_SHOOTER.title;
		    		description = "Won a " + AchievementType.SILVER_SHOOTER.title + " in Bubble Words";
		    		
		    		if(FacebookManager.isLoggedIn() && FacebookManager.hasPermission("publish_actions")) {
		    			imageUrl="https://cdn.example/fb/games/comm/bubblewords/bubblewords_silver.jpg";
		    		} else {
		    			imageUrl="https://cdn.example/apps/android/miscimages/bubblewords_fb_image.png";
		    		}
	
		    		LevelScreen.setPackInfo(AchievementType.SILVER_SHOOTER.action, AchievementType.SILVER_SHOOTER.title, "", 1);
		    		LevelScreen.setShareInfo(achievementTitle, description, "Click here to play Bubble Words", imageUrl);
		    		
		    		GameScreen.prefsEditor.putLong("igt_fbpublish_action_time", System.currentTimeMillis());
		    		GameScreen.prefsEditor.commit();
	
		    		String key = "key_fb_achievements_prefix" + AchievementType.SILVER_SHOOTER.appId;
		    		PackManager.prefsEditor.putBoolean(key, true);
		    		PackManager.prefsEditor.commit();
		    		
		    		break;
		    	}
		    }
		} 
		
		
		//
		// GOLDEN 50
		//
		if(!isAchievementUnlocked(AchievementType.GOLDEN_FIFTY.appId)) {
			
			// Same steps with a target of 50 and the gold image.
			int wins = 0;
		    for (int pkg=0; pkg<PackManager.packs.length; pkg++) {    	
		    	for(int i=0; i<PackManager.packs[pkg].cells.length; i++) {    	
		    		if(PackManager.packs[pkg].cells[i].winCount >= 1) {
		    			++wins;
		    		}
	
		    		if(wins < 50)
		    			continue;

		    		achievementPending=true;
		    		achievementTitle = AchievementType.GOLDEN_FIFTY.title;
		    		description = "Won a " + AchievementType.GOLDEN_FIFTY.title + " in Bubble Words";
		    		
		    		if(FacebookManager.isLoggedIn() && FacebookManager.hasPermission("publish_actions")) {
		    			imageUrl="https://cdn.example/fb/games/comm/bubblewords/bubblewords_gold.jpg";
		    		} else {
		    			imageUrl="https://cdn.example/apps/android/miscimages/bubblewords_fb_image.png";
		    		}
	
		    		LevelScreen.setPackInfo(AchievementType.GOLDEN_FIFTY.action, AchievementType.GOLDEN_FIFTY.title, "", 1);
		    		LevelScreen.setShareInfo(achievementTitle, description, "Click here to play Bubble Words", imageUrl);
		    		
		    		GameScreen.prefsEditor.putLong("igt_fbpublish_action_time", System.currentTimeMillis());
		    		GameScreen.prefsEditor.commit();
	
		    		String key = "key_fb_achievements_prefix" + AchievementType.GOLDEN_FIFTY.appId;
		    		PackManager.prefsEditor.putBoolean(key, true);
		    		PackManager.prefsEditor.commit();
		    		
		    		break;
		    	}
		    }
		} 
		
		//
		// DIAMOND CENTUM 100
		//
		if(!isAchievementUnlocked(AchievementType.DIAMOND_CENTUM.appId)) {
			
			// Same steps with a target of 100.
			int wins = 0;
		    for (int pkg=0; pkg<PackManager.packs.length; pkg++) {    	
		    	for(int i=0; i<PackManager.packs[pkg].cells.length; i++) {    	
		    		if(PackManager.packs[pkg].cells[i].winCount >= 1) {
		    			++wins;
		    		}
	
		    		if(wins < 100)
		    			continue;

		    		achievementPending=true;
		    		achievementTitle = AchievementType.DIAMOND_CENTUM.title;
		    		description = "Won a " + AchievementType.DIAMOND_CENTUM.title + " in Bubble Words";
		    		
		    		if(FacebookManager.isLoggedIn() && FacebookManager.hasPermission("publish_actions")) {
		    			imageUrl="https://cdn.example/fb/games/comm/bubblewords/diamond_centum.jpg";
		    		} else {
		    			imageUrl="https://cdn.example/apps/android/miscimages/bubblewords_fb_image.png";
		    		}
	
		    		LevelScreen.setPackInfo(AchievementType.DIAMOND_CENTUM.action, AchievementType.DIAMOND_CENTUM.title, "", 1);
		    		LevelScreen.setShareInfo(achievementTitle, description, "Click here to play Bubble Words", imageUrl);
		    		
		    		GameScreen.prefsEditor.putLong("igt_fbpublish_action_time", System.currentTimeMillis());
		    		GameScreen.prefsEditor.commit();
	
		    		String key = "key_fb_achievements_prefix" + AchievementType.DIAMOND_CENTUM.appId;
		    		PackManager.prefsEditor.putBoolean(key, true);
		    		PackManager.prefsEditor.commit();
		    		
		    		break;
		    	}
		    }
		}   	
		
		//
		// PLATINUM PRIME 500
		//
		if(!isAchievementUnlocked(AchievementType.PLATINUM_PRIME.appId)) {
			
			// Same steps with a target of 500; since each cell counts at most once, the packs need
			// at least 500 cells in all for this tier to unlock.
			int wins = 0;
		    for (int pkg=0; pkg<PackManager.packs.length; pkg++) {    	
		    	for(int i=0; i<PackManager.packs[pkg].cells.length; i++) {    	
		    		if(PackManager.packs[pkg].cells[i].winCount >= 1) {
		    			++wins;
		    		}
	
		    		if(wins < 500)
		    			continue;

		    		achievementPending=true;
		    		achievementTitle = AchievementType.PLATINUM_PRIME.title;
		    		description = "Won a " + AchievementType.PLATINUM_PRIME.title + " in Bubble Words";
		    		
		    		if(FacebookManager.isLoggedIn() && FacebookManager.hasPermission("publish_actions")) {
		    			imageUrl="https://cdn.example/fb/games/comm/bubblewords/bubblewords_platium.jpg";
		    		} else {
		    			imageUrl="https://cdn.example/apps/android/miscimages/bubblewords_fb_image.png";
		    		}
	
		    		LevelScreen.setPackInfo(AchievementType.PLATINUM_PRIME.action, AchievementType.PLATINUM_PRIME.title, "", 1);
		    		LevelScreen.setShareInfo(achievementTitle, description, "Click here to play Bubble Words", imageUrl);
		    		
		    		GameScreen.prefsEditor.putLong("igt_fbpublish_action_time", System.currentTimeMillis());
		    		GameScreen.prefsEditor.commit();
	
		    		String key = "key_fb_achievements_prefix" + AchievementType.PLATINUM_PRIME.appId;
		    		PackManager.prefsEditor.putBoolean(key, true);
		    		PackManager.prefsEditor.commit();
		    		
		    		break;
		    	}
		    }
		}   
	}
}
