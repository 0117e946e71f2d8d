/*
 * Plain holder for one achievement's text, icon name, progress and flags; the constructor blanks
 * the text fields and zeroes progress.
 */
package com.ralrozo.bubblewords;

public class AchievementRecord {
	String title;
	String subtitle;
	String description; 
	String iconName;
	boolean earned;
	boolean reported;
	boolean visible;
	int progress;
	
	public AchievementRecord(String title, boolean visible) {
		this.title=title;
		this.visible = visible;
		description = "";
		progress = 0;
		subtitle = "";
		iconName = "";
	}

}
