/*
 * Keeps a local SQLite table of friends' ids, names, profile pictures and pack scores. It also
 * keeps an in-memory map of at most 32 rounded profile pictures, and exchanges scores with a score
 * server over HTTP. storeFriendPictures downloads pictures from the Graph URL into the table.
 * loadProfilePic reads one back and rounds its corners, and refreshPictureCache and cachePicture
 * fill and rotate bitmapCache from those rows. loadScores copies stored rows into
 * FacebookManager's shared user map and id lists, while fetchScores pulls server scores on a
 * background thread, writes them through updateScore and flags the list for sorting. Each database
 * method opens the database by name, creates the table if needed and closes it before returning,
 * so FacebookManager.context must be set before any of them run.
 */
package com.ralrozo.an.facebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Handles the following:
 *	Facebook profile pic cache
 *	dB management
 *	Score comm with the score server
 */
public class FacebookCache {

	/**
	 * Stroke drawing in roundCorners is off unless strokeEnabled is set; the width is scaled like
	 * the picture, as scaleWidth(strokeWidth) over scaleWidth(100) times the bitmap width.
	 */
	private static boolean strokeEnabled = false;
	private static int strokeColor = Color.BLACK;
	private static int strokeWidth = 5;
	
	/**
	 * Maps a friend id to its rounded profile picture; refreshPictureCache fills it and
	 * cachePicture rotates it. A value is null when that id had no stored row.
	 */
	protected static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	/**
	 * Synchronized on the class, as is cachePicture. A picture is downloaded only for friends
	 * without a row, or for every friend when forceRefresh is set. A failed download leaves that
	 * friend's row unchanged or absent, and the name is shortened to 11 characters only when a
	 * picture is stored.
	 */
	protected synchronized static void storeFriendPictures(ArrayList<PlayerEntry> friendList, boolean forceRefresh) {
		SQLiteDatabase facebookDb = null;
		try {
			facebookDb = FacebookManager.context.openOrCreateDatabase("igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createTable(facebookDb);
			for(int i = 0; i < friendList.size(); i++) {
				String id = friendList.get(i).id;
				String name = friendList.get(i).name;
				String whereId = "SELECT id FROM igt_facebook_table  WHERE id = ?";
				Cursor c = facebookDb.rawQuery(whereId, new String[] { id });
				// The row count is read once, before any write, so it still decides insert versus
				// update further down.
				if (c.getCount() < 1 || forceRefresh) {
					Bitmap returnResponse = null;
					InputStream in = null;
					try {
						in = new URL(FacebookManager.graphUrl + id + "/picture" + "?width=" + FacebookManager.scaleWidth(100.0f) + "&height=" + FacebookManager.scaleHeight(100.0f)).openStream();
						returnResponse = BitmapFactory.decodeStream(in);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) try { in.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					
					if (returnResponse != null) {
						int w = FacebookManager.scaleWidth(100.0f);
						// The side is capped at 256 px: for example, a scaleWidth(100) of 300
						// gives a 256 by 256 thumbnail, stored as JPEG at quality 100.
						if (w > 256) w = 256;					
						name = shortenName(name, 11);
						returnResponse = Bitmap.createScaledBitmap(returnResponse, w, w, true);
						ByteArrayOutputStream thumbnailImageOut = new ByteArrayOutputStream();
						returnResponse.compress(CompressFormat.JPEG, 100, thumbnailImageOut);
						byte[] storedProfilePic = thumbnailImageOut.toByteArray();
						ContentValues userValues = new ContentValues();
						userValues.put("id", id);
						userValues.put("name", name);
						userValues.put("profilePic", storedProfilePic);
						if (c.getCount() < 1) {
							facebookDb.insert("igt_facebook_table", null, userValues);
						} else {
							facebookDb.update("igt_facebook_table", userValues, "id = ?", new String[] { id });
						}						
					} 
				}
				// The cursor is closed on every iteration, so each friend's query is released
				// before the next one opens.
				if (c != null) c.close();
			}
		} catch(SQLiteException se ) {
			System.out.println("----------inside sqlite exception..:"+se.toString());
		} finally {
			if (facebookDb != null) {facebookDb.close();}
		}
	}	
	
	/** 
	 * Clear database
	 */
	protected static void clearDatabase() {
		SQLiteDatabase facebookDb = null;
		try {
			facebookDb = FacebookManager.context.openOrCreateDatabase("igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			// The table is created first so that the delete works on a fresh database.
			createTable(facebookDb);
			facebookDb.delete("igt_facebook_table", null, null);
		} catch(SQLiteException se ) {
			System.out.println("----------inside sqlite exception..:"+se.toString());
		} finally {
			if (facebookDb != null) {facebookDb.close();}
		}
	}
	
	/**
	 * Updates local high score cache
	 */
	protected static void updateScore(String id, int packTotalScore, String completedLevels) {
		SQLiteDatabase facebookDb = null;
		try {
			facebookDb = FacebookManager.context.openOrCreateDatabase("igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createTable(facebookDb);
			String whereId = "SELECT pack_total_score FROM igt_facebook_table  WHERE id = ?";
			Cursor c = facebookDb.rawQuery(whereId, new String[] { id });
			// Only raises a score. A row for the id must already exist, and a lower or equal score
			// leaves both the row and the in-memory entry unchanged.
			if (c.getCount() > 0) {
				c.moveToFirst();
				if (packTotalScore > c.getInt(c.getColumnIndex("pack_total_score"))) {
					ContentValues userValues = new ContentValues();
					userValues.put("pack_total_score", packTotalScore);
					userValues.put("completed_levels", completedLevels);
					facebookDb.update("igt_facebook_table", userValues, "id = ?", new String[] { id });
					// Mirrors the write into the shared entry so that readers of usersById see the
					// new score without a reload.
					PlayerEntry entry = FacebookManager.usersById.get(id);
					if (entry != null) {
						entry.packTotalScore = packTotalScore;
						entry.completedLevels = completedLevels;
					}
				}
			}
			c.close();
		} catch(SQLiteException se ) {
			System.out.println("----------inside sqlite exception..:"+se.toString());
		} finally {
			if (facebookDb != null) {facebookDb.close();}
		}	
	}
	
	/**
	 * Rows are read highest score first and merged into FacebookManager's shared collections;
	 * entries already present in usersById or friendIds are kept, not replaced.
	 */
	protected static void loadScores() {
		SQLiteDatabase facebookDb = null;
		try {
			facebookDb = FacebookManager.context.openOrCreateDatabase("igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createTable(facebookDb);
			final Cursor c = facebookDb.rawQuery("SELECT * FROM igt_facebook_table ORDER BY pack_total_score DESC", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						PlayerEntry entry = new PlayerEntry();
						entry.name = c.getString(c.getColumnIndex("name"));
						entry.id = c.getString(c.getColumnIndex("id"));
						entry.completedLevels = c.getString(c.getColumnIndex("completed_levels"));
						entry.packTotalScore = c.getInt(c.getColumnIndex("pack_total_score"));
						if (!FacebookManager.usersById.containsKey(entry.id)) {
							FacebookManager.usersById.put(entry.id, entry);
						}
						if (!FacebookManager.friendIds.contains(entry.id)) {
							FacebookManager.friendIds.add(entry.id);
						}
						// Every stored id except the current user's is queued in
						// pendingRequestIds; nothing is queued while the current user id is null.
						if (FacebookManager.getCurrentUserId() != null && 
								!FacebookManager.getCurrentUserId().equalsIgnoreCase(entry.id)) {
							if (!FacebookManager.pendingRequestIds.contains(entry.id)) {
								FacebookManager.pendingRequestIds.add(entry.id);
							}
						}
					} while (c.moveToNext());
				}				
				c.close();
			}
		} catch (SQLException e) {			
			e.printStackTrace();
		} finally {
			if (facebookDb != null) {facebookDb.close();}
		}
	}
	
	/**
	 * Returns null when the id has no row.
	 */
	protected static Bitmap loadProfilePic(String id) {
		Bitmap b = null;
		byte[] storedProfilePic;
		SQLiteDatabase facebookDb = null;
		try {
			facebookDb = FacebookManager.context.openOrCreateDatabase("igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createTable(facebookDb);
			final Cursor c = facebookDb.rawQuery("SELECT profilePic FROM igt_facebook_table  WHERE id = ?", new String[] { id });
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					storedProfilePic = c.getBlob(c.getColumnIndex("profilePic"));
					b = BitmapFactory.decodeByteArray(storedProfilePic, 0, storedProfilePic.length);
					// The corner radius scales with the decoded width: for example, scaleWidth(15)
					// = 30, scaleWidth(100) = 200 and a 200 px image give a 30 px radius.
					// roundCorners recycles the decoded bitmap and returns a new one.
					b = roundCorners(b, (((float)FacebookManager.scaleWidth(15.0f) * 1.0f)/ (float)FacebookManager.scaleWidth(100.0f)) * (float)b.getWidth());
				}
				c.close();
			}			
		} catch (SQLException e) {			
			e.printStackTrace();
		} finally {
			if (facebookDb != null) {facebookDb.close();}
		}
		return b;
	}

	/**
	 * Rebuilds the cache from the first 32 friend ids, or from all of them when there are fewer;
	 * an empty friend list leaves the cache empty.
	 */
	protected static void refreshPictureCache() {
		bitmapCache.clear();
		if (FacebookManager.getFriendIds().size() < 32) {
			for (int i = 0; i < FacebookManager.getFriendIds().size(); i++) {
				bitmapCache.put(FacebookManager.getFriendIds().get(i), loadProfilePic(FacebookManager.getFriendIds().get(i)));
			}			
		} else {
			for (int i = 0; i < 32 && i < FacebookManager.getFriendIds().size(); i++) {
				bitmapCache.put(FacebookManager.getFriendIds().get(i), loadProfilePic(FacebookManager.getFriendIds().get(i)));
			}			
		}
	}
	
	/**
	 * Does nothing with fewer than 32 friends. Otherwise it evicts the cached picture whose user
	 * has the smallest sortKey and loads id's picture in its place.
	 */
	protected synchronized static void cachePicture(String id) {
		if (FacebookManager.getFriendIds().size() < 32) {
			return;
		} else {
			long oldestTimestamp = 0;
			String staleId = null;
			boolean noTimestamps = true;
			Set<String> cachedPics = bitmapCache.keySet();
			for (String cachedId : cachedPics) {
				PlayerEntry user = FacebookManager.getUserById(cachedId);
				if (user != null) {
					// The first cached id with a known user seeds the minimum; the strict
					// comparison below keeps the earliest one found on ties.
					if (noTimestamps) {
						oldestTimestamp = user.sortKey;
						staleId = cachedId;
						noTimestamps = false;
					}
					if (user.sortKey < oldestTimestamp) {
						oldestTimestamp = user.sortKey;
						staleId = cachedId;
					}
				}
			}
			// If no cached id maps to a known user, staleId stays null and the cache is left as it
			// was.
			if (bitmapCache.containsKey(staleId)) {
				bitmapCache.remove(staleId);
				bitmapCache.put(id, loadProfilePic(id));
			}
		}
	}

	/**
	 * With maxLength 11, "ab cd efghijklmnop" skips "ab" and "cd" (3 characters or fewer) and
	 * returns "efghijklmno"; "abcdefghijklmn" has no space and becomes "abcdefghijk". A name
	 * within the limit is returned unchanged.
	 */
	protected static String shortenName(String name, int maxLength) {
		if (name.length() > maxLength) {
			if (name.contains(" ")) {
				String[] nameGroup = name.split(" ");
				for(int i = 0; i < nameGroup.length; i++) {
					if (nameGroup[i].length() > 3) {
						if (nameGroup[i].length() > maxLength)
							name = nameGroup[i].substring(0, maxLength);
						else
							name = nameGroup[i];
						return name;
					}
				}
			} 
			// Reached when there is no space, or when every space-separated part has 3 characters
			// or fewer.
			name = name.substring(0, maxLength);				
		} 
		return name;
	}
	
	/**
	 * The table has no key or unique constraint, so one row per id relies on checking before
	 * inserting, as storeFriendPictures does. Every database method calls this first.
	 */
	private static void createTable(SQLiteDatabase db) {
		String sqlQuery = "CREATE TABLE IF NOT EXISTS igt_facebook_table (id VARCHAR, name VARCHAR" +
				", profilePic BLOB" +
				", " + "pack_total_score" + " INT" +
				", " + "completed_levels" + " VARCHAR";
		sqlQuery += ")";
		db.execSQL(sqlQuery);
	}
	
	/**
	 * Round corners, optionally drawing a stroke around them.
	 * 
	 * @param bitmap - bitmap to work on
	 * @param pixels - radius of the corners
	 * @return bitmap with round corners
	 */
	public static Bitmap roundCorners(Bitmap bitmap, float pixels) { 
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888); 
	    Canvas canvas = new Canvas(output); 
	    Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	    canvas.drawARGB(0, 0, 0, 0); 
	    paint.setColor(0xff424242); 
	    canvas.drawRoundRect(rectf, pixels, pixels, paint); 
	    // An opaque rounded rectangle is drawn first; SRC_IN then keeps the source image only
	    // where that shape was drawn, leaving the corners transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
	    canvas.drawBitmap(bitmap, rect, rect, paint);	    
	    
	    if (strokeEnabled) {
	    	// The stroke width is scaled by the same ratio that loadProfilePic uses for the corner
	    	// radius.
	    	paint.setStrokeWidth((((float)FacebookManager.scaleWidth((float)strokeWidth) * 1.0f)/ (float)FacebookManager.scaleWidth(100.0f)) * (float)bitmap.getWidth());
	    	paint.setStyle(Style.STROKE);
	    	paint.setColor(strokeColor);
	    	canvas.drawRoundRect(rectf, pixels, pixels, paint);
	    }
	    
		// The input is recycled, so callers must use only the returned bitmap afterwards.
		if (!bitmap.isRecycled())
			bitmap.recycle(); 
	    return output; 
	} 
	
	/**
	 * Sends one score on a new thread and returns at once. The response is read but not used, and
	 * any failure is only printed.
	 */
	protected static void postScore(final String scoreUrl, final String uid, final long packTotalScore, final String completedLevels) {
		(new Thread(new Runnable()
		{
			public void run() {
				HttpURLConnection connection = null;
				try {
					BufferedReader br = null;
					String line;
					String scoreString = "";
					// The checksum covers uid, score and completed levels, followed by a fixed
					// suffix, in that order.
					String crc = String.valueOf(adlerChecksum(uid + packTotalScore + completedLevels + "SCORE_CRC_SALT"));
					String packageName = FacebookManager.context.getPackageName();
					String[] segments = packageName.split("\\.");
					// The last package segment is used: "com.example.puzzle" gives "puzzle".
					String packId = segments[segments.length - 1];
					String surl = scoreUrl + "?packagename=" + packId + "&uid=" + uid + "&score=" + packTotalScore + "&complevels=" + completedLevels + "&crc=" + crc + "&mode=2";
					URL url = new URL(surl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					while ((line = br.readLine()) != null) {
						scoreString += line;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		})).start();
		
	}
	
	/**
	 * Runs on a new thread. It requests scores for every friend id as a comma-separated uid list,
	 * then merges each returned line into the matching in-memory entry and the local table.
	 */
	protected static void fetchScores(final String scoreUrl, final String pack) {
		(new Thread(new Runnable()
		{
			public void run() {
				HttpURLConnection connection = null;
				try {
					BufferedReader br = null;
					String line;
					String scoreString = "";
					String surl;
					String packageName = FacebookManager.context.getPackageName();
					String[] segments = packageName.split("\\.");
					String packId = segments[segments.length - 1];
					surl = scoreUrl + "?packagename=" + packId + "&uid=";
					Iterator<String> iterator = FacebookManager.getFriendIds().iterator();
					while (iterator.hasNext()) {
						surl += iterator.next();
						if (iterator.hasNext()) {
							surl += ",";
						}
					}
					surl += "&mode=1";
					URL url = new URL(surl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					while ((line = br.readLine()) != null) {
						scoreString += line + "\n";
					}
					// The first character of the body is dropped before splitting. For example,
					// lines "x0" and "42 900 7" give entries "0" and "42 900 7"; the first is not
					// "1", so id 42 gets score 900 and levels "7". A first entry of "1" ends the
					// thread with no updates and no sort flag.
					String[] entries = scoreString.substring(1).split("\n");
					for(int i = 0; i < entries.length; i++) {
						if (i == 0) {
							if ("1".equals(entries[i])) return;
						} else {
							String[] data = entries[i].split(" ");
							// Lines with fewer than three space-separated fields, and ids missing
							// from usersById, are skipped.
							if (data.length >= 3) {
								String updateId = data[0];
								PlayerEntry entry = FacebookManager.usersById.get(updateId);
								long updatedScore = Long.parseLong(data[1]);
								String completedLevels = data[2];
								if (entry != null) {
									// When the server holds a lower score for the current user,
									// the local score and levels are kept and sent back through
									// postScore. The target is gameToken or secondaryId, depending
									// on FacebookManager.mode.
									if (FacebookManager.getCurrentUserId().equals(entry.id) && updatedScore < entry.packTotalScore) {
										updatedScore = entry.packTotalScore;
										completedLevels = entry.completedLevels;
										String updatePack = FacebookManager.mode == 1 ? FacebookManager.gameToken : FacebookManager.secondaryId;
										postScore(updatePack, entry.id, updatedScore, completedLevels);
									}
									entry.packTotalScore = updatedScore;
									entry.completedLevels = completedLevels;
									// updateScore writes only when the score beats the stored one,
									// so a lower server score for another player changes the
									// in-memory entry but not the table.
									FacebookCache.updateScore(entry.id, (int)entry.packTotalScore, entry.completedLevels);
								}
							}
						}
					}
					// Set once, after all lines are merged.
					FacebookManager.setNeedsSort(true);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		})).start();
	}
	
	// Adler-32 style checksum over the string's chars
	private static long adlerChecksum(String data)
	{
	    int n = data.length();
	    int i = 1;
	    int j = 0;
	    for (int k = 0; k < n; k++) {
	        i = (i + data.charAt(k)) % 65521;
	        j = (j + i) % 65521;
	    }
	    // For "a" (97): i = 98 and j = 98, so the result is 98 << 16 | 98 = 6422626. For large j
	    // the int shift turns negative; the mask restores it as an unsigned 32-bit value.
	    return (j << 16 | i) & 0xffffffffL;
	}	
}
