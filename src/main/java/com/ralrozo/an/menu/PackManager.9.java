package com.ralrozo.an.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.Scroller;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.facebook.FriendPicture;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.talrolin.slib.IGT_Preference;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Static fields hold the pack, quest and category data shared across screens; instance fields hold
 * the menu layout. layoutAll and releaseAll load and unload bitmaps by each rect's left value.
 */
@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class PackManager 
{
	public static IntRect bgSprite = new IntRect();
	public static HashMap<String, String> categoryInfo;
	public static ButtonConfig[] quests;
	public static int currentPack;
	public static ItemConfig[] packs;
	static List<Integer> achievedQuests;
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	public static SharedPreferences.Editor questEditor;
	public static IGT_Preference gamePrefs;
	static Context appContext;
	
	// Reads the category list for the current language from appContext, not the context argument.
	// Blank lines and lines starting with // are skipped; the first real line's first ~ field is
	// the count, followed by that many key~value lines. An IOException is ignored and keeps
	// whatever entries were put so far.
	public static void loadCategories(Context context)
	{
		InputStream qin;
		String line = null;
		InputStreamReader inQ;
		BufferedReader reader;
		final String SPLIT_LINE = "~";
		
		try 
		{
			if(!Platform.isLocalized())
				qin = appContext.getAssets().open("Categories/catinfo.txt"); //open the category file
			else
				qin = appContext.getAssets().open("Categories/L" + SettingsMenu.options[Platform.languageIndex].code + "_catInfo.txt"); //open the category file
			
			// Decoded as UTF-8 so localized names read the same whatever the device default.
			inQ = new InputStreamReader(qin, "utf-8");
			
			reader = new BufferedReader(inQ);
			
			//the first real line holds the number of categories
			while ((line = reader.readLine()) != null)
			{
				if(line.trim().length() == 0 || line.startsWith("//"))
					continue;
				
				break;
			}
			
			categoryCount = Integer.parseInt(line.split(SPLIT_LINE)[0]);
			
			// Cleared only after the count has parsed, so a failed open keeps the previous
			// entries.
			categoryInfo.clear();
			
			for(int i = 0; i < categoryCount; i++)
			{
				while ((line = reader.readLine()) != null)
				{
					if(line.trim().length() == 0 || line.startsWith("//"))
						continue;
					
					break;
				}
				
				String[] results = line.split(SPLIT_LINE);
				
				String key = results[0];
				String value = results[1];
				
				// Fields after the second are ignored, and a repeated key keeps its last value.
				categoryInfo.put(key,value);
			}
		} 
		catch (IOException e) 
		{

		}
	}
	
	// Records a finished level's score. Both branches do the same work and differ only in the key
	// prefix: the selected index in Facebook mode, e.g. "2pack1level4", and the selected text
	// otherwise, so a score saved in one mode is not seen in the other.
	public static void recordLevelScore(int score) 
	{
		//set the score properly
		LevelScreen.setScoreTarget(score);
		
		//CHECK IF WE ARE IN FACEBOOK MODE OR LOCAL
		if(GameScreen.facebookMode)
		{
			//only record a better score
			if(score > gamePrefs.getInt(SettingsMenu.getSelectedIndex() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), 0, false))
			{
				// Reached only when the new score beats the stored one, which defaults to 0, so a
				// score of 0 is never saved. The cell is set before sumStars so the pack total
				// includes it.
				packs[getUnlockLevel()].cells[getLevelProgress()].stars = score;
				
				//update the pack value
				packs[getUnlockLevel()].value = PackManager.sumStars(packs[getUnlockLevel()].cells);
				
				// The Facebook score is only ever raised to the star total, never lowered.
				if(FacebookManager.isLoggedIn())
				{
					//update the facebook score
					if(FacebookManager.getCurrentUser() != null)
					{
						//make sure the score is correct
						if(FacebookManager.getCurrentUser().score < PackManager.sumAllStars())
							FacebookManager.getCurrentUser().score = PackManager.sumAllStars();
					}
					
					// A localized game reports the selected index as its language label here; the
					// local branch passes the selected text.
					if(Platform.isLocalized())
						FacebookManager.recordScore(PackManager.sumAllStars(), SettingsMenu.getSelectedIndex(),"" + getAchievementCount());
					else
						FacebookManager.recordScore(PackManager.sumAllStars(), "English","" + getAchievementCount());
					
					if(FacebookManager.getCurrentUser() != null)
					{
						LevelScreen.challengedEntry = FacebookManager.getBestFriend();
						
						if(LevelScreen.challengedEntry != null)
							LevelScreen.showSkipPrompt = true;
						else
							LevelScreen.showSkipPrompt = false;
							
						FacebookManager.setNeedsSort(true);
					}
				}
				else
				{
					//update the main profile value
					FriendPicture picture = GameScreen.getMeFriend();
	
					// The player's own entry keeps its star total in timestamp, and the list is
					// resorted so the ranking follows the new total.
					if(picture != null)
						picture.timestamp = PackManager.sumAllStars();
					
					Collections.sort(GameScreen.friends, new FriendComparator());
				}	
				
				gamePrefs.setInt(SettingsMenu.getSelectedIndex() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), score, true);
			}
		}
		else
		{
			//only record a better score
			if(score > gamePrefs.getInt(SettingsMenu.getSelectedText() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), 0, false))
			{
				packs[getUnlockLevel()].cells[getLevelProgress()].stars = score;
				
				//update the pack value
				packs[getUnlockLevel()].value = PackManager.sumStars(packs[getUnlockLevel()].cells);
				
				if(FacebookManager.isLoggedIn())
				{
					//update the facebook score
					if(FacebookManager.getCurrentUser() != null)
					{
						//make sure the score is correct
						if(FacebookManager.getCurrentUser().score < PackManager.sumAllStars())
							FacebookManager.getCurrentUser().score = PackManager.sumAllStars();
					}
					
					if(Platform.isLocalized())
						FacebookManager.recordScore(PackManager.sumAllStars(), SettingsMenu.getSelectedText(),""  + getAchievementCount());
					else
						FacebookManager.recordScore(PackManager.sumAllStars(), "English","" + getAchievementCount());
					
					if(FacebookManager.getCurrentUser() != null)
					{
						LevelScreen.challengedEntry = FacebookManager.getBestFriend();
						
						if(LevelScreen.challengedEntry != null)
							LevelScreen.showSkipPrompt = true;
						else
							LevelScreen.showSkipPrompt = false;
						
						FacebookManager.setNeedsSort(true);
					}
				}
				else
				{
					//update the main profile value
					FriendPicture picture = GameScreen.getMeFriend();
	
					if(picture != null)
						picture.timestamp = PackManager.sumAllStars();
					
					Collections.sort(GameScreen.friends, new FriendComparator());
				}	
				
				gamePrefs.setInt(SettingsMenu.getSelectedText() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), score, true);
			}
		}
		
		// These run on every call, even when the score did not beat the stored one.
		PackManager.loadLevelLocks();	//make sure the levels unlock!
		PackManager.updateAverageStars();
		PackManager.computeTotals();
		PackManager.showSummary();
		
		//ask to rate the game while it has been asked fewer than 7 times or a request is pending
		if(rateItCount < 7 || rateItPending2)
		{
			// The count and time only change when a prompt is actually shown, so the cap of 7
			// counts shown prompts.
			if(shouldShowRateIt())
			{
				rateDialogOpen = true;
				int startY = leftSprite.top;
				
				startY -= 320;
				// The scroller's X channel carries the panel's top, which drawMenu copies back
				// every frame. The panel slides from 320 to its laid-out top in 800 ms; a top of
				// 500 gives a delta of 180. The Y channel does not move.
				levelScroller2.startScroll(320, leftSprite.right, startY, 0, 800);
			}
		}
	}

	//loads up our layout
	public void layoutAll()
	{
		BitmapCache.load(bgSprite.left, bgSprite.bottom, bgSprite.spacing, false);
		BitmapCache.loadBitmap(pageSprite.left, pageSprite.bottom, pageSprite.spacing, false, true);
		BitmapCache.loadBitmap(badgeSprite.left, badgeSprite.bottom, badgeSprite.spacing, false, true);
		BitmapCache.load(cardSprite.left, cardSprite.bottom, cardSprite.spacing, false);
		BitmapCache.load(footerRect.left, footerRect.bottom, footerRect.spacing, false);
		BitmapCache.load(chipSprite.left, chipSprite.bottom, chipSprite.spacing, false);
		BitmapCache.load(bannerSprite.left, bannerSprite.bottom, bannerSprite.spacing, false);
		BitmapCache.load(alignSprite.left, alignSprite.bottom, alignSprite.spacing, false);
		BitmapCache.load(arrowRect.left, arrowRect.bottom, arrowRect.spacing, false);
		BitmapCache.load(bonusSprite.left, bonusSprite.bottom, bonusSprite.spacing, false);
		BitmapCache.load(flagSprite.left, flagSprite.bottom, flagSprite.spacing, false);
		BitmapCache.load(levelCellF.left, levelCellF.bottom, levelCellF.spacing, false);
		BitmapCache.load(footer.left, footer.bottom, footer.spacing, false);
		BitmapCache.load(choiceOneRect.left, choiceOneRect.bottom, choiceOneRect.spacing, false);
		BitmapCache.load(choiceTwoRect.left, choiceTwoRect.bottom, choiceTwoRect.spacing, false);
		BitmapCache.load(kRect.left, kRect.bottom, kRect.spacing, false);
		BitmapCache.load(lRect.left, lRect.bottom, lRect.spacing, false);
		BitmapCache.load(dialRightRect.left, dialRightRect.bottom, dialRightRect.spacing, false);
		BitmapCache.load(dialLeftRect.left, dialLeftRect.bottom, dialLeftRect.spacing, false);
		BitmapCache.load(buttonSprite.left, buttonSprite.bottom, buttonSprite.spacing, false);
		BitmapCache.load(heartSprite.left, heartSprite.bottom, heartSprite.spacing, false);
		BitmapCache.load(bounceRect.left, bounceRect.bottom, bounceRect.spacing, false);
		BitmapCache.load(PackManager.leftSprite.left, leftSprite.bottom, leftSprite.spacing, false);
		BitmapCache.load(backSprite2.left, backSprite2.bottom, backSprite2.spacing, false);
		BitmapCache.load(closeButtonSprite.left, closeButtonSprite.bottom, closeButtonSprite.spacing, false);
		BitmapCache.load(infoSprite.left, infoSprite.bottom, infoSprite.spacing, false);
		BitmapCache.load(rateItRect.left, rateItRect.bottom, rateItRect.spacing, false);
		BitmapCache.load(levelCellT.left, levelCellT.bottom, levelCellT.spacing, false);
		BitmapCache.load(bonusIconRect.left, bonusIconRect.bottom, bonusIconRect.spacing, false);
		BitmapCache.load(footerIconRect.left, badgeSprite.bottom, badgeSprite.spacing, false);
		BitmapCache.load(friendRectZ.left, friendRectZ.bottom, friendRectZ.spacing, false);
		BitmapCache.load(friendRectZ.left, friendRectZ.bottom, friendRectZ.spacing, false);
		BitmapCache.loadFitted(barBox.left, barBox.bottom, barBox.spacing, barTint.left,
				barTint.top, barTint.right, barTint.bottom, false);
		BitmapCache.loadFitted(barBox.left, barBox.bottom, barBox.spacing, barGradient.left,
				barGradient.top, barGradient.right, barGradient.bottom, false);
		BitmapCache.loadFitted(backgroundSprite.left, backgroundSprite.bottom, backgroundSprite.spacing,
				bottomArea.left, bottomArea.top, bottomArea.right, bottomArea.bottom, false);
		
		// Each quest button loads its normal image from width and its pressed image from height,
		// both drawable ids, fitted to its bounds.
		for(int i = 0; i < quests.length; i++)
		{
			BitmapCache.loadFitted(quests[i].width, gridColumns, gridRows,quests[i].normalBounds.left, quests[i].normalBounds.top,
					quests[i].normalBounds.right, quests[i].normalBounds.bottom, false);
			BitmapCache.loadFitted(quests[i].height, gridColumns, gridRows, quests[i].pressedBounds.left, quests[i].pressedBounds.top,
					quests[i].pressedBounds.right, quests[i].pressedBounds.bottom, false);
		}
	}
	
	//unloads our layout
	public void releaseAll()
	{
		BitmapCache.unload(bgSprite.left);
		BitmapCache.unload(pageSprite.left);
		BitmapCache.unload(badgeSprite.left);
		BitmapCache.unload(cardSprite.left);
		BitmapCache.unload(footerRect.left);
		BitmapCache.unload(chipSprite.left);
		BitmapCache.unload(bannerSprite.left);
		BitmapCache.unload(alignSprite.left);
		BitmapCache.unload(arrowRect.left);
		BitmapCache.unload(barBox.left);
		BitmapCache.unload(bonusSprite.left);
		BitmapCache.unload(flagSprite.left);
		BitmapCache.unload(levelCellF.left);
		BitmapCache.unload(footer.left);
		BitmapCache.unload(kRect.left);
		BitmapCache.unload(lRect.left);
		BitmapCache.unload(dialRightRect.left);
		BitmapCache.unload(dialLeftRect.left);
		BitmapCache.unload(buttonSprite.left);
		BitmapCache.unload(heartSprite.left);
		BitmapCache.unload(bounceRect.left);
		BitmapCache.unload(PackManager.leftSprite.left);
		BitmapCache.unload(backSprite2.left);
		BitmapCache.unload(closeButtonSprite.left);
		BitmapCache.unload(infoSprite.left);
		BitmapCache.unload(rateItRect.left);
		BitmapCache.unload(levelCellT.left);
		BitmapCache.unload(bonusIconRect.left);
		BitmapCache.unload(footerIconRect.left);
		BitmapCache.unload(friendRectZ.left);
		BitmapCache.unload(backgroundSprite.left);
		
		for(int i = 0; i < quests.length; i++)
		{
			BitmapCache.unload(quests[i].width);
			BitmapCache.unload(quests[i].height);
		}
	}
	
	//loads achievements from file
	public static void loadQuests(Context context)
	{
		//setup our achievement
		final String SPLIT_LINE = "~";
		// Each quest takes two non-comment lines: Name~Format~Text~Key, then
		// file~left~top~right~bottom for its normal image.
		InputStream qin = null;
		String line = null;
		InputStreamReader inQ;
		BufferedReader reader;
		AssetManager asset = context.getAssets();
		ArrayList<ButtonConfig> questList = new ArrayList<ButtonConfig>();
		
		try 
		{
			//0. Name 1.Format 2.Text 3.Key
			qin = asset.open("quest.txt");
			// Read with the platform default charset, unlike the category and pack files, which
			// are read as UTF-8.
			inQ = new InputStreamReader(qin);
			reader = new BufferedReader(inQ);
			
			while((line = reader.readLine()) != null)
			{
				if(line.trim().length() == 0 || line.startsWith("//"))
					continue;
				
				String[] results = line.split(SPLIT_LINE);
				
				ButtonConfig config = new ButtonConfig();
				config.name = results[0];
				config.format = results[1];
				config.text = results[2];
				config.key = results[3];
				
				// A repeated quest name overwrites the earlier text in questNames.
				questNames.put(config.name, config.text);
				
				while((line = reader.readLine()) != null)
				{
					if(line.trim().length() == 0 || line.startsWith("//"))
						continue;
					
					break;
				}
				
				// getIdentifier returns 0 when no drawable has that name.
				results = line.split(SPLIT_LINE);
				
				//drawable resource named by the file name without its extension
				config.width = context.getResources().getIdentifier(results[0].substring(0, results[0].indexOf('.')), "drawable", context.getPackageName());
				config.normalBounds.left = Float.parseFloat(results[1]);
				config.normalBounds.top = Float.parseFloat(results[2]);
				config.normalBounds.right = Float.parseFloat(results[3]);
				config.normalBounds.bottom = Float.parseFloat(results[4]);
				
				questList.add(config);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Runs even after an IOException, so quests is never left null; it holds only the
			// quests read before the failure, or none if quest.txt could not be opened.
			quests = new ButtonConfig[questList.size()];
			questList.toArray(quests);
		}
	}
	
	// id indexes quests, so it must be 0 to quests.length - 1. Every call appends to
	// achievedQuests, so repeated calls add duplicates. The flag is committed at once under a key
	// such as "QUEST_ACHIEVED3".
	public static void setQuestAchieved(int id, boolean value)
	{
		achievedQuests.add(id);
		quests[id].isDefault = value;
		questEditor.putBoolean("QUEST_ACHIEVED" + id, quests[id].isDefault);
		questEditor.commit();
	}
	
	// Writes one line per pack with nine ~ fields,
	// packN~title~count~rewardId~max~bg0~bg1~maxStars~localizeKey, so backgrounds needs at least
	// two entries.
	public static void savePackInfo(Context context)
	{
		List<String> packLines;
		packLines = new ArrayList<String>();
		
		for(int i = 0; i < packs.length; i++)
		{
			ItemConfig pack = packs[i];
			String packInfo;
			
			packInfo = "pack"+pack.number + "~" + pack.title + "~" + pack.count + "~" + pack.rewardId + "~" + pack.max +"~" + pack.backgrounds[0]+"~" + pack.backgrounds[1] 
					+"~" + pack.maxStars + "~" + pack.localizeKey;
			
			packLines.add(packInfo);
		}
		
		//pick the pack file of the current language
		String curLanguageFile;
		if(!Platform.isLocalized())
			curLanguageFile = "/data/data/" + context.getPackageName() + "/packinfofiles/packinfo.txt"; //open the pack dump file
		else
			curLanguageFile = "/data/data/" + context.getPackageName() + "/packinfofiles/L" + SettingsMenu.options[Platform.languageIndex].code + "_packinfo.txt"; 
		
		File packFile = new File(curLanguageFile);
		
		if(packFile.exists())
			packFile.delete();
		
        try 
        {
    		FileWriter writer = new FileWriter(curLanguageFile);  
    		BufferedWriter bw = new BufferedWriter(writer);
        	
    		for(int i = 0; i < packLines.size(); i++)
    		{
    			// The newline comes before each line, so the file starts with an empty line and
    			// has no trailing newline.
    			bw.newLine();
    			bw.write(packLines.get(i));
    		}
    		
    		bw.close();
			writer.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
	}
	
	// Copies the bundled pack file for the current language into app storage under the same name.
	// mkdir creates only the last directory and does nothing when it already exists.
	private static void copyPackInfoToStorage(Context context)
	{
		//first create directory
		File newDir = new File("/data/data/" + context.getPackageName() + "/packinfofiles");
		newDir.mkdir();
		
		//start reading the data
		InputStream qin = null;
		String line = null;
		InputStreamReader inQ;
		BufferedReader reader;
		List<String> packLines = new ArrayList<String>();
		
		try 
		{
			AssetManager asset = appContext.getAssets();
			if(!Platform.isLocalized())
				qin = asset.open("packinfofiles/packinfo.txt"); //open the pack dump file
			else
				qin = asset.open("packinfofiles/L" + SettingsMenu.options[Platform.languageIndex].code + "_packinfo.txt"); //open the pack dump file
			
			inQ = new InputStreamReader(qin, "utf-8");
			reader = new BufferedReader(inQ);
			line = reader.readLine();
			
			while (line != null)
			{
				packLines.add(line);
				line = reader.readLine();
			}
			
			reader.close();
			inQ.close();
			qin.close();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// Runs even when reading failed, writing whatever lines were read, possibly none.
		try 
        {
        	//pick the pack file of the current language
    		String curLanguageFile;
    		if(!Platform.isLocalized())
    			curLanguageFile = "/data/data/" + context.getPackageName() + "/packinfofiles/packinfo.txt"; //open the pack dump file
    		else
    			curLanguageFile = "/data/data/" + context.getPackageName() + "/packinfofiles/L" + SettingsMenu.options[Platform.languageIndex].code + "_packinfo.txt"; 
    		
    		FileWriter writer = new FileWriter(curLanguageFile);  
    		BufferedWriter bw = new BufferedWriter(writer);
        	
    		for(int i = 0; i < packLines.size(); i++)
    		{
    			// As in savePackInfo, each line follows a newline, so the copy gains a leading
    			// empty line and drops the trailing one.
    			bw.newLine();
    			bw.write(packLines.get(i));
    		}
    		
    		bw.close();
			writer.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
	}
	
	public void drawMenu(Canvas canvas)
	{
		//dim the screen
    	canvas.drawColor(Color.argb(200, 0, 0, 0));
    	
    	if(levelScroller2.computeScrollOffset())
        	PackManager.leftSprite.top = levelScroller2.getCurrX();
    	
    	// The panel is drawn on every frame, while sliding too; the buttons below wait for the
    	// slide to end.
    	BitmapCache.drawImage(canvas, PackManager.leftSprite.left, PackManager.leftSprite.top, PackManager.leftSprite.right, PackManager.leftSprite.bottom, PackManager.leftSprite.spacing, true);
    
    	//draw the buttons once the panel has stopped sliding
    	if(!levelScroller2.computeScrollOffset())
    	{
        	headerButton.draw(canvas);
        	closeButton.draw(canvas);
        	backButton2.draw(canvas);
        	
        	if(PackManager.rateItPending)
        		BitmapCache.drawImage(canvas, rateItRect.left, rateItRect.top, rateItRect.right, rateItRect.bottom, rateItRect.spacing, true);
    	}
	}
	
	static int cellHeight;
	static int levelScrollStart;
	static boolean flingPending;
	static Scroller levelScroller2;
	public static Scroller levelScroller3;
	static Rect footerRect2;
	public static boolean rateItClicked;
	public static boolean rateItPending;
	static long lastRateTime;
	static int rateItCount;
	public static boolean rateDialogOpen = false;
	public static boolean rateItPending2;
	
	private static boolean shouldShowRateIt()
	{
		// Once the player has clicked to rate, no prompt is shown again.
		if(rateItClicked)
		{
			return false;
		}
		else if(rateItPending2)
		{
			rateItPending2 = false;
			// In this branch the time is only put into the editor; it is stored when a later
			// commit on prefsEditor runs.
			prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			return true;
		}
		else
		{
			int daysToWait = 3;
			
			if(rateItCount > 5)
				daysToWait = 3;
			else
				daysToWait  = 2;
			
			lastRateTime = prefs.getLong("RATE_IT_SHOWN", 0);
			
			// The wait is 2 days (172,800,000 ms) while the count is 5 or less and 3 days
			// (259,200,000 ms) after that. A missing timestamp reads as 0, so the first check
			// always passes.
			if (System.currentTimeMillis() - lastRateTime >= daysToWait * 24 * 60 * 60 * 1000L)
			{
				rateItCount++;
				prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
				prefsEditor.putInt("RATE_IT_COUNT", rateItCount);
				prefsEditor.commit();
				
				return true;
			}
		}
		
		return false;
	}
	
	public static void scrollToCurrentLevel()
	{
		//top of the pack when all its levels sit above the scroll start
		int startY = levelScrollStart - packs[getUnlockLevel()].count * cellHeight;
		
		//Scroll to selected level, keeping up to 2 levels above it
		int firstRow = packs[getUnlockLevel()].priority - 2;
		// Clamped so a level in the first two rows scrolls to the top of the pack.
		int startRow = firstRow < 0 ? 0 : firstRow;
		// Moves the list so row startRow sits at levelScrollStart. With start 100, cell 50, count
		// 10 and priority 5: startY is -400, startRow 3, scrollBy 350, ending at -50.
		int scrollBy = levelScrollStart - startRow * cellHeight - startY;
		flingPending = false;
		// This is the screen Y of the selected row once that scroll ends. With the numbers above
		// it is -50 + 5 * 50 = 200, two rows below the scroll start.
		float selectedY = startY + scrollBy + packs[getUnlockLevel()].priority * cellHeight;
		int theirRemaining = packs[getUnlockLevel()].count - packs[getUnlockLevel()].priority;
		
		// At most one of these branches starts a scroll. When none matches, for example a pack
		// exactly as tall as the area, the list stays where it is.
		if (packs[getUnlockLevel()].count * cellHeight < footerRect2.height())
		{
			// the whole pack fits: scroll it back to the scroll start
			int startY2 = levelScrollStart - packs[getUnlockLevel()].count * cellHeight;
			// The delta is count * cellHeight, bringing the top of the pack back to
			// levelScrollStart.
			int newPos = levelScrollStart - startY2;
			
			levelScroller3.startScroll(0, startY2, 0, newPos, 2000);
		}
		else if(cellHeight * theirRemaining + selectedY > footerRect2.bottom)
		{
			levelScroller3.startScroll(0, startY, 0, scrollBy, 2000);
		}
		else if (packs[getUnlockLevel()].count * cellHeight > footerRect2.height() && selectedY + cellHeight * theirRemaining < footerRect2.bottom)
		{
			// line the last level up with the bottom of the area
			int startY2 = levelScrollStart - packs[getUnlockLevel()].count * cellHeight;
			// The end position puts the bottom of the last row on footerRect2.bottom. The scroller
			// takes a delta, so the start is subtracted.
			int newPos3 = footerRect2.bottom - packs[getUnlockLevel()].count * cellHeight - startY2;

			levelScroller3.startScroll(0, startY2, 0, newPos3, 2000);
		}
	}
	
	public static int categoryCount;
	
	AnimatedButton backButton2,closeButton,headerButton;
	int gridColumns;
	int gridRows;
	static HashMap<String,String> questNames;
	
	IntRect heartSprite = new IntRect();
	IntRect bounceRect = new IntRect();
	IntRect extraRect = new IntRect();
	IntRect arrowRect = new IntRect();
	IntRect alignSprite = new IntRect();
	IntRect coinSprite2 = new IntRect();
	IntRect starSprite = new IntRect();
	IntRect bannerSprite = new IntRect();
	IntRect pageSprite = new IntRect();
	IntRect buttonSprite = new IntRect();
	IntRect badgeSprite = new IntRect();
	IntRect bonusSprite = new IntRect();
	IntRect flagSprite = new IntRect();
	IntRect friendRect = new IntRect();
	IntRect friendRectZ = new IntRect();
	IntRect backgroundSprite = new IntRect();
	IntRect cardSprite = new IntRect();
	IntRect footerRect = new IntRect();
	IntRect chipSprite = new IntRect();
	IntRect levelCellF = new IntRect();
	IntRect footer = new IntRect();

	IntRect choiceOneRect = new IntRect();
	IntRect choiceTwoRect = new IntRect();
	IntRect kRect = new IntRect();
	IntRect lRect = new IntRect();
	IntRect dialRightRect = new IntRect();
	IntRect dialLeftRect = new IntRect();
	IntRect backSprite2 = new IntRect();
	IntRect closeButtonSprite = new IntRect();
	IntRect rateItRect = new IntRect();
	IntRect infoSprite = new IntRect();
	IntRect levelCellT = new IntRect();
	IntRect bonusIconRect = new IntRect();
	IntRect footerIconRect = new IntRect();
	
	// Static because the static recordLevelScore animates this panel.
	static IntRect leftSprite = new IntRect();
	static FloatRect barTint = new FloatRect();
	static FloatRect barGradient = new FloatRect();
	static IntRect barBox = new IntRect();
	FloatRect bottomArea = new FloatRect();
}
