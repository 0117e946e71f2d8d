package com.ralrozo.an.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.IntRect;
import com.talrolin.slib.IGT_Preference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/** Manages pack selection and level progression. Contains methods that
 * control puzzle score tracking, level access and persistence, and
 * methods for unlocking levels and packs.
 */
@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class PackManager
{
	public static int currentPack;

	public static ButtonConfig quests[];
	/** Used to configure pack information. */
	static public ItemConfig packs[];

	static AnimatedButton bonusButton;

	public static SharedPreferences prefs;
	static SharedPreferences purchasePrefs;
	static SharedPreferences lockPrefs;
	public static IGT_Preference gamePrefs;

	/** Maps a pack key to its title. */
	public static HashMap<String, String> categoryInfo;
	/** Raw sound resource ids. */
	public static int infoRawId, mapRawId, levelIndex, textRawId;
	/** Editor used to store lock states. */
	public static SharedPreferences.Editor lockEditor;
	public static SharedPreferences.Editor prefsEditor;

	/** Number of stars earned the last time a level was completed. */
	public static int lastStars;
	/** Total score of all unlocked packs. */
	static int availableStars;
	/** Number of stars earned over all completed levels. */
	static int earnedStars;
	/** Number of levels that have been completed by the player. */
	static int achievementCount;

	public static int activeTab;
	static boolean autoSlide;
	public static boolean gameActive;

	public static IntRect bgSprite = new IntRect();
	static IntRect leftSprite = new IntRect();
	static IntRect footerBox = new IntRect();

	/** True if the OK button in state 6 takes touches, false otherwise. */
	public static boolean buttonsVisible = true;

	AnimatedButton leaderboardButton;
	AnimatedButton achievementButton;
	AnimatedButton facebookButton;
	AnimatedButton assets;
	AnimatedButton bonusButtonTwo;
	AnimatedButton helpButton;
	AnimatedButton menuStarButton;
	AnimatedButton facebookButton2;
	AnimatedButton backButton;
	AnimatedButton challengeOkButton;
	AnimatedButton challengeCancelButton;
	AnimatedButton hud;

	/** Footer position read from the layout file. */
	int footerX, footerY;

	IntRect moreGamesSprite = new IntRect();
	IntRect arrowSprite = new IntRect();
	IntRect arrowRect = new IntRect();
	IntRect borderSprite = new IntRect();
	IntRect coinSprite2 = new IntRect();
	IntRect bannerSprite = new IntRect();
	IntRect pageSprite = new IntRect();
	IntRect buttonSprite = new IntRect();
	IntRect badgeSprite = new IntRect();
	IntRect flagSprite = new IntRect();
	IntRect achievementSprite = new IntRect();
	IntRect starSprite = new IntRect();
	IntRect bonusSprite = new IntRect();
	IntRect backSprite = new IntRect();
	IntRect choiceOneRect = new IntRect();
	IntRect choiceTwoRect = new IntRect();
	IntRect backSprite2 = new IntRect();
	IntRect closeButtonSprite = new IntRect();
	IntRect fifthRect = new IntRect();
	IntRect infoSprite = new IntRect();

	/** Reads the sprite configuration and the x and y location of the footer. */
	public void loadButtonLayout(BufferedReader reader, Context context)
	{
		String delimiter = new String("~");
		try
		{
			String line;
			// Blank lines and lines starting with "//" are skipped, but a comment with leading
			// spaces is not. If the file runs out, line stays null and split throws an uncaught
			// NullPointerException. Rows must come in the order parsed below.
			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			 
			/* Parse footer resource. */
			String footerColumns[] = line.split(delimiter);
			// left holds a drawable resource id, not a coordinate. The id comes from the file name
			// before its first '.', so the name must contain a '.'. getIdentifier returns 0 when
			// no such drawable exists.
			footerBox.left = context.getResources().getIdentifier(footerColumns[0].substring(0, footerColumns[0].indexOf('.')), "drawable",
					context.getPackageName());
			// Each sprite row reads name~top~right~bottom~spacing. A missing column or a
			// non-number throws, and only IOException is caught here.
			footerBox.top = Integer.parseInt(footerColumns[1]);
			footerBox.right = Integer.parseInt(footerColumns[2]);
			footerBox.bottom = Integer.parseInt(footerColumns[3]);
			footerBox.spacing = Integer.parseInt(footerColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse back sprite resource. */
			String buttonColumns[] = line.split(delimiter);
			backSprite.left = context.getResources().getIdentifier(buttonColumns[0].substring(0, buttonColumns[0].indexOf('.')), "drawable",
					context.getPackageName());
			backSprite.top = Integer.parseInt(buttonColumns[1]);
			backSprite.right = Integer.parseInt(buttonColumns[2]);
			backSprite.bottom = Integer.parseInt(buttonColumns[3]);
			backSprite.spacing = Integer.parseInt(buttonColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			 
			/* Parse second choice resource. */
			String skipColumns[] = line.split(delimiter);
			choiceTwoRect.left = context.getResources().getIdentifier(skipColumns[0].substring(0, skipColumns[0].indexOf('.')),
					"drawable", context.getPackageName());
			choiceTwoRect.top = Integer.parseInt(skipColumns[1]);
			choiceTwoRect.right = Integer.parseInt(skipColumns[2]);
			choiceTwoRect.bottom = Integer.parseInt(skipColumns[3]);
			choiceTwoRect.spacing = Integer.parseInt(skipColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse first choice resource. */
			String playColumns[] = line.split(delimiter);
			choiceOneRect.left = context.getResources().getIdentifier(playColumns[0].substring(0, playColumns[0].indexOf('.')),
					"drawable", context.getPackageName());
			choiceOneRect.top = Integer.parseInt(playColumns[1]);
			choiceOneRect.right = Integer.parseInt(playColumns[2]);
			choiceOneRect.bottom = Integer.parseInt(playColumns[3]);
			choiceOneRect.spacing = Integer.parseInt(playColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse footer layout. */
			String layoutColumns[] = line.split(delimiter);
			// The last row holds just the footer x and y.
			footerX = Integer.parseInt(layoutColumns[0]);
			footerY = Integer.parseInt(layoutColumns[1]);

			// This is reached only when all five rows parse, so an IOException skips it.
			initSecondaryButtons(context);
		}
		catch (IOException e)
		{

		}
	}

	public void loadRawIds(BufferedReader reader, Context context)
	{
		String delimiter = new String("~");

		try
		{
			String line;
			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse pack info id. */
			String infoColumns[] = line.split(delimiter);
			// Only the first column of each row is used, as a raw resource id.
			infoRawId = context.getResources().getIdentifier(infoColumns[0].substring(0, infoColumns[0].indexOf('.')), "raw",
					context.getPackageName());

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse button sound id. */
			String clapperColumns[] = line.split(delimiter);
			AnimatedButton.soundId = context.getResources().getIdentifier(clapperColumns[0].substring(0, clapperColumns[0].indexOf('.')),
					"raw", context.getPackageName());

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse map id. */
			String mapColumns[] = line.split(delimiter);
			mapRawId = context.getResources().getIdentifier(mapColumns[0].substring(0, mapColumns[0].indexOf('.')), "raw",
					context.getPackageName());

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse level index id. */
			String levelIndexColumns[] = line.split(delimiter);
			levelIndex = context.getResources().getIdentifier(levelIndexColumns[0].substring(0, levelIndexColumns[0].indexOf('.')),
					"raw", context.getPackageName());

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse text id. */
			String textColumns[] = line.split(delimiter);
			textRawId = context.getResources().getIdentifier(textColumns[0].substring(0, textColumns[0].indexOf('.')), "raw",
					context.getPackageName());
			// Sounds load only after every id has been parsed.
			loadRawResources(context);
		}
		catch (IOException io)
		{
			io.printStackTrace();
		}
	}

	public void loadSpriteLayout(BufferedReader reader, Context context)
	{
		String delimiter = new String("~");

		try
		{
			String line;
			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse left sprite resource. */
			String fillColumns[] = line.split(delimiter);
			leftSprite.left = context.getResources().getIdentifier(fillColumns[0].substring(0, fillColumns[0].indexOf('.')),
					"drawable", context.getPackageName());
			leftSprite.top = Integer.parseInt(fillColumns[1]);
			leftSprite.right = Integer.parseInt(fillColumns[2]);
			leftSprite.bottom = Integer.parseInt(fillColumns[3]);
			leftSprite.spacing = Integer.parseInt(fillColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse back sprite resource. */
			String backColumns[] = line.split(delimiter);
			backSprite2.left = context.getResources().getIdentifier(
					backColumns[0].substring(0, backColumns[0].indexOf('.')), "drawable", context.getPackageName());
			backSprite2.top = Integer.parseInt(backColumns[1]);
			backSprite2.right = Integer.parseInt(backColumns[2]);
			backSprite2.bottom = Integer.parseInt(backColumns[3]);
			backSprite2.spacing = Integer.parseInt(backColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse close resource. */
			String closeColumns[] = line.split(delimiter);
			closeButtonSprite.left = context.getResources().getIdentifier(
					closeColumns[0].substring(0, closeColumns[0].indexOf('.')), "drawable", context.getPackageName());
			closeButtonSprite.top = Integer.parseInt(closeColumns[1]);
			closeButtonSprite.right = Integer.parseInt(closeColumns[2]);
			closeButtonSprite.bottom = Integer.parseInt(closeColumns[3]);
			closeButtonSprite.spacing = Integer.parseInt(closeColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse info resource. */
			String infoColumns[] = line.split(delimiter);
			infoSprite.left = context.getResources().getIdentifier(
					infoColumns[0].substring(0, infoColumns[0].indexOf('.')), "drawable", context.getPackageName());
			infoSprite.top = Integer.parseInt(infoColumns[1]);
			infoSprite.right = Integer.parseInt(infoColumns[2]);
			infoSprite.bottom = Integer.parseInt(infoColumns[3]);
			infoSprite.spacing = Integer.parseInt(infoColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse fifth resource. */
			String fifthColumns[] = line.split(delimiter);
			fifthRect.left = context.getResources().getIdentifier(
					fifthColumns[0].substring(0, fifthColumns[0].indexOf('.')), "drawable", context.getPackageName());
			fifthRect.top = Integer.parseInt(fifthColumns[1]);
			fifthRect.right = Integer.parseInt(fifthColumns[2]);
			fifthRect.bottom = Integer.parseInt(fifthColumns[3]);
			fifthRect.spacing = Integer.parseInt(fifthColumns[4]);

			// This is reached only when all five sprite rows parse.
			initButtons(context);
		}
		catch (IOException io)
		{
			io.printStackTrace();
		}
	}

	public void loadRawResources(Context context)
	{
		SoundManager.loadSound(infoRawId, context);
		SoundManager.loadSound(AnimatedButton.soundId, context);
		SoundManager.loadSound(mapRawId, context);
		SoundManager.loadSound(levelIndex, context);
	}

	/** Forwards a touch to the buttons that are active in the current state. */
	public void dispatchTouch(int x, int y, int state)
	{
		// The blocks below are independent, so one touch can reach several groups. In state 1,
		// both the tab-3 buttons and hud receive it.
		if (!autoSlide && FacebookManager.isLoggedIn() && gameActive)
		{
			leaderboardButton.handleTouch(x, y, state);
			achievementButton.handleTouch(x, y, state);
		}
		if (autoSlide && GameScreen.getGameState() == 5)
		{
			assets.handleTouch(x, y, state);
			bonusButtonTwo.handleTouch(x, y, state);
			bonusButton.handleTouch(x, y, state);
		}
		if (activeTab == 3 && GameScreen.getGameState() == 1)
		{
			if (!FacebookManager.isLoggedIn())
			{
				helpButton.handleTouch(x, y, state);
				menuStarButton.handleTouch(x, y, state);
				facebookButton.handleTouch(x, y, state);
			}
			else
			{	
				// facebookButton2 takes touches only when there are friends. The touch must also
				// lie above design y 395, mapped to the screen by BitmapCache.toScreenY.
				if (FacebookManager.getSortedFriends().size() > 0 && y < BitmapCache.toScreenY(395.0F))
				{
					facebookButton2.handleTouch(x, y, state);
				}
			}
		}
		
		if (GameScreen.getGameState() == 6)
		{
			backButton.handleTouch(x, y, state);
			// challengeOkButton ignores touches while buttonsVisible is false. The back and cancel
			// buttons always take them in state 6.
			if (buttonsVisible)
			{
				challengeOkButton.handleTouch(x, y, state);
			}
			challengeCancelButton.handleTouch(x, y, state);
		}
		
		if (GameScreen.getGameState() == 1)
		{
			hud.handleTouch(x, y, state);
		}
	}

	/** Unlocks the level after the current one. */
	public static void unlockNextLevel()
	{
		// This only unlocks when a next level exists, so nothing changes on a pack's last level.
		// getUnlockLevel gives the pack index and getLevelProgress the level index.
		if (getLevelProgress() < packs[getUnlockLevel()].count - 1)
		{
			if(GameScreen.facebookMode)
			{
				// These keys must match the ones read in loadLockStatesPrefixed and
				// loadLockStates. Facebook mode prefixes them with the profile index and other
				// modes with the profile text, e.g. "2lockpack1level4".
				lockEditor.putBoolean(SettingsMenu.getSelectedIndex() + "lockpack" + getUnlockLevel() + "level"
						+ (getLevelProgress() + 1), false);				
			}
			else
			{
				lockEditor.putBoolean(SettingsMenu.getSelectedText() + "lockpack" + getUnlockLevel() + "level"
						+ (getLevelProgress() + 1), false);
			}
			
			lockEditor.commit();
			// enabled false means unlocked. The preference is committed before the in-memory cell
			// changes.
			packs[getUnlockLevel()].cells[getLevelProgress() + 1].enabled = false;
		}
	}

	/** Unlocks the specified pack. */
	public static void unlockPack(int level)
	{
		if(GameScreen.facebookMode)
		{
			lockEditor.putBoolean(SettingsMenu.getSelectedIndex() + "packLock" + level, false);
		}
		else
		{
			lockEditor.putBoolean(SettingsMenu.getSelectedText() + "packLock" + level, false);			
		}
		
		lockEditor.commit();
		// Here level is a pack index, and visible false unlocks the pack.
		packs[level].visible = false;
	}

	/** Returns true if any pack is still locked, false otherwise. */
	public static boolean hasLockedPack()
	{  
		boolean foundLock = false;
		
		// visible true marks a locked pack, so an empty packs array gives false.
		for (int i = 0; i < packs.length; i++)
		{
			if (packs[i].visible)
			{
				foundLock = true;
				break;
			}
		}

		return foundLock;
	}

	/** Unlocks all packs. */
	public static void unlockAllPacks()
	{
		for (int pack = 0; pack < packs.length; pack++)
		{
			packs[pack].visible = false;
			
			if(GameScreen.facebookMode)
			{
				lockEditor.putBoolean(SettingsMenu.getSelectedIndex() + "packLock" + pack, false);
			}
			else
			{
				lockEditor.putBoolean(SettingsMenu.getSelectedText() + "packLock" + pack, false);				
			}
			// Each pack's change is committed on its own.
			lockEditor.commit();
		}
	}
	
	/** Loads pack information. */
	public static void loadPackInfo(Context context)
	{
		String packInfoFilePath = "/data/data/" 
			+ context.getPackageName() + "/packinfofiles/packinfo.txt";
		
		// Localized builds read L<languageCode>_packinfo.txt from the same folder instead.
		if( Platform.isLocalized() )
		{
			String filename = "/data/data/" 
				+ context.getPackageName() + "/packinfofiles/L" 
					+ SettingsMenu.options[Platform.languageIndex].languageCode + "_packinfo.txt";
			packInfoFilePath = filename;
		}
		
		/* Copy the pack info to storage if no local file is present. */
		if (!(new File(packInfoFilePath)).exists())
			copyPackInfoToStorage(context);

		/* Create new array and initialize information. */
		ArrayList <ItemConfig> packInfo = new ArrayList <ItemConfig>();

		try
		{
			File infoFile = new File(packInfoFilePath);
			BufferedReader reader = 
					new BufferedReader(
					new InputStreamReader(
							new FileInputStream(infoFile), "utf-8"));
			parsePackInfo(reader, packInfo);
			reader.close();
		}
		catch (IOException e1)
		{

		}
		finally
		{
			/* Convert array to static members. */
			packs = new ItemConfig[packInfo.size()];
			// This runs even when reading failed, so packs is never left null. After an error it
			// holds the packs parsed so far, possibly none.
			packInfo.toArray(packs);
		}
		
		// loadLevelProgress must run first, since it creates the cells that every later step reads
		// or fills.
		loadLevelProgress();

		/* Load level scores. */
		loadLevelLocks();

		/* Calculate level and star totals. */
		computeTotals();

		/* Load lock information for each pack and level. */
		if(GameScreen.facebookMode)
		{
			loadLockStatesPrefixed();			
		}
		else
		{
			loadLockStates();
		}

		loadPurchases();
	}
	
	public static void loadLevelProgress()
	{
		for( int i=0; i<packs.length; i++ )
		{
			/* Create one cell for each level of the pack. */
			packs[i].cells = new MenuCell[packs[i].count];
			for( int j=0; j<packs[i].cells.length; j++ )
			{
				packs[i].cells[j] = new MenuCell();
				// rowIndex holds the level's failed-attempt count, keyed by the pack and level
				// indices joined with no separator.
				packs[i].cells[j].rowIndex = prefs.getInt("LEVEL_FAILED_COUNT"+i+j, 0);
			}
		}
	}

	/** Parses one pack per line into the specified list. */
	private static void parsePackInfo(BufferedReader reader, ArrayList <ItemConfig> loadPacks)
	{
		String delimiter = new String("~");
		
		try
		{
			String line;
			
			while (true)
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() == 0 || line.startsWith("//"))) 
					line = reader.readLine();

				if (line == null)
					return;
				
				String itemColumns[] = line.split(delimiter);

				ItemConfig item = new ItemConfig();
				// Each row reads
				// packN~url~count~selectedIndex~subtitle~threshold0~threshold1~selected, with a
				// trailing label only when selected is true. "pack3" gives level 3.
				item.level = Integer.parseInt(itemColumns[0].replace("pack", ""));
				item.url = itemColumns[1];
				// title is null when categoryInfo has no entry for the url.
				item.title = categoryInfo.get(item.url);
				item.count =  Integer.parseInt(itemColumns[2]);
				item.selectedIndex = Integer.parseInt(itemColumns[3]);
				item.subtitle =  new String(itemColumns[4]);

				int columnIndex = 5;
				item.values = new int[2];	
				
				for (int valueIndex = 0; valueIndex < item.values.length; valueIndex++)
				{
					item.values[valueIndex] =  Integer.parseInt(itemColumns[columnIndex++]);
				}
				item.selected = Boolean.parseBoolean(itemColumns[columnIndex++]);
				
				if (item.selected)
				{
					item.label = itemColumns[columnIndex++];
				}
				loadPacks.add(item);
			}
		}
		catch (NumberFormatException e)
		{
			// A bad number ends parsing. Packs read before that row are kept and later rows are
			// dropped.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** Loads the score of each level from the preferences and
	 * updates the pack totals.
	 */
	public static void loadLevelLocks()
	{
		/* Copy scores from the old preferences once. */
		if( !gamePrefs.getBoolean(108, false, true) )
		{
			// This pass runs only while flag 108 is unset. It passes old prefs scores to
			// gamePrefs, keyed with the same profile prefix rule as the lock keys.
			for (int i = 0; i < packs.length; i++)
			{
				for (int j = 0; j < packs[i].cells.length; j++)
				{
					int val = 0;
					if(GameScreen.facebookMode)
					{
						val = prefs.getInt(SettingsMenu.getSelectedIndex() + "pack" + i + "level" + j, 0);
					}
					else
					{
						val = prefs.getInt(SettingsMenu.getSelectedText() + "pack" + i + "level" + j, 0);						
					}
					
					// Within a pack, the pass stops at the first level whose old score is 0, so
					// scores after a gap are not passed on.
					if( val == 0 )
						break;
					
					if(GameScreen.facebookMode)
					{
						gamePrefs.getInt(SettingsMenu.getSelectedIndex() + "pack" + i + "level" + j, val, false);	
					}
					else
					{
						gamePrefs.getInt(SettingsMenu.getSelectedText() + "pack" + i + "level" + j, val, false);						
					}
				}
			}
		}
		
		// Mark the copy as done.
		if( !gamePrefs.getBoolean(108, false, true) )
		{
			// The flag is set even when nothing was found, so the pass never runs again.
			gamePrefs.setBoolean(108, true, false);
			gamePrefs.commitEditor();
		}
		
		// if the level score is stored, then set cell score.
		for (int i = 0; i < packs.length; i++)
		{
			for (int j = 0; j < packs[i].cells.length; j++)
			{
				if(GameScreen.facebookMode)
				{
					// column holds the stored score of the level, where 0 means never completed.
					packs[i].cells[j].column = gamePrefs.getInt(SettingsMenu.getSelectedIndex() + "pack" + i + "level" + j, 0, false);
				}
				else
				{
					packs[i].cells[j].column = gamePrefs.getInt(SettingsMenu.getSelectedText() + "pack" + i + "level" + j, 0, false);					
				}
			}
			// Total score of the pack.
			packs[i].value = sumStars(packs[i].cells);
			// updatePackStars rebuilds each level's stars and the pack average from scores. When
			// LevelScreen.isFullPack is set, those values are left as they are.
			if (!LevelScreen.isFullPack)
				updatePackStars(i);
		}
		
		for (int level = 0; level < packs.length; level++)
		{
			for (int index = 0; index < packs[level].cells.length; index++)
			{
				// The scan stops at the first locked level. A pack is marked locked only when
				// every level is unlocked and the last one has a score above 0.
				if (packs[level].cells[index].enabled)
					break;

				if (index == packs[level].cells.length - 1)
				{
					if (packs[level].cells[index].column > 0)
						packs[level].locked = true;
				}
			}
		}
	}

	/** Saves the stars of the current level and records the score. */
	public static void completeLevel(int points, int stars)
	{
		saveStars(getUnlockLevel(), getLevelProgress(), stars);
		recordLevelScore(points);
	}
	
	/** Saves the stars for a level if the star amount is better than the last. */
	private static void saveStars(int level, int index, int stars)
	{
		PackManager.lastStars = stars;
		// Unlike the lock keys, star keys carry the profile prefix only when Platform.usePrefix is
		// set. This expression must stay the same here and in loadStars, or saved stars will not
		// be found.
		String mod = GameScreen.facebookMode ? (Platform.usePrefix ? SettingsMenu.getSelectedIndex() : "") : (Platform.usePrefix ? SettingsMenu.getSelectedText() : "");

		// Stored stars only ever rise, so a replay with fewer stars keeps the best. lastStars
		// still takes the new value every time.
		if (stars > prefs.getInt(mod + "star_pack" + level + "level" + index, 0))
		{
			packs[level].cells[index].scale = stars;
			prefsEditor.putInt(mod + "star_pack" + level + "level" + index, stars);
			prefsEditor.commit();
		}
	}

	/** Loads and updates star amount information for the current packs. */
	public static void loadStars()
	{
		String mod = GameScreen.facebookMode ? (Platform.usePrefix ? SettingsMenu.getSelectedIndex() : "") : (Platform.usePrefix ? SettingsMenu.getSelectedText() : "");

		/* Obtain star amount values and apply them to the current configuration. */
		for (int level = 0; level < packs.length; level++)
		{
			for (int index = 0; index < packs[level].cells.length; index++)
			{
				packs[level].cells[index].scale = prefs.getInt(mod + "star_pack" + level + "level" + index, 0);
			}
		}

		updateAverageStars();
	}

	/** Updates the average star value of each pack over its leading completed levels. */
	public static void updateAverageStars()
	{
		for (int i = 0; i < packs.length; i++)
		{
			float totalScore = 0;
			int completedCount = 0;

			for (int index = 0; index < packs[i].cells.length; index++)
			{
				// Only the leading completed levels are averaged. Stars 3 and 2 followed by a
				// level with score 0 give 2.5, whatever comes after. A pack whose first level has
				// no score keeps its previous average.
				if (packs[i].cells[index].column <= 0)
					break;

				totalScore += packs[i].cells[index].scale;
				completedCount++;
			}

			if (completedCount != 0)
				packs[i].scale = totalScore / completedCount;
		}
	}

	/** Loads in-game purchase information for packs. */
	public static void loadPurchases()
	{
		for (int pack = 0; pack < packs.length; pack++)
		{
			if(GameScreen.facebookMode)
			{
				// hidden holds whether the single pack was bought. Its key uses the same profile
				// prefix rule as the lock keys.
				packs[pack].hidden =
						purchasePrefs.getBoolean("SINGLE_PACK_PURCHASED_" + SettingsMenu.getSelectedIndex() + "pack" + pack, false);
			}
			else
			{
				packs[pack].hidden =
						purchasePrefs.getBoolean("SINGLE_PACK_PURCHASED_" + SettingsMenu.getSelectedText() + "pack" + pack, false);				
			}
		}
	}

	/** Returns the total score of the specified cells. */
	public static int sumStars(MenuCell listedCells[])
	{
		int starCount = 0;

		// This adds raw scores (column), not star values.
		for (int level = 0; level < listedCells.length; level++)
			starCount += listedCells[level].column;

		return starCount;
	}

	/** Calculates the total score across all the packs. */
	protected static long sumAllStars()
	{
		// This sum is kept in a long, unlike sumStars, so large totals across packs do not wrap.
		long totalScore = 0;

		for (int packIndex = 0; packIndex < packs.length; packIndex++)
		{
			for (int levelIndex = 0; levelIndex < packs[packIndex].cells.length; levelIndex++)
			{
				totalScore += packs[packIndex].cells[levelIndex].column;
			}
		}
		return totalScore;
	}

	/** Updates the star information for a pack. */
	private static void updatePackStars(int level)
	{
		float averageTotal = 0;
		int validLevelCount = 0;

		/* Update each level for the current pack. */
		for (int index = 0; index < packs[level].cells.length; index++)
		{
			packs[level].cells[index].scale =
					starsForScore(packs[level].cells[index].column, packs[level].values);

			// Unlike updateAverageStars, every level with a positive score counts here, not only
			// the leading run.
			if (packs[level].cells[index].column > 0)
			{
				averageTotal += packs[level].cells[index].scale;
				validLevelCount++;
			}
		}

		if (validLevelCount != 0)
			packs[level].scale = averageTotal / validLevelCount;
	}

	/** Returns the number of stars for the specified score.
	 * @param points - Stored score that is converted into a star value.
	 * @param thresholds - Target values used to determine star amount.
	 * @return - Float number of stars.
	 */
	public static float starsForScore(int points, int thresholds[])
	{
		// Thresholds come from columns 5 and 6 of the pack info row. thresholds[1] gives three
		// stars, thresholds[0] gives two, and any positive score gives one. With thresholds {100,
		// 200}, 250 gives 3, 150 gives 2, 40 gives 1 and 0 gives 0.
		float stars = points >= thresholds[1] ? 3 : (points >= thresholds[0] ? 2
				: (points > 0 ? 1 : 0));
		return stars;
	}

	/** Update the current level and star totals. */
	public static void computeTotals()
	{
		int itemsVisited = 0, itemsCompleted = 0, starsEarned = 0;
		
		for (int p = 0; p < packs.length; p++)
		{
			// Only unlocked packs (visible false) add their score total to availableStars.
			if (packs[p].visible == false)
				itemsVisited += packs[p].value;

			int packCompleted = 0;
			int i = 0;

			// Only the leading run of levels with a score above 1 counts, and the first score at
			// or below 1 ends it. Scores 5, 3, 0, 7 give priority 2, and only the first two add
			// stars and completions.
			while (i < packs[p].cells.length && packs[p].cells[i].column > 1)
			{
				packCompleted++;
				starsEarned += (int) packs[p].cells[i++].scale;
				itemsCompleted++;
			}

			packs[p].priority = packCompleted;
		}

		availableStars = itemsVisited;
		earnedStars = starsEarned;
		achievementCount = itemsCompleted;
	}

	/** Loads lock information with the prefix used in Facebook mode. */
	public static void loadLockStatesPrefixed()
	{
		for (int pack = 0; pack < packs.length; pack++)
		{
			// visible true means the pack is locked. With no stored key, the default is the
			// selected column of the pack's info row.
			packs[pack].visible = lockPrefs.getBoolean(SettingsMenu.getSelectedIndex() + "packLock"
						+ pack, packs[pack].selected );

			for (int level = 0; level < packs[pack].cells.length; level++)
			{
				// Level 0 defaults to unlocked (enabled false) and every later level to locked, so
				// a fresh profile can only start at the first level.
				if (level == 0)
				{
					packs[pack].cells[level].enabled =
						lockPrefs.getBoolean(SettingsMenu.getSelectedIndex() + "lockpack" + pack + "level" + level, false);
				}
				else
				{
					packs[pack].cells[level].enabled =
						lockPrefs.getBoolean(SettingsMenu.getSelectedIndex() + "lockpack" + pack + "level" + level, true);
				}
			}
		}
	}

	/** Load the lock information from the preference file for
	 * each pack. If no previous setting exists, the lock is set
	 * to the default value.
	 */
	public static void loadLockStates()
	{
		for (int pack = 0; pack < packs.length; pack++)
		{
			packs[pack].visible =
					lockPrefs.getBoolean(SettingsMenu.getSelectedText() + "packLock" + pack,
							packs[pack].selected);

			for (int level = 0; level < packs[pack].cells.length; level++)
			{
				if (level == 0)
				{
					packs[pack].cells[level].enabled =
						lockPrefs.getBoolean(SettingsMenu.getSelectedText() + "lockpack" + pack + "level" + level, false);
				}
				else
				{
					packs[pack].cells[level].enabled =
						lockPrefs.getBoolean(SettingsMenu.getSelectedText() + "lockpack" + pack +"level" + level, true);
				}
			}
		}
	}
}
