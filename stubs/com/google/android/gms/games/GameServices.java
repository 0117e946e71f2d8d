// Stand-in for Google Play Games services (achievements and leaderboards) for the one local player:
// no sign-in and no server; unlocked achievements, their steps and the best leaderboard scores are
// kept in the "game_services" preferences, and the achievements and leaderboards screens are printed.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

public class GameServices
{
	private final SharedPreferences prefs;

	public GameServices(Context context)
	{
		prefs = context.getSharedPreferences("game_services", Context.MODE_PRIVATE);
	}

	public void unlockAchievement(String id)
	{
		prefs.edit().putBoolean("unlocked/" + id, true).commit();
	}

	public void incrementAchievement(String id, int steps)
	{
		prefs.edit().putInt("steps/" + id, prefs.getInt("steps/" + id, 0) + steps).commit();
	}

	public void submitScore(String leaderboardId, long score)
	{
		if (score > prefs.getLong("score/" + leaderboardId, Long.MIN_VALUE))
			prefs.edit().putLong("score/" + leaderboardId, score).commit();
	}

	public void showAchievements()
	{
		for (String key : prefs.getAll().keySet())
			if (!key.startsWith("score/"))
				System.out.println("Achievement " + key + " = " + prefs.getAll().get(key));
	}

	public void showLeaderboards()
	{
		for (String key : prefs.getAll().keySet())
			if (key.startsWith("score/"))
				System.out.println("Leaderboard " + key.substring(6) + " = " + prefs.getLong(key, 0));
	}
}
