/*
 * Plain data holder for one menu item: flags, numbers, its cells, text fields, a values array and
 * a bounds FloatRect allocated by the constructor.
 */
package com.ralrozo.an.menu;

import com.ralrozo.an.widget.FloatRect;

public class ItemConfig {
	public boolean enabled, locked, completed;
	public boolean visible;
	public float scale;
	public int type, index, count, value, progress;
	public MenuCell[] cells;
	public String name, title, imageName;
	String description;
	public int[] values;
	FloatRect bounds;
	public ItemConfig(){
		bounds = new FloatRect();
	}
}
