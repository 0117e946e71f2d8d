/*
 * Adapts puzzle difficulty per language and pack, keeping its state in SharedPreferences under
 * keys suffixed with the selected language text and the current pack index. recordAttempt logs
 * tries per level. prepareLevel seeds prefs for a first-played pack, then runs updateDifficulty,
 * which reads that log to move a streak and a stored difficulty once per recorded attempt, and
 * then picks the base difficulty. updateDifficultyFromResult turns the last game's solve and move
 * ratios into levelDelta. getLevelIndex combines base, delta, streak and bonus into a row index
 * for the lookup tables behind getDifficultyValues, getShapeValues and pickWordCount, and
 * finishLevel stores the level record and may raise the pack's minimum difficulty.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.menu.SettingsMenu;

import java.util.ArrayList;
import java.util.Random;

public class DifficultyManager {


    /**
     * Thirty rows read through getLevelIndex, which clamps to 0..29; in every row the first two
     * entries sum to 100 and the third is 0.
     */
    private static int[][] difficultyTable = {
            {80, 20, 0},
            {78, 22, 0},
            {76, 24, 0},
            {74, 26, 0},
            {70, 30, 0},
            {67, 33, 0},
            {64, 36, 0},
            {61, 39, 0},
            {58, 42, 0},
            {55, 45, 0},
            {52, 48, 0},
            {49, 51, 0},
            {46, 54, 0},
            {43, 57, 0},
            {40, 60, 0},
            {38, 62, 0},
            {36, 64, 0},
            {34, 66, 0},
            {32, 68, 0},
            {30, 70, 0},
            {28, 72, 0},
            {26, 74, 0},
            {24, 76, 0},
            {22, 78, 0},
            {20, 80, 0},
            {18, 82, 0},
            {16, 84, 0},
            {14, 86, 0},
            {12, 88, 0},
            {10, 90, 0},
    };

    /**
     * One row per level index, read through getShapeValues; it has the same 30 rows as
     * difficultyTable, so the same clamped index is valid for both.
     */
    private static int[][] wordTable = {
            {3, 2, 2, 5},
            {3, 2, 2, 5},
            {3, 2, 2, 5},
            {3, 2, 2, 5},
            {3, 2, 2, 5},
            {4, 2, 2, 4},
            {4, 2, 2, 4},
            {4, 2, 2, 4},
            {4, 2, 2, 4},
            {4, 2, 2, 4},
            {5, 2, 2, 3},
            {5, 2, 2, 3},
            {5, 2, 2, 3},
            {5, 2, 2, 3},
            {5, 2, 2, 3},
            {6, 2, 3, 2},
            {6, 2, 3, 2},
            {6, 2, 3, 2},
            {6, 2, 3, 2},
            {6, 2, 3, 2},
            {7, 2, 2, 2},
            {7, 2, 2, 2},
            {7, 2, 2, 2},
            {7, 2, 2, 2},
            {7, 2, 2, 2},
            {8, 2, 2, 1},
            {8, 2, 2, 1},
            {8, 2, 2, 1},
            {8, 2, 2, 1},
            {8, 2, 2, 1},

    };

    private static String[] patterns = {
            "2~0~0~0~0",
            "2~1~0~0~0",
            "2~1~0~0~0",
            "2~1~1~0~0",
            "1~2~1~0~0",

            "2~1~0~0~0",
            "2~1~0~0~0",
            "2~1~1~0~0",
            "2~1~1~0~0",
            "1~2~1~0~0",

            "1~1~2~0~0",
            "1~1~2~0~0",
            "1~1~1~1~0",
            "1~1~2~1~0",
            "1~1~1~2~0",


            "1~1~1~2~0",
            "1~1~1~1~1",
            "0~1~1~2~1",
            "0~1~1~2~1",
            "0~1~1~1~2",

            "0~1~1~2~2",
            "0~1~1~2~2",
            "0~1~1~2~2",
            "0~1~1~1~3",
            "0~1~1~1~3",

            "0~0~1~2~3",
            "0~0~1~2~3",
            "0~0~1~1~4",
            "0~0~1~1~4",
            "0~0~0~1~5",

    };


    /**
     * Indexed by currentDifficulty rather than getLevelIndex; updateDifficulty clamps
     * currentDifficulty to at most 29 before storing it, matching these 30 entries.
     */
    private static float[] scoreMultipliers = {
            2.0f, 2.0f, 2.0f, 2.0f, 2.0f,
            1.8f, 1.8f, 1.8f, 1.8f, 1.8f,
            1.6f, 1.6f, 1.6f, 1.6f, 1.6f,
            1.6f, 1.6f, 1.6f, 1.6f, 1.6f,
            1.6f, 1.6f, 1.6f, 1.6f, 1.6f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
    };


    Context context;

    /**
     * With minRetries 2 and maxRetries 3, updateDifficulty raises the streak from 2 attempts, adds
     * a second step above 4, and lowers difficulty when the average of the logged levels reaches
     * 6.
     */
    private final int minRetries = 2;
    private final int maxRetries = 3;

    /**
     * Stored difficulty for this language and pack. prepareLevel loads it and updateDifficulty
     * adjusts it; it feeds getScoreMultiplier and becomes baseDifficulty when no level record
     * exists.
     */
    private int currentDifficulty;
    /**
     * Set by updateDifficultyFromResult from the previous game and reset to 0 by prepareLevel;
     * added to baseDifficulty in getLevelIndex.
     */
    public int levelDelta;
    public int baseDifficulty;
    /**
     * Floor for currentDifficulty; persisted per pack and raised only in finishLevel when a reward
     * is earned.
     */
    private int minDifficulty;
    /**
     * Set by updateIncrements: how many new levels must pass without an increase, and how much to
     * add then.
     */
    private int incThreshold;
    private int incAmount;

    /**
     * Subtracted from the level index, so a higher streak picks an earlier table row; raised on
     * retries, reset on new levels and in finishLevel.
     */
    public int streak;
    /**
     * Adds a further 6 to the subtraction in getLevelIndex; cleared in the constructor and in
     * prepareLevel.
     */
    boolean hasBonus;
    // Set when lives buy bubbles or rows on the panels; a level won without it earns the reward.
    public boolean powerUsed;
    Random random;

    // Keys are suffixed with {language}{packindex};
    // attempts are stored as packIndex:levelIndex:attempts~packIndex:levelIndex:attempts~
    SharedPreferences prefs;

    /**
     * One editor shared by all methods; each group of puts is written with commit(), which writes
     * synchronously.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * One parsed entry of the attempt log, used by recordAttempt to rebuild the stored string.
     */
    private class Attempt {
        int packIndex;
        int levelIndex;
        int attempts;

        Attempt(int pI, int lI, int att) {
            this.packIndex = pI;
            this.levelIndex = lI;
            this.attempts = att;
        }
    }

    /**
     * Opens the private preferences file (mode 0) and runs migrateOldPrefs only once, guarded by a
     * flag that is committed right after.
     */
    public DifficultyManager(Context cont) {
        context = cont;
        prefs = context.getSharedPreferences("difficulty_pref", 0);
        prefsEditor = prefs.edit();
        random = new Random();


        if (prefs.getBoolean("is_update_config_done_bb", false) == false) {
            migrateOldPrefs();
            prefsEditor.putBoolean("is_update_config_done_bb", true);
            prefsEditor.commit();
        }

        incThreshold = 1;
        incAmount = 1;
        streak = 0;
        hasBonus = false;
    }

    /**
     * Adjusts streak and currentDifficulty from the attempt log, then clears
     * key_can_update_difficulty, so the adjustment runs at most once per recordAttempt call that
     * set the flag. It returns early when the flag is unset or the log is empty.
     */
    private void updateDifficulty() {
        if (canUpdateDifficulty() == false)
            return;



        int currentPack = PackManager.getUnlockLevel();
        int currentLevel = PackManager.getLevelProgress();

        // Must run before the increase step below, which reads incThreshold and incAmount.
        updateIncrements();

        String attemptString = prefs.getString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), "");
        if (attemptString.length() == 0)
            return;

        int currentLevelAttempts = getAttempts(currentPack, currentLevel);

        int[] lastPlayed = new int[2];
        // Defaults to pack 0, level 1 when the log is empty or its last entry has fewer than two
        // fields.
        loadLastAttempt(lastPlayed);

        int lastLevelAttempts = getAttempts(lastPlayed[0], lastPlayed[1]);


        // every second retry of a finished level only raises the streak
        if (LevelDifficultyStore.isLevelFinished(context) && currentLevelAttempts >= minRetries && currentLevelAttempts % minRetries == 0) {
            // For example 2, 4 or 6 attempts on a finished level each add one; returning here also
            // skips the clamps and the store below and leaves key_can_update_difficulty set.
            streak++;
            return;
        }

        // reset streak on new levels
        if (isFirstAttemptFree(currentLevelAttempts))
            streak = 0;

        // repeated retries on this level raise the streak
        if (currentLevelAttempts != 0 && currentLevelAttempts >= minRetries) {
            // Example: 3 or 4 attempts add 1 to the streak; 5 or more add 2.
            streak++;
            if (currentLevelAttempts > (minRetries + 2))
                streak++;
        }
        // on a new level, lower the difficulty if the previous level needed many attempts
        else if (isFirstAttemptFree(currentLevelAttempts) && lastLevelAttempts >= (minRetries + 2)) {

            // Example: 7 or more attempts on the previous level lower difficulty by 2, and 4 to 6
            // lower it by 1.
            if (lastLevelAttempts >= (maxRetries + 1) + 3)
                currentDifficulty -= 2;
            else if (lastLevelAttempts >= (minRetries + 2))
                currentDifficulty -= 1;
        }
        // otherwise lower it if the average of the stored levels is high
        else if (isFirstAttemptFree(currentLevelAttempts) && getAverageAttempts() >= (maxRetries + 3)) {
            currentDifficulty -= 1;
        }

        // raise difficulty after enough levels without an increase
        if (isFirstAttemptFree(currentLevelAttempts)
                && prefs.getInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0) >= incThreshold) {
            // recordAttempt increments this counter each time a new level enters the log, and it
            // is reset here; with threshold 2, every second new level adds incAmount.
            currentDifficulty += incAmount;
            prefsEditor.putInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0);
            prefsEditor.commit();
        }

        // Clamp to [minDifficulty, 29] before storing; the lower bound is applied first, so the
        // upper bound wins if minDifficulty is above 29.
        if (currentDifficulty < minDifficulty)
            currentDifficulty = minDifficulty;

        if (currentDifficulty > difficultyTable.length - 1)
            currentDifficulty = difficultyTable.length - 1;


        prefsEditor.putInt("key_current_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), currentDifficulty);
        prefsEditor.putBoolean("key_can_update_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), false);
        prefsEditor.commit();


    }

    /**
     * Example: baseDifficulty 10, levelDelta 2, streak 3 and no bonus give row 9; a result below 0
     * or above 29 is clamped to that end.
     */
    public int getLevelIndex() {
        int streakBonus = 0;
        if (hasBonus) {
            streakBonus = 6;
        }
        int lI = (baseDifficulty + levelDelta - streak - streakBonus);
        if (lI > difficultyTable.length - 1) {
            lI = difficultyTable.length - 1;
        } else if (lI < 0) {
            lI = 0;
        }
        return lI;
    }

    /**
     * True only for a level whose pack cell status is 0 and that has no logged attempts; both
     * checks use the current pack and level, so the argument must be the current level's count.
     */
    private boolean isFirstAttemptFree(int currentLevelAttempts) {
        return PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].status == 0
                && currentLevelAttempts == 0;
    }

    /**
     * Fills last with the pack and level of the final entry in the log; recordAttempt appends new
     * levels at the end, so this is the most recently added level.
     */
    private void loadLastAttempt(int[] last) {
        last[0] = 0;
        last[1] = 1;
        String s = prefs.getString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), "");
        if (s.length() != 0) {
            String[] vals = s.split("~");
            String[] row = vals[vals.length - 1].split(":");
            if (row.length < 2)
                return;

            last[0] = Integer.parseInt(row[0]);
            last[1] = Integer.parseInt(row[1]);

        }
    }

    /**
     * Linear scan of the log stored under the current pack's key, not fpackIndex's, returning 0
     * when the log is empty or has no matching entry. Java's split drops the trailing empty piece
     * after the final '~'.
     */
    public int getAttempts(int fpackIndex, int flevelIndex) {
        String attemptString = prefs.getString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), "");
        if (attemptString.length() != 0) {

            String[] vals = attemptString.split("~");
            for (int i = 0; i < vals.length; i++) {
                String[] row = vals[i].split(":");
                int packIndex = Integer.parseInt(row[0]);
                int levelIndex = Integer.parseInt(row[1]);
                int attempts = Integer.parseInt(row[2]);

                if (packIndex == fpackIndex && levelIndex == flevelIndex) {
                    return attempts;
                }
            }
        }
        return 0;
    }

    /**
     * Adds one attempt for a level and marks the difficulty as updatable. On an empty log it only
     * writes a first entry and bumps the levels-without-increase counter, without setting
     * key_can_update_difficulty.
     */
    public void recordAttempt(int fpackIndex, int flevelIndex) {
        System.out.println("-----increment attempt called");
        ArrayList<Attempt> nonMiddleAttempts = new ArrayList<Attempt>();
        String attemptString = prefs.getString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), "");
        if (attemptString.length() == 0) {
            String s = fpackIndex + ":" + flevelIndex + ":" + 1 + "~";
            prefsEditor.putString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), s);
            int levelsWithoutInc = prefs.getInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0);
            prefsEditor.putInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), levelsWithoutInc + 1);
            prefsEditor.commit();
        } else {


            String[] vals = attemptString.split("~");
            boolean incAttempts = true;
            for (int i = 0; i < vals.length; i++) {
                String[] row = vals[i].split(":");
                int packIndex = Integer.parseInt(row[0]);
                int levelIndex = Integer.parseInt(row[1]);
                int attempts = Integer.parseInt(row[2]);

                if (packIndex == fpackIndex && levelIndex == flevelIndex) {
                    attempts++;
                    incAttempts = false;
                }
                nonMiddleAttempts.add(new Attempt(packIndex, levelIndex, attempts));
            }

            // a new level: keep only the last three levels
            if (incAttempts) {
                // Example: the log 0:1:2~0:2:1~0:3:1~ plus a new level 4 becomes
                // 0:2:1~0:3:1~0:4:1~, dropping the oldest entry.
                if (nonMiddleAttempts.size() >= 3) {
                    nonMiddleAttempts.remove(0);
                }
                nonMiddleAttempts.add(new Attempt(fpackIndex, flevelIndex, 1));
                int levelsWithoutInc = prefs.getInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0);
                prefsEditor.putInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), levelsWithoutInc + 1);
                prefsEditor.commit();
            }


            attemptString = "";


            for (int i = 0; i < nonMiddleAttempts.size(); i++) {
                String row = nonMiddleAttempts.get(i).packIndex + ":" + nonMiddleAttempts.get(i).levelIndex + ":" + nonMiddleAttempts.get(i).attempts + "~";
                attemptString += row;
            }


            prefsEditor.putString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), attemptString);

            // Lets the next prepareLevel run updateDifficulty once.
            prefsEditor.putBoolean("key_can_update_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), true);

            prefsEditor.commit();
        }
    }

    /**
     * Mean attempts over the logged levels, rounded by adding 0.9 and truncating: a sum of 7 over
     * 3 entries gives 2.33 + 0.9 = 3.23, so 3. Returns 0 for an empty log.
     */
    private int getAverageAttempts() {
        String attemptString = prefs.getString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), "");
        if (attemptString.length() != 0) {

            String[] vals = attemptString.split("~");


            int attemptSum = 0;
            for (int i = 0; i < vals.length; i++) {
                String[] row = vals[i].split(":");
                attemptSum += Integer.parseInt(row[2]);
            }

            return (int) (attemptSum * 1.0f / vals.length + 0.9f);
        }

        return 0;
    }

    /**
     * Returns the table's own row array, not a copy, so every caller shares it.
     */
    public int[] getDifficultyValues() {
        return difficultyTable[getLevelIndex()];
    }

    public int[] getShapeValues() {
        return wordTable[getLevelIndex()];
    }


    /**
     * With minRetries 2, an average of 0 or 1 adds 3 per step, 2 adds 2, 3 adds 1, and higher
     * averages add 1 only every second new level. The first five levels of pack 0 always use 1 and
     * 1.
     */
    private void updateIncrements() {


        int averageAttempts = getAverageAttempts();
        if (PackManager.getUnlockLevel() == 0 && PackManager.getLevelProgress() < 5) {
            incThreshold = 1;
            incAmount = 1;
        } else if (averageAttempts <= minRetries - 1) {
            incThreshold = 1;
            incAmount = 3;
        } else if (averageAttempts <= minRetries - 0) {
            incThreshold = 1;
            incAmount = 2;
        } else if (averageAttempts <= minRetries + 1) {
            incThreshold = 1;
            incAmount = 1;
        } else {
            incThreshold = 2;
            incAmount = 1;
        }

    }


    /**
     * Order matters here. initPrefs seeds the keys for a first-played pack before they are read,
     * and levelDelta and hasBonus are reset. updateDifficulty may then change currentDifficulty,
     * and only after that is baseDifficulty chosen, preferring a saved record for this level.
     */
    public void prepareLevel() {
        initPrefs();
        currentDifficulty = prefs.getInt("key_current_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0);
        minDifficulty = prefs.getInt("key_min_base_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0);
        levelDelta = 0;
        hasBonus = false;
        updateDifficulty();

        baseDifficulty = (LevelDifficultyStore.hasLevelRecord(context))
                ? LevelDifficultyStore.getLevelDifficulty(context)
                : currentDifficulty;

    }

    /**
     * Example: 4 words of 5 letters give 40 theoretical moves; 18 moves is 45%, and 3 of 4 solved
     * is 75%, so levelDelta becomes 3. An empty word list leaves levelDelta unchanged.
     */
    public void updateDifficultyFromResult(GameScreen gs) {
        if (gs.wordList.size() == 0) return;

        int solvePct = Math.round(GameScreen.solvedCount * 100f / gs.wordList.size());

        int theoriticalMoves = 0;
        for (int i = 0; i < gs.wordList.size(); i++) {
            theoriticalMoves += gs.wordList.get(i).title.length() * 2;
        }

        int movePct = Math.round(gs.moveCount * 100f / theoriticalMoves);

        // fewer moves for more solved words raise the next level's difficulty
        if (solvePct >= 75) {

            // Bands are checked from the smallest move ratio upward, so the first bound that
            // matches wins.
            if (movePct < 40) levelDelta = 4;
            else if (movePct < 50) levelDelta = 3;
            else if (movePct < 70) levelDelta = 2;
            else if (movePct < 80) levelDelta = 1;
            else levelDelta = 0;

        } else if (solvePct >= 50) {
            if (movePct < 30) levelDelta = 4;
            else if (movePct < 50) levelDelta = 3;
            else if (movePct < 60) levelDelta = 2;
            else if (movePct < 70) levelDelta = 1;
            else levelDelta = 0;
        } else if (solvePct >= 25) {

            if (movePct < 20) levelDelta = 3;
            else if (movePct < 40) levelDelta = 2;
            else if (movePct < 60) levelDelta = 1;
            else levelDelta = 0;
        } else {
            // Under 25% solved the delta is always 0.
            levelDelta = 0;
        }


    }

    /**
     * Same move ratio as updateDifficultyFromResult: moveCount as a rounded percentage of twice
     * the total number of letters.
     */
    public int getScorePercent(GameScreen gs) {
        int theoriticalMoves = 0;
        for (int i = 0; i < gs.wordList.size(); i++) {
            theoriticalMoves += gs.wordList.get(i).title.length() * 2;
        }

        return Math.round(gs.moveCount * 100f / theoriticalMoves);

    }

    private boolean canUpdateDifficulty() {
        return prefs.getBoolean("key_can_update_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), false);
    }

    public float getScoreMultiplier() {
        return scoreMultipliers[currentDifficulty];
    }

    /**
     * Levels 0 to 3 of pack 0 get fixed counts of 6, 6, 10 and 12. Otherwise every fifth level
     * (progress 4, 9, 14, ...) gets 10 to 17 words, and other levels scale with getLevelIndex: 12
     * below 5, then 10-17, 10-21, 12-25, 13-28, and 15-32 at 25 or more.
     */
    public int pickWordCount() {
        int targetWords = 6;
        if (PackManager.getUnlockLevel() == 0 && PackManager.getLevelProgress() < 4) {
            switch (PackManager.getLevelProgress()) {
                case 0:
                case 1:
                    targetWords = 6;
                    return targetWords;
                case 2:
                    targetWords = 10;
                    return targetWords;
                case 3:
                    targetWords = 12;
                    return targetWords;
            }
        }

        if ((PackManager.getLevelProgress() + 1) % 5 == 0) // every fifth level
        {
            targetWords = random.nextInt(8) + 10;
        } else {
            int levelIndex = getLevelIndex();
            targetWords = 12;
            if (levelIndex < 5)
                targetWords = 12;

            else if (levelIndex < 10)
                targetWords = random.nextInt(8) + 10;
            else if (levelIndex < 15)
                targetWords = random.nextInt(12) + 10;

            else if (levelIndex < 20)
                targetWords = random.nextInt(14) + 12;
            else if (levelIndex < 25)
                targetWords = random.nextInt(16) + 13;
            else
                targetWords = random.nextInt(18) + 15;
        }

        return targetWords;
    }

    /**
     * Saves this level's attempts, its streak-adjusted difficulty clamped at 0, and the reward
     * flag under a key built from language, pack and level, then clears the streak.
     */
    public void finishLevel(boolean earnReward) {
        int finalDifficulty = baseDifficulty - streak;
        if (finalDifficulty < 0) finalDifficulty = 0;
        int attempts = getAttempts(PackManager.getUnlockLevel(), PackManager.getLevelProgress());
        LevelDifficultyStore.saveLevelRecord(context, "LANG_"+ SettingsMenu.getSelectedText() + "P_" + PackManager.getUnlockLevel() + "L_" + PackManager.getLevelProgress(), attempts, finalDifficulty, earnReward);
        streak = 0;
        if (earnReward) {
            // raise the pack's minimum base difficulty when the earned one is higher
            int earnerdDifficulty = LevelDifficultyStore.getAdjustedDifficulty(context, currentDifficulty - streak, attempts);
            if (earnerdDifficulty > minDifficulty) {
                minDifficulty = earnerdDifficulty;
            }
            prefsEditor.putInt("key_min_base_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), minDifficulty);
            prefsEditor.commit();
        }
    }

    /**
     * Copies the unsuffixed keys into per-pack keys for the selected language. Pack 0 takes every
     * old value, while other unlocked packs take the old difficulty capped at 15 and have the rest
     * reset; locked packs are skipped. Each migrated pack is marked played so initPrefs does not
     * overwrite it, and nothing happens when the old attempt log is empty.
     */
    private void migrateOldPrefs() {

        String attemptString = prefs.getString("key_level_attempts", "");
        if (attemptString.length() > 0) {
            int old_current_difficulty = prefs.getInt("key_current_difficulty", 0);
            for (int i = 0; i < PackManager.packs.length; i++) {
                if (PackManager.packs[i].locked)
                    continue;

                if (i == 0) {
                    prefsEditor.putInt("key_current_difficulty" + SettingsMenu.getSelectedText() + i, old_current_difficulty);
                    prefsEditor.putString("key_level_attempts" + SettingsMenu.getSelectedText() + i, attemptString);
                    boolean can_update_difficulty = prefs.getBoolean("key_can_update_difficulty", false);
                    prefsEditor.putBoolean("key_can_update_difficulty" + SettingsMenu.getSelectedText() + i, can_update_difficulty);
                    int levelsWithoutInc = prefs.getInt("key_levels_without_difficulty_inc", 0);
                    prefsEditor.putInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + i, levelsWithoutInc);
                    int minBaseDifficulty = prefs.getInt("key_min_base_difficulty", 0);
                    prefsEditor.putInt("key_min_base_difficulty" + SettingsMenu.getSelectedText() + i, minBaseDifficulty);
                } else {
                    // The cap is applied to the shared variable, so it also holds for every later
                    // pack.
                    if (old_current_difficulty > 15) old_current_difficulty = 15;
                    attemptString = "";
                    prefsEditor.putInt("key_current_difficulty" + SettingsMenu.getSelectedText() + i, old_current_difficulty);
                    prefsEditor.putString("key_level_attempts" + SettingsMenu.getSelectedText() + i, "");
                    prefsEditor.putBoolean("key_can_update_difficulty" + SettingsMenu.getSelectedText() + i, false);
                    prefsEditor.putInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + i, 0);
                    prefsEditor.putInt("key_min_base_difficulty" + SettingsMenu.getSelectedText() + i, 0);

                }

                prefsEditor.putBoolean("key_pack_played_prefix" + SettingsMenu.getSelectedText() + i, true);

            }
            prefsEditor.commit();
        }
    }

    /**
     * Seeds difficulty 6 and empty state the first time this language and pack are played; the
     * played flag limits this to once.
     */
    private void initPrefs() {
        if (prefs.getBoolean("key_pack_played_prefix" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), false) == false) {
            prefsEditor.putInt("key_current_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 6);
            prefsEditor.putString("key_level_attempts" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), "");
            prefsEditor.putBoolean("key_can_update_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), false);
            prefsEditor.putInt("key_levels_without_difficulty_inc" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0);
            prefsEditor.putInt("key_min_base_difficulty" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), 0);
            prefsEditor.putBoolean("key_pack_played_prefix" + SettingsMenu.getSelectedText() + PackManager.getUnlockLevel(), true);

        }
        prefsEditor.commit();
    }

}
