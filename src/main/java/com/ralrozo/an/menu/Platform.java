package com.ralrozo.an.menu;

import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.an.widget.AnimatedButton;

/**
 * One settings row (kind 0 an on/off toggle, kind 1 a list of choices), plus the static state of
 * the platform row: the choice row at currentIndex whose text keys the saved progress. The
 * layout instance only carries startY and spacing.
 */
public class Platform {
	// Only rows 0 and 1 act as toggles, so the platform row is the one after them.
	public static int currentIndex = 2;
	// Set by a build whose platform row picks localized content (L<code> files and keys prefixed
	// with the choice); this one has none.
	public static boolean platformEnabled;
	public static boolean usePrefix;
	// Set when the platform row's choice is changed; SettingsMenu.onClosed then compares texts.
	public static boolean dirty;
	
	public int kind;
	public String label;
	public boolean checked;
	public String[] choices;
	public int choice;
	public AnimatedButton button;
	public String code; // the row's language code, read only while the platform is enabled
	public int startY, spacing;
	
	/**
	 * Saving under this key lets loadLayout restore the value. Row 0 also switches the sound
	 * effects.
	 */
	public void applyToggle(int index, boolean value){
		checked = value;
		PackManager.prefsEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE"+index, value);
		PackManager.prefsEditor.commit();
		if(index==0)
			SoundManager.setEnabled(value);
	}
	
	public void applyChoice(int index, int value){
		applyChoice(index, value, true);
	}
	
	/**
	 * changed is false when a saved choice is only being restored.
	 */
	public void applyChoice(int index, int value, boolean changed){
		choice = value;
		PackManager.prefsEditor.putInt("SETTING_CHECK_BTN_VALUE"+index, value);
		PackManager.prefsEditor.commit();
		if(index==currentIndex && platformEnabled)
			dirty = changed;
	}
	
	public String getChoiceText(){
		return choices[choice];
	}
}
