/*
 * Persists each level's difficulty, attempt count and finished flag in a local SQLite database and
 * reads them back for the current level. Each public method opens the database, ensures the table
 * exists through createTableIfMissing, runs one query and closes the database in finally, so no
 * connection is held between calls. The read methods build the current level's key from
 * SettingsMenu and PackManager state, while saveLevelRecord takes the key from its caller.
 * getAdjustedDifficulty looks across all stored levels at single-attempt records to derive a
 * suggested difficulty.
 */
package com.ralrozo.bubblewords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.menu.SettingsMenu;

public class LevelDifficultyStore {
	
	//saves the difficulty of the level in a table..
	public static synchronized void saveLevelRecord(Context context,String levelstring,int attempts,int levelDifficulty,boolean isFinished)
	{
		SQLiteDatabase myDB=null;
		try {
			// Synchronized so two concurrent saves cannot both see no row for the same key and
			// each insert one.
			myDB = context.openOrCreateDatabase("igt_level_difficulty_DataBase", SQLiteDatabase.OPEN_READWRITE, null);
			createTableIfMissing(myDB);
			//check if the level already exists and then do an insert or update.
			Cursor c=myDB.rawQuery("SELECT levelstring FROM igt_level_difficulty_table "+" WHERE levelstring = ?", new String[]{String.valueOf(levelstring)});
			
			ContentValues cv=new ContentValues();
			cv.put("levelstring",levelstring);
			cv.put("level_difficulty",levelDifficulty);
			cv.put("attempts",attempts);
			// Stored as 1 or 0; isLevelFinished treats only 1 as finished.
			cv.put("is_finished",isFinished?1:0);

			// No existing row for this key means insert; otherwise every row with the key is
			// overwritten with the new values.
			if(c.getCount()<1)
			{
				myDB.insert("igt_level_difficulty_table", null, cv);
			}
			else
			{
				myDB.update("igt_level_difficulty_table", cv, "levelstring = ?", new String[]{String.valueOf(levelstring)});
			}

			if(c!=null)
				c.close();	
		}
		catch(SQLiteException se )
		{
			System.out.println("----------inside sqlite exception..:"+se.toString());
		}
		finally{
			if(myDB!=null)
				myDB.close();
		}
	}


	//check if a level has a record in DB.
	public static boolean hasLevelRecord(Context context)
	{
		SQLiteDatabase myDB=null;
		boolean recorded=false;

		// Key of the current level: selected text X, unlock level 2 and progress 5 give
		// LANG_XP_2L_5; saveLevelRecord callers must pass this same form for these lookups to
		// match.
		final String levelstring= "LANG_"+SettingsMenu.getSelectedText()+"P_"+PackManager.getUnlockLevel()+"L_"+PackManager.getLevelProgress();
		try {
			myDB = context.openOrCreateDatabase("igt_level_difficulty_DataBase", SQLiteDatabase.OPEN_READWRITE, null);
			createTableIfMissing(myDB);
			Cursor c=myDB.rawQuery("SELECT levelstring FROM igt_level_difficulty_table "+" WHERE levelstring = ?", new String[]{levelstring});
			
			boolean recordfound=false;
			if(c.getCount()==0)
			{
				recordfound=false;
				
				c.close();
				return recordfound;
			}
			else
			{
				recordfound=true;
				c.close();
				return recordfound;
			}
			
		}
		catch(SQLiteException se )
		{
			System.out.println("----------inside sqlite exception..:"+se.toString());
		}
		finally{
			if(myDB!=null)
				myDB.close();
		}
		// Reached only after a caught SQLiteException, so a database error reads as no record.
		return recorded;
	}



	public static boolean isLevelFinished(Context context)
	{
		SQLiteDatabase myDB=null;
		boolean finished=false;
		int finishedint=0;
		final String levelstring= "LANG_"+SettingsMenu.getSelectedText()+"P_"+PackManager.getUnlockLevel()+"L_"+PackManager.getLevelProgress();
		try {
			myDB = context.openOrCreateDatabase("igt_level_difficulty_DataBase", SQLiteDatabase.OPEN_READWRITE, null);
			createTableIfMissing(myDB);
			Cursor c=myDB.rawQuery("SELECT is_finished FROM igt_level_difficulty_table "+" WHERE levelstring = ?", new String[]{levelstring});

			if(c.getCount()==0)
			{
				c.close();
				return finished;
			}
			else
			{
				c.moveToFirst();

				// Only the first matching row is read if several share the key.
				finishedint=c.getInt(c.getColumnIndex("is_finished"));
				
				c.close();
				finished= finishedint==1?true:false;
				
			}
		}
		catch(SQLiteException se )
		{
			System.out.println("----------inside sqlite exception..:"+se.toString());
		}
		finally{
			if(myDB!=null)
				myDB.close();
		}
		return finished;
	}

	private static void createTableIfMissing(SQLiteDatabase db) {
		try {
			// Runs before every query so a newly created database already has the table; any
			// exception here is swallowed.
			db.execSQL("CREATE TABLE IF NOT EXISTS igt_level_difficulty_table (levelstring VARCHAR, level_difficulty INT, attempts INT, is_finished INT)");
		} catch( Exception e ) {
		}
	}

	// This method will get the difficulty level of the next level from a table.
	// It'll set it to the lowest stored difficulty - 6 if there are at least 3 single-attempt records,
	// otherwise to the given difficulty - 10 if attempts<=1, else 0.
	public static int getAdjustedDifficulty(Context context,int mnlevelDifficulty,int attempts) {		SQLiteDatabase myDB=null;
	int leastdifficultyLevel=0;
	try {
		myDB = context.openOrCreateDatabase("igt_level_difficulty_DataBase", SQLiteDatabase.OPEN_READWRITE, null);
		createTableIfMissing(myDB);
		// Descending order puts the lowest difficulties last, which is what the three-slot buffer
		// below keeps.
		Cursor c=myDB.rawQuery("SELECT * FROM igt_level_difficulty_table "+" WHERE attempts = 1 ORDER BY level_difficulty DESC", null);

		if(c.getCount() >=3)
		{
			c.moveToFirst();
			int[] difficultylevels=new int[3];
			int n=0;
			do
			{
				// Writes cycle through slots n%3, so the buffer ends with the last three rows
				// read, the three lowest; e.g. 20,15,12,9 leaves [9,15,12], minimum 9, result 3.
				difficultylevels[n++%3]=c.getInt(c.getColumnIndex("level_difficulty"));
			}while(c.moveToNext());

			leastdifficultyLevel=difficultylevels[0];
			for(int i=0;i<difficultylevels.length;i++)
			{
				if(difficultylevels[i]<leastdifficultyLevel){
					leastdifficultyLevel=difficultylevels[i];
				}
			}

			leastdifficultyLevel=leastdifficultyLevel-6;// finding the lowest difficulty level and subtracting 6 from it.
			if(leastdifficultyLevel<0)
			{
				leastdifficultyLevel=0;
			}
		}
		else// fewer than 3 single-attempt records so far.
		{
			// With attempts above 1 the result stays 0; e.g. mnlevelDifficulty 14 with one attempt
			// gives 4, and 7 gives 0.
			if(attempts<=1)
			{
				leastdifficultyLevel=mnlevelDifficulty-10;
				if(leastdifficultyLevel<0){
					leastdifficultyLevel=0;
				}
			}
		}
		c.close();
	}
	catch (SQLException e) {
		// android.database.SQLException also covers SQLiteException; on any such error 0 is
		// returned.
		e.printStackTrace();
		System.out.println("---------inside show table exception:"+e.toString());
	}
	finally{
		if(myDB!=null)
			myDB.close();
	}
	return leastdifficultyLevel;
	}

	// returns the stored difficulty of the current level, or 8 if there is none.
	public static int getLevelDifficulty(Context context)
	{
		SQLiteDatabase myDB=null;
		// 8 is the default both when no row exists and when a SQLiteException is caught.
		int levelDifficulty=8;

		final String levelstring= "LANG_"+SettingsMenu.getSelectedText()+"P_"+PackManager.getUnlockLevel()+"L_"+PackManager.getLevelProgress();
		try {
			myDB = context.openOrCreateDatabase("igt_level_difficulty_DataBase", SQLiteDatabase.OPEN_READWRITE, null);
			createTableIfMissing(myDB);
			Cursor c=myDB.rawQuery("SELECT level_difficulty FROM igt_level_difficulty_table "+" WHERE levelstring = ?", new String[]{levelstring});

			if(c.getCount()==0)
			{
				c.close();
				return 8;
			}
			else
			{
				c.moveToFirst();

				levelDifficulty=c.getInt(c.getColumnIndex("level_difficulty"));
				c.close();
			}
		}
		catch(SQLiteException se )
		{
			System.out.println("----------inside sqlite exception..:"+se.toString());
		}
		finally{
			if(myDB!=null)
				myDB.close();
		}
		return levelDifficulty;
	}

}
