/*
 * Plain data holder for one cell's column, row, flags and counts.
 */
package com.ralrozo.an.menu;

public class MenuCell {
	public int column;
	int rowIndex;
	public boolean enabled;
	public float scale;
	public int status, winCount;
}
