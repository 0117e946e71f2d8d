package com.talrolin.slib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts of consumable items (item 20 holds the lives), kept in the "inappItems" preferences.
 * addInappItem edits stay pending until commitAllInAppItems; count changes are written at once.
 */
public class IGT_InappItems {

    private SharedPreferences itemPrefs;
    private SharedPreferences.Editor itemEditor;

    public IGT_InappItems(Context context) {
        itemPrefs = context.getSharedPreferences("inappItems", Context.MODE_PRIVATE);
        itemEditor = itemPrefs.edit();
    }

    // Registers an item; the initial count is used only when no count is stored yet.
    public void addInappItem(int id, int initialCount) {
        if (!itemPrefs.contains("item" + id)) {
            itemEditor.putInt("item" + id, initialCount);
        }
    }

    public void commitAllInAppItems() {
        itemEditor.commit();
    }

    public int getRemainingInAppCount(int id) {
        return itemPrefs.getInt("item" + id, 0);
    }

    public void addInAppItemCount(int id, int count) {
        itemEditor.commit();
        itemEditor.putInt("item" + id, getRemainingInAppCount(id) + count);
        itemEditor.commit();
    }
}
