/*
 * Keeps reward state for six share channels, indexed 0 to 5, and persists each slot's remaining
 * count, status and last time in SharedPreferences. markPending moves a slot from ready (1) to
 * pending (2). checkExpiry then completes it after the cooldown, paying the reward and deducting
 * the goal. Later it reopens the slot once its window has passed, or marks it exhausted.
 */
package com.ralrozo.share;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareStore {

	/**
	 * Minutes a share must stay pending before checkExpiry treats it as done.
	 */
	private int cooldownMinutes = 2;
	private final String prefsName = "IGT_NAME_SHARE";
    public ShareSlot[] slots = new ShareSlot[6];
	
    ShareStore(Context c)
    {
    	for(byte i=0;i<=5;i++)
    	{
    		slots[i] = new ShareSlot();
    		slots[i].windowMinutes = 0;
    		slots[i].goal = 0;
    		slots[i].maxCount = 0;
    		slots[i].status = 3;
    		slots[i].remaining = 0;
    		slots[i].lastTime = System.currentTimeMillis();
    		slots[i].pending = false;
    	}
    }
    
    
	public void updateSlot(Context context, byte id, int reward, byte maxCount, int windowMin)
	{
		slots[id].windowMinutes = windowMin;
		slots[id].goal = reward;
		slots[id].maxCount = maxCount;
		slots[id].remaining = loadRemaining(context, id, slots[id].maxCount);
		slots[id].status = loadStatus(context, id, (byte) 1);
		// With no saved time, lastTime defaults to a full window ago, so a new slot counts as past
		// its window; a 60-minute window gives now minus 3,600,000 ms.
		slots[id].lastTime = loadTime(context, id, System.currentTimeMillis() - slots[id].windowMinutes*60*1000);
	}

	private void saveRemaining(Context c, byte id, int value) {
		SharedPreferences prefs = c.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("SharePrefKey" + id + "remval", value);
		prefsEditor.commit();
	}

	public void saveStatus(Context c, byte id, byte status) {
		SharedPreferences prefs = c.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("SharePrefKey" + id + "status", status);
		prefsEditor.commit();
	}

	private void saveTime(Context c, byte id, long val ) {
		SharedPreferences prefs = c.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong("SharePrefKey" + id + "LTime", val);
		prefsEditor.commit();
	}

	private int loadRemaining(Context c,byte id, int def) {
		SharedPreferences prefs = c.getSharedPreferences(prefsName, 0);
		return prefs.getInt("SharePrefKey" + id + "remval", def);
	}

	private byte loadStatus(Context c, byte id, byte def) {
		SharedPreferences prefs = c.getSharedPreferences(prefsName, 0);
		return (byte) prefs.getInt("SharePrefKey" + id + "status", def);
	}

	private long loadTime(Context c, byte id, long def) {
		SharedPreferences prefs = c.getSharedPreferences(prefsName, 0);
		return prefs.getLong("SharePrefKey" + id + "LTime", def);
	}

	public void onShareComplete(Context c, byte id) {
		if( slots[id].status == 2 ) {
			saveStatus(c, id, (byte) 3);
			if( slots[id].remaining > 0 && ShareManager.listener != null)
				ShareManager.listener.onReward(slots[id].goal);
			// Only a slot whose in-memory status is 2 gets here. For example, remaining 10 and
			// goal 4 saves 6, while remaining 3 still pays the reward and saves 0.
			int r = slots[id].remaining - slots[id].goal;
			if(r<=0) r = 0;
			saveRemaining(c, id, r);
		}
	}

	public void checkExpiry(Context c)
	{
		for(byte id = 0; id<=5; id++) {
			if( slots[id].status == 2 ) {
				// Elapsed minutes come from whole seconds divided by 60 and truncated, so 119
				// seconds counts as 1.
				if(((System.currentTimeMillis()/1000)- slots[id].lastTime/1000)/60 >= cooldownMinutes){
					// Slot 1 is never completed here: after 5 minutes pending it returns to ready
					// with no reward.
					if(id!=1)
					{
					onShareComplete(c, id);
					}else if (((System.currentTimeMillis()/1000)- slots[id].lastTime/1000)/60 >= cooldownMinutes + 3) {
						ShareManager.store.saveStatus(c, (byte)1, (byte)1);
						ShareManager.store.slots[1].status = (byte)1;
				}
			}
		  }
		}

		//pending share time and remaining share count check.
		loadAll(c);
		for(byte id=0; id<=5;id++) {
			if( slots[id].status == 3 ) {
				int div=10;
				try {div = slots[id].windowMinutes / 4;}catch (Exception ex){}
				// pending turns true after a quarter of the window, for example 15 minutes of a
				// 60-minute one, unless no shares remain, in which case status 4 is saved.
				if(((System.currentTimeMillis()- slots[id].lastTime)/1000)/60 >= div){
					slots[id].pending = true;
					if(slots[id].remaining<=0) {
						slots[id].pending = false;
						slots[id].status = 4;
						saveStatus(c, id, (byte) 4);
					}
				}else{
					slots[id].pending = false;
				}
                //checking share count
				if(((System.currentTimeMillis()/1000)- slots[id].lastTime/1000)/60 >= slots[id].windowMinutes && slots[id].remaining>=slots[id].goal){
					saveStatus(c, id, (byte) 1);
					slots[id].pending = false;
				}
			}
		}
	}

    public void markPending(Context c, byte id) {
		// Checks the saved status, so a repeated call while the slot is pending neither restarts
		// the timer nor changes anything.
		if( loadStatus(c,id,(byte)1)==1 ) {
			saveStatus(c, id, (byte) 2);
			saveTime(c, id, System.currentTimeMillis());
			loadAll(c);
		}
	}
    
    private void loadAll(Context c) {
		for( byte x=0; x<=5; x++ ) {
			slots[x].remaining = loadRemaining(c, x, slots[x].maxCount);
			slots[x].status = loadStatus(c,x,(byte)1);
			slots[x].lastTime = loadTime(c, x, System.currentTimeMillis() - slots[x].windowMinutes*60*1000);
		}
	}
    
    public class ShareSlot
    {
    	// 1 ready to share, 2 share pending, 3 waiting after a share, 4 no shares left
    	public byte status;
    	public int remaining;
    	public int maxCount;
    	public long lastTime;
    	public boolean pending;
    	public int windowMinutes;
    	public int goal;
    }
	
}
