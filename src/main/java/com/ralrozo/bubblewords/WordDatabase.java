/*
 * Keeps per-level word lists in a private SQLite database, one single-column table per levelId.
 * Each method opens the database and creates its table if missing, so no query meets an absent
 * table. It then does one job and closes the database in finally. saveWords appends without
 * removing earlier rows, so replacing a list needs a clearWords call first. Errors are printed and
 * swallowed.
 */
package com.ralrozo.bubblewords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public class WordDatabase {

	
	static public void saveWords(Context c, String levelId, ArrayList<String> words){

		SQLiteDatabase mydb = null;
		
		// The levelId becomes part of the table name, giving each level its own table.
		String tableName = "igt_words_table_" + levelId;

		try {

			mydb = c.openOrCreateDatabase("igt_word_database",
					Context.MODE_PRIVATE, null);

			mydb.execSQL("CREATE TABLE IF NOT EXISTS "+tableName
					+ " (igt_three_letters VARCHAR);");

			// One ContentValues is reused; put replaces its single key on each pass.
			ContentValues values = new ContentValues();

			for (int i = 0; i < words.size(); i++) {
				String word = words.get(i);
				word = word.trim();
				
				// Words are trimmed, and those under two characters are skipped; duplicates are
				// inserted again.
				if(word.length()<2)
					continue;

				values.put("igt_three_letters", word);
				mydb.insert(tableName, null, values);
				
			}

		} catch (SQLException sqle) {
			 
			   sqle.printStackTrace(); 
		} 

		finally{
			if(mydb != null){
				mydb.close();
			}
		}
	}
	
 

	static public boolean containsWord(Context c, String word, String levelId) {
		
		String tableName = "igt_words_table_" + levelId;
		
		Cursor wordCursor;
		SQLiteDatabase mydb  = null;
		try {
			
			mydb = c.openOrCreateDatabase("igt_word_database",
					Context.MODE_PRIVATE, null);

			mydb.execSQL("CREATE TABLE IF NOT EXISTS "+tableName
					+ " (igt_three_letters VARCHAR);");
			

			
			// The word is bound as a parameter. SQLite's default = comparison is case-sensitive,
			// so "Cat" does not match "cat".
			wordCursor = mydb.rawQuery("SELECT igt_three_letters FROM "+ tableName +
					"  WHERE igt_three_letters =?", new String[] { word });
			
			
			// Any matching row counts; after an exception the method falls through to false.
			if (wordCursor.getCount() > 0) {// word found
				
				 wordCursor.close();
				 return true;
			} 
			
			wordCursor.close();
		}  
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(mydb != null){
				mydb.close();
					
			}
		}
		// no word matching
		return false; 

	}

	static public void clearWords(Context c, String levelId){
		SQLiteDatabase mydb = null;

		String tableName = "igt_words_table_" + levelId;

		try {
			mydb = c.openOrCreateDatabase("igt_word_database",
					Context.MODE_PRIVATE, null);

			mydb.execSQL("CREATE TABLE IF NOT EXISTS "+tableName
					+ " (igt_three_letters VARCHAR);");
			
			// A null where-clause deletes every row but keeps the table.
			mydb.delete(tableName, null, null);
			
		} catch (SQLiteException e) {
			System.out.println("----------inside sqlite exception..:"+ e.toString());

		} finally{
			if(mydb != null){
				mydb.close();
			}
			
		}
	}

}
