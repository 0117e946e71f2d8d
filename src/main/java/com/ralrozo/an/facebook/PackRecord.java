/*
 * A plain data holder for one pack, whose public fields other code reads and writes directly.
 */
package com.ralrozo.an.facebook;

public class PackRecord{

	public int level;
	public String packName;
	public String packTitle;
	public String description;
	public String label;
	public String iconUrl;
	public boolean locked;
	protected int unlockedLevel;
	public long timestamp;
	
}
