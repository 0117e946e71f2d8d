package com.ralrozo.an.promo;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.games.GameServices;

/**
 * Hands the player's achievements and totals to the game services, and opens their achievements
 * and leaderboards screens. While enabled, an unlocked achievement is also announced.
 */
public class GameActionListeners {
	Activity activity;
	GameServices services;
	boolean enabled = true;

	public GameActionListeners(Activity activity) {
		this.activity = activity;
		services = new GameServices(activity);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * An incremental achievement gains the given steps; any other is unlocked.
	 */
	public void showAchievement(final String id, boolean incremental, int steps) {
		if (incremental)
			services.incrementAchievement(id, steps);
		else
			services.unlockAchievement(id);
		if (enabled) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "Achievement: " + id, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void showTotal(String id, long total) {
		services.submitScore(id, total);
	}

	public void showAchievements() {
		services.showAchievements();
	}

	public void showLeaderboards() {
		services.showLeaderboards();
	}

	// level-end "friends" tap: the friends' leaderboards
	public void onFriendsPostTap() {
		showLeaderboards();
	}

	// level-end "continue" tap: the achievements reached so far
	public void onContinueTap() {
		showAchievements();
	}

	// A shop or lives panel closed, and the lives panel's one-second tick: the game services
	// have nothing to record for either.
	public void onPanelClosed() {
	}

	public void onTimerTick() {
	}
}
