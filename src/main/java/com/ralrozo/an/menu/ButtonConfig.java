/*
 * Holds one button's settings: name, size, text fields, a default flag and two FloatRect bounds,
 * which the constructor creates.
 */
package com.ralrozo.an.menu;

import com.ralrozo.an.widget.FloatRect;

public class ButtonConfig {
	public String name;
	public int width, height;
	public String format,
				text,
				key;
	public FloatRect normalBounds, pressedBounds;
	public boolean isDefault;
	
	public ButtonConfig(){
		normalBounds = new FloatRect();
		pressedBounds = new FloatRect();
	}
	
}
