/*
 * Runs the pack, level, quest and friends menus. It reads tilde-separated layout, text and sound
 * files into sprite rects and fonts, and builds the tap buttons. Each tab is drawn as a
 * Scroller-driven list, and touches become drags, flings, tab switches and level starts. Progress
 * lives in the static packs array (ItemConfig packs holding MenuCell levels) and the static quests
 * array, which loadPackInfo and loadQuests rebuild from files and then fill from SharedPreferences
 * and gamePrefs; a true visible flag marks a locked pack and a true enabled flag a locked level.
 * readConfig must run before loadSpriteLayout and loadButtonLayout, because the buttons those two
 * build take their places from rects readConfig fills, and completeLevel saves a result,
 * recomputes totals and the ticker, and may slide in the rate dialog.
 */
package com.ralrozo.an.menu;

import android.animation.ValueAnimator;
import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.AssetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.LightingColorFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.net.Uri;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TapDetector;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.commonlibrary.MoreGamesOverlay;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.facebook.FriendPicture;
import com.ralrozo.an.facebook.PlayerEntry;
import com.ralrozo.bubblewords.GameView;
import com.ralrozo.share.ShareManager;
import com.talrolin.slib.IGT_Preference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Pack and level selection menu.
/** Manages pack selection and level progression. Contains methods that
 * control puzzle score tracking, level access and persistence, and
 * methods for unlocking levels and packs.
 * <p>
 * Holds the main-menu buttons and the scroll, rate-it and more-games state. Most fields are
 * static, so every instance shares them, and the static rects, prefs and paints must be assigned
 * before initButtons runs.
 * <p>
 * Holds the menu layout read from a pack config: sprite frames, positions and text styles. In the
 * IntRect fields filled from a file name, left keeps a drawable resource id, not a coordinate.
 * <p>
 * Static fields hold the pack, quest and category data shared across screens; instance fields hold
 * the menu layout. layoutAll and releaseAll load and unload bitmaps by each rect's left value.
 */
@SuppressLint({"DefaultLocale", "SdCardPath"})
public class PackManager
{
	// The static state here outlives any single PackManager and is read without an instance. It
	// keeps whatever the last constructor or setter stored.
	// Static fields are shared by every PackManager, and each readConfig call overwrites them for
	// all instances.
	public static int currentPack;
	/** Used to configure pack information. */
	public static ItemConfig[] packs;
	// Quest entries built by loadQuests. isDefault holds the achieved flag, which initButtons
	// restores from questPrefs. loadStrings overwrites format and key with the localized title and
	// achieved text.
	public static ButtonConfig[] quests;
	// Animates levelScrollY, the offset of the pack rows. handleTouch starts it for the snap-back
	// on release, the fling handler and pack taps start it too, and drawLevelList copies its
	// current y each frame.
	static Scroller levelScroller;
	// Slides the rate dialog along x. recordLevelScore starts it, and drawMenu copies getCurrX
	// into leftSprite.top; the dialog buttons appear only after it finishes.
	static Scroller rateDialogScroller;
	// Animates levelScrollOffset, the offset of the level rows of the selected pack while
	// screenState is 2.
	public static Scroller levelScroller3;
	// Animates listScrollOffset for the quest rows on tab 2, including the scroll-in a quest-tab
	// tap plays.
	public static Scroller listScroller;
	// Animates gridScrollOffset for the friends rows on tab 3.
	public static Scroller friendsScroller;
	// Design-space area of the level rows. drawScoreList skips rows outside it, and drags, flings
	// and taps on the level list must land inside it.
	static Rect footerRect2;
	// Design-space area shared by the pack rows, quest rows and friends rows for clipping, hit
	// tests and scroll bounds.
	static Rect listBounds;
	// Drives the corner dial in drawDials. That method restarts it every five seconds unless the
	// side panel is open.
	public static ScrollAnimator leftAnimator;
	// Drives the side panel slide in drawSlidePanel; the panel's buttons are drawn only once it
	// reaches its end.
	public static ScrollAnimator rightAnimator;
	// Static so that the static initSession and restartSession can take a Context from it;
	// initButtons must have run before either is called.
	static AnimatedButton bonusButton;
	// The scorePref file. It holds the rate-prompt time, count and answered flag, the more-games
	// timestamp and seen flag, stars per level, and the failure counts read into rowIndex.
	public static SharedPreferences prefs;
	// The packPurchaseDetails file; loadPurchases copies each pack's purchased flag from it into
	// ItemConfig.completed.
	static SharedPreferences purchasePrefs;
	static SharedPreferences.Editor purchaseEditor;
	// Score store keyed by a language prefix plus pack and level. loadLevelLocks reads best scores
	// from it, and recordLevelScore writes a score only when it beats the stored one.
	public static IGT_Preference gamePrefs;
	// Set by the constructor. The static loadCategories and copyPackInfoToStorage open assets
	// through it rather than through their Context argument.
	static Context appContext;
	/** Maps a pack key to its title. */
	public static HashMap<String, String> categoryInfo;
	// Quest name to quest text, filled by loadQuests; the constructor allocates it before calling
	// loadQuests.
	static HashMap<String, String> questNames;
	// Quest ids appended by setQuestAchieved, repeats included. The tap handler clears it whenever
	// a level tap is accepted.
	static List<Integer> achievedQuests;
	public static int earnedUncommon;
	public static int earnedRare;
	public static int earnedUnique;
	public static int earnedEpic;
	// Ticker font from a readConfig entry. buildScrollText and drawTicker measure with it, so
	// readConfig must run before any ticker text is built.
	static TextDrawer textMeasurer;
	// Same style as friendInfoFont but fixed at size 18; built in readConfig.
	public static TextDrawer smallLabel;
	/** Editor used to store lock states. */
	public static SharedPreferences.Editor lockEditor;
	// Editor of prefs. The rate prompt, the more-games timestamp and the star counts are all
	// committed through it.
	public static SharedPreferences.Editor prefsEditor;
	// The questPref file, keyed QUEST_ACHIEVED plus the quest index.
	public static SharedPreferences questPrefs;
	public static SharedPreferences.Editor questEditor;
	// The packLockPref file. Keys are a language prefix plus packLock and a pack index, or
	// lockpack, a pack index, level and a level index; a stored false means unlocked.
	static SharedPreferences lockPrefs;
	// Sub-screen of the Packs tab: 1 shows the pack rows, 2 the level rows of the pack at
	// getUnlockLevel().
	public static int screenState;
	/** Number of stars earned the last time a level was completed. */
	public static int lastStars;
	// Time the rate prompt last counted as shown, in milliseconds since the epoch; mirrored in
	// prefs as RATE_IT_SHOWN.
	static long lastRateTime;
	// x of the first ticker copy. scrollTextWidth holds the x of the second copy, not a width.
	static float scrollTextX;
	static float scrollTextWidth;
	// Set to 60 in initButtons. buildScrollText adds it as a gap when it places the second ticker
	// copy.
	static float scrollSpeed;
	// While true and bounceDisabled is false, drawPackBase pulses the bounceRect sprite; a tap on
	// backRect clears it.
	public static boolean hasPendingSpin;
	// Persisted as RATE_IT_CLICKED by the rate and never buttons. Once true, shouldShowRateIt
	// returns false.
	public static boolean rateItClicked;
	// Set by the never button to show the rateItRect image. A Timer thread clears it a second
	// later, which is why it is volatile.
	public static volatile boolean rateItPending;
	// Top bound of the pack-list offset, set to listBounds.top in initButtons. Both the release
	// snap-back and the fling keep levelScrollY at or below it.
	static int packScrollMax;
	// Lowest pack-list offset: design height minus 85 minus all pack rows. With height 480, 10
	// packs and rows of 60 it is 480 - 85 - 600 = -205.
	static int packScrollMin;
	// Last touch y on the pack list. Each move adds y minus this value to levelScrollY, then
	// stores y.
	static int packTouchY;
	// Upper bound of the level-list offset, taken from footerRect2.top in initButtons.
	static int levelScrollMax;
	// Lowest level-list offset. It counts the pack's levels, the currentPack placeholder rows and
	// one spare row.
	static int levelScrollMin;
	static int levelTouchY;
	static int listTouchY;
	// Height of one quest row on tab 2, read from the config.
	static int listRowHeight;
	static int listScrollMin;
	// Index of the selected pack, written by setUnlockLevel; every packs[getUnlockLevel()] lookup
	// reads it.
	static int unlockLevel;
	// Resting offset of the quest list; the quest-tab scroll-in ends here.
	static int listScrollStart;
	static int listScrollOffset;
	// Current offset of the level rows; drawScoreList starts its first row at this y.
	static int levelScrollOffset;
	static int packScrollStart;
	// Resting offset of the level rows; scrollToCurrentLevel measures its scroll targets from it.
	static int levelScrollStart;
	static int packScrollY;
	// Current offset of the pack rows; drawLevelList starts its first row at this y.
	static int levelScrollY;
	// Height of one pack row, read from the config.
	static int levelRowHeight;
	// Height of one level row, read from the config.
	static int cellHeight;
	// 1 while the side panel is open after a tap on backRect, 2 otherwise. drawDials and
	// drawSlidePanel choose the slide direction from it.
	static int panelPhase;
	// Times the timed rate prompt has opened, persisted as RATE_IT_COUNT. recordLevelScore stops
	// asking once it reaches 7, unless rateItPending2 is set.
	static int rateItCount;
	public static int activeRow;
	// Selected tab: 1 packs, 2 quests, 3 friends. setScoreValue and getScoreValue write and read
	// this field.
	public static int activeTab;
	// Number of key~title lines loadCategories reads after the count line.
	public static int categoryCount;
	public static String welcomeText;
	public static String welcomeTitle;
	public static String fbTotalAchieveTitle;
	public static String fbLevelAchieveTitle;
	public static String fbLevelAchieveDesc;
	public static String fbTotalAchieveDesc;
	public static String fbFirstLevelTitle;
	public static String fbFirstLevelDesc;
	public static String fbFirstLevelCaption;
	static String bestLabel;
	static String movesLabel;
	public static String wellDoneText;
	public static String tryAgainText;
	public static String levelCompleteText;
	// Set when one of the side-panel buttons is tapped; while it is true, the tap listener ignores
	// every tap.
	static boolean menuDismissed;
	// True while the side panel is open. Then handleTouch skips its action switch, and the fling
	// and tap handlers do nothing.
	static boolean autoSlide;
	// Set when a pack tap scrolls that pack's row to the top. While it is set, drawLevelList stops
	// at a locked selected row and, when the scroll lands on an unlocked pack, opens its level
	// list.
	static boolean flingPending;
	// Set when the hint dial opens the promo helper.
	public static boolean hintShown;
	// Copied from the lives flag in readConfig. When true, starting a level spends a life through
	// drawStartAnimation, and the lives button and the request buttons are drawn.
	public static boolean gameActive;
	// Chooses between two renderings across the draw and tap code: true gives localized texts and
	// colour-filled rounded rects, false gives sprites and fixed English texts.
	public static boolean facebookConnected;
	// With hasOverlay, drawDials shows dialRightRect; otherwise, with hintEnabled, it shows
	// dialLeftRect. Either flag lets hintButtonRect take taps.
	public static boolean hasOverlay;
	// Set instead of showing a banner when a locked pack is tapped while compactLayout is on.
	public static boolean pendingUnlock;
	// True while the rate dialog is shown. The close button and the never button's Timer thread
	// clear it, hence volatile.
	public static volatile boolean rateDialogOpen;
	// Forces the next recordLevelScore to open the rate dialog, skipping both the count limit and
	// the day wait; shouldShowRateIt clears it.
	public static boolean rateItPending2;
	public static boolean hintEnabled;
	// Read from the config. A tap on a locked pack then sets pendingUnlock rather than showing a
	// banner, and the unlock hint is drawn at x 146 instead of 160.
	public static boolean compactLayout;
	// Ticker text built by buildScrollText; drawTicker draws nothing while it is null or empty.
	static String scrollText;
	public static String selectedQuestName;
	// True while drawStartAnimation moves the life icon. handleTouch ignores events then, and the
	// level tap handler does not start a second drag.
	public static boolean dragging;
	// Stroke paint of drawStrokeRoundRect and of the friends avatar frame; every stroke call sets
	// its colour and width again.
	public static Paint highlightPaint;
	// Fill paint of drawFillRoundRect.
	public static Paint highlightPaint2;
	// Fill paint of drawHighlightRoundRect. It is reset after each use, so a pressed-state filter
	// does not carry over to the next shape.
	public static Paint fillPaint2;
	public static String updateText;
	public static String likeText;
	public static String rateExpText;
	public static String inviteFriendsText;
	// Localized quest titles, one per quest. loadStrings writes quests.length entries, so the
	// array must be at least that long before it runs.
	public static String[] questTitles;
	// Localized achieved texts, written and sized like questTitles.
	public static String[] questAchievedTexts;
	// Colour animation started by startTitleColorCycle; it repeats without end and writes
	// titleColor on every frame.
	static ValueAnimator titleAnimator;
	private static String appName;
	public static String clickToPlayText;
	public static String newAchievementText;
	public static String levelLabel;
	public static String tapLabel;
	public static String quitGameText;
	public static String getBonusText;
	public static String tapToContinueText;
	public static String achievementsText;
	static String scoreLabel;
	public static String updateAvailText;
	public static String shareGameText;
	public static String packUnlockMessage;
	public static String levelUnlockMessage;
	public static String beatenText;
	public static String acceptedFriendsText;
	public static String acceptedRequestText;
	public static String bonusAchievedText;
	public static String rateTitle;
	public static String rateMessage;
	public static String rateLaterText;
	public static String rateNowText;
	// Inbox button sprite and bounds.
	public static IntRect bgSprite = new IntRect();
	// Rate dialog panel. drawMenu overwrites its top while rateDialogScroller runs, so top holds
	// the dialog's current x.
	static IntRect leftSprite = new IntRect();
	// Box of the state-6 footer: a nine-patch drawable when not connected, and the x, y, width and
	// height of drawn rounded rects when connected.
	static IntRect footerBox = new IntRect();
	// Progress bar sprite of pack rows. barGradient is the source region of the empty bar and
	// barTint that of the filled part.
	static IntRect barBox = new IntRect();
	static FloatRect barTint = new FloatRect();
	static FloatRect barGradient = new FloatRect();
	// Formats star averages. initButtons limits it to one fractional digit, so 2.6667 prints as
	// 2.7.
	static DecimalFormat scoreFormat = new DecimalFormat();
	public static boolean infoVisible = false;
	public static String storyIf1Text = "";
	public static String storyIf2Text = "";
	// Fixed at 6 slots. The settings loop in loadStrings writes settings.optionCount entries,
	// so that count must not exceed 6.
	public static String[] settingsTexts = new String[6];
	// Story0 to Story8 texts, written by loadStrings.
	public static String[] storyTexts = new String[9];
	public static boolean showHints = true;
	// Colour animated by animateAccentColor when a tab is chosen while connected.
	public static int accentColor = Color.rgb(0xa4, 0x49, 0xf5);
	// Colour written by titleAnimator on each frame.
	public static int titleColor = Color.rgb(0xa4, 0x49, 0xf5);
	// Target of the last accent animation. It serves as the start colour of the next one, so
	// consecutive tab changes blend from where the previous change was heading.
	public static int accentColor2 = Color.rgb(0xa4, 0x49, 0xf5);
	AnimatedButton inboxButton;
	AnimatedButton sendButton;
	AnimatedButton facebookButton;
	GestureDetector gestureDetector;
	TapDetector tapDetector;
	TextDrawer cardTitle;
	TextDrawer labelFont;
	AnimatedButton replayButton;
	AnimatedButton resumeButton;
	TextDrawer playButton;
	AnimatedButton shareButton;
	AnimatedButton moreGamesButton;
	AnimatedButton settingsButton;
	AnimatedButton soundButton;
	AnimatedButton infoButton;
	AnimatedButton homeButton;
	AnimatedButton hintButton;
	AnimatedButton skipButton;
	ColorMatrix grayMatrix;
	ColorMatrixColorFilter grayFilter;
	int panelX;
	int panelY;
	int panelWidth;
	int panelHeight;
	int titleX;
	int titleY;
	int titleWidth;
	int titleHeight;
	TextDrawer exitButton;
	TextDrawer levelLabelFont;
	TextDrawer scoreValueFont;
	TextDrawer musicButton;
	AnimatedButton backButton;
	TextDrawer playButton2;
	TextDrawer pauseButton;
	TextDrawer pauseLabel;
	TextDrawer restartButton;
	TextDrawer nextButton;
	TextDrawer footerFont;
	BlinkingText slideInPanel;
	BlinkingText slideOutPanel;
	BlinkingText menuPanel;
	TextDrawer helpButton2;
	BlinkingText rowArrow;
	TextDrawer hintText;
	TextDrawer hudLabelShadow;
	TextDrawer hudLabelGlow;
	int buttonX;
	int buttonY;
	int buttonWidth;
	int buttonHeight;
	int buttonGap;
	int iconX;
	int iconY;
	int iconSize;
	int lockX;
	int lockY;
	int lockSize;
	int arrowX;
	int arrowY;
	int arrowSize;
	int tabX;
	int tabY;
	int tabWidth;
	int tabHeight;
	int badgeX;
	int badgeY;
	int badgeSize;
	int textX;
	int textY;
	int textSize;
	int lineHeight;
	int marginX;
	int packX;
	int packY;
	int packWidth;
	int packHeight;
	int packGap;
	int levelX;
	int levelY;
	int levelWidth;
	int levelHeight;
	int levelGap;
	int starX;
	int starY;
	int starSize;
	int starGap;
	int scoreX;
	int scoreY;
	int bestX;
	int bestY;
	/** Footer position read from the layout file. */
	int footerX;
	int footerY;
	int footerWidth;
	int footerHeight;
	int headerX;
	int headerY;
	int headerWidth;
	int headerHeight;
	long lastMoreGamesSeen;
	long lastFrameTime;
	float bounceWidth;
	float bounceHeight;
	float bounceAngle;
	float spinAngle;
	float lastLabelSize;
	boolean pendingOpen;
	boolean bounceDisabled;
	boolean hasIntro;
	boolean hasHints;
	int regionCount;
	int avatarCount;
	// Avatar colours read from the config. Rows pick one by an index taken modulo avatarCount, so
	// avatarCount must be above zero whenever facebookConnected is true.
	IntTriple[] avatarColors;
	String choiceOneTextLocal;
	String aboutButtonTextLocal;
	String playButtonTextLocal;
	String inviteButtonTextLocal;
	String meLabelLocal;
	String gamesButtonTextLocal;
	static String[] langCodes = {"en", "es", "de", "fr", "it", "pt"};
	Locale locale;
	// Parsed from the lang_index string resource in loadStrings; applyLanguage maps it to a locale
	// code.
	int langIndex;
	// Alpha of fillPaint, the paint of locked pack rows; read from the config.
	private int alphaB;
	// Alpha of paintB, the paint of locked level rows and placeholder rows; read from the config.
	private int alphaC;
	public String packUnlockMessageLocal;
	public String levelUnlockMessageLocal;
	public String gameTimeBonusTextLocal;
	public String gameTimeReward;
	public String reward;
	float pulseTimer = 0;
	// Parameter running from 0 to 1 along the start-animation curve, advanced by the frame time in
	// seconds.
	private float transitionProgress = 0f;
	LevelScreen levelScreen = new LevelScreen();
	// In these rects, as in every BitmapCache call here, top and right are x and y, and bottom and
	// spacing are width and height.
	IntRect packCardSprite = new IntRect();
	IntRect packLockSprite = new IntRect();
	IntRect packStarSprite = new IntRect();
	IntRect levelCellSprite = new IntRect();
	IntRect levelLockSprite = new IntRect();
	IntRect levelStarSprite = new IntRect();
	IntRect emptyStarSprite = new IntRect();
	IntRect fullStarSprite = new IntRect();
	IntRect arrowLeftSprite = new IntRect();
	IntRect arrowRightSprite = new IntRect();
	IntRect backSprite = new IntRect();
	IntRect homeSprite = new IntRect();
	IntRect playSprite = new IntRect();
	IntRect pauseSprite = new IntRect();
	IntRect replaySprite = new IntRect();
	IntRect nextSprite = new IntRect();
	IntRect soundOnSprite = new IntRect();
	IntRect soundOffSprite = new IntRect();
	IntRect musicOnSprite = new IntRect();
	IntRect musicOffSprite = new IntRect();
	IntRect hintSprite = new IntRect();
	IntRect skipSprite = new IntRect();
	IntRect shareSprite = new IntRect();
	IntRect rateSprite = new IntRect();
	IntRect moreGamesSprite = new IntRect();
	IntRect settingsSprite = new IntRect();
	IntRect neverButtonSprite = new IntRect();
	IntRect closeSprite = new IntRect();
	IntRect tabSprite = new IntRect();
	IntRect tabActiveSprite = new IntRect();
	IntRect titleSprite = new IntRect();
	IntRect panelSprite = new IntRect();
	IntRect footerSprite = new IntRect();
	IntRect headerSprite = new IntRect();
	IntRect coinSprite = new IntRect();
	IntRect trophySprite = new IntRect();
	IntRect badgeSprite = new IntRect();
	IntRect checkSprite = new IntRect();
	IntRect lockSprite = new IntRect();
	IntRect questSprite = new IntRect();
	IntRect dialogSprite = new IntRect();
	IntRect buttonSprite = new IntRect();
	IntRect glowSprite = new IntRect();
	IntRect shadowSprite = new IntRect();
	FloatRect packTint = new FloatRect();
	FloatRect levelTint = new FloatRect();
	FloatRect buttonTint = new FloatRect();
	FloatRect panelTint = new FloatRect();
	FloatRect titleTint = new FloatRect();
	FloatRect shadowTint = new FloatRect();
	int frameCounter = 0;
	// When true, drawUnlockMessage rewraps packUnlockMessage. markTextStale sets it after
	// applyLanguage loads new strings.
	public boolean textStale = true;
	int pendingIndex = -1;
	float fadeTimer = 0;
	int overlayFrame = 0;
	int overlayAlpha = 255;
	int overlayStep = 0;
	int overlayLimit = 245;
	float shimmerOffset = 0;
	public boolean ready = false;
	// Weighted text picker for the ticker. showSummary writes its static slots and buildScrollText
	// draws from them.
	WeightedPicker picker;
	float lineAlpha;
	// Alpha alphaB with bitmap filtering on; paints locked pack rows.
	Paint fillPaint;
	// Alpha alphaC with filtering off; paints locked level rows and placeholder rows.
	Paint paintB;
	// Alpha alphaA; paints the checkbox of quests not yet achieved.
	Paint normalPaint;
	// Carries a zero-saturation colour filter, so the icons of unachieved quests draw in grey.
	Paint grayPaint;
	// Settings menu. Its loadLayout reads the tail of the config file, and its optionCount sets
	// how many settings texts loadStrings reads.
	SettingsMenu settings;
	ScrollAnimator levelsPanel;
	ScrollAnimator middleAnimator;
	ScrollAnimator blinkAnimator;
	// Packs tab hit area, read from the config in design units.
	Rect packTabRect;
	// Hit area that selects tab 3, the friends list.
	Rect gridTabRect;
	// Hit area that selects tab 2, the quest list.
	Rect listTabRect;
	// Hit area that opens the side panel; initButtons rebuilds it from alignSprite's x, y, width
	// and height.
	Rect backRect;
	// Screen-space box reused by the quest-row drawers for wrapped text.
	Rect clipRect;
	// Hit area of the lives button, in design units, as left, top, right and bottom.
	RectF adButtonRect;
	// Hit area of the hint dial.
	RectF hintButtonRect;
	// Hit area that returns from the level list to the pack list. initButtons sets it from
	// marginX, panelTop and the page sprite size.
	RectF backToPacksRect;
	// drawDials restarts leftAnimator once five seconds have passed since this time.
	long lastSlideTime;
	// True until a quest-tab tap plays the list's scroll-in; a friends-tab tap sets it again.
	boolean scrollListRequested;
	boolean sliding;
	boolean scrollActive;
	// Set when tab 2 or 3 is chosen. A Packs tab press changes activeTab and summaryState and
	// plays its sound only while this is true, then clears it.
	boolean tabChanged;
	// When true, the next friends-tab tap scrolls to the current user and clears it.
	boolean needsRefresh;
	// Start of the current unlock-hint line's display cycle.
	long lineTimer;
	// Requests one friends sort the first time the friends list is drawn.
	boolean friendsPending;
	// Two tab-label fonts, built when hasPalette is set. Slot 0 draws the selected tab's label and
	// slot 1 the two others.
	TextDrawer[] labelTexts;
	// Lines of the unlock hint currently cycled by drawUnlockMessage.
	List<String> wrappedLines;

	public static IntRect bounds = new IntRect();
	// Index of the selected level in the selected pack; completeLevel, recordLevelScore and
	// unlockNextLevel use it.
	static int levelProgress;
	/** Total score of all unlocked packs. */
	static int availableStars;
	/** Number of stars earned over all completed levels. */
	static int earnedStars;
	/** Number of levels that have been completed by the player. */
	static int achievementCount;

	// Number of quests not yet achieved, set by showSummary.
	public static int bonusCount;
	public static String connectButtonText;
	public static String shareButtonText;
	public static String skipButtonText;
	public static String postScoreFbText1 ;
	public static String postScoreFbText2 ;
	public static String tapForMeaningText;
	public static String  rateUsText;
	public static String ratedAlreadyText;
	String playButtonText;
	String gamesButtonText;
	String inviteButtonText;
	String meLabel;
	 String choiceOneText;
	 static String connectFbText1,connectFbText2;
	 public static String removeAdsText1,removeAdsText2;
	 String[] langFlagTexts ;
	public String labelTop;
	public String labelMiddle;
	public String labelBottom;
String aboutButtonText;

	// Extra gap added behind the other ticker copy whenever one copy wraps.
	static float tickerGap;
	public static IntRect pulseASprite = new IntRect();
	/** True if the OK button in state 6 takes touches, false otherwise. */
	public static boolean buttonsVisible = true;
	AnimatedButton settingsMenuButton;
	AnimatedButton bonusButtonTwo;
	AnimatedButton challengeOkButton;
	AnimatedButton challengeCancelButton;
	int scoreWidth;
	// Baseline y of the ticker.
	int tickerY;
	int spinnerWidth;
	int spinnerHeight;
	// y offset of the unlock hint below a pack row's top.
	int dotOffset;
	int scoreHeight;
	int levelLabelX;
	int levelLabelY;
	int colC;
	int colD;
	int rankX;
	int rankY;
	int colA;
	int colB;
	int levelTextX;
	int levelTextY;
	int cardX;
	int cardOffsetY;
	int pointsX;
	int pointsY;
	long lastBlinkTime;
	// Avatar colour index of the pack row being drawn: the row index modulo avatarCount.
	int colorIndex;
	IntRect heartSprite = new IntRect();
	IntRect arrowSprite = new IntRect();
	IntRect spinnerSprite = new IntRect();
	IntRect arrowRect = new IntRect();
	IntRect alignSprite = new IntRect();
	IntRect cardSprite = new IntRect();
	IntRect extraRect = new IntRect();
	IntRect choiceOneRect = new IntRect();
	IntRect choiceTwoRect = new IntRect();
	IntRect dialRightRect = new IntRect();
	IntRect dialLeftRect = new IntRect();
	IntRect footerIconRect = new IntRect();
	// Avatar colour index used by every level row in drawScoreList.
	int colorPos = 0;


	
	
	public static IntRect scratchRect = new IntRect();
	IntRect scoreBadgeRect = new IntRect();
	IntRect gemSprite = new IntRect();
	IntRect pauseRect = new IntRect();
	IntRect bannerSprite = new IntRect();
	IntRect pageSprite = new IntRect();
	IntRect border = new IntRect();
	// Raw sound id played on flings in the lists; loadRawIds resolves it.
	public static int infoRawId;
	// Raw sound id resolved by loadRawIds and played by the video button and the hint dial.
	public static int levelIndex;
	// Top bound of the quest-list offset, set from listBounds.top in initButtons.
	int listScrollMax;
	// Design y where the start animation ends: the touch y minus half the icon height.
	int dragOffset;
	// Height of one friends row, read from the config.
	int dialogIndex;
	// Current offset of the friends rows.
	int gridScrollOffset;
	int gridTouchY;
	// Lowest friends-list offset. With four or more friends it also leaves room for the invite
	// button under the last row.
	int gridScrollMin;
	int gridScrollMax;
	// Number of levels named in the English unlock messages, read from the config.
	int introStep;

	// Reused for three config entries in a row (lives layout, lives font, timer font), so it keeps
	// the last one's flag.
	public static boolean adEnabled;
	// Set when the config lists avatar colours.
	public static boolean hasAvatarColors;
	public static boolean hintButtonEnabled;
	TextDrawer settingsLabelLargeText;
	// When set, the selected settings text is drawn over the header with hintText.
	static boolean itemLabelEnabled;
	// When set, drawScoreList adds currentPack placeholder rows after the real levels.
	static boolean levelLabelEnabled;
	static int itemLabelValue;
	// Set to 1 on the Packs tab and 3 on the quest and friends tabs.
	static int summaryState;
	public static boolean loginDone;
	public static String[] translatedLabels;
	public static String[] translatedHints;
	FloatRect borderBounds = new FloatRect();
	FloatRect continueBounds = new FloatRect();
	FloatRect nextBounds = new FloatRect();
	FloatRect starBounds = new FloatRect();
	IntRect adButtonSecondSprite = new IntRect();
	// Screen x used as the right edge of the quest text box; readConfig converts it with
	// toScreenX.
	int colorIndexA;
	int maxLevel;
	int alphaA;
	int gridCols;
	// Extra width at the peak of the bounceRect pulse; bounceAmplitudeY is the extra height.
	int bounceAmplitudeX;
	int bounceAmplitudeY;
	int timerX;
	// Position of the selected pack's title on the level screen.
	int counterX;
	int counterY;
	// Size of settingsLabelLargeText, read from the config.
	int labelWidth;
	// x of the quest checkbox.
	int checkX;
	// x of the achieved mark; barOffsetY shifts it down from the row top.
	int barX;
	int barOffsetY;
	// x of each quest title.
	int fontSize;
	// Screen x used as the left edge of the quest text box.
	int colorIndexB;
	// Width of each quest icon; gridRows is its height, and hudWidth and hudHeight are its offset
	// from the row origin.
	int gridColumns;
	int gridRows;
	int hudWidth;
	int hudHeight;
	// Sprite that drawPackBase pulses while hasPendingSpin is set.
	IntRect bounceRect = new IntRect();
	// Box combined into the clip while the pack rows draw; coinSprite2 is the second such box.
	IntRect borderSprite = new IntRect();
	IntRect coinSprite2 = new IntRect();
	// Boxes combined into the clip while the level rows draw.
	IntRect markerSprite = new IntRect();
	IntRect starSprite = new IntRect();
	// Quest checkbox sprite.
	IntRect bonusSprite = new IntRect();
	// Mark drawn on achieved quest rows, also drawn behind the request-count badge.
	IntRect flagSprite = new IntRect();
	// Send-lives button sprite.
	IntRect achievementSprite = new IntRect();
	// Login button sprite on the friends tab, also the box of the colour-filled connect button.
	IntRect friendRect = new IntRect();
	IntRect friendButtonSprite = new IntRect();
	// Friends row sprite; bottomArea and selectedColors are its source regions for normal and
	// highlighted rows.
	IntRect backgroundSprite = new IntRect();
	// Header image drawn on tab 2.
	IntRect footerRect = new IntRect();
	// Header image drawn on tab 3.
	IntRect chipSprite = new IntRect();
	// Leaderboards button sprite.
	IntRect levelCellAltSprite = new IntRect();
	// Achievements button sprite.
	IntRect footer = new IntRect();
	// Backing sprite drawn behind the pulsing lives icon.
	IntRect adButtonSprite = new IntRect();
	// Set when the config lists the two tab-label fonts.
	public boolean hasPalette = false;

	/** Raw sound resource ids. */
	public static int mapRawId, textRawId;
	AnimatedButton leaderboardsButton;
	AnimatedButton achievementsButton;
	AnimatedButton facebookButton2;
	AnimatedButton videoButton;
	IntRect rateButtonSprite = new IntRect();
	IntRect closeButtonSprite = new IntRect();

	
	// Buttons of the rate dialog, drawn by drawMenu once the dialog stops sliding.
	AnimatedButton neverButton,closeButton,rateButton;
	// Image shown on the rate dialog while rateItPending is true.
	IntRect rateItRect = new IntRect();
	// Icon of unlocked packs that have a score.
	IntRect bonusIconRect = new IntRect();
	FloatRect bottomArea = new FloatRect();

    // Index of the unlock-hint line now shown.
    int lineIndex;

	// Set when the more-games interval has passed since the button was last tapped.
	public static boolean moreGamesDue;
	static int listScrollY;
	// Top of backToPacksRect, set from listBounds.top.
	static int panelTop;

	ColorMatrix saturationMatrix;
	ColorMatrixColorFilter grayscaleFilter;
	// Days between more-games reminders; initButtons multiplies it by one day in milliseconds.
	int moreGamesIntervalDays;
	// Size of bonusSprite, copied in initButtons.
	int bonusWidth, bonusHeight;
	// Video button sprite.
	com.ralrozo.an.widget.IntRect resumeBadgeSprite = new com.ralrozo.an.widget.IntRect();


	public static int status;
	// Font of the connect button label.
	public static TextDrawer connectButtonFont;
	TextDrawer connectText;
	// Blinking font of the request-count badge.
	BlinkingText badgeFont;
	// Friend name font.
	TextDrawer friendName;
	// Font of friend ranks and scores.
	TextDrawer friendInfoFont;
	// Quest title font.
	TextDrawer rowFont;
	// y offset of quest titles in a row; wrapTextOffsetY is the offset of the wrapped text box.
	int rowTextOffsetY;
	int wrapTextOffsetY;
	int marginY;
	IntRect spareRect = new IntRect();
	// Source region of the highlighted friends row.
	FloatRect selectedColors = new FloatRect();
	int nextColorIndex = 0;

	// Opens the four preference files, creates the Scrollers, animators, hit rects and paints, and
	// restores the rate-prompt state. Layout values stay unset until the config readers run.
	PackManager(Context context)
	{
		picker = new WeightedPicker(context);
		// Must exist before loadQuests, which fills it.
		questNames = new HashMap<String, String>();

		// Runs before appContext is set; loadQuests reads assets through its own Context argument.
		loadQuests(context);
        appContext = context;
        categoryInfo = new HashMap<String, String>();
        // Each preference file is opened in private mode and gets one shared editor.
        lockPrefs = context.getSharedPreferences("packLockPref", context.MODE_PRIVATE);
        lockEditor = lockPrefs.edit();
        achievedQuests = new ArrayList<Integer>();
        prefs = context.getSharedPreferences("scorePref", context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        questPrefs = context.getSharedPreferences("questPref", context.MODE_PRIVATE);
        questEditor = questPrefs.edit();
        purchasePrefs = context.getSharedPreferences("packPurchaseDetails", context.MODE_PRIVATE);
        purchaseEditor = purchasePrefs.edit();
        // Start on the Packs tab, showing the pack list.
        activeTab = 1;
        screenState = 1;
        lineAlpha = 0;
        unlockLevel = 0;
        flingPending = false;
        fillPaint = new Paint();
        paintB = new Paint();
        normalPaint = new Paint();
        grayPaint = new Paint();
        // One Scroller per list; each draw method reads only its own.
        levelScroller = new Scroller(context);
        levelScroller3 = new Scroller(context);
        listScroller = new Scroller(context);
        rateDialogScroller = new Scroller(context);
        friendsScroller = new Scroller(context);
        autoSlide = false;
        settings = new SettingsMenu(context);
        leftAnimator = new ScrollAnimator(context);
        rightAnimator = new ScrollAnimator(context);
        levelsPanel = new ScrollAnimator(context);
        middleAnimator = new ScrollAnimator(context);
        middleAnimator.reset(false);
        blinkAnimator = new ScrollAnimator(context);
        listBounds = new Rect();
        footerRect2 = new Rect();
        packTabRect = new Rect();
        gridTabRect = new Rect();
        listTabRect = new Rect();
        backRect = new Rect();
        clipRect = new Rect();
        adButtonRect = new RectF();
        hintButtonRect = new RectF();
        backToPacksRect = new RectF();
        autoSlide = false;
        // 2 marks the side panel closed.
        panelPhase = 2;
        rateItCount = 0;
        leftAnimator.reset(true);
        lastSlideTime = System.currentTimeMillis();
        scrollListRequested = true;
        transitionProgress = 0f;
        hintShown = false;
        sliding = false;
        dragging = false;
        scrollActive = false;
        pendingUnlock = false;
        hintEnabled = false;
        // 0 means no prompt time is stored yet.
        lastRateTime = prefs.getLong("RATE_IT_SHOWN", 0);
        // first launch: start the rate prompt timer now
        if (lastRateTime==0) {
        	lastRateTime = System.currentTimeMillis();
        	prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
        	prefsEditor.commit();
        }
        // Restore how often the prompt has appeared and whether it was answered.
        rateItCount = prefs.getInt("RATE_IT_COUNT",0);
        rateItClicked = prefs.getBoolean("RATE_IT_CLICKED",false);    
        rateItPending = false;
        tabChanged = true; 
        needsRefresh = true;
        scrollListRequested = true;
        // Starts the unlock-hint line cycle now.
        lineTimer = System.currentTimeMillis();
        lastStars = 0;
        friendsPending = true;
        
        highlightPaint2 = new Paint();
    	highlightPaint = new Paint();
    	fillPaint2 = new Paint();
    	
    	// These stroke settings are defaults; drawStrokeRoundRect sets colour and width again on
    	// every call.
    	highlightPaint.setColor(Color.rgb(206, 198, 28));
		highlightPaint.setStyle(Paint.Style.STROKE);
    	highlightPaint.setStrokeWidth(BitmapCache.toScreenXFloat(5));
    	highlightPaint.setAntiAlias(true);
        rateItPending2 = false;
        // Slots for the hasPalette fonts, filled by readConfig.
        labelTexts = new TextDrawer[2];
        textStale = true;
        wrappedLines = new ArrayList<String>();

	}
	
	  // Maps 0 to 5 onto en, es, de, fr, it and pt; any other index falls back to en, so the
	  // result is never empty.
	  private String languageCode(int langIndex) {
	        String languageCode = "en";
	        switch (langIndex) {
	            case 0:
	                languageCode = "en"; // English
	                break;
	            case 1:
	                languageCode = "es"; // Spanish
	                break;
	            case 2:
	                languageCode = "de"; // German
	                break;
	            case 3:
	                languageCode = "fr"; // French
	                break;
	            case 4:
	                languageCode = "it"; // Italian
	                break;
	            case 5:
	                languageCode = "pt"; // Portuguese
	                break;
	        }
	        return languageCode;
	    }

	    // Switches the process default locale and the resources' configuration to the langIndex
	    // language, reloads every text through loadStrings, and marks the unlock hint for
	    // rewrapping.
	    public void applyLanguage(Context context) {
	        String languageCode = languageCode(langIndex);
	        if (!languageCode.equalsIgnoreCase("")) {
	            locale = new Locale(languageCode);
	            // Locale.setDefault changes the default for the whole process, not only for these
	            // resources.
	            Locale.setDefault(locale);
	            Configuration config = new Configuration();
	            config.locale = locale;
	            // After updateConfiguration, getString returns the chosen language's values, which
	            // loadStrings copies into the fields.
	            context.getResources().updateConfiguration(
	                    config,
	                    context.getResources().getDisplayMetrics());
	            loadStrings(context);
	            markTextStale();
	        }
	    }

	// Loads the localized UI texts from the app's string resources.
	void loadStrings(Context context){
		// Preconditions: settings, quests, questTitles and questAchievedTexts must already be
		// set, and every quests entry must be non-null. This array is reallocated on each call
		// with GameScreen.languageCount slots.
		langFlagTexts=new String[GameScreen.languageCount];
		// Each text is found by resource name at run time. If a name is missing, getIdentifier
		// returns 0 and getString throws Resources.NotFoundException.
		int textIdIndex = context.getResources().getIdentifier("lang_index", "string",
                context.getPackageName());
		// The lang_index resource must hold an integer string; applyLanguage uses the parsed value
		// as the language index.
		langIndex = Integer.parseInt(context.getResources()
        		.getString(textIdIndex));
                 		
    	textIdIndex = context.getResources().getIdentifier("app_name", "string",
                context.getPackageName());
		appName = context.getResources()
        		.getString(textIdIndex);

		textIdIndex = context.getResources().getIdentifier("str_FbFirstLevelTitle", "string",
                context.getPackageName());
		fbFirstLevelTitle = context.getResources()
        		.getString(textIdIndex);
		
		 textIdIndex = context.getResources().getIdentifier("str_FBFirstLevelCaption", "string",
                 context.getPackageName());
		 fbFirstLevelCaption = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_NewAcheivement", "string",
                 context.getPackageName());
		 newAchievementText = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("click_to_play", "string",
                 context.getPackageName());
		 clickToPlayText = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_FbFirstLevelDesc", "string",
                 context.getPackageName());
		 fbFirstLevelDesc = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_FBLevelAchieveTitle", "string",
                 context.getPackageName());
		 fbLevelAchieveTitle = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_FBTotalAchieveTitle", "string",
                 context.getPackageName());
		 fbTotalAchieveTitle = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("str_FBLevelAchieveDesc", "string",
                 context.getPackageName());
		 fbLevelAchieveDesc = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("str_FBTotalAchieveDesc", "string",
                 context.getPackageName());
		 fbTotalAchieveDesc = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("btn_play", "string",
                 context.getPackageName());
		 playButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_postScoreOnFb1", "string",
                 context.getPackageName());
		 postScoreFbText1 = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_postScoreOnFb2", "string",
                 context.getPackageName());
		 postScoreFbText2 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_update", "string",
                 context.getPackageName());
		 updateText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_RateExp", "string",
                 context.getPackageName());
		 rateExpText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_Like", "string",
                 context.getPackageName());
		 likeText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_InviteFriends", "string",
                 context.getPackageName());
		 inviteFriendsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("shareGame", "string",
                 context.getPackageName());
		 shareGameText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_connect", "string",
                 context.getPackageName());
		 connectButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_share", "string",
                 context.getPackageName());
		 shareButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_games", "string",
                 context.getPackageName());
		 gamesButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_invite", "string",
                 context.getPackageName());
		 inviteButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("connectFbText1", "string",
                 context.getPackageName());
		 connectFbText1 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("connectFbText2", "string",
                 context.getPackageName());
		 connectFbText2 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RemoveAdsText1", "string",
                 context.getPackageName());
		 removeAdsText1 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RemoveAdsText2", "string",
                 context.getPackageName());
		 removeAdsText2 = context.getResources()
		          		.getString(textIdIndex);
		 
		 
		 textIdIndex = context.getResources().getIdentifier("score_txt", "string",
                 context.getPackageName());
		 scoreLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("level_txt", "string",
                 context.getPackageName());
		 levelLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("tap_to_play_txt", "string",
                 context.getPackageName());
		 tapLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("quit_game_txt", "string",
                 context.getPackageName());
		 quitGameText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("get_bonus_txt", "string",
                 context.getPackageName());
		 getBonusText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("tap_to_continue_txt", "string",
                 context.getPackageName());
		 tapToContinueText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_about", "string",
                 context.getPackageName());
		 aboutButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_help", "string",
                 context.getPackageName());
		 choiceOneText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_me", "string",
                 context.getPackageName());
		 meLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_skip", "string",
                 context.getPackageName());
		 skipButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_tap_for_meaning", "string",
                 context.getPackageName());
		 tapForMeaningText = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("RateUs", "string",
                 context.getPackageName());
		 rateUsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RatedAlready", "string",
                 context.getPackageName());
		 ratedAlreadyText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RateNow", "string",
                 context.getPackageName());
		 rateNowText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("StoryIF1", "string",
                 context.getPackageName());
		 storyIf1Text = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("StoryIF2", "string",
                 context.getPackageName());
		 storyIf2Text = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_Packs", "string",
                 context.getPackageName());
		 labelTop = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_Quests", "string",
                 context.getPackageName());
		 labelBottom = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_Social", "string",
                 context.getPackageName());
		 labelMiddle = context.getResources()
		          		.getString(textIdIndex);
		  
		 textIdIndex = context.getResources().getIdentifier("txt_Achivements", "string",
                 context.getPackageName());
		 achievementsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_updateAvail", "string",
                 context.getPackageName());
		 updateAvailText = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_UnlockPackToast", "string",
                 context.getPackageName());
		 packUnlockMessage = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_UnlockLevelToast", "string",
                 context.getPackageName());
		 levelUnlockMessage = context.getResources()
		          		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("txt_beaten", "string",
                 context.getPackageName());
		 beatenText = context.getResources()
		          		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("txt_acceptedFriends", "string",
                 context.getPackageName());
		 acceptedFriendsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_acceptedRequest", "string",
                 context.getPackageName());
		 acceptedRequestText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_BonusAchived", "string",
                 context.getPackageName());
		 bonusAchievedText = context.getResources()
		          		.getString(textIdIndex);
		 // Reads settings0 up to settings(optionCount - 1).
		 for(int i=0;i< settings.optionCount;i++){
			 textIdIndex = context.getResources().getIdentifier("settings"+i, "string",
	                 context.getPackageName());
			 settingsTexts[i]=new String();
			 settingsTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // Reads txt_quest_Title0 onward, one per quest.
		 for(int i=0;i< quests.length;i++){
			 textIdIndex = context.getResources().getIdentifier("txt_quest_Title"+i, "string",
	                 context.getPackageName());
			 questTitles[i]=new String();
			 questTitles[i] = context.getResources()
			          		.getString(textIdIndex);
			 
		 }
		 for(int i=0;i< quests.length;i++){
			 textIdIndex = context.getResources().getIdentifier("txt_quest_Achieved"+i, "string",
	                 context.getPackageName());
			 questAchievedTexts[i]=new String();
			 questAchievedTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // Reads Story0 to Story8 into the nine slots.
		 for(int i=0;i< 9;i++){
			 textIdIndex = context.getResources().getIdentifier("Story"+i, "string",
	                 context.getPackageName());
			 storyTexts[i]=new String();
			 storyTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // Reads langFlagText0 onward, one per language.
		 for(int i=0;i< GameScreen.languageCount;i++){
			 textIdIndex = context.getResources().getIdentifier("langFlagText"+i, "string",
	                 context.getPackageName());
			 langFlagTexts[i]=new String();
			 langFlagTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // Hand the loaded quest texts over to the quest entries
		 for(int i=0;i< quests.length;i++){
			 // drawRows shows format as each row's title and, for achieved quests, key as the
			 // wrapped text. The tap handler also shows key for achieved quests, so these replace
			 // the quest.txt values.
			 quests[i].format=questTitles[i];
			 quests[i].key=questAchievedTexts[i];
	 
		 }
}

  
	
	   // Stores the selected pack index. Callers keep it below packs.length, since the draw and
	   // tap code index packs with it.
	   public static void setUnlockLevel(int unlockLevel ) 
	    {
		   PackManager.unlockLevel =unlockLevel; 
	    } 

  
  
	    public static int getUnlockLevel()  
	    {
	        return unlockLevel;
	    }

	    
// Stores the selected level index within the selected pack.
public static void setLevelProgress(int levelProgress1) {
	levelProgress = levelProgress1;
}

public static int getLevelProgress() {
	return levelProgress;
}


// Returns earnedStars: the stars of each pack's leading completed levels, summed by computeTotals.
public static int getQuestCount() {
return earnedStars;
}

// Returns availableStars: the summed scores of unlocked packs, from computeTotals.
public static int getPackCount() {
	return availableStars;
}

// Returns the number of leading completed levels over all packs; every recordScore call sends it.
public static int getAchievementCount() {
	return achievementCount;
}

// Writes activeTab, the selected tab number.
public static void setScoreValue(int scoreValue1) {
	activeTab = scoreValue1;
}

public static int getScoreValue() {
	return activeTab;
}

// Stores the number of quests not yet achieved.
public static void setBonusCount(int bonusCount1) {
	bonusCount = bonusCount1;
}

public static int getBonusCount() {
	return bonusCount;
}

	// Builds the side-panel, social, rate and video buttons from sprite rects filled by readConfig
	// and loadSpriteLayout. It then sets the initial scroll positions, paints, quest flags and the
	// more-games reminder. loadSpriteLayout calls it after reading the rate sprites.
	public void initButtons(Context context) {

		// Each button takes its drawable id from the rect's left, and its x, y, width and height
		// from top, right, bottom and spacing.
		bonusButtonTwo = new AnimatedButton(context, moreGamesSprite.left, 0);
		bonusButtonTwo.setEnabled(true);

		bonusButtonTwo.setBoundsFit(moreGamesSprite.top, moreGamesSprite.right, moreGamesSprite.bottom,
				moreGamesSprite.spacing);
		bonusButtonTwo.setTransition(PageTransition.TransitionType.ZOOM_IN);
		bonusButtonTwo.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// A tap records the time and stores OUTER_ANIM_SEEN, so the reminder pulse stays
				// off until moreGamesIntervalDays pass again.
				PackManager.menuDismissed = true;
				PackManager.this.bounceDisabled = true;
				PackManager.this.lastMoreGamesSeen = System.currentTimeMillis();
				PackManager.prefsEditor.putBoolean("OUTER_ANIM_SEEN", PackManager.this.bounceDisabled);
				PackManager.prefsEditor.putLong("MORE_GAMES_LAST_SEEN", PackManager.this.lastMoreGamesSeen);
				PackManager.prefsEditor.commit();

				// The overlay is shown only when its layout exists.
				if (MoreGamesOverlay.getOverlayLayout() != null) {
					MoreGamesOverlay.show();
				}
			}
		});

		settingsMenuButton = new AnimatedButton(context, coinSprite.left, 0);
		settingsMenuButton.setEnabled(true);

		settingsMenuButton.setBoundsFit(coinSprite.top, coinSprite.right, coinSprite.bottom, coinSprite.spacing);
		settingsMenuButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		settingsMenuButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// Game state 2 leaves the menu. With platforms on, the chosen option's text is
				// kept as selectedQuestName.
				GameScreen.setGameState(2);
				PackManager.menuDismissed = true;
				if (Platform.platformEnabled) {
					PackManager.selectedQuestName = SettingsMenu.options[Platform.currentIndex].getChoiceText();
				}
			}

		});

		bonusButton = new AnimatedButton(context, gemSprite.left, 0);
		bonusButton.setEnabled(true);

		bonusButton.setBoundsFit(gemSprite.top, gemSprite.right, gemSprite.bottom, gemSprite.spacing);
		bonusButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		bonusButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// Game state 6 pairs with the footer drawn by drawFooter; the like button is
				// centred at GameScreen's like position.
				GameScreen.setGameState(6);
				PackManager.menuDismissed = true;
				FacebookManager.setCommonLikeAlignment(GameScreen.commonLikeX, GameScreen.commonLikeY,
						FacebookManager.Alignment.ALIGNCENTER);
				FacebookManager.showCommonLike();
			}

		});

		// The leaderboards and achievements buttons both go through the ad handler held by
		// BaseScene.
		leaderboardsButton = new AnimatedButton(context, levelCellAltSprite.left, 0);
		leaderboardsButton.setEnabled(true);

		leaderboardsButton.setBoundsFit(levelCellAltSprite.top, levelCellAltSprite.right, levelCellAltSprite.bottom, levelCellAltSprite.spacing);
		leaderboardsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		leaderboardsButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				BaseScene.getAdHandler().showLeaderboards();
			}

		});

		achievementsButton = new AnimatedButton(context, footer.left, 0);
		achievementsButton.setEnabled(true);

		achievementsButton.setBoundsFit(footer.top, footer.right, footer.bottom, footer.spacing);
		achievementsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		achievementsButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				BaseScene.getAdHandler().showAchievements();
			}

		});

		rateButton = new AnimatedButton(context, rateButtonSprite.left, 0);
		rateButton.setEnabled(true);
		// The rate dialog buttons use setBounds rather than setBoundsFit.
		rateButton.setBounds(rateButtonSprite.top, rateButtonSprite.right, rateButtonSprite.bottom, rateButtonSprite.spacing);
		rateButton.setTransition(PageTransition.TransitionType.LEFT_IN);
		rateButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// open this app's store page
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("market://details?id=" + button.context.getPackageName()));
				button.context.startActivity(intent);
				// Once this is set, shouldShowRateIt returns false, so the prompt does not open
				// again.
				PackManager.rateItClicked = true;
				PackManager.prefsEditor.putBoolean("RATE_IT_CLICKED", PackManager.rateItClicked);
				PackManager.prefsEditor.commit();
			}
		});

		closeButton = new AnimatedButton(context, closeButtonSprite.left, 0);
		closeButton.setEnabled(true);
		closeButton.setBounds(closeButtonSprite.top, closeButtonSprite.right, closeButtonSprite.bottom,
				closeButtonSprite.spacing);
		closeButton.setTransition(PageTransition.TransitionType.RIGHT_IN);
		closeButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// Closing counts as a showing: the stored time restarts the day wait.
				PackManager.markRatePrompted();
			}
		});

		neverButton = new AnimatedButton(context, neverButtonSprite.left, 0);
		neverButton.setEnabled(true);
		neverButton.setBounds(neverButtonSprite.top, neverButtonSprite.right, neverButtonSprite.bottom, neverButtonSprite.spacing);
		neverButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		neverButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// Marks the prompt answered and shows rateItRect until the timer below clears it.
				PackManager.rateItClicked = true;
				PackManager.rateItPending = true;
				// close the rate dialog after a second
				final Timer closeTimer = new Timer(true);
				closeTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, which is why both flags are volatile.
						PackManager.rateDialogOpen = false;
						PackManager.rateItPending = false;
						closeTimer.cancel();
					}
				}, 1000L);
				PackManager.prefsEditor.putBoolean("RATE_IT_CLICKED", PackManager.rateItClicked);
				PackManager.prefsEditor.commit();
			}
		});

		videoButton = new AnimatedButton(context, resumeBadgeSprite.left, 0);
		videoButton.setEnabled(true);
		videoButton.setBounds(resumeBadgeSprite.top, resumeBadgeSprite.right, resumeBadgeSprite.bottom, resumeBadgeSprite.spacing);
		videoButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// rewardRequested is set before the video is requested, then the sound plays.
				GameScreen.rewardRequested = true;
				IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
				SoundManager.playSound(PackManager.levelIndex, 1);
			}
		});

		inboxButton = new AnimatedButton(context, bgSprite.left, 0);
		inboxButton.setEnabled(true);
		inboxButton.setBounds(bgSprite.top, bgSprite.right, bgSprite.bottom, bgSprite.spacing);
		inboxButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		inboxButton.setPulse(true, 5);
		inboxButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// Without a network, only a banner appears.
				if (!ShareManager.isNetworkAvailable(button.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
				} else if (FacebookManager.isLoggedIn() && FacebookManager.getGameItems().size() >= 0) {
					// State 12 shows the request inbox. Accepting stays disabled until requests
					// are selected, and both request lists are emptied first.
					GameScreen.setGameState(12);
					GameScreen.acceptRequestsButton.setEnabled(false);
					GameScreen.selectAllButton.setEnabled(true);
					if (GameScreen.acceptedRequests != null) {
						GameScreen.acceptedRequests.clear();
					}
					if (GameScreen.otherRequests != null) {
						GameScreen.otherRequests.clear();
					}
				}
			}
		});

		sendButton = new AnimatedButton(context, achievementSprite.left, 0);
		sendButton.setEnabled(true);
		sendButton.setBounds(achievementSprite.top, achievementSprite.right, achievementSprite.bottom,
				achievementSprite.spacing);
		sendButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		sendButton.setPulse(true, 5);
		sendButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				if (!ShareManager.isNetworkAvailable(button.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
				} else if (FacebookManager.isLoggedIn() && FacebookManager.getPendingRequestIds().size() >= 0) {
					// State 13 sends lives. Friends are marked for reload and the previous
					// selection is dropped.
					FacebookManager.setNeedsFriendRefresh(true);
					if (GameScreen.sendSelection != null) {
						GameScreen.sendSelection.clear();
					}
					GameScreen.setGameState(13);
					GameScreen.sendLivesButton.setEnabled(false);
					GameScreen.selectAllButton.setEnabled(true);
				}
			}
		});

		facebookButton = new AnimatedButton(context, friendRect.left, 0);
		facebookButton.setEnabled(true);
		facebookButton.setBounds(friendRect.top, friendRect.right, friendRect.bottom, friendRect.spacing);
		facebookButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		facebookButton.setPulse(true, 5);
		facebookButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				if (!ShareManager.isNetworkAvailable(button.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
				} else {
					FacebookManager.login();
				}
			}
		});

		// Gets no bounds here; drawFriends places it under the last friend row on each frame.
		facebookButton2 = new AnimatedButton(context, border.left, 0);
		facebookButton2.setEnabled(true);
		facebookButton2.setTransition(PageTransition.TransitionType.ZOOM_IN);
		facebookButton2.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				if (!ShareManager.isNetworkAvailable(button.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
				} else if (FacebookManager.hasPermission("user_friends")) {
					// Inviting needs the user_friends permission; without it, a flag asks
					// GameScreen to request that permission.
					FacebookManager.inviteFriends();
				} else {
					GameScreen.setFlagRequested(true);
				}
			}
		});

		// Start positions come from rects readConfig filled: pack and quest rows start at
		// listBounds.top, level rows at footerRect2.top.
		panelTop = listBounds.top;
		listScrollStart = listBounds.top;
		listScrollY = listBounds.top;
		levelScrollMax = footerRect2.top;
		packScrollStart = footerRect2.top;
		packScrollY = footerRect2.top;
		listScrollMax = listBounds.top;
		packScrollMax = listBounds.top;
		gridScrollMax = listBounds.top;
		listScrollOffset = listBounds.top;
		// levelScrollY and levelScrollStart begin at backgroundSprite.right until
		// resetScrollPositions sets them from listBounds and footerRect2.
		levelScrollY = backgroundSprite.right;
		levelScrollStart = backgroundSprite.right;
		bonusHeight = bonusSprite.spacing;
		bonusWidth = bonusSprite.bottom;
		scrollSpeed = 60.0F;
		scoreFormat.setMaximumFractionDigits(1);
		// Restores each quest's achieved flag.
		for (int i = 0; i < quests.length; i++) {
			quests[i].isDefault = questPrefs.getBoolean("QUEST_ACHIEVED" + i, false);
		}
		// The alpha values come from readConfig entries.
		fillPaint.setAlpha(alphaB);
		fillPaint.setFilterBitmap(true);
		paintB.setAlpha(alphaC);
		paintB.setFilterBitmap(false);
		normalPaint.setAlpha(alphaA);
		normalPaint.setFilterBitmap(false);
		// Saturation 0 turns every colour grey.
		saturationMatrix = new ColorMatrix();
		saturationMatrix.setSaturation(0.0F);
		grayscaleFilter = new ColorMatrixColorFilter(saturationMatrix);
		grayPaint.setColorFilter(grayscaleFilter);
		grayPaint.setFilterBitmap(true);
		// Pack rows take the page sprite's size.
		panelWidth = pageSprite.bottom;
		panelHeight = pageSprite.spacing;
		// These replace each Rect with a new object holding the same values.
		footerRect2 = new Rect(footerRect2.left, footerRect2.top, footerRect2.right, footerRect2.bottom);
		listBounds = new Rect(listBounds.left, listBounds.top, listBounds.right, listBounds.bottom);
		packTabRect = new Rect(packTabRect.left, packTabRect.top, packTabRect.right, packTabRect.bottom);
		gridTabRect = new Rect(gridTabRect.left, gridTabRect.top, gridTabRect.right, gridTabRect.bottom);
		listTabRect = new Rect(listTabRect.left, listTabRect.top, listTabRect.right, listTabRect.bottom);
		// backRect spans alignSprite: x, y, x plus width, y plus height.
		backRect = new Rect(alignSprite.top, alignSprite.right, alignSprite.top + alignSprite.bottom,
				alignSprite.right + alignSprite.spacing);
		backToPacksRect = new RectF(marginX, panelTop, marginX + panelWidth, panelTop + panelHeight);
		// 0 means no timestamp yet. The first run stores now, so the first reminder waits a full
		// interval.
		lastMoreGamesSeen = prefs.getLong("MORE_GAMES_LAST_SEEN", 0L);
		if (lastMoreGamesSeen == 0L) {
			lastMoreGamesSeen = System.currentTimeMillis();
			prefsEditor.putLong("MORE_GAMES_LAST_SEEN", lastMoreGamesSeen);
			prefsEditor.commit();
		}
		// With moreGamesIntervalDays 3 the threshold is 259,200,000 ms. Once elapsed reaches it,
		// the reminder is due and the pulse is re-enabled even if OUTER_ANIM_SEEN was stored true.
		long elapsed = System.currentTimeMillis() - lastMoreGamesSeen;
		bounceDisabled = prefs.getBoolean("OUTER_ANIM_SEEN", true);
		// after the configured number of days, point at the more-games button again
		if (86400000L * moreGamesIntervalDays <= elapsed) {
			moreGamesDue = true;
			bounceDisabled = false;
		} else {
			moreGamesDue = false;
		}
	}

	// Preloads the footer nine-patch, builds the back button and the two choice buttons of the
	// state-6 footer, then builds the ticker. loadButtonLayout calls it once the footer rects are
	// read.
	public void initSecondaryButtons(Context context) {

		NinePatchCache.preload(footerBox.left);

		backButton = new AnimatedButton(context, backSprite.left, 0);
		backButton.setEnabled(true);
		backButton.setBoundsFit(backSprite.top, backSprite.right, backSprite.bottom, backSprite.spacing);

		backButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// The back button moves to game state 5 and asks for an interstitial ad.
				PackManager.showInterstitialAd();
			}

		});

		challengeCancelButton = new AnimatedButton(context, choiceTwoRect.left, 0);
		challengeCancelButton.setEnabled(true);
		challengeCancelButton.setBounds(choiceTwoRect.top, choiceTwoRect.right, choiceTwoRect.bottom,
				choiceTwoRect.spacing);
		challengeCancelButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// Cancel goes to state 7 and loads ScrollScene's scroll sprite; OK goes to state 8
				// and loads its back sprite.
				GameScreen.setGameState(7);
				BitmapCache.load(ScrollScene.scrollSprite.left, ScrollScene.scrollSprite.bottom,
						ScrollScene.scrollSprite.spacing, true);
			}
		});

		challengeOkButton = new AnimatedButton(context, choiceOneRect.left, 0);
		challengeOkButton.setEnabled(true);
		challengeOkButton.setBounds(choiceOneRect.top, choiceOneRect.right, choiceOneRect.bottom, choiceOneRect.spacing);
		challengeOkButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				GameScreen.setGameState(8);
				BitmapCache.load(ScrollScene.backSprite.left, ScrollScene.backSprite.bottom,
						ScrollScene.backSprite.spacing, true);
			}
		});

		// Needs textMeasurer, so readConfig must already have run.
		buildScrollText();
	}

	// Fills the ticker picker's slots with progress sentences about the selected pack and the
	// quests, then rebuilds the ticker.
	public static void showSummary() {

		int completedCount = 0;
		String story1 = "";
		String story2 = "";
		// Counts achieved quests.
		for (int i = 0; i < PackManager.quests.length; i++) {
			if (quests[i].isDefault) {

				completedCount++;
			}
		}

		// With 10 quests and 4 achieved, bonusCount becomes 6.
		setBonusCount(quests.length - completedCount);

		// English sentence with the pack's score and its average stars, shown with one decimal.
		story1 = "You have scored " + packs[getUnlockLevel()].value + " and "
				+ scoreFormat.format(packs[getUnlockLevel()].scale) + " star in current playing pack";

		story2 = "You have completed " + completedCount + " Quests and " + getBonusCount() + " are waiting";

		// the localized templates hold sample numbers that get replaced
		if (facebookConnected) {
			// The star placeholder is replaced before the score placeholder. In story2, both
			// placeholders are marked before any number is inserted.
			story1 = storyIf1Text.replace("3", "" + scoreFormat.format(packs[getUnlockLevel()].scale))
					.replace("10000", "" + packs[getUnlockLevel()].value);
			// Example: a template holding 15 and 25, with completedCount 25 and 15 waiting.
			// Marking first yields {0} and {1}, then 25 and 15. Replacing 15 by 25 directly would
			// let the next step turn both numbers into 15.
			story2 = storyIf2Text.replace("15", "{0}").replace("25", "{1}")
					.replace("{0}", "" + completedCount).replace("{1}", "" + getBonusCount());
		}
		// A partial pack shows score and stars; a full pack shows score and pack title instead.
		if (LevelScreen.isFullPack == false) {

			// Each slot is given weight 20.
			WeightedPicker.setItem(WeightedPicker.slot0, story1, 20);

		} else {
			story1 = "You have scored " + packs[getUnlockLevel()].value + " in " + packs[getUnlockLevel()].title;

			WeightedPicker.setItem(WeightedPicker.slot0, story1, 20);
		}
		WeightedPicker.setItem(WeightedPicker.slot1, story2, 20);

		// Both sentences are also printed to standard output.
		System.out.println(">>story1 = " + story1);

		System.out.println(">>story2 = " + story2);

		// A third slot, an English leaderboard invitation, is filled only when not connected.
		if (!facebookConnected) {

			WeightedPicker.setItem(WeightedPicker.slot2, "Compete with your friends in Social Leaderboards", 20);
		}

		buildScrollText();
	}

	// Joins the picker's labels into the ticker text and resets both copies: the first at x 320,
	// the second one text width plus scrollSpeed after it.
	public static void buildScrollText() {
		List<ItemInfo> picked = WeightedPicker.pickRandomItems();
		String scrollText = "";
		if (picked != null) {
			for (int i = 0; i < picked.size(); i++) {
				// Each label gets a leading " * " and ten trailing spaces; null labels are
				// skipped.
				if (picked.get(i).label != null) {
					scrollText = scrollText + " * " + picked.get(i).label + "          ";
				}
			}
			// When the picker returns null, the previous ticker text and positions stay.
			PackManager.scrollText = scrollText;

			PackManager.scrollTextX = 320;
			// compute width of the text
			PackManager.scrollTextWidth = PackManager.scrollTextX
					+ BitmapCache.scaleX(textMeasurer.measureWidth(scrollText)) + scrollSpeed;
		}
	}

	// Draws the active tab's list and header, then the shared parts: request buttons, dials,
	// ticker, video button, the pulsing lives button, the start animation and the reminder pulse.
	// Called once per frame.
	public void drawPackBase(Canvas canvas) {
		switch(activeTab) {
			case 1: 
			switch(screenState) {
			// Pack list.
			case 1:
				canvas.save();
				// Each XOR clip combines the current clip with one box, given in screen left, top,
				// right and bottom. restore removes both before the header draws over extraRect.
				canvas.clipRect(BitmapCache.toScreenX(borderSprite.top), BitmapCache.toScreenY(borderSprite.right), BitmapCache.toScreenX(borderSprite.top+borderSprite.bottom), BitmapCache.toScreenY(borderSprite.right+borderSprite.spacing), Region.Op.XOR);
				canvas.clipRect(BitmapCache.toScreenX(coinSprite2.top), BitmapCache.toScreenY(coinSprite2.right), BitmapCache.toScreenX(coinSprite2.top+coinSprite2.bottom), BitmapCache.toScreenY(coinSprite2.right+coinSprite2.spacing), Region.Op.XOR);
				drawLevelList(canvas);
				canvas.restore();
				BitmapCache.drawImage(canvas, cardSprite.left, extraRect.top, extraRect.right, extraRect.bottom, extraRect.spacing, true);
				// Only the next statement depends on itemLabelEnabled.
				if(itemLabelEnabled)
				hintText.drawText(canvas, SettingsMenu.getSelectedText(), extraRect.top+0.195f*extraRect.bottom, extraRect.right+0.72f*extraRect.spacing);
				if(hasPalette) {
					// Half of each font's height of "A", in design units, centres the labels
					// vertically on the header; x 62, 171 and 269 place the three labels.
					float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
					float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
					float val3 = BitmapCache.scaleY(hintText.measureHeight("A"))/2;
					labelTexts[0].drawText(canvas, labelTop, 62, (extraRect.right+extraRect.spacing/2)+val1-val3);
					labelTexts[1].drawText(canvas, labelMiddle, 171, (extraRect.right+extraRect.spacing/2)+val2);
					labelTexts[1].drawText(canvas, labelBottom, 269, (extraRect.right+extraRect.spacing/2)+val2);
				}

				break;
				
			// Level list of the selected pack.
			case 2:	
				int avatarIndex1 = 0;
				if(facebookConnected) {
					// Current and next avatar colours, chosen by pack index.
					avatarIndex1 = getUnlockLevel()%avatarCount;
					nextColorIndex = (getUnlockLevel()+1)%avatarCount;
				}
				canvas.save();
				canvas.clipRect(BitmapCache.toScreenX(markerSprite.top), BitmapCache.toScreenY(markerSprite.right), BitmapCache.toScreenX(markerSprite.top+markerSprite.bottom), BitmapCache.toScreenY(markerSprite.right+markerSprite.spacing), Region.Op.XOR);
				canvas.clipRect(BitmapCache.toScreenX(starSprite.top), BitmapCache.toScreenY(starSprite.right), BitmapCache.toScreenX(starSprite.top+starSprite.bottom), BitmapCache.toScreenY(starSprite.right+starSprite.spacing), Region.Op.XOR);
				
				drawScoreList(canvas);
				
				canvas.restore();

				if(facebookConnected) {
					// Connected: a colour card for the pack with a yellow outline, inset 3 at the
					// sides and 4 at top and bottom.
					drawHighlightRoundRect(canvas, headerHeight+3, packScrollStart+4, panelWidth-6, panelHeight-8, 5f, 5f, Color.rgb(avatarColors[avatarIndex1].first, avatarColors[avatarIndex1].second, avatarColors[avatarIndex1].third), 255, 1);
					drawStrokeRoundRect(canvas, headerHeight+3, packScrollStart+4, panelWidth-6, panelHeight-8, 5f, 5f, Color.rgb(255, 255, 0), 1.5f, 255);
				}
				else {
					BitmapCache.drawImage(canvas, pageSprite.left, headerHeight, packScrollStart, panelWidth, panelHeight, true);
				}
				settingsLabelLargeText.drawTextWithAlpha(canvas, packs[getUnlockLevel()].title, counterX, packScrollStart+counterY, 255);
				// Only the cardTitle line depends on !hasIntro; the header image and labels below
				// draw in every case.
				if(!hasIntro)
					cardTitle.drawTextWithAlpha(canvas, packs[getUnlockLevel()].description.toUpperCase(), cardX, packScrollStart+cardOffsetY, 255);
					BitmapCache.drawImage(canvas, cardSprite.left, extraRect.top, extraRect.right, extraRect.bottom, extraRect.spacing, true);
					if(hasPalette) {
						float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
						float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
						float val3 = BitmapCache.scaleY(hintText.measureHeight("A"))/2;
						labelTexts[0].drawText(canvas, labelTop, 62, (extraRect.right+extraRect.spacing/2)+val1-val3);
						labelTexts[1].drawText(canvas, labelMiddle, 171, (extraRect.right+extraRect.spacing/2)+val2);
						labelTexts[1].drawText(canvas, labelBottom, 269, (extraRect.right+extraRect.spacing/2)+val2);
					}
					if(itemLabelEnabled)
					hintText.drawText(canvas, SettingsMenu.getSelectedText(), extraRect.top+0.195f*extraRect.bottom, extraRect.right+0.72f*extraRect.spacing);
				
				break;
				
			}
			break;
			// Quest tab.
			case 2: 
				canvas.save();
				canvas.clipRect(BitmapCache.toScreenX(borderSprite.top), BitmapCache.toScreenY(borderSprite.right), BitmapCache.toScreenX(borderSprite.top+borderSprite.bottom), BitmapCache.toScreenY(borderSprite.right+borderSprite.spacing), Region.Op.XOR);
				canvas.clipRect(BitmapCache.toScreenX(coinSprite2.top), BitmapCache.toScreenY(coinSprite2.right), BitmapCache.toScreenX(coinSprite2.top+coinSprite2.bottom), BitmapCache.toScreenY(coinSprite2.right+coinSprite2.spacing), Region.Op.XOR);
				
				// When connected, drawScrollingRows may switch to the localized titles; otherwise
				// drawRows runs.
				if(facebookConnected)
					drawScrollingRows(canvas);
				else
					drawRows(canvas);
				canvas.restore();
				
				{																												//rightPanel
					BitmapCache.drawImage(canvas, footerRect.left, extraRect.top, extraRect.right, extraRect.bottom, extraRect.spacing, true);
					if(hasPalette) {
						float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
						float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
						labelTexts[1].drawText(canvas, labelTop, 51, (extraRect.right+extraRect.spacing/2)+val2);
						labelTexts[1].drawText(canvas, labelMiddle, 148, (extraRect.right+extraRect.spacing/2)+val2);
						labelTexts[0].drawText(canvas, labelBottom, 257, (extraRect.right+extraRect.spacing/2)+val1);
					}
				}
				break; 
			// Friends tab; drawFriends sets its own clip.
			case 3: 
				drawFriends(canvas);

				{																									//rightPanel
					BitmapCache.drawImage(canvas, chipSprite.left, extraRect.top, extraRect.right, extraRect.bottom, extraRect.spacing, true);
					if(hasPalette) {
						float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
						float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
						labelTexts[1].drawText(canvas, labelTop, 51, (extraRect.right+extraRect.spacing/2)+val2);
						labelTexts[0].drawText(canvas, labelMiddle, 160, (extraRect.right+extraRect.spacing/2)+val1);
						labelTexts[1].drawText(canvas, labelBottom, 269, (extraRect.right+extraRect.spacing/2)+val2);
					}
				}
				break; 
		}
		
		// The inbox and send buttons need both a login and the lives mode.
		if(FacebookManager.isLoggedIn() && gameActive) {
			inboxButton.draw(canvas);
			sendButton.draw(canvas);
			
			// A badge shows the pending item count. badgeFont exists only when readConfig found
			// hasHints set.
			if(FacebookManager.getItemCount()>0 && badgeFont != null) {
				BitmapCache.drawImageCentered(canvas, flagSprite.left, flagSprite.top, flagSprite.right, flagSprite.bottom, flagSprite.spacing, true);
				badgeFont.drawTextWithAlpha(canvas, FacebookManager.getItemCount()+"", badgeX, badgeY, 255);
			}	
		}
		else if(!gameActive){
			// Without the lives mode, GameScreen's header image takes the spot, 8 lower, 35
			// narrower and 16 shorter.
			BitmapCache.drawImage(canvas, GameScreen.headerImage.left, GameScreen.headerImage.top + 8, GameScreen.headerImage.right - 35, GameScreen.headerImage.bottom - 16, GameScreen.headerImage.spacing, true);
		}
		
		drawDials(canvas);
		
		drawTicker(canvas);
		
		// A pending flag from SettingsMenu restarts the session once.
		if(SettingsMenu.adPending){
			restartSession();
			SettingsMenu.adPending = false;
		}
		
		videoButton.draw(canvas);
		
		if(gameActive) {
			// spinAngle grows 3 degrees per 35 ms of frame time, so |sin| completes one pulse
			// every 2.1 s. With an icon width of 36, popSize runs from 30 to 37.2.
			spinAngle += 3.0f*PageTransition.getFrameTime()/35f;
			spinAngle %= 360;
			float pulse = (float)Math.abs(Math.sin(Math.toRadians(spinAngle)));
			float popSize = adButtonSecondSprite.bottom/1.2f + pulse*adButtonSecondSprite.bottom*0.2f;
			BitmapCache.drawImage(canvas, adButtonSprite.left, adButtonSprite.top, adButtonSprite.right, adButtonSprite.bottom, adButtonSprite.spacing, true);
			BitmapCache.drawImageCentered(canvas, adButtonSecondSprite.left, adButtonSecondSprite.top, adButtonSecondSprite.right, popSize, popSize, true);
			float labelScale = lastLabelSize*popSize/adButtonSecondSprite.bottom;
			// The lives label scales with the icon; above 99 lives it drops to 0.6 of that size.
			float adjustedScaleX = LivesCounter.getLives()>99 ? 0.6f*lastLabelSize*popSize/adButtonSecondSprite.bottom : labelScale;
			GameScreen.getScreenLoader().livesText.resetTextSize(adjustedScaleX);
			GameScreen.getScreenLoader().drawLives(canvas);
			
			if(pulseTimer > 5.0f) {
				pulseTimer = 0;
			}
		
			// A drag only animates on the level list; if the screen has changed, it is cancelled
			// and its progress reset.
			if(dragging) {
				if(screenState == 2) {
					drawStartAnimation(canvas);
				}
				else{
					transitionProgress = 0;
					dragging = false;
				}
			}
		}
		
		// bounceAngle advances 180 degrees per 1200 ms, so the sprite swells and shrinks once
		// every 1.2 s, by up to bounceAmplitudeX and bounceAmplitudeY.
		if(hasPendingSpin && !bounceDisabled) {
			bounceAngle %= 360;
			bounceWidth = (float)(bounceRect.bottom + Math.abs(Math.sin(Math.toRadians(bounceAngle))) * bounceAmplitudeX);
			bounceHeight = (float)(bounceRect.spacing + Math.abs(Math.sin(Math.toRadians(bounceAngle))) * bounceAmplitudeY);
			BitmapCache.drawImageCentered(canvas, bounceRect.left, bounceRect.top, bounceRect.right, bounceWidth, bounceHeight, true);
			bounceAngle += 180.0f * PageTransition.getFrameTime() / 1200.0f;
		}
	}

	
	// moves the life icon along a quadratic bezier curve over one second, then starts the game
	private void drawStartAnimation(Canvas canvas) {
		// Frame time in seconds; adding it each frame makes the trip last about one second.
		float frameTime = PageTransition.getFrameTime()/1000f;
		// t is transitionProgress. The path starts at the life icon, bends toward (280, 140) and
		// ends at (142, dragOffset). At t = 0.5, x = 0.25*adButtonSecondSprite.x + 0.5*280 + 0.25*142.
		float cp1x = (1-transitionProgress)*(1-transitionProgress)*adButtonSecondSprite.top + (1-transitionProgress)*2*transitionProgress*280f + transitionProgress*transitionProgress*142f;
		float cp1y = (1-transitionProgress)*(1-transitionProgress)*adButtonSecondSprite.right + (1-transitionProgress)*2*transitionProgress*140f + transitionProgress*transitionProgress*dragOffset;
		BitmapCache.drawImage(canvas, adButtonSecondSprite.left, cp1x, cp1y, adButtonSecondSprite.bottom, adButtonSecondSprite.spacing, true);
		transitionProgress += frameTime;
		
		// At the end one life is spent, and game state 3 starts the level in screen mode 2.
		if(transitionProgress >= 1) {
			transitionProgress=0;
			dragging = false;
			LivesCounter.useLives(1);
			GameScreen.screenMode = 2;
			GameScreen.setGameState(3);
		}
	}

	
	// Draws the friends tab. Logged out, it shows a connect prompt with login, leaderboards and
	// achievements buttons; logged in, it shows the ranked friends list with avatars, names,
	// scores and the invite button.
	public void drawFriends(Canvas canvas) {
		if(!FacebookManager.isLoggedIn()) {
			// Connected shows the localized texts and a drawn blue button; otherwise English texts
			// and the sprite login button.
			if(facebookConnected) {
				connectText.drawText(canvas, ""+connectFbText1, BitmapCache.getDesignWidth()/2, listBounds.top+25);
				connectText.drawText(canvas, ""+connectFbText2, BitmapCache.getDesignWidth()/2, listBounds.top+46);
				drawHighlightRoundRect(canvas, friendRect.top, friendRect.right, friendRect.bottom, friendRect.spacing, 5f, 5f, Color.rgb(49, 85, 156), 255, 1);
				float textHeight = BitmapCache.scaleY(connectButtonFont.measureHeight("A"));
				float textWidth = BitmapCache.scaleX(connectButtonFont.measureWidth(connectButtonText));
				// Icon and label are placed as a pair around x 160: the label shifts right by half
				// the icon width, the icon left by half the label width.
				connectButtonFont.drawText(canvas, ""+connectButtonText, GameScreen.extraRects[0].bottom/2 + 160 + 2, textHeight/2 + (friendRect.right + friendRect.spacing/2));
				BitmapCache.drawImage(canvas, GameScreen.extraRects[0].left, 160 - GameScreen.extraRects[0].bottom/2 - textWidth/2 - 2f,
						friendRect.right + friendRect.spacing/2 - GameScreen.extraRects[0].spacing/2, GameScreen.extraRects[0].bottom, GameScreen.extraRects[0].spacing, false);
			}
			else {
				connectText.drawText(canvas, "Connect Facebook", BitmapCache.getDesignWidth()/2, listBounds.top+25);
				connectText.drawText(canvas, " to compete with Your Friends", BitmapCache.getDesignWidth()/2, listBounds.top+42);
				facebookButton.draw(canvas);
			}
			leaderboardsButton.draw(canvas);
			achievementsButton.draw(canvas);
		}
		else if(FacebookManager.getSortedFriends().size() > 0) {
			// The first draw after creation asks FacebookManager for one sort.
			if(friendsPending) {
				FacebookManager.setNeedsSort(true);
				friendsPending = false;
			}
			// Row of the current user, highlighted below; -1 when the user is absent.
			int highlightedPos = FacebookManager.getSortedFriends().indexOf(FacebookManager.getCurrentUser());
			
			if(friendsScroller.computeScrollOffset()){
				this.gridScrollOffset = friendsScroller.getCurrY();
			}
			
			// entryHeight is the y of the row being drawn: it starts at the scroll offset and
			// grows by dialogIndex per row.
			int entryHeight = this.gridScrollOffset;
			
			Rect clippingRect = new Rect();
			clippingRect.set(BitmapCache.toScreenX(listBounds.left), BitmapCache.toScreenY(listBounds.top), BitmapCache.toScreenX(listBounds.right), BitmapCache.toScreenY(listBounds.bottom));
			canvas.save();
			canvas.clipRect(clippingRect);
			
			int count = 0;
			while(count < FacebookManager.getSortedFriends().size()) {
				// Only rows overlapping listBounds are drawn, but every row advances y.
				if(dialogIndex + entryHeight >= listBounds.top && entryHeight <= listBounds.bottom) {
					PlayerEntry player = FacebookManager.getSortedFriends().get(count);
					if(player != null) {
						player.sortKey = System.currentTimeMillis();
						if(highlightedPos == count) {
							BitmapCache.drawImageRegion(canvas, backgroundSprite.left, backgroundSprite.top, entryHeight, backgroundSprite.bottom, 
									backgroundSprite.spacing, selectedColors.left, selectedColors.top, selectedColors.right, selectedColors.bottom, false);
						}
						else {
							BitmapCache.drawImageRegion(canvas, backgroundSprite.left, backgroundSprite.top, entryHeight, backgroundSprite.bottom, 
									backgroundSprite.spacing, bottomArea.left, bottomArea.top, bottomArea.right, bottomArea.bottom, false);
						}
						friendInfoFont.drawText(canvas, ""+(count+1), 52f, entryHeight + 33);

						// A frame around the 38-unit avatar, 40 wide from x 79.
						canvas.drawRoundRect(new RectF(BitmapCache.toScreenXFloat(79f), BitmapCache.toScreenYFloat(entryHeight + 10), BitmapCache.toScreenXFloat(119f), BitmapCache.toScreenYFloat(entryHeight + 10+40)), BitmapCache.toScreenXFloat(5f), BitmapCache.toScreenYFloat(5f), highlightPaint);
						if(FacebookManager.getCachedBitmap(player.id) != null) {	
							BitmapCache.drawBitmapRegion(canvas, FacebookManager.getCachedBitmap(player.id), 80f, entryHeight+11, 38f, 38f, 0, 0, 1, 1, true);
						}
						else {
							BitmapCache.drawBitmapRegion(canvas, GameScreen.defaultAvatar, 80f, entryHeight+11, 38f, 38f, 0, 0, 1, 1, true);
							// Missing pictures are queued for loading only while the list is not
							// scrolling.
							if(!friendsScroller.computeScrollOffset())
							FacebookManager.queueCacheKey(player.id);
						}
						friendName.drawText(canvas, player.name, 210f, entryHeight + 25);
						friendInfoFont.drawText(canvas, ""+player.packTotalScore, 210f, entryHeight + 46);
						
						// The invite button sits 5 below the last row.
						if(FacebookManager.getSortedFriends().size()-1 == count) {
							facebookButton2.setBounds(border.top, dialogIndex + entryHeight + 5, border.bottom, border.spacing);
							facebookButton2.draw(canvas);
						}
					}
				}
				count++;
				entryHeight = dialogIndex + entryHeight;
			}
			canvas.restore();
		}
	}

	
	// Quest rows in the connected mode. Selected index 0 uses drawRows; other values draw the
	// localized questTitles without wrapped text.
	public void drawScrollingRows(Canvas canvas) { 
		if(Integer.parseInt(SettingsMenu.getSelectedIndex()) == 0) {
			drawRows(canvas);
		}
		else {
			if(listScroller.computeScrollOffset()){
				listScrollOffset = listScroller.getCurrY();
			}
			float yPosition = listScrollOffset;
			int hudHeight = this.hudHeight;
			int count = 0;
			while(count < quests.length) {
				// Skips rows entirely below or above listBounds; y still advances by
				// listRowHeight.
				if(!(yPosition > listBounds.bottom) && !(listRowHeight + yPosition < listBounds.top)) {
					clipRect.left = colorIndexB;    
					clipRect.top = BitmapCache.toScreenY(yPosition) + BitmapCache.toScreenY(wrapTextOffsetY);
					clipRect.right = colorIndexA;
					clipRect.bottom = BitmapCache.toScreenY(marginY);
					// Achieved: checkbox, mark and colour icon at full strength. Otherwise the
					// checkbox uses normalPaint, the icon is grey and the title is drawn at
					// alphaA.
					if(quests[count].isDefault) {
						BitmapCache.drawImage(canvas, bonusSprite.left, checkX, yPosition, bonusSprite.bottom, bonusSprite.spacing, false);
						BitmapCache.drawImage(canvas, flagSprite.left, barX, yPosition + barOffsetY, flagSprite.bottom, flagSprite.spacing, true);
						BitmapCache.drawImageRegionCentered(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
								quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, true);
						rowFont.drawText(canvas, questTitles[count], fontSize, rowTextOffsetY + yPosition + 10f);
					}
					else {
						BitmapCache.drawImagePaint(canvas, bonusSprite.left, checkX, yPosition, bonusSprite.bottom, bonusSprite.spacing, normalPaint);
						BitmapCache.drawImageRegionCenteredPaint(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
								quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, grayPaint);
						rowFont.drawTextWithAlpha(canvas, questTitles[count], fontSize, rowTextOffsetY + yPosition + 10f, alphaA);		
					}
				}
				count++;
				yPosition += listRowHeight;
			}
		}
    }

	
	// Draws each quest row at listScrollOffset plus its index times listRowHeight; with offset 100
	// and rows of 60, the third quest sits at y 220. Achieved rows add the mark and the key text;
	// others are dimmed and show the quest text.
	public void drawRows(Canvas canvas) { 
		if(listScroller.computeScrollOffset()){
			listScrollOffset = listScroller.getCurrY();
		}
		float yPosition = listScrollOffset;
		int hudHeight = this.hudHeight;
		int count = 0;
		while(count < quests.length) {
			if(!(yPosition > listBounds.bottom) && !(listRowHeight + yPosition < listBounds.top)) {
				// The wrapped-text box spans the two screen x values from readConfig, from the row
				// top plus wrapTextOffsetY to marginY.
				clipRect.left = colorIndexB;    
				clipRect.top = BitmapCache.toScreenY(yPosition) + BitmapCache.toScreenY(wrapTextOffsetY);
				clipRect.right = colorIndexA;
				clipRect.bottom = BitmapCache.toScreenY(marginY);
				if(quests[count].isDefault) {
					BitmapCache.drawImage(canvas, bonusSprite.left, checkX, yPosition, bonusSprite.bottom, bonusSprite.spacing, false);
					BitmapCache.drawImage(canvas, flagSprite.left, barX, yPosition + barOffsetY, flagSprite.bottom, flagSprite.spacing, true);
					BitmapCache.drawImageRegionCentered(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
							quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, true);
					rowFont.drawText(canvas, quests[count].format, fontSize, rowTextOffsetY + yPosition);
					rowArrow.drawWrappedText(canvas, clipRect, quests[count].key, 1);
				}
				else {
					BitmapCache.drawImagePaint(canvas, bonusSprite.left, checkX, yPosition, bonusSprite.bottom, bonusSprite.spacing, normalPaint);
					BitmapCache.drawImageRegionCenteredPaint(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
							quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, grayPaint);
					rowFont.drawTextWithAlpha(canvas, quests[count].format, fontSize, yPosition + rowTextOffsetY, alphaA);
					menuPanel.drawWrappedTextAlpha(canvas, clipRect, quests[count].text, 1, alphaA);
				}
			}
			count++;
			yPosition += listRowHeight;
		}
    }



	// Scrolls two copies of the ticker text leftward and moves each copy behind the other once it
	// has left the screen.
	public void drawTicker (Canvas canvas) {
		if (scrollText==null) return;
		// The width is measured every frame, in design units.
		float textWidth=BitmapCache.scaleX(textMeasurer.measureWidth(scrollText));
		if (scrollText==null||scrollText.length()==0) return;
		// two copies of the text scroll left; each one that leaves the screen is placed behind the other
		scrollTextX -= PageTransition.getFrameTime(  ) * 0.02F;
		scrollTextWidth -= PageTransition.getFrameTime(  ) * 0.02F;
		// Example: width 500, gap 0, copies at -501 and -1. The first copy has left, and the
		// second's right edge at 499 is past 320, so the first moves to 499.
		if (scrollTextX < 0 - textWidth) {
			 if(scrollTextWidth+textWidth<320)
				 scrollTextX = 320;
			 else
				 scrollTextX = scrollTextWidth+textWidth + tickerGap;
		}
		// The same rule for the second copy, measured from the first.
		if (scrollTextWidth < 0 - textWidth) {
			 if(scrollTextX+textWidth<320)
				 scrollTextWidth = 320;
			 else
				 scrollTextWidth = textWidth + scrollTextX + tickerGap;
		}

		textMeasurer.drawText(canvas, scrollText, scrollTextX, tickerY);
		textMeasurer.drawText(canvas, scrollText, scrollTextWidth, tickerY);

	}

	// Starts an endless colour animation through eight stops that writes titleColor on each frame;
	// a negative duration keeps the animator's default length.
	public static void startTitleColorCycle(int duration) {
		int startColor = Color.rgb(68, 97, 125);
		int targetColor = Color.rgb(57,80,106);
		int targetColor2 = Color.rgb(57,80,106);
		int targetColor3 = Color.rgb(58,81,118);
		int targetColor4 = Color.rgb(58,81,118);
		int targetColor5 = Color.rgb(85,61,116);
		int targetColor6 = Color.rgb(85,61,116);
		int targetColor7 = Color.rgb(129,48,104);

		titleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),  startColor,  targetColor,
			                                                          targetColor2,
			                                                          targetColor3,
			                                                          targetColor4,
			                                                          targetColor5,
			                                                          targetColor6,
			                                                          targetColor7
				      );
		titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				titleColor = (Integer) animator.getAnimatedValue();
			}
		});
	    if (duration >= 0) titleAnimator.setDuration(duration);

	    titleAnimator.start();
	    titleAnimator.setRepeatCount(ValueAnimator.INFINITE);
	    titleAnimator.setRepeatMode(ValueAnimator.REVERSE);
	 }


	// Blends accentColor from startColor to targetColor over duration milliseconds.
	public static void animateAccentColor(int startColor, int targetColor, int duration) {
		// Stored at once, so the next call can start from this target even before this animation
		// ends.
		accentColor2= targetColor;
	    ValueAnimator animation =  ValueAnimator.ofObject(new ArgbEvaluator(), startColor, targetColor);
	    animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				accentColor = (Integer) animator.getAnimatedValue();
			}
		});
	    if (duration >= 0) animation.setDuration(duration);

	    animation.start();
	 }



   // Draws the pack rows from levelScrollY, one every levelRowHeight, skipping rows outside
   // listBounds. Locked packs are dimmed and may get an unlock hint; unlocked ones show a star
   // bar, a title and either an icon or a completed count.
   @SuppressLint("DefaultLocale")
   public void drawLevelList(Canvas canvas) {
	String levelName;

	if (levelScroller.computeScrollOffset()) {
		levelScrollY = levelScroller.getCurrY();
		// A pack tap's scroll has landed on an unlocked pack: switch to its level list and scroll
		// to its current level.
		if (flingPending && levelScrollY == levelScroller.getFinalY() && !packs[getUnlockLevel()].visible) {
			screenState=2;
			scrollToCurrentLevel();
			return;
		}
	}
       for(int currentRow=0,rowY=levelScrollY;currentRow<packs.length;currentRow++, rowY+=levelRowHeight) {

    if (facebookConnected) {
    	// The colour index is taken even for rows that are then skipped.
    	colorIndex= currentRow %avatarCount;
    }

		levelName=packs[currentRow].title;
			if (rowY > listBounds.bottom || rowY + levelRowHeight < listBounds.top) continue;
		      // visible true means the pack is locked.
		      if(packs[currentRow].visible) {
		    	  if (facebookConnected){

		    		  drawHighlightRoundRect(canvas, headerHeight, rowY+4,panelWidth,panelHeight-8, 5,5,Color.rgb(
										avatarColors[colorIndex].first,
										avatarColors[colorIndex].second,
										avatarColors[colorIndex].third),255,1);
		    		  if(hasIntro ==false)
		    		  cardTitle.drawTextWithAlpha(canvas,packs[currentRow].description.toUpperCase(), cardX, rowY + cardOffsetY,255);
		    		  // When the previous pack is unlocked, the title moves up 5 and
		    		  // drawUnlockMessage adds the hint below it.
		    		  if(hasHints&&isPreviousCompleted(currentRow))
			    	   {
			    		  labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY-5,255);
			    		  drawUnlockMessage(canvas, dotOffset+rowY,currentRow);
			    	   }
			    	   else
			    		   labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY,255);
		    	  }
				  else{

		    		  BitmapCache.drawImagePaint(canvas, pageSprite.left, headerHeight,rowY,panelWidth, panelHeight, fillPaint);
		    		  if(hasIntro ==false)
		    		  cardTitle.drawTextWithAlpha(canvas,packs[currentRow].description.toUpperCase(), cardX, rowY + cardOffsetY,alphaB);
		    		  if(hasHints&&isPreviousCompleted(currentRow))
			    	   {
			    		  labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY-5,alphaB);
			    		  drawUnlockMessage(canvas, dotOffset+rowY,currentRow);
			    	   }
			    	   else
			    		   labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY,alphaB);
				  }
		    	// The lock cell and button sprite mark a locked row.
		    	BitmapCache.drawImageCenteredPaint(canvas, levelCellSprite.left,headerHeight+levelCellSprite.top+levelCellSprite.bottom/2, levelCellSprite.right + rowY+levelCellSprite.spacing / 2 , levelCellSprite.bottom,levelCellSprite.spacing, fillPaint);
		    	BitmapCache.drawImageCentered(canvas,buttonSprite.left,buttonSprite.top, buttonSprite.right + rowY,buttonSprite.bottom,buttonSprite.spacing,true);
		    	  }
		      else{
		    	  if (facebookConnected){

		    		  drawHighlightRoundRect(canvas, headerHeight, rowY+4,panelWidth,panelHeight-8, 5,5,Color.rgb(
									avatarColors[colorIndex].first,
									avatarColors[colorIndex].second,
									avatarColors[colorIndex].third),255,1);
			    	}
		    	  else
	    		  BitmapCache.drawImage(canvas, pageSprite.left, headerHeight,rowY,panelWidth, panelHeight, false);
					  BitmapCache.drawImageRegion(canvas,barBox.left,headerHeight+barBox.top,barBox.right+rowY,barBox.bottom,barBox.spacing,barGradient.left,barGradient.top,
								barGradient.right,barGradient.bottom,true);

					    // progress bar filled by thirds of the pack's scale
					    float y1 = barBox.bottom/3.0F *packs[currentRow].scale;
						// Example: a bar width of 90 and an average of 2 stars give a 60-wide fill
						// taken from two thirds of the tint region.
						float y2=0.0F+(barTint.right-barTint.left)/3.0F*packs[currentRow].scale;
					    BitmapCache.drawImageRegion(canvas,barBox.left,headerHeight+barBox.top,barBox.right+rowY,y1,barBox.spacing,
								0.0F,barTint.top,y2,barTint.bottom,true);


					labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY,255);

							if(hasIntro ==false)
							cardTitle.drawTextWithAlpha(canvas,packs[currentRow].description.toUpperCase(), cardX, rowY + cardOffsetY ,255);
							// With no score yet, the cell icon shows; otherwise the bonus icon and
							// the number of completed levels.
							if(packs[currentRow].value==0)
							BitmapCache.drawImageCentered(canvas, levelCellSprite.left,headerHeight+levelCellSprite.top+levelCellSprite.bottom/2, levelCellSprite.right + rowY+levelCellSprite.spacing / 2 , levelCellSprite.bottom,levelCellSprite.spacing, true);
							else{
							BitmapCache.drawImageCentered(canvas, bonusIconRect.left,headerHeight+bonusIconRect.top+bonusIconRect.bottom/2, bonusIconRect.right + rowY+bonusIconRect.spacing / 2 , bonusIconRect.bottom,bonusIconRect.spacing, true);
							String points=""+packs[currentRow].progress;
							playButton.drawTextWithAlpha(canvas,points, pointsX, rowY+pointsY,255);
							}

		      }
		      // while flinging, stop drawing at the current locked pack
		      if( flingPending && currentRow==getUnlockLevel() && !packs[getUnlockLevel()].visible) {
		    		  break;
		      }
			 }
       }

    // Draws the selected pack's level rows from levelScrollOffset, one every cellHeight, then
    // optional placeholder rows and an icon just after the last row.
    public  void drawScoreList(Canvas canvas) {

		if(levelScroller3.computeScrollOffset()) levelScrollOffset =levelScroller3.getCurrY();
		int rowY=levelScrollOffset;
		 // Row size follows the badge sprite.
		 scoreWidth=badgeSprite.bottom;
		 scoreHeight = badgeSprite.spacing;
		   	 String score =scoreLabel;
		   	 String level =levelLabel;
		   	 String playnow=tapLabel;

		    	 // When not connected, the labels fall back to fixed English.
		    	 if(!facebookConnected){
		    	score ="SCORE";
		    	playnow="Tap to Play";
		    	level="LEVEL";
		    	 }
	    for(int currentRow=0;currentRow<packs[getUnlockLevel()].count;currentRow++, rowY+=cellHeight) {
		     	 	// Rows outside footerRect2 are skipped but still advance y.
		     	 	if (rowY > footerRect2.bottom || rowY + cellHeight < footerRect2.top) continue;
		     	 	    // enabled true means locked; such rows draw at alphaC with the stored
		     	 	    // score.
		     	 	    if( packs[getUnlockLevel()].cells[currentRow].enabled ) {
					    	  if (facebookConnected) {
					    			 drawStrokeRoundRect(canvas, footerHeight, rowY + 6, scoreWidth, scoreHeight-12, 1, 1, Color.rgb(255, 255, 0), 1.3f,alphaC);

					    		     drawHighlightRoundRect(canvas, footerHeight, rowY + 6, scoreWidth, scoreHeight-12, 1, 1, Color.rgb(
											avatarColors[colorPos].first,
													avatarColors[colorPos].second,
													avatarColors[colorPos].third),alphaC,1);
					    	  }
					    	  else{

					      BitmapCache.drawImagePaint(canvas, badgeSprite.left, footerHeight, rowY, scoreWidth, scoreHeight, paintB);
					    	  }
					      levelLabelFont.drawTextWithAlpha(canvas, level, levelLabelX, rowY + levelLabelY,alphaC);
					      musicButton.drawTextWithAlpha(canvas, "" + (currentRow + 1), rankX, rankY +rowY,alphaC);
					      exitButton.drawTextWithAlpha(canvas, score,colA, rowY + colB,alphaC);
					      scoreValueFont.drawTextWithAlpha(canvas, ""+ packs[getUnlockLevel()].cells[currentRow].column, colC, rowY + colD, alphaC);

					      BitmapCache.drawImageRegionPaint(canvas,arrowSprite.left,footerHeight+arrowSprite.top,arrowSprite.right+rowY,arrowSprite.bottom,arrowSprite.spacing,barGradient.left,barGradient.top,
						 				       barGradient.right,barGradient.bottom,paintB);

		     	 	    }
		     	 	    else {
		     	 	    	boolean completed=false;
		     	 	    	// A nonzero score means the level was completed.
		     	 	    	if(packs[getUnlockLevel()].cells[currentRow].column!=0){
		     	 	    			completed=true;
		     	 	    	}
		     	 	    	  if (facebookConnected) {
		     	 	    		 drawStrokeRoundRect(canvas, footerHeight, rowY + 6, scoreWidth, scoreHeight-12, 1, 1, Color.rgb(255, 255, 0), 1.3f,255);

					    		     drawHighlightRoundRect(canvas, footerHeight, rowY + 6, scoreWidth, scoreHeight-12, 1, 1, Color.rgb(
											avatarColors[colorPos].first,
													avatarColors[colorPos].second,
													avatarColors[colorPos].third),255,1);
					    	  }
					    	  else
		     	 	    	     BitmapCache.drawImage(canvas, badgeSprite.left, footerHeight, rowY, scoreWidth, scoreHeight, true);

		     	 	    	    // Stars from 0 to 3 fill the bar by thirds.
		     	 	    	    float y1 = barBox.bottom/3.0F *packs[getUnlockLevel()].cells[currentRow].scale;
							    float y2=0.0F+(barTint.right-barTint.left)/3.0F*packs[getUnlockLevel()].cells[currentRow].scale;
		     	 	    	    if(completed){
		     	 	    	     BitmapCache.drawImageRegion(canvas,arrowSprite.left,footerHeight+arrowSprite.top,arrowSprite.right+rowY,arrowSprite.bottom,arrowSprite.spacing,barGradient.left,barGradient.top,
		     	 					 				       barGradient.right,barGradient.bottom,true);

		     	 	    	     BitmapCache.drawImageRegion(canvas,arrowSprite.left,footerHeight+arrowSprite.top,arrowSprite.right+rowY,y1,arrowSprite.spacing,
		     	 				 				    0.0F,barTint.top,y2,barTint.bottom,true);
		     	 	    		}

							      levelLabelFont.drawTextWithAlpha(canvas, level, levelLabelX, rowY + levelLabelY,255);
							      musicButton.drawTextWithAlpha(canvas, "" + (currentRow + 1), rankX, rankY + rowY,255);
							      // A completed level shows the SCORE label and its score; an
							      // open, unplayed one shows the tap prompt 8 to the right at 0.8
							      // of the score offset.
							      if(completed)
							      {
							      exitButton.drawTextWithAlpha(canvas, score,colA, rowY + colB,255);
							      scoreValueFont.drawTextWithAlpha(canvas, "" + packs[getUnlockLevel()].cells[currentRow].column, colC, rowY + colD, 255);
							      }
							      else
							       scoreValueFont.drawTextWithAlpha(canvas,playnow,colC+8, rowY +0.8f*colD, 255);
							        }
					      }
	    // placeholder rows for levels beyond the pack
	    if(levelLabelEnabled ){
	    // Placeholder numbers continue after the pack: with 20 levels and currentPack 3 they read
	    // 21, 22 and 23, each with score 0.
	    for(int currentRow=1;currentRow<currentPack+1;currentRow++, rowY+=cellHeight) {
     	 	if (rowY > footerRect2.bottom || rowY + cellHeight < footerRect2.top) continue;
				    	  if (facebookConnected) {
				    			 drawStrokeRoundRect(canvas, footerHeight, rowY + 6, scoreWidth, scoreHeight-12, 1, 1, Color.rgb(255, 255, 0), 1.3f,alphaC);

				    		     drawHighlightRoundRect(canvas, footerHeight, rowY + 6, scoreWidth, scoreHeight-12, 1, 1, Color.rgb(
										avatarColors[colorPos].first,
												avatarColors[colorPos].second,
												avatarColors[colorPos].third),alphaC,1);
				    	  }
				    	  else
				      BitmapCache.drawImagePaint(canvas, badgeSprite.left, footerHeight, rowY, scoreWidth, scoreHeight, paintB);

				      BitmapCache.drawImageRegionPaint(canvas,arrowSprite.left,footerHeight+arrowSprite.top,arrowSprite.right+rowY,arrowSprite.bottom,arrowSprite.spacing,barGradient.left,barGradient.top,
					 				       barGradient.right,barGradient.bottom,paintB);
				      levelLabelFont.drawTextWithAlpha(canvas, level, levelLabelX, rowY + levelLabelY,alphaC);
				      musicButton.drawTextWithAlpha(canvas, "" + (packs[getUnlockLevel()].count+currentRow), rankX, rankY +rowY,alphaC);
				      exitButton.drawTextWithAlpha(canvas, score,colA, rowY + colB,alphaC);
				      scoreValueFont.drawTextWithAlpha(canvas, "0", colC, rowY + colD,alphaC);
     	 	      }
	    }

	    // Drawn one row past the last row.
	    BitmapCache.drawImage(canvas, footerIconRect.left, footerHeight, rowY, scoreWidth, scoreHeight, true);
	}

		// Draws the corner dial sprites; each slides 52 units out and back on its own timer.
		public void drawDials  (Canvas canvas)
  {
    // Every 5 s the first dial restarts unless the panel is open; every 6 s the second one does.
    if (System.currentTimeMillis( ) - lastSlideTime > 5000) {
      if (!autoSlide) leftAnimator.reset(true);
      lastSlideTime = System.currentTimeMillis( );
      }
    if (System.currentTimeMillis( ) - lastBlinkTime > 6000) {
      blinkAnimator.reset(true);
      lastBlinkTime = System.currentTimeMillis( );
      }
    float slide1 = 0;
    float slide2 = 0;
    // In phase 1 a fresh animator slides 0 to 52; in phase 2 a repeated one slides back.
    if(leftAnimator.isRepeat() == false && panelPhase ==1)
       slide1 =  leftAnimator.animateY (           0, 52,3);
    else if( leftAnimator.isRepeat() == true &&  panelPhase ==2)
      slide1 =  leftAnimator.animateX (52, 0,3);
    if(blinkAnimator.isRepeat() == false)
       slide2 =  blinkAnimator.animateY (           0, 52,3);
    else if(blinkAnimator.isRepeat() == true )
      slide2 =  blinkAnimator.animateX (52, 0,3);


    // Drawn at x 270 plus slide and y minus slide, so it moves diagonally.
    BitmapCache.drawImageFitted(canvas,alignSprite.left, BitmapCache.toScreenX(270 + slide1),
              BitmapCache.toScreenY(0 - slide1),
              BitmapCache.toScreenX( 52),BitmapCache.toScreenX( 52),
              true);
    // The second dial is dialRightRect with hasOverlay, otherwise dialLeftRect with hintEnabled.
    if(hasOverlay){
    BitmapCache.drawImageFitted(canvas,
              dialRightRect.left, BitmapCache.toScreenX(0 - slide2),
              BitmapCache.toScreenY(0 - slide2),
              BitmapCache.toScreenX( 52),BitmapCache.toScreenX( 52),
              true);
    }
    else if(hintEnabled){
    	 BitmapCache.drawImageFitted(canvas,
                 dialLeftRect.left, BitmapCache.toScreenX(0 - slide2),
                 BitmapCache.toScreenY(0 - slide2),
                 BitmapCache.toScreenX( 52),BitmapCache.toScreenX( 52),
                 true);
   }
    }

	// Draws the side panel sliding in diagonally from the upper right by arrowRect's width. Once
	// it reaches its end, the settings, bonus and more-games buttons draw, and the heart pulses
	// while pendingOpen is set and the reminder is on.
	public void drawSlidePanel (Canvas canvas)
   {
    float slide = 0;
    if(rightAnimator.isRepeat() == false && panelPhase ==1)
       slide =  rightAnimator.animateX (arrowRect.bottom, 0,3);
    else if(rightAnimator.isRepeat() == true && panelPhase ==2)
      slide =  rightAnimator.animateY (          0, arrowRect.bottom,3);
    if(rightAnimator.isRepeat() == false && panelPhase ==1){
    BitmapCache.drawImage(canvas,arrowRect.left,arrowRect.top+slide,0-slide,arrowRect.bottom,arrowRect.spacing,true);
    if(rightAnimator.isReachedEnd()){
      settingsMenuButton.draw(canvas);
      bonusButton.draw(canvas);
      bonusButtonTwo.draw(canvas);
      if(pendingOpen&&bounceDisabled==false) {
    	  bounceAngle = bounceAngle % 360;
          bounceWidth=(float) (heartSprite.bottom + Math.abs(Math.sin(Math.toRadians(bounceAngle))) * spinnerWidth);
          bounceHeight=(float)(heartSprite.spacing+ Math.abs(Math.sin(Math.toRadians(bounceAngle))) * spinnerHeight);
          BitmapCache.drawImageCentered(canvas,heartSprite.left, heartSprite.top, heartSprite.right,bounceWidth,bounceHeight , true);
          }
      // The heart's angle advances even while the heart is hidden.
      bounceAngle += 180F * PageTransition.getFrameTime(  ) / 1200F;
      }


    }
   }

	// Draws the state-6 footer: drawn boxes and labels for the two choices when connected, or a
	// nine-patch with the sprite choice buttons otherwise. The back button and footer text draw in
	// both cases.
	public void drawFooter(Canvas canvas) {
		if (facebookConnected) {
			// Any selected index other than 0 hides the first choice, moves the back button 40
			// down and sets buttonsVisible false, which also stops challengeOkButton taking
			// touches.
			if (Integer.parseInt(SettingsMenu.getSelectedIndex()) != 0) {
				buttonsVisible = false;
				backButton.setBoundsFit(backSprite.top,
						backSprite.right + 40,
						backSprite.bottom,
						backSprite.spacing);
			} else {
				backButton.setBoundsFit(backSprite.top,
						backSprite.right,
						backSprite.bottom,
						backSprite.spacing);
				buttonsVisible = true;
			}

			if (buttonsVisible) {
				int choiceOneColor = Color.rgb(255, 242, 0);
				drawStrokeRoundRect(
						canvas,
						footerBox.top,
						footerBox.right,
						footerBox.bottom,
						footerBox.spacing,
						5, 5,
						choiceOneColor,
						4,
						255);


				int choiceOneColor1 = Color.rgb(52, 55, 105);
				drawFillRoundRect(
						canvas,
						footerBox.top,
						footerBox.right,
						footerBox.bottom,
						footerBox.spacing,
						5, 5,
						choiceOneColor1, 255);
				int choiceOneColor3 = Color.rgb(181, 89, 236);
				drawHighlightRoundRect(
						canvas,
						choiceOneRect.top,
						choiceOneRect.right,
						choiceOneRect.bottom,
						choiceOneRect.spacing,
						5, 5,
						choiceOneColor3, 255, 6);
				int choiceOneColor2 = Color.rgb(255, 255, 0);
				drawStrokeRoundRect(
						canvas,
						choiceOneRect.top,
						choiceOneRect.right,
						choiceOneRect.bottom,
						choiceOneRect.spacing,
						5, 5,
						choiceOneColor2,
						1,
						255);

				int choiceTwoColor3 = Color.rgb(181, 89, 236);
				drawHighlightRoundRect(
						canvas,
						choiceTwoRect.top,
						choiceTwoRect.right,
						choiceTwoRect.bottom,
						choiceTwoRect.spacing,
						5, 5,
						choiceTwoColor3, 255, 6);
				int choiceTwoColor = Color.rgb(255, 255, 0);
				drawStrokeRoundRect(
						canvas,
						choiceTwoRect.top,
						choiceTwoRect.right,
						choiceTwoRect.bottom,
						choiceTwoRect.spacing,
						5, 5,
						choiceTwoColor,
						1,
						255);

				// Half the label's cap height, used to centre text vertically in each box.
				int botOffset = (int) (BitmapCache.scaleY(labelFont.measureHeight("A")) / 2);

				labelFont.drawTextWithAlpha(
						canvas,
						choiceOneText,
						(choiceOneRect.top + choiceOneRect.bottom / 2),
						(choiceOneRect.right + choiceOneRect.spacing / 2) + botOffset,
						255
				);

				labelFont.drawTextWithAlpha(
						canvas,
						aboutButtonText,
						(choiceTwoRect.top + choiceTwoRect.bottom / 2),
						(choiceTwoRect.right + choiceTwoRect.spacing / 2) + botOffset,
						255
				);
			}
			else

			{
				// One-choice layout: the box starts 40 lower and is 40 shorter.
				backButton.setBoundsFit(backSprite.top,
						backSprite.right + 40,
						backSprite.bottom,
						backSprite.spacing);
				int choiceOneColor = Color.rgb(255, 242, 0);
				drawStrokeRoundRect(
						canvas,
						footerBox.top,
						footerBox.right + 40,
						footerBox.bottom,
						footerBox.spacing - 40,
						5, 5,
						choiceOneColor,
						4,
						255);


				int choiceOneColor1 = Color.rgb(52, 55, 105);
				drawFillRoundRect(
						canvas,
						footerBox.top,
						footerBox.right + 40,
						footerBox.bottom,
						footerBox.spacing - 40,
						5, 5,
						choiceOneColor1, 255);
				int choiceOneColor2 = Color.rgb(181, 89, 236);
				drawHighlightRoundRect(
						canvas,
						choiceTwoRect.top,
						choiceTwoRect.right,
						choiceTwoRect.bottom,
						choiceTwoRect.spacing,
						5, 5,
						choiceOneColor2, 255, 6);
				int choiceOneColor3 = Color.rgb(255, 255, 0);
				drawStrokeRoundRect(
						canvas,
						choiceTwoRect.top,
						choiceTwoRect.right,
						choiceTwoRect.bottom,
						choiceTwoRect.spacing,
						5, 5,
						choiceOneColor3,
						1,
						255);

				int botOffset = (int) (BitmapCache.scaleY(labelFont.measureHeight("A")) / 2);
				labelFont.drawTextWithAlpha(
						canvas,
						aboutButtonText,
						(choiceTwoRect.top + choiceTwoRect.bottom / 2),
						botOffset + (choiceTwoRect.right + choiceTwoRect.spacing / 2),
						255
				);
			}
		} else {
			// Not connected: footerBox.left is the nine-patch preloaded in initSecondaryButtons.
			NinePatchCache.drawNinePatch(
					canvas,
					footerBox.left,
					footerBox.top,
					footerBox.right,
					footerBox.bottom,
					footerBox.spacing
			);
			challengeOkButton.draw(canvas);
			challengeCancelButton.draw(canvas);
		}
		backButton.draw(canvas);
		footerFont.drawText(canvas, "Like Example Studio", footerX, footerY);

	}

	

	  
	 // Handles raw touches on the menu lists. It recomputes scroll bounds, feeds the tap and
	 // gesture detectors, then switches tabs on down, snaps lists back into range on up and drags
	 // the active list on move. Ignored while dragging.
	 public void handleTouch(MotionEvent event) {
		 if (!dragging) {
		      int x = (int)BitmapCache.scaleX(event.getX());
		      int y = (int)BitmapCache.scaleY(event.getY());
		      if (getUnlockLevel() < packs.length) {
				// Example: design height 480, 20 levels, currentPack 3 and rows of 50 give 480 -
				// 85 - 24 * 50 = -805.
				levelScrollMin = BitmapCache.getDesignHeight() - 85 - (packs[getUnlockLevel()].count + 1 + currentPack) * cellHeight;
			  }
		      packScrollMin = BitmapCache.getDesignHeight() - 85 - packs.length * levelRowHeight;
		      listScrollMin = BitmapCache.getDesignHeight() - 85 - quests.length * listRowHeight;
		      gridScrollMin = BitmapCache.getDesignHeight() - 85 - FacebookManager.getSortedFriends().size() * dialogIndex;
		      // With four or more friends, the bound leaves room for the invite button.
		      if (FacebookManager.getSortedFriends().size() >= 4) {
		         gridScrollMin = BitmapCache.getDesignHeight() - 85 - (FacebookManager.getSortedFriends().size() * dialogIndex + border.spacing);
		      }

		      // The detectors are built on the first touch with the back button's Context, so
		      // initSecondaryButtons must have run.
		      if (gestureDetector == null) {
		         initGestures(backButton.context);
		      }

		      if (tapDetector == null) {
		          initTouchHandler(backButton.context);
		      }

		      tapDetector.handleTouch(event);
		      gestureDetector.onTouchEvent(event);
		      if (!autoSlide) {
		         // Action 0 is down, 1 up and 2 move.
		         switch(event.getAction()) {
		         case 0:
		            if (packTabRect.contains(x, y)) {
		               if (MessageBanner.isVisible()) {
		                  MessageBanner.dismiss();
		               	}

		               // Returning from another tab plays the sound and, when connected, blends
		               // the accent colour to the Packs colour.
		               if (tabChanged) {
		                  if (activeTab != 1) {
		                	  if(facebookConnected) {
		                		  animateAccentColor(accentColor2, Color.rgb(164, 73, 245), 500);
		                	  }
		                     SoundManager.playSound(AnimatedButton.soundId, 2);
		                  	}
		                  	activeTab = 1;
		                  	summaryState = 1;
		                  	tabChanged = false;
		               	}

		               // The Packs tab always returns to the pack list.
		               if (screenState == 2) {
		                  screenState = 1;
		               	}

		               needsRefresh = true;
		               scrollListRequested = true;
		            }

		            if (gridTabRect.contains(x, y)) {
		               if (MessageBanner.isVisible()) {
		                  MessageBanner.dismiss();
		               	}

		               if (activeTab != 3) {
		                  if(facebookConnected) {
		                	  animateAccentColor(accentColor2, Color.rgb(215, 89, 28), 500);
		                  }
		                  SoundManager.playSound(AnimatedButton.soundId, 2);
		               	}

		               activeTab = 3;
		               summaryState = 3;
		               tabChanged = true;
		            }

		            if (listTabRect.contains(x, y)) {
		               if (MessageBanner.isVisible()) {
		                  MessageBanner.dismiss();
		               	}

		               levelsPanel.reset(false);
		               if (activeTab != 2) {
		                  if(facebookConnected) {
		                	  animateAccentColor(accentColor2, Color.rgb(66, 145, 79), 500);
		                  }
		                  SoundManager.playSound(AnimatedButton.soundId, 2);
		               	}

		               activeTab = 2;
		               summaryState = 3;
		               tabChanged = true;
		               needsRefresh = true;
		            }

		            // Remember where the drag started for the active list.
		            if (screenState == 1) {
		               packTouchY = y;
		            }

		            if (screenState == 2) {
		               levelTouchY = y;
		            }

		            if (activeTab == 2) {
		               listTouchY = y;
		            }

		            if (activeTab == 3) {
		               gridTouchY = y;
		            }
		            break;
		         case 1:
		            int bottom;
		            int delta;
		            if (screenState == 1) {
		               // On release, an overscrolled list returns within 500 ms. bottom is where
		               // the last row ends at the top offset; if it lies below listBounds.top, the
		               // list is shorter than the area and snaps back to the top.
		               bottom = listBounds.bottom - packs.length * levelRowHeight;
		               // Dragged past the top bound: return to it.
		               if (levelScrollY > packScrollMax) {
		                  delta = packScrollMax - levelScrollY;
		                  levelScroller.startScroll(0, levelScrollY, 0, delta, 500);
		               	}

		               if (levelScrollY < packScrollMin) {
		                  if (bottom > listBounds.top) {
		                     delta = listBounds.top - levelScrollY;
		                     levelScroller.startScroll(0, levelScrollY, 0, delta, 500);
		                     break;
		                  	} else {
		                     delta = packScrollMin - levelScrollY;
		                     levelScroller.startScroll(0, levelScrollY, 0, delta, 500);
		                  	}
		               	}
		            	}

		            if (screenState == 2) {
		               bottom = footerRect2.bottom - (packs[getUnlockLevel()].count + currentPack) * cellHeight;
		               if (levelScrollOffset > levelScrollMax) {
		                  delta = levelScrollMax - levelScrollOffset;
		                  levelScroller3.startScroll(0, levelScrollOffset, 0, delta, 500);
		                  // This break leaves the switch, so the quest and friends checks below
		                  // are skipped for this release.
		                  break;
		               	}

		               if (levelScrollOffset < levelScrollMin) {
		                  if (bottom > footerRect2.top) {
		                     delta = footerRect2.top - levelScrollOffset;
		                     levelScroller3.startScroll(0, levelScrollOffset, 0, delta, 500);
		                     break;
		                  	} else {
		                     delta = levelScrollMin - levelScrollOffset;
		                     levelScroller3.startScroll(0, levelScrollOffset, 0, delta, 500);
		                  	}
		               	}
		            	}

		            if (activeTab == 2) {
		               bottom = listBounds.bottom - quests.length * listRowHeight;
		               if (listScrollOffset > listScrollMax) {
		                  delta = listScrollMax - listScrollOffset;
		                  listScroller.startScroll(0, listScrollOffset, 0, delta, 500);
		               	}

		               if (listScrollOffset < listScrollMin) {
		                  if (bottom > listBounds.top) {
		                     delta = listBounds.top - listScrollOffset;
		                     listScroller.startScroll(0, listScrollOffset, 0, delta, 500);
		                     break;
		                  	} else {
		                     delta = listScrollMin - listScrollOffset;
		                     listScroller.startScroll(0, listScrollOffset, 0, delta, 500);
		                  	}
		               	}
		            	}

		            if (activeTab == 3) {
		               if (FacebookManager.getSortedFriends().size() >= 4) {
		                  bottom = listBounds.bottom - (FacebookManager.getSortedFriends().size() * dialogIndex + border.spacing);
		               } else {
		                  bottom = listBounds.bottom - FacebookManager.getSortedFriends().size() * dialogIndex;
		               }

		               if (gridScrollOffset > gridScrollMax) {
		                  delta = gridScrollMax - gridScrollOffset;
		                  friendsScroller.startScroll(0, gridScrollOffset, 0, delta, 500);
		               	}

		               if (gridScrollOffset < gridScrollMin) {
		                  // For friends, a list shorter than the area snaps back to gridScrollMax.
		                  if (bottom > gridScrollMax) {
		                     delta = gridScrollMax - gridScrollOffset;
		                     friendsScroller.startScroll(0, gridScrollOffset, 0, delta, 500);
		                     break;
		                  	} else {
		                     delta = gridScrollMin - gridScrollOffset;
		                     friendsScroller.startScroll(0, gridScrollOffset, 0, delta, 500);
		                  	}
		               	}
		            	}
		            break;
		         case 2:
		            // On move, the list under the finger follows it by the change in y.
		            if (activeTab == 1 && screenState == 1 && listBounds.contains(x, y)) {
		               levelScrollY = y - packTouchY + levelScrollY;
		               packTouchY = y;
		            }

		            if (activeTab == 1 && screenState == 2 && footerRect2.contains(x, y)) {
		               levelScrollOffset = y - levelTouchY + levelScrollOffset;
		               levelTouchY = y;
		            }

		            if (activeTab == 2 && listBounds.contains(x, y)) {
		               listScrollOffset = y - listTouchY + listScrollOffset;
		               listTouchY = y;
		            }

		            if (activeTab == 3 && listBounds.contains(x, y)) {
		               gridScrollOffset = y - gridTouchY + gridScrollOffset;
		               gridTouchY = y;
		            }
		         default:
		            break;
		         }
		      }

		   } 
	   }

	   // Resets to the first pack and level, reloads categories and packs, loads stars for full
	   // packs, rebuilds the summary, ticker and scroll positions, then records the total score
	   // with a language label.
	   public static void initSession() {
	      setUnlockLevel(0);
	      setLevelProgress(0);
	      GameScreen.setScreenMode(1);
	      // Uses bonusButton's Context, so initButtons must have run.
	      loadCategories(bonusButton.context);
	      loadPackInfo(bonusButton.context);
	      if (LevelScreen.isFullPack) {
	         loadStars();
	      	}

	      showSummary();
	      buildScrollText();
	      resetScrollPositions();
	      // Label: the selected index when both languages and platforms are on, the selected text
	      // when only platforms are on, English otherwise.
	      if (GameScreen.languageEnabled) {
	         if (Platform.platformEnabled) {
	            FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedIndex(), "" + getAchievementCount());
	         	} else {
	            FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
	         	}
	      	} else if (Platform.platformEnabled) {
	         FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedText(), "" + getAchievementCount());
	      	} else {
	         FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
	      	}

	   	}

	   // Same steps as initSession plus game state 1 and summaryState 1; the score label follows
	   // the same rules.
	   public static void restartSession() {
	      setUnlockLevel(0);
	      setLevelProgress(0);
	      GameScreen.setScreenMode(1);
	      GameScreen.setGameState(1);
	      summaryState = 1;
	      loadCategories(bonusButton.context);
	      loadPackInfo(bonusButton.context);
	      if (LevelScreen.isFullPack) {
	         loadStars();
	      	}

	      showSummary();
	      buildScrollText();
	      resetScrollPositions();
	      if (!GameScreen.languageEnabled) {
	         if (!Platform.platformEnabled) {
	            FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
	         	} else {
	            FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedText(), "" + getAchievementCount());
	         	}
	      	} else if (Platform.platformEnabled) {
	         FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedIndex(), "" + getAchievementCount());
	      	} else {
	         FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
	      	}

	   	}

	   // Puts every list back at its top and closes the side panel; does nothing before packs are
	   // loaded. These bounds use a 95 margin, and handleTouch recomputes them with 85 on the next
	   // touch.
	   public static void resetScrollPositions() {
	      if (packs != null) {
	         if (getUnlockLevel() < packs.length) {
	            levelScrollMin = BitmapCache.getDesignHeight() - 95 - packs[getUnlockLevel()].count * cellHeight;
	        	}

	         packScrollMin = BitmapCache.getDesignHeight() - 95 - packs.length * levelRowHeight;
	         listScrollMin = BitmapCache.getDesignHeight() - 95 - quests.length * listRowHeight;
	         panelPhase = 2;
	         leftAnimator.reset(true);
	         autoSlide = false;
	         // Stops a running pack-list scroll so it cannot overwrite the reset.
	         if (!levelScroller.isFinished()) {
	            levelScroller.forceFinished(true);
	         	}

	         packScrollStart = listBounds.top;
	         levelScrollY = listBounds.top;
	         levelScrollStart = footerRect2.top;
	         levelScrollOffset = footerRect2.top;
	         listScrollStart = listBounds.top;
	         listScrollOffset = listBounds.top;
	      	}

	  	}


	   // Creates the gesture detector whose fling starts the Scroller of the list under the first
	   // touch, limited to that list's bounds.
	   private void initGestures(final Context context) {
		   gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

			   @Override
			   public boolean onDown(MotionEvent e) {
				   return true; 
			   }

			   @Override 
			   public void onShowPress(MotionEvent e) { 
			   }

			   @Override
			   public boolean onSingleTapUp(MotionEvent e) {
				   return true;
			   }

			   @Override
			   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					   float distanceY) {
				   return true;
			   }

			   @Override
			   public void onLongPress(MotionEvent e) {
			   }

			   @Override
			   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					   float velocityY) {
				   // Either event may be null.
				   if (e1 != null && e2 != null) {
					   final int x = (int) BitmapCache.scaleX(e1.getX());
					   final int y = (int) BitmapCache.scaleY(e1.getY());

					   if (!autoSlide) {
						   // Each list's previous animation is stopped before a new fling starts.
						   if (!levelScroller.isFinished()) {
							   levelScroller.forceFinished(true);
						   	}

						   if (activeTab == 1 && screenState == 1 && listBounds.contains(x, y)) {
							   SoundManager.playSound(infoRawId, 1);
							   // The horizontal bounds are 0 and the vertical ones are the list's
							   // own.
							   levelScroller.fling(0, levelScrollY, (int) velocityX, (int) velocityY, 0, 0, packScrollMin, packScrollMax);
						   	}

						   if (activeTab == 3) {
							   if (!friendsScroller.isFinished()) {
								   friendsScroller.forceFinished(true);
							   	}

							   if (listBounds.contains(x, y)) {
								   if (FacebookManager.isLoggedIn()) {
									   SoundManager.playSound(infoRawId, 1);
								   	}

								   friendsScroller.fling(0, gridScrollOffset, (int) velocityX, (int) velocityY, 0, 0, gridScrollMin, gridScrollMax);
							   	}
						   	}

						   if (!levelScroller3.isFinished()) {
							   levelScroller3.forceFinished(true);
						   	}

						   if (activeTab == 1 && screenState == 2 && footerRect2.contains(x, y)) {
							   SoundManager.playSound(infoRawId, 1);
							   levelScroller3.fling(0, levelScrollOffset, (int) velocityX, (int) velocityY, 0, 0, levelScrollMin, levelScrollMax);
						   	}

						   if (!listScroller.isFinished()) {
							   listScroller.forceFinished(true);
						   	}

						   if (activeTab == 2 && listBounds.contains(x, y)) {
							   SoundManager.playSound(infoRawId, 1);
							   listScroller.fling(0, listScrollOffset, (int) velocityX, (int) velocityY, 0, 0, listScrollMin, listScrollMax);
						   	}
						}
					}

				   return true;

			   }
		   });       
	}

	   
		// Creates the tap detector whose listener handles single taps on the side-panel area,
		// tabs, lives and hint buttons, quest rows, pack rows and level rows.
		private void initTouchHandler(final Context context) {
			
			tapDetector = new TapDetector(context, new TapDetector.TapListener() {
				@Override
				public void onTap(final MotionEvent event) {
	
					final int x = (int) BitmapCache.scaleX(event.getX());
					final int y = (int) BitmapCache.scaleY(event.getY());
				
	
					
						// Check if we are ready to process touches.
						if (!menuDismissed && !autoSlide) {
							// A tap on backRect opens the side panel in state 5; autoSlide then
							// blocks further taps.
							if (backRect.contains(x, y)) {
								autoSlide = true;
								pendingOpen = true;
								hasPendingSpin = false;
								panelPhase = 1;
								leftAnimator.reset(false);
								rightAnimator.reset(false);
								GameScreen.setGameState(5);
								SoundManager.playSound(AnimatedButton.soundId, 2);
							} else {
							
							if (gridTabRect.contains(x, y)) {
						         scrollListRequested = true;
						         if (needsRefresh) {
						            // The first friends-tab tap after a refresh scrolls to the
						            // current user.
						            scrollToSelected();
						            needsRefresh = false;
						         	}
						      }
							
							// Lives button: stops refilling, shows the panel and caches a reward
							// video.
							if (adButtonRect.contains(x, y)) {
								LivesCounter.setRefilling(false);
								GameView.showingPanel = true;
								// Cached Ads
								IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
								GameScreen.rewardRequested = true;
								SoundManager.playSound(AnimatedButton.soundId, 2);
							}
							

							if (listTabRect.contains(x, y)) {
							         activeTab = 2;
							         summaryState = 3;
							         if (scrollListRequested) {
							            // Example: start 80 with 12 quests of height 60, so the
							            // list starts at -640 and scrolls 720 down over 1.5 s.
							            int startY = listScrollStart - quests.length * listRowHeight;
							            listScroller.startScroll(0, startY, 0, listScrollStart - startY, 1500);
							            scrollListRequested = false;
							         }
							      }
							
							if ((hasOverlay || hintEnabled) && hintButtonRect.contains(x, y)) {
								BaseScene.promoHelper.show();
								hintShown = true;
								SoundManager.playSound(AnimatedButton.soundId, 2);
								SoundManager.playSound(levelIndex, 1);
							}
							
							if (activeTab == 2 && listBounds.contains(x, y)) {
								int index;
								if (quests.length == 0) {
									return;
								}

								// Example: offset 80, rows of 60, tap at y 230: index (230 - 80) /
								// 60 = 2.
								index = (y - listScrollOffset) / listRowHeight;
								if (index > quests.length - 1 || index < 0) {
									return;
								}

								if (facebookConnected) {
									// When connected, quest messages show only for selected index
									// 0.
									if (Integer.parseInt(SettingsMenu.getSelectedIndex()) == 0) {
										if (quests[index].isDefault) {
											MessageBanner.show(quests[index].key, 2500);
										} else {
											MessageBanner.show(quests[index].text, 2500);
										}
									}
								} else if (quests[index].isDefault) {
									MessageBanner.show(quests[index].key, 2500);
								} else {
									MessageBanner.show(quests[index].text, 2500);
								}
							}
							
							
							// The pack list and level grid take taps only while the Packs tab shows.
							switch (activeTab == 1 ? screenState : 0) {
		
							case 1:
								if (listBounds.contains(x, y) && handlePackTap(event)) {
									// Scrolls the tapped pack's row to packScrollStart over one
									// second, and flingPending makes drawLevelList open its levels
									// on arrival. With offset 40, row 3 of height 60 and start
									// 100, distance is 120, so the list moves up 120.
									int distance = levelScrollY + getUnlockLevel() * levelRowHeight - packScrollStart;
									if (!levelScroller.isFinished()) {
										levelScroller.forceFinished(true);
									}
		
									levelScroller.startScroll(0, levelScrollY, 0, distance * -1, 1000);
									flingPending = true;
								}
								break;
								// Level screen
							case 2:
								// During a game, an open level starts a drag centred on adButtonSecondSprite
								// instead of launching. With no lives left, the reward dialog is
								// shown instead.
								if (gameActive) {
									if (!dragging) {
										if (footerRect2.contains(x, y)) {
											if (handleLevelTap(event)) {
												if (achievedQuests != null) {
													achievedQuests.clear();
												}
												// No lives: show the panel and request a reward
												// video instead of starting.
												if (LivesCounter.getLives() <= 0) {
													GameView.showingPanel = true;
													GameScreen.rewardRequested = true;
													IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
		
												} else {
													// The drag offset is half of adButtonSecondSprite.spacing above the
													// touch point.
													dragOffset = y - adButtonSecondSprite.spacing / 2;
													dragging = true;
												}
												// Cache a reward video if the player is getting low on lives
												if (LivesCounter.getLives() <= 1) {
													IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
												}
											}
										} else if (backToPacksRect.contains(x, y)) {
											// backToPacksRect returns to the pack list.
											activeTab = 1;
											screenState = 1;
											SoundManager.playSound(AnimatedButton.soundId, 2);
										}
		
									}
								} else if (footerRect2.contains(x, y)) {
									// Without the lives mode, a level starts at once in screen
									// mode 2.
									if (handleLevelTap(event)) {
										if (achievedQuests != null) {
											achievedQuests.clear();
										}
		
										GameScreen.screenMode = 2;
										GameScreen.setGameState(3);
										SoundManager.playSound(AnimatedButton.soundId, 2);
									}
								} else if (backToPacksRect.contains(x, y)) {
									activeTab = 1;
									screenState = 1;
									SoundManager.playSound(AnimatedButton.soundId, 2);
								}
							}
							}
		
						}

				}
	
	
			});
	
		}

	   // Turns a tap into a pack row index, selects that pack and plays the sound. It returns true
	   // only for an unlocked pack; a locked one gets a message, or pendingUnlock in
	   // compactLayout, plus the promo helper.
	   private boolean handlePackTap(MotionEvent event) {
		   boolean handled = false;
		   int y = (int)BitmapCache.scaleY(event.getY());
		   if (packs.length != 0) {
			   // Example: tap y 250, offset 40, rows of 70: index 3.
			   int index = (y - levelScrollY) / levelRowHeight;
			   if (index <= packs.length - 1 && index >= 0) {
				   setUnlockLevel(index);
				   SoundManager.playSound(AnimatedButton.soundId, 2);
				   if (packs[index].visible) {
					   if (compactLayout) {
						   pendingUnlock = true;
					   	} else if (facebookConnected) {
					   		MessageBanner.show(packUnlockMessage, 1500);
					   	} else {
					   		int required = introStep;
					   		ItemConfig[] allPacks = packs;
					   		// The English message names introStep and the previous pack's title.
					   		MessageBanner.show("To unlock this pack Complete " + required + " in " + allPacks[index - 1].title, 1500);
					   	}

				   	BaseScene.promoHelper.show();
				   	} else {
				   		handled = true;
				   	}
			   	}
		   	}

		   	return handled;
	   }


	// Turns a tap into a level index of the selected pack. Placeholder rows and locked levels show
	// a message; an unlocked level becomes the selected level and the method returns true.
	private boolean handleLevelTap(MotionEvent event) {
		boolean handled = false;
		int y = (int) BitmapCache.scaleY(event.getY());
		if (packs[getUnlockLevel()].cells.length != 0) {
			int index = (y - levelScrollOffset) / cellHeight;
			// With 20 levels and currentPack 3, indexes 20 to 22 are placeholder rows.
			if (index > packs[getUnlockLevel()].count - 1 && index < packs[getUnlockLevel()].count + currentPack) {
				if (!facebookConnected) {
					MessageBanner.show("Complete the previous level to unlock this level", 2500);
				} else {
					MessageBanner.show(levelUnlockMessage, 2500);
				}
			} else if (index <= packs[getUnlockLevel()].count - 1 && index >= 0) {
				if (packs[getUnlockLevel()].cells[index].enabled) {
					if (!facebookConnected) {
						MessageBanner.show("Complete the previous level to unlock this level", 2500);
					} else {
						MessageBanner.show(levelUnlockMessage, 2500);
					}
			   	} else {
			   		setLevelProgress(index);
			   		handled = true;
			   	}
		   	}
	   	}

		return handled;
	}

	// Reads the menu layout as entries in a fixed order, each one the next non-blank line that
	// does not start with //, split on ~. It then hands the reader to settings.loadLayout. A
	// sprite entry names a drawable file, and the name before the dot becomes its resource id. A
	// font entry has ten fields: a label, a size, RGB, a float and ARGB.
	public void readConfig(BufferedReader reader, Context context)
	{
		String delimiter = new String("~");
		try {
			// Each entry is the next non-blank line that does not start with "//", split on '~'.
			String metaLine;
			// Every entry below must be present, in this order.
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			String[] tokens = metaLine.split(delimiter);
			// For example, "panel.png" gives the id of drawable "panel".
			bannerSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			// Then x, y, width and height.
			bannerSprite.top=Integer.parseInt(tokens[1]);
			bannerSprite.right=Integer.parseInt(tokens[2]);
			bannerSprite.bottom=Integer.parseInt(tokens[3]);
			bannerSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			bgSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bgSprite.top=Integer.parseInt(tokens[1]);
			bgSprite.right=Integer.parseInt(tokens[2]);
			bgSprite.bottom=Integer.parseInt(tokens[3]);
			bgSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			achievementSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			achievementSprite.top=Integer.parseInt(tokens[1]);
			achievementSprite.right=Integer.parseInt(tokens[2]);
			achievementSprite.bottom=Integer.parseInt(tokens[3]);
			achievementSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			friendButtonSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			friendButtonSprite.top=Integer.parseInt(tokens[1]);
			friendButtonSprite.right=Integer.parseInt(tokens[2]);
			friendButtonSprite.bottom=Integer.parseInt(tokens[3]);
			friendButtonSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Title position on the level list and the size of settingsLabelLargeText.
			counterX=Integer.parseInt(tokens[0]);
			counterY=Integer.parseInt(tokens[1]);
			labelWidth=Integer.parseInt(tokens[2]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Optional header label: a flag, a value, then a font from token 2.
			boolean currentBool=Boolean.parseBoolean(tokens[0]);
			if(currentBool){
				// The value is stored before the flag is set.
				itemLabelValue=Integer.parseInt(tokens[1]);
				itemLabelEnabled = currentBool;
				ItemInfo info = new ItemInfo();
				int cindx = 2;
				info.label=tokens[cindx++];
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				// ItemInfo.count carries the RGB colour, and index the ARGB colour whose zero
				// alpha later turns the stroke off.
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.index=Color.argb(a, r, g, b);
				hintText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
				// One size smaller than hintText.
				hudLabelShadow = new TextDrawer(context, info.label, info.weight-1.0F, info.count, info.ratio, info.index, 1);
				// Built with the same arguments as hintText.
				hudLabelGlow = new TextDrawer(context, info.label, info.weight,info.count, info.ratio, info.index, 1);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Placeholder-row flag and row count.
			currentBool=Boolean.parseBoolean(tokens[0]);
			if(currentBool){
				levelLabelEnabled = currentBool;
				currentPack=Integer.parseInt(tokens[1]);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Header box as x, y, width and height.
			extraRect.top=Integer.parseInt(tokens[0]);
			extraRect.right=Integer.parseInt(tokens[1]);
			extraRect.bottom=Integer.parseInt(tokens[2]);
			extraRect.spacing=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Clip box plus a float region.
			borderSprite.top=Integer.parseInt(tokens[0]);
			borderSprite.right=Integer.parseInt(tokens[1]);
			borderSprite.bottom=Integer.parseInt(tokens[2]);
			borderSprite.spacing=Integer.parseInt(tokens[3]);
			borderBounds.left = Float.parseFloat(tokens[4]);
			borderBounds.top = Float.parseFloat(tokens[5]);
			borderBounds.right = Float.parseFloat(tokens[6]);
			borderBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			coinSprite2.top=Integer.parseInt(tokens[0]);
			coinSprite2.right=Integer.parseInt(tokens[1]);
			coinSprite2.bottom=Integer.parseInt(tokens[2]);
			coinSprite2.spacing=Integer.parseInt(tokens[3]);
			continueBounds.left = Float.parseFloat(tokens[4]);
			continueBounds.top = Float.parseFloat(tokens[5]);
			continueBounds.right = Float.parseFloat(tokens[6]);
			continueBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			markerSprite.top=Integer.parseInt(tokens[0]);
			markerSprite.right=Integer.parseInt(tokens[1]);
			markerSprite.bottom=Integer.parseInt(tokens[2]);
			markerSprite.spacing=Integer.parseInt(tokens[3]);
			nextBounds.left = Float.parseFloat(tokens[4]);
			nextBounds.top = Float.parseFloat(tokens[5]);
			nextBounds.right = Float.parseFloat(tokens[6]);
			nextBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			starSprite.top=Integer.parseInt(tokens[0]);
			starSprite.right=Integer.parseInt(tokens[1]);
			starSprite.bottom=Integer.parseInt(tokens[2]);
			starSprite.spacing=Integer.parseInt(tokens[3]);
			starBounds.left = Float.parseFloat(tokens[4]);
			starBounds.top = Float.parseFloat(tokens[5]);
			starBounds.right = Float.parseFloat(tokens[6]);
			starBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Lives entry: button hit area, backing sprite, icon sprite, then lives and timer
			// positions in GameScreen's loader.
			adEnabled=Boolean.parseBoolean(tokens[0]);
			gameActive = adEnabled; // the lives block on: levels cost lives
			if(adEnabled){
				adButtonRect.left=Integer.parseInt(tokens[1]);
				adButtonRect.top=Integer.parseInt(tokens[2]);
				adButtonRect.right=Integer.parseInt(tokens[3]);
				adButtonRect.bottom=Integer.parseInt(tokens[4]);
				adButtonSprite.left = context.getResources().getIdentifier( tokens[5].substring(0, tokens[5].indexOf('.')), "drawable", context.getPackageName());
				adButtonSprite.top=Integer.parseInt(tokens[6]);
				adButtonSprite.right=Integer.parseInt(tokens[7]);
				adButtonSprite.bottom=Integer.parseInt(tokens[8]);
				adButtonSprite.spacing=Integer.parseInt(tokens[9]);
				adButtonSecondSprite.left = context.getResources().getIdentifier( tokens[10].substring(0, tokens[10].indexOf('.')), "drawable", context.getPackageName());
				adButtonSecondSprite.top=Integer.parseInt(tokens[11]);
				adButtonSecondSprite.right=Integer.parseInt(tokens[12]);
				adButtonSecondSprite.bottom=Integer.parseInt(tokens[13]);
				adButtonSecondSprite.spacing=Integer.parseInt(tokens[14]);
				// These write into the shared LivesCounter instance, so the values do not belong to
				// this PackManager alone.
				GameScreen.getScreenLoader().livesX=Integer.parseInt(tokens[15]);
				GameScreen.getScreenLoader().livesY=Integer.parseInt(tokens[16]);
				GameScreen.getScreenLoader().timerX=Integer.parseInt(tokens[17]);
				GameScreen.getScreenLoader().timerY=Integer.parseInt(tokens[18]);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Lives counter font; lastLabelSize keeps its size for the pulse scaling.
			adEnabled=Boolean.parseBoolean(tokens[0]);
			if(adEnabled){
				ItemInfo info = new ItemInfo();
				int cindx = 1;
				info.label=tokens[cindx++];
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.index=Color.argb(a, r, g, b);
				GameScreen.getScreenLoader().livesText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
				if(Color.alpha(info.index)==0) GameScreen.getScreenLoader().livesText.setStrokeEnabled(false);
				lastLabelSize=info.weight;
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Timer font.
			adEnabled=Boolean.parseBoolean(tokens[0]);
			if(adEnabled){
				ItemInfo info = new ItemInfo();
				int cindx = 1;
				info.label=tokens[cindx++];
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.index=Color.argb(a, r, g, b);
				GameScreen.getScreenLoader().timerText= new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Video button sprite.
			resumeBadgeSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			resumeBadgeSprite.top=Integer.parseInt(tokens[1]);
			resumeBadgeSprite.right=Integer.parseInt(tokens[2]);
			resumeBadgeSprite.bottom=Integer.parseInt(tokens[3]);
			resumeBadgeSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Hint entry: hit area and two dial drawables that share one geometry.
			hintButtonEnabled=Boolean.parseBoolean(tokens[0]);
			if(hintButtonEnabled){
				hintButtonRect.left=Integer.parseInt(tokens[1]);
				hintButtonRect.top=Integer.parseInt(tokens[2]);
				hintButtonRect.right=Integer.parseInt(tokens[3]);
				hintButtonRect.bottom=Integer.parseInt(tokens[4]);
				dialRightRect.left = context.getResources().getIdentifier( tokens[5].substring(0, tokens[5].indexOf('.')), "drawable", context.getPackageName());
				dialLeftRect.left = context.getResources().getIdentifier( tokens[6].substring(0, tokens[6].indexOf('.')), "drawable", context.getPackageName());
				dialRightRect.top=Integer.parseInt(tokens[7]);
				dialRightRect.right=Integer.parseInt(tokens[8]);
				dialRightRect.bottom=Integer.parseInt(tokens[9]);
				dialRightRect.spacing=Integer.parseInt(tokens[10]);
				dialLeftRect.top=dialRightRect.top;
				dialLeftRect.right=dialRightRect.right;
				dialLeftRect.bottom=dialRightRect.bottom;
				dialLeftRect.spacing=dialRightRect.spacing;
			}
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// When true, the pack descriptions are hidden.
			hasIntro=Boolean.parseBoolean(tokens[0]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Unlock-hint entry: a position, the hint offset below a pack row, and a font used for
			// both the hint and the badge, each blinking between light blue and yellow every 250
			// ms.
			hasHints=Boolean.parseBoolean(tokens[0]);	
			if(hasHints){
				timerX=Integer.parseInt(tokens[1]);
				dotOffset=Integer.parseInt(tokens[2]);
				ItemInfo info = new ItemInfo();
				int cindx = 3;
				info.label=tokens[cindx++];
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.index=Color.argb(a, r, g, b);
				slideInPanel = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
				badgeFont = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 2);
				if(Color.alpha(info.index)==0) slideInPanel.setStrokeEnabled(false);
				slideInPanel.setBlink(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
				if(Color.alpha(info.index)==0) badgeFont.setStrokeEnabled(false);
				badgeFont.setBlink(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Levels named in unlock messages, and the compact layout flag.
			introStep=Integer.parseInt(tokens[0]);
			compactLayout=Boolean.parseBoolean(tokens[1]);	
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			maxLevel=Integer.parseInt(tokens[0]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Packs header drawable and Packs tab hit area; the header takes extraRect's size.
			cardSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			packTabRect.left=Integer.parseInt(tokens[1]);
			packTabRect.top=Integer.parseInt(tokens[2]);
			packTabRect.right=Integer.parseInt(tokens[3]);
			packTabRect.bottom=Integer.parseInt(tokens[4]);
			cardSprite.bottom=extraRect.bottom;
			cardSprite.spacing=extraRect.spacing;
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Pack row sprite with its width and height; headerHeight serves as the x of each pack
			// row.
			pageSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			pageSprite.bottom=Integer.parseInt(tokens[1]);
			pageSprite.spacing=Integer.parseInt(tokens[2]);
			headerHeight=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Lock cell sprite of pack rows.
			levelCellSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			levelCellSprite.top=Integer.parseInt(tokens[1]);
			levelCellSprite.right=Integer.parseInt(tokens[2]);
			levelCellSprite.bottom=Integer.parseInt(tokens[3]);
			levelCellSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Icon of scored packs.
			bonusIconRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bonusIconRect.top=Integer.parseInt(tokens[1]);
			bonusIconRect.right=Integer.parseInt(tokens[2]);
			bonusIconRect.bottom=Integer.parseInt(tokens[3]);
			bonusIconRect.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Button sprite of locked pack rows.
			buttonSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			buttonSprite.top=Integer.parseInt(tokens[1]);
			buttonSprite.right=Integer.parseInt(tokens[2]);
			buttonSprite.bottom=Integer.parseInt(tokens[3]);
			buttonSprite.spacing=Integer.parseInt(tokens[4]);
						
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Text offsets in a pack row: title, description and completed count.
			levelTextX=Integer.parseInt(tokens[0]);
			levelTextY=Integer.parseInt(tokens[1]);
			cardX=Integer.parseInt(tokens[2]);
			cardOffsetY=Integer.parseInt(tokens[3]);
			pointsX=Integer.parseInt(tokens[4]);
			pointsY=Integer.parseInt(tokens[5]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Pack progress bar.
			barBox.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			barBox.top=Integer.parseInt(tokens[1]);
			barBox.right=Integer.parseInt(tokens[2]);
			barBox.bottom=Integer.parseInt(tokens[3]);
			barBox.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Source region of the bar's filled part.
			barTint.left=Float.parseFloat(tokens[0]);
			barTint.top=Float.parseFloat(tokens[1]);
			barTint.right=Float.parseFloat(tokens[2]);
			barTint.bottom=Float.parseFloat(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Source region of the empty bar.
			barGradient.left=Float.parseFloat(tokens[0]);
			barGradient.top=Float.parseFloat(tokens[1]);
			barGradient.right=Float.parseFloat(tokens[2]);
			barGradient.bottom=Float.parseFloat(tokens[3]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Alpha of locked pack rows.
			alphaB=Integer.parseInt(tokens[0]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Shared list area as left, top, right and bottom.
			listBounds.left=Integer.parseInt(tokens[0]);
			listBounds.top=Integer.parseInt(tokens[1]);
			listBounds.right=Integer.parseInt(tokens[2]);
			listBounds.bottom=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Pack row height.
			levelRowHeight=Integer.parseInt(tokens[0]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Level row sprite and size, with footerHeight serving as the x of each level row.
			badgeSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			badgeSprite.bottom=Integer.parseInt(tokens[1]);
			badgeSprite.spacing=Integer.parseInt(tokens[2]);
			footerHeight=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Alpha of locked level rows.
			alphaC=Integer.parseInt(tokens[0]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Level label and level number positions.
			levelLabelX=Integer.parseInt(tokens[0]);
			levelLabelY=Integer.parseInt(tokens[1]);
			rankX=Integer.parseInt(tokens[2]);
			rankY=Integer.parseInt(tokens[3]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// SCORE label and score value positions.
			colA=Integer.parseInt(tokens[0]);
			colB=Integer.parseInt(tokens[1]);
			colC=Integer.parseInt(tokens[2]);
			colD=Integer.parseInt(tokens[3]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Level progress bar.
			arrowSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			arrowSprite.top=Integer.parseInt(tokens[1]);
			arrowSprite.right=Integer.parseInt(tokens[2]);
			arrowSprite.bottom=Integer.parseInt(tokens[3]);
			arrowSprite.spacing=Integer.parseInt(tokens[4]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Only the drawable of the icon after the last level; it takes the badge sprite's
			// size.
			footerIconRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Level row height.
			cellHeight=Integer.parseInt(tokens[0]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Level list area.
			footerRect2.left=Integer.parseInt(tokens[0]);
			footerRect2.top=Integer.parseInt(tokens[1]);
			footerRect2.right=Integer.parseInt(tokens[2]);
			footerRect2.bottom=Integer.parseInt(tokens[3]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Tab 2 header drawable and the tab-3 hit area. packTabRect must be read earlier,
			// since its height sets this sprite's height.
			footerRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			gridTabRect.left=Integer.parseInt(tokens[1]);
			gridTabRect.top=Integer.parseInt(tokens[2]);
			gridTabRect.right=Integer.parseInt(tokens[3]);
			gridTabRect.bottom=Integer.parseInt(tokens[4]);
			footerRect.bottom=extraRect.bottom;
			footerRect.spacing=packTabRect.height();
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Checkbox sprite, its size and x.
			bonusSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bonusSprite.bottom=Integer.parseInt(tokens[1]);
			bonusSprite.spacing=Integer.parseInt(tokens[2]);
			checkX=Integer.parseInt(tokens[3]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Achieved-mark sprite, its size and position.
			flagSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			flagSprite.bottom=Integer.parseInt(tokens[1]);
			flagSprite.spacing=Integer.parseInt(tokens[2]);
			barX=Integer.parseInt(tokens[3]);
			barOffsetY=Integer.parseInt(tokens[4]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Quest row height and the two text offsets.
			listRowHeight=Integer.parseInt(tokens[0]);
			rowTextOffsetY=Integer.parseInt(tokens[1]);
			wrapTextOffsetY=Integer.parseInt(tokens[2]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Quest title x and the two edges of the text box, converted to screen x.
			fontSize=Integer.parseInt(tokens[0]);
			colorIndexA=Integer.parseInt(tokens[1]);
			// The parsed number is passed to BitmapCache.toScreenX, and its return value
			// replaces it; the raw number from the file is not kept.
			colorIndexA=BitmapCache.toScreenX(colorIndexA);
			colorIndexB=Integer.parseInt(tokens[2]);
			colorIndexB=BitmapCache.toScreenX(colorIndexB);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Quest icon size and offset.
			gridColumns=Integer.parseInt(tokens[0]);
			gridRows=Integer.parseInt(tokens[1]);
			hudWidth=Integer.parseInt(tokens[2]);
			hudHeight=Integer.parseInt(tokens[3]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Alpha of unachieved quests.
			alphaA=Integer.parseInt(tokens[0]);			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Tab 3 header drawable and the tab-2 hit area.
			chipSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			listTabRect.left=Integer.parseInt(tokens[1]);
			listTabRect.top=Integer.parseInt(tokens[2]);
			listTabRect.right=Integer.parseInt(tokens[3]);
			listTabRect.bottom=Integer.parseInt(tokens[4]);
			chipSprite.bottom=extraRect.bottom;
			chipSprite.spacing=packTabRect.height();

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Login button sprite.
			friendRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			friendRect.top=Integer.parseInt(tokens[1]);
			friendRect.right=Integer.parseInt(tokens[2]);
			friendRect.bottom=Integer.parseInt(tokens[3]);
			friendRect.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Achievements button sprite.
			footer.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			footer.top=Integer.parseInt(tokens[1]);
			footer.right=Integer.parseInt(tokens[2]);
			footer.bottom=Integer.parseInt(tokens[3]);
			footer.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Leaderboards button sprite.
			levelCellAltSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			levelCellAltSprite.top=Integer.parseInt(tokens[1]);
			levelCellAltSprite.right=Integer.parseInt(tokens[2]);
			levelCellAltSprite.bottom=Integer.parseInt(tokens[3]);
			levelCellAltSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Friends row: sprite, two source regions, and the row height in token 13.
			backgroundSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			backgroundSprite.top=Integer.parseInt(tokens[1]);
			backgroundSprite.right=Integer.parseInt(tokens[2]);
			backgroundSprite.bottom=Integer.parseInt(tokens[3]);
			backgroundSprite.spacing=Integer.parseInt(tokens[4]);
			bottomArea.left = Float.parseFloat(tokens[5]);
			bottomArea.top = Float.parseFloat(tokens[6]);
			bottomArea.right = Float.parseFloat(tokens[7]);
			bottomArea.bottom = Float.parseFloat(tokens[8]);
			
			selectedColors.left = Float.parseFloat(tokens[9]);
			selectedColors.top = Float.parseFloat(tokens[10]);
			selectedColors.right = Float.parseFloat(tokens[11]);
			selectedColors.bottom = Float.parseFloat(tokens[12]);
			dialogIndex=Integer.parseInt(tokens[13]);
			
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Invite button sprite.
			border.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			border.top=Integer.parseInt(tokens[1]);
			border.right=Integer.parseInt(tokens[2]);
			border.bottom=Integer.parseInt(tokens[3]);
			border.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Corner dial sprite, also the source of the side-panel hit area.
			alignSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			alignSprite.top=Integer.parseInt(tokens[1]);
			alignSprite.right=Integer.parseInt(tokens[2]);
			alignSprite.bottom=Integer.parseInt(tokens[3]);
			alignSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Reminder pulse sprite, gridCols and the pulse amplitudes.
			bounceRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bounceRect.top=Integer.parseInt(tokens[1]);
			bounceRect.right=Integer.parseInt(tokens[2]);
			bounceRect.bottom=Integer.parseInt(tokens[3]);
			bounceRect.spacing=Integer.parseInt(tokens[4]);
			gridCols = Integer.parseInt(tokens[5]);
			bounceAmplitudeX = Integer.parseInt(tokens[6]);
			bounceAmplitudeY = Integer.parseInt(tokens[7]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Side panel sprite.
			arrowRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			arrowRect.top=Integer.parseInt(tokens[1]);
			arrowRect.right=Integer.parseInt(tokens[2]);
			arrowRect.bottom=Integer.parseInt(tokens[3]);
			arrowRect.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// The more-games, settings and bonus button sprites follow in this order.
			moreGamesSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			moreGamesSprite.top=Integer.parseInt(tokens[1]);
			moreGamesSprite.right=Integer.parseInt(tokens[2]);
			moreGamesSprite.bottom=Integer.parseInt(tokens[3]);
			moreGamesSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			coinSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			coinSprite.top=Integer.parseInt(tokens[1]);
			coinSprite.right=Integer.parseInt(tokens[2]);
			coinSprite.bottom=Integer.parseInt(tokens[3]);
			coinSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			gemSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			gemSprite.top=Integer.parseInt(tokens[1]);
			gemSprite.right=Integer.parseInt(tokens[2]);
			gemSprite.bottom=Integer.parseInt(tokens[3]);
			gemSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Heart sprite and its pulse amplitudes.
			heartSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			heartSprite.top=Integer.parseInt(tokens[1]);
			heartSprite.right=Integer.parseInt(tokens[2]);
			heartSprite.bottom=Integer.parseInt(tokens[3]);
			heartSprite.spacing=Integer.parseInt(tokens[4]);
			spinnerWidth=Integer.parseInt(tokens[5]);
			spinnerHeight=Integer.parseInt(tokens[6]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Ticker font; the entries from here to the avatar colours are fonts in the ten-field
			// layout.
			ItemInfo info = new ItemInfo();
			int cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			int r,g,b,a;
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// textMeasurer and rowFont pass 0 as the last argument, while the other text
			// entries pass 1.
			textMeasurer = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 0);
			if(Color.alpha(info.index)==0) textMeasurer.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Pack description font.
			cardTitle = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) cardTitle.setStrokeEnabled(false);
			
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			labelFont = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			// The large variant ignores this entry's size and uses labelWidth from the fourth
			// entry, so that entry must stay earlier in the file. With labelWidth 40 and a size
			// field of 20, labelFont is built at 20 and settingsLabelLargeText at 40. Only
			// labelFont gets the zero-alpha stroke check below.
			settingsLabelLargeText = new TextDrawer(context, info.label, labelWidth, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) labelFont.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Font of a pack's completed count.
			playButton = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) playButton.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Quest title font.
			rowFont = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 0);
			if(Color.alpha(info.index)==0) rowFont.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// LEVEL label font.
			levelLabelFont = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) levelLabelFont.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Level number font.
			musicButton = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) musicButton.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// SCORE label font.
			exitButton = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) exitButton.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Score value and tap prompt font.
			scoreValueFont = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) scoreValueFont.setStrokeEnabled(false);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Footer text font.
			footerFont = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) footerFont.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Connect prompt font.
			connectText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) connectText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Connect button label font.
			connectButtonFont = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) connectButtonFont.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			rowArrow = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			// rowArrow is a BlinkingText, but unlike the hint texts above, no blink colours
			// are set for it here.
			if(Color.alpha(info.index)==0) rowArrow.setStrokeEnabled(false);
		
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Friend name font.
			friendName = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) friendName.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Wrapped-text font of unachieved quests.
			menuPanel = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) menuPanel.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// Friend rank and score font.
			friendInfoFont = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			// smallLabel always uses size 18 whatever the entry says, and only friendInfoFont gets
			// the zero-alpha stroke check.
			smallLabel = new TextDrawer(context, info.label, 18.0F, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) friendInfoFont.setStrokeEnabled(false);
			
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Two tab-label fonts on one line, ten fields each from token 1: tokens 1 to 10, then
			// 11 to 20.
			hasPalette=Boolean.parseBoolean(tokens[0]);	
			if(hasPalette){	
				int cindx1 = 0;
				cindx=1;
				while(cindx1<labelTexts.length)
				{
					info = new ItemInfo();
					info.label=tokens[cindx++];
					info.weight=Integer.parseInt(tokens[cindx++]);
					r= Integer.parseInt(tokens[cindx++]);
					g= Integer.parseInt(tokens[cindx++]);
					b= Integer.parseInt(tokens[cindx++]);
					info.count=Color.rgb(r, g, b);
					info.ratio=Float.parseFloat(tokens[cindx++]);
					a= Integer.parseInt(tokens[cindx++]);
					r= Integer.parseInt(tokens[cindx++]);
					g= Integer.parseInt(tokens[cindx++]);
					b= Integer.parseInt(tokens[cindx++]);
					info.index=Color.argb(a, r, g, b);
					labelTexts[cindx1] = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
					if(Color.alpha(info.index)==0) labelTexts[cindx1].setStrokeEnabled(false);
					cindx1+=1;
				}
			}
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// Avatar colours: a count, then that many RGB triples. "true~2~255~0~0~0~0~255" gives
			// red and blue.
			hasAvatarColors=Boolean.parseBoolean(tokens[0]);	
			if(hasAvatarColors){	
				 cindx=1;
				 avatarCount= Integer.parseInt(tokens[cindx++]);
				 avatarColors=new IntTriple[avatarCount];
				int cindx1 = 0;
				while(cindx1<avatarCount)
				{
					r= Integer.parseInt(tokens[cindx++]);
					g= Integer.parseInt(tokens[cindx++]);
					b= Integer.parseInt(tokens[cindx++]);
					avatarColors[cindx1]=new IntTriple(r, g, b);
					cindx1+=1;
				}
			}
			
			// The rest of the file belongs to the settings menu.
			settings.loadLayout(reader, context);
			
			
		} catch (IOException e) {
			// A read failure is printed and leaves later fields at their previous values.
			e.printStackTrace();
		}
	} 		

	/** Reads the sprite configuration and the x and y location of the footer. */
	public void loadButtonLayout(BufferedReader reader, Context context)
	{
		String delimiter = new String("~");
		try
		{
			String line;
			// Skips blank and // lines up to the next entry.
			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			 
			/* Parse footer resource. */
			String footerColumns[] = line.split(delimiter);
			// Footer box: nine-patch drawable and geometry.
			footerBox.left = context.getResources().getIdentifier(footerColumns[0].substring(0, footerColumns[0].indexOf('.')), "drawable",
					context.getPackageName());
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
			footerX = Integer.parseInt(layoutColumns[0]);
			footerY = Integer.parseInt(layoutColumns[1]);

			// The buttons are built only after all their rects are read.
			initSecondaryButtons(context);
		}
		catch (IOException e)
		{

		}
	}

	// Reads five raw sound file names in order, resolves them to ids and loads four of those
	// sounds into SoundManager.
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
			infoRawId = context.getResources().getIdentifier(infoColumns[0].substring(0, infoColumns[0].indexOf('.')), "raw",
					context.getPackageName());

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse button sound id. */
			String clapperColumns[] = line.split(delimiter);
			// Writes the static AnimatedButton.soundId that every tap sound here plays.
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
			loadRawResources(context);
		}
		catch (IOException io)
		{
			io.printStackTrace();
		}
	}

	// Reads the rate dialog sprites (panel, rate, close and never buttons, pending image), then
	// builds the main buttons through initButtons.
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
			rateButtonSprite.left = context.getResources().getIdentifier(
					backColumns[0].substring(0, backColumns[0].indexOf('.')), "drawable", context.getPackageName());
			rateButtonSprite.top = Integer.parseInt(backColumns[1]);
			rateButtonSprite.right = Integer.parseInt(backColumns[2]);
			rateButtonSprite.bottom = Integer.parseInt(backColumns[3]);
			rateButtonSprite.spacing = Integer.parseInt(backColumns[4]);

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
			neverButtonSprite.left = context.getResources().getIdentifier(
					infoColumns[0].substring(0, infoColumns[0].indexOf('.')), "drawable", context.getPackageName());
			neverButtonSprite.top = Integer.parseInt(infoColumns[1]);
			neverButtonSprite.right = Integer.parseInt(infoColumns[2]);
			neverButtonSprite.bottom = Integer.parseInt(infoColumns[3]);
			neverButtonSprite.spacing = Integer.parseInt(infoColumns[4]);

			do
			{
				line = reader.readLine();
			}
			while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			/* Parse fifth resource. */
			String fifthColumns[] = line.split(delimiter);
			rateItRect.left = context.getResources().getIdentifier(
					fifthColumns[0].substring(0, fifthColumns[0].indexOf('.')), "drawable", context.getPackageName());
			rateItRect.top = Integer.parseInt(fifthColumns[1]);
			rateItRect.right = Integer.parseInt(fifthColumns[2]);
			rateItRect.bottom = Integer.parseInt(fifthColumns[3]);
			rateItRect.spacing = Integer.parseInt(fifthColumns[4]);

			// initButtons also reads rects from readConfig, so readConfig must have run first.
			initButtons(context);
		}
		catch (IOException io)
		{
			io.printStackTrace();
		}
	}

	// Loads four raw sounds into SoundManager.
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
		// both the tab-3 buttons and videoButton receive it.
		if (!autoSlide && FacebookManager.isLoggedIn() && gameActive)
		{
			inboxButton.handleTouch(x, y, state);
			sendButton.handleTouch(x, y, state);
		}
		if (autoSlide && GameScreen.getGameState() == 5)
		{
			settingsMenuButton.handleTouch(x, y, state);
			bonusButtonTwo.handleTouch(x, y, state);
			bonusButton.handleTouch(x, y, state);
		}
		if (activeTab == 3 && GameScreen.getGameState() == 1)
		{
			if (!FacebookManager.isLoggedIn())
			{
				leaderboardsButton.handleTouch(x, y, state);
				achievementsButton.handleTouch(x, y, state);
				facebookButton.handleTouch(x, y, state);
			}
			else
			{	
				// The invite button takes touches only above design y 395, converted to screen.
				if (FacebookManager.getSortedFriends().size() > 0 && y < BitmapCache.toScreenY(395.0F))
				{
					facebookButton2.handleTouch(x, y, state);
				}
			}
		}
		
		if (GameScreen.getGameState() == 6)
		{
			backButton.handleTouch(x, y, state);
			if (buttonsVisible)
			{
				challengeOkButton.handleTouch(x, y, state);
			}
			challengeCancelButton.handleTouch(x, y, state);
		}
		
		if (GameScreen.getGameState() == 1)
		{
			videoButton.handleTouch(x, y, state);
		}
	}

	/** Unlocks the level after the current one. */
	public static void unlockNextLevel()
	{
		// No effect on the pack's last level. For level 4 of pack 2 the key is the prefix plus
		// "lockpack2level5", stored false, and the cell's enabled flag is cleared to match.
		if (getLevelProgress() < packs[getUnlockLevel()].count - 1)
		{
			if(GameScreen.languageEnabled)
			{
				lockEditor.putBoolean(SettingsMenu.getSelectedIndex() + "lockpack" + getUnlockLevel() + "level"
						+ (getLevelProgress() + 1), false);				
			}
			else
			{
				lockEditor.putBoolean(SettingsMenu.getSelectedText() + "lockpack" + getUnlockLevel() + "level"
						+ (getLevelProgress() + 1), false);
			}
			
			lockEditor.commit();
			packs[getUnlockLevel()].cells[getLevelProgress() + 1].enabled = false;
		}
	}

	/** Unlocks the specified pack. */
	public static void unlockPack(int level)
	{
		// Key is the prefix plus "packLock" and the index; false unlocks, and visible false marks
		// it unlocked in memory.
		if(GameScreen.languageEnabled)
		{
			lockEditor.putBoolean(SettingsMenu.getSelectedIndex() + "packLock" + level, false);
		}
		else
		{
			lockEditor.putBoolean(SettingsMenu.getSelectedText() + "packLock" + level, false);			
		}
		
		lockEditor.commit();
		packs[level].visible = false;
	}

	/** Returns true if any pack is still locked, false otherwise. */
	public static boolean hasLockedPack()
	{  
		boolean foundLock = false;
		
		// Stops at the first pack still marked visible.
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
		// Commits once per pack.
		for (int pack = 0; pack < packs.length; pack++)
		{
			packs[pack].visible = false;
			
			if(GameScreen.languageEnabled)
			{
				lockEditor.putBoolean(SettingsMenu.getSelectedIndex() + "packLock" + pack, false);
			}
			else
			{
				lockEditor.putBoolean(SettingsMenu.getSelectedText() + "packLock" + pack, false);				
			}
			lockEditor.commit();
		}
	}

	
	/** Loads pack information. */
	public static void loadPackInfo(Context context)
	{
		// Pack file in app storage beside the files directory; with platforms on, its name carries
		// the option code.
		String packInfoFilePath = context.getFilesDir().getParent()
			+ "/packinfofiles/packinfo.txt";
		
		if( Platform.platformEnabled )
		{
			String filename = context.getFilesDir().getParent()
				+ "/packinfofiles/L" 
					+ SettingsMenu.options[Platform.currentIndex].code + "_packinfo.txt";
			packInfoFilePath = filename;
		}
		
		/* Copy the pack info to storage if no local file is present. */
		if (!(new File(packInfoFilePath)).exists())
			copyPackInfoToStorage(context);

		/* Create new array and initialize information. */
		ArrayList <ItemConfig> packInfo = new ArrayList <ItemConfig>();

		try
		{
			// Read as UTF-8.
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
			// The finally block replaces packs even when reading fails, keeping whatever was
			// parsed.
			packInfo.toArray(packs);
		}
		
		// Each level gets a cell first; the score, lock and purchase steps below fill those cells.
		loadLevelProgress();

		/* Load level scores. */
		loadLevelLocks();

		/* Calculate level and star totals. */
		computeTotals();

		/* Load lock information for each pack and level. */
		if(GameScreen.languageEnabled)
		{
			loadLockStatesPrefixed();			
		}
		else
		{
			loadLockStates();
		}

		loadPurchases();
	}

	
	// Creates count cells per pack and restores each level's failure count into rowIndex from
	// LEVEL_FAILED_COUNT plus the pack and level indexes.
	public static void loadLevelProgress()
	{
		for( int i=0; i<packs.length; i++ )
		{
			/* Create one cell for each level of the pack. */
			packs[i].cells = new MenuCell[packs[i].count];
			for( int j=0; j<packs[i].cells.length; j++ )
			{
				packs[i].cells[j] = new MenuCell();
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
				// Each line is packN~name~count~type~description~threshold0~threshold1~flag, plus
				// an image name when the flag is true.
				line = reader.readLine();
				while (line != null && (line.trim().length() == 0 || line.startsWith("//"))) 
					line = reader.readLine();

				if (line == null)
					return;
				
				String itemColumns[] = line.split(delimiter);

				ItemConfig item = new ItemConfig();
				// "pack3" gives index 3.
				item.index = Integer.parseInt(itemColumns[0].replace("pack", ""));
				item.name = itemColumns[1];
				// The title comes from categoryInfo, so loadCategories must run first; a missing
				// name leaves it null.
				item.title = categoryInfo.get(item.name);
				item.count =  Integer.parseInt(itemColumns[2]);
				item.type = Integer.parseInt(itemColumns[3]);
				item.description =  new String(itemColumns[4]);

				int columnIndex = 5;
				// Two score thresholds for starsForScore.
				item.values = new int[2];	
				
				for (int valueIndex = 0; valueIndex < item.values.length; valueIndex++)
				{
					item.values[valueIndex] =  Integer.parseInt(itemColumns[columnIndex++]);
				}
				// This flag also becomes the default lock state in loadLockStates.
				item.enabled = Boolean.parseBoolean(itemColumns[columnIndex++]);
				
				if (item.enabled)
				{
					item.imageName = itemColumns[columnIndex++];
				}
				loadPacks.add(item);
			}
		}
		catch (NumberFormatException e)
		{
			// A bad number stops parsing; packs read so far are kept.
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
			// One-time copy; within each pack it stops at the first level with no stored score.
			for (int i = 0; i < packs.length; i++)
			{
				for (int j = 0; j < packs[i].cells.length; j++)
				{
					int val = 0;
					if(GameScreen.languageEnabled)
					{
						val = prefs.getInt(SettingsMenu.getSelectedIndex() + "pack" + i + "level" + j, 0);
					}
					else
					{
						val = prefs.getInt(SettingsMenu.getSelectedText() + "pack" + i + "level" + j, 0);						
					}
					
					if( val == 0 )
						break;
					
					if(GameScreen.languageEnabled)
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
			// Marks the copy done so it does not repeat.
			gamePrefs.setBoolean(108, true, false);
			gamePrefs.commitEditor();
		}
		
		// if the level score is stored, then set cell score.
		for (int i = 0; i < packs.length; i++)
		{
			for (int j = 0; j < packs[i].cells.length; j++)
			{
				// column receives the level's best score.
				if(GameScreen.languageEnabled)
				{
					packs[i].cells[j].column = gamePrefs.getInt(SettingsMenu.getSelectedIndex() + "pack" + i + "level" + j, 0, false);
				}
				else
				{
					packs[i].cells[j].column = gamePrefs.getInt(SettingsMenu.getSelectedText() + "pack" + i + "level" + j, 0, false);					
				}
			}
			// Total score of the pack.
			packs[i].value = sumStars(packs[i].cells);
			// For a partial pack, stars are derived from the score thresholds.
			if (!LevelScreen.isFullPack)
				updatePackStars(i);
		}
		
		// A pack whose cells are all unlocked and whose last level has a score gets locked set
		// true; the first locked cell ends the check.
		for (int level = 0; level < packs.length; level++)
		{
			for (int index = 0; index < packs[level].cells.length; index++)
			{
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
		// Stars are saved before the score, so recordLevelScore's recalculations already see the
		// new stars.
		saveStars(getUnlockLevel(), getLevelProgress(), stars);
		recordLevelScore(points);
	}

	
	/** Saves the stars for a level if the star amount is better than the last. */
	private static void saveStars(int level, int index, int stars)
	{
		// lastStars is set whether or not the record improves.
		PackManager.lastStars = stars;
		// The prefix is the selected index or text only when Platform.usePrefix is set; otherwise
		// it is empty.
		String mod = GameScreen.languageEnabled ? (Platform.usePrefix ? SettingsMenu.getSelectedIndex() : "") : (Platform.usePrefix ? SettingsMenu.getSelectedText() : "");

		// Example: with 2 stored, a new 3 is saved; a new 1 leaves 2 in prefs and in the cell.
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
		String mod = GameScreen.languageEnabled ? (Platform.usePrefix ? SettingsMenu.getSelectedIndex() : "") : (Platform.usePrefix ? SettingsMenu.getSelectedText() : "");

		/* Obtain star amount values and apply them to the current configuration. */
		for (int level = 0; level < packs.length; level++)
		{
			for (int index = 0; index < packs[level].cells.length; index++)
			{
				// Stars for every level, 0 when none is stored.
				packs[level].cells[index].scale = prefs.getInt(mod + "star_pack" + level + "level" + index, 0);
			}
		}

		// Then the pack averages.
		updateAverageStars();
	}

	/** Updates the average star value of each pack over its leading completed levels. */
	public static void updateAverageStars()
	{
		for (int i = 0; i < packs.length; i++)
		{
			// Example: scores 500, 300, 0, 200 with stars 3, 2, 0, 1. The loop stops at the zero
			// score, giving (3 + 2) / 2 = 2.5. A pack whose first level has no score keeps its
			// previous scale.
			float totalScore = 0;
			int completedCount = 0;

			for (int index = 0; index < packs[i].cells.length; index++)
			{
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
			if(GameScreen.languageEnabled)
			{
				// completed mirrors the pack's purchase flag.
				packs[pack].completed =
						purchasePrefs.getBoolean("SINGLE_PACK_PURCHASED_" + SettingsMenu.getSelectedIndex() + "pack" + pack, false);
			}
			else
			{
				packs[pack].completed =
						purchasePrefs.getBoolean("SINGLE_PACK_PURCHASED_" + SettingsMenu.getSelectedText() + "pack" + pack, false);				
			}
		}
	}

	/** Returns the total score of the specified cells. */
	public static int sumStars(MenuCell listedCells[])
	{
		// Sums column, the stored level scores.
		int starCount = 0;

		for (int level = 0; level < listedCells.length; level++)
			starCount += listedCells[level].column;

		return starCount;
	}

	/** Calculates the total score across all the packs. */
	protected static long sumAllStars()
	{
		// A long total of every level score in every pack.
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
		// Example: thresholds {1000, 2000} and scores 2500, 1500, 0 give stars 3, 2, 0; the
		// average counts only scored levels, so it is 2.5.
		float averageTotal = 0;
		int validLevelCount = 0;

		/* Update each level for the current pack. */
		for (int index = 0; index < packs[level].cells.length; index++)
		{
			packs[level].cells[index].scale =
					starsForScore(packs[level].cells[index].column, packs[level].values);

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
		// Example with {1000, 2000}: 2000 or more gives 3, 1000 to 1999 gives 2, any smaller
		// positive score gives 1, and 0 or less gives 0.
		float stars = points >= thresholds[1] ? 3 : (points >= thresholds[0] ? 2
				: (points > 0 ? 1 : 0));
		return stars;
	}

	/** Update the current level and star totals. */
	public static void computeTotals()
	{
		// Example: an unlocked pack with value 900 and scores 500, 400, 0. availableStars adds
		// 900, progress becomes 2, and both levels' stars go to earnedStars. Only scores above 1
		// count as completed.
		int itemsVisited = 0, itemsCompleted = 0, starsEarned = 0;
		
		for (int p = 0; p < packs.length; p++)
		{
			if (packs[p].visible == false)
				itemsVisited += packs[p].value;

			int packCompleted = 0;
			int i = 0;

			while (i < packs[p].cells.length && packs[p].cells[i].column > 1)
			{
				packCompleted++;
				starsEarned += (int) packs[p].cells[i++].scale;
				itemsCompleted++;
			}

			packs[p].progress = packCompleted;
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
			// Stored pack lock, defaulting to the pack file's flag.
			packs[pack].visible = lockPrefs.getBoolean(SettingsMenu.getSelectedIndex() + "packLock"
						+ pack, packs[pack].enabled );

			for (int level = 0; level < packs[pack].cells.length; level++)
			{
				// Level 0 defaults to unlocked, later levels to locked.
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
			// Same as loadLockStatesPrefixed, with the selected text as prefix.
			packs[pack].visible =
					lockPrefs.getBoolean(SettingsMenu.getSelectedText() + "packLock" + pack,
							packs[pack].enabled);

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

	
	// Reads category keys and titles from assets into categoryInfo: first a count line, then that
	// many key~title lines.
	public static void loadCategories(Context context)
	{
		InputStream qin = null;
		String line = null;
		InputStreamReader inQ;
		BufferedReader reader;
		final String SPLIT_LINE = "~";
		
		try 
		{
			// With platforms on, the file name carries the option code.
			if(!Platform.platformEnabled)
				qin = appContext.getAssets().open("Categories/catinfo.txt"); //open the category file
			else
				qin = appContext.getAssets().open("Categories/L" + SettingsMenu.options[Platform.currentIndex].code + "_catInfo.txt"); //open the category file
			
			inQ = new InputStreamReader(qin, "utf-8");
			
			reader = new BufferedReader(inQ);
			
			//the first real line holds the number of categories
			while ((line = reader.readLine()) != null)
			{
				if(line.trim().length() == 0 || line.startsWith("//"))
					continue;
				
				break;
			}
			
			// The count is the first field.
			categoryCount = Integer.parseInt(line.split(SPLIT_LINE)[0]);
			
			// Old entries are dropped before reloading.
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
				
				// parsePackInfo looks titles up here by pack name.
				categoryInfo.put(key,value);
			}
		} 
		catch (IOException e) 
		{

		}
		finally
		{
			try
			{
				if(qin != null)
					qin.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	
	// Stores a better score for the selected level, then updates the online total and friend
	// standings. It recomputes locks, stars, totals and the ticker, and may open the rate dialog.
	public static void recordLevelScore(int score) 
	{
		//set the score properly
		LevelScreen.setScoreTarget(score);
		
		//CHECK IF WE ARE IN FACEBOOK MODE OR LOCAL
		if(GameScreen.languageEnabled)
		{
			//only record a better score
			if(score > gamePrefs.getInt(SettingsMenu.getSelectedIndex() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), 0, false))
			{
				// The pack's value is recalculated from the new score.
				packs[getUnlockLevel()].cells[getLevelProgress()].column = score;
				
				//update the pack value
				packs[getUnlockLevel()].value = PackManager.sumStars(packs[getUnlockLevel()].cells);
				
				// Logged in: raise the cached total, send it, and look for a friend to challenge.
				if(FacebookManager.isLoggedIn())
				{
					//update the facebook score
					if(FacebookManager.getCurrentUser() != null)
					{
						//make sure the score is correct
						if(FacebookManager.getCurrentUser().packTotalScore < PackManager.sumAllStars())
							FacebookManager.getCurrentUser().packTotalScore = PackManager.sumAllStars();
					}
					
					if(Platform.platformEnabled)
						FacebookManager.recordScore(PackManager.sumAllStars(), SettingsMenu.getSelectedIndex(),"" + getAchievementCount());
					else
						FacebookManager.recordScore(PackManager.sumAllStars(), "English","" + getAchievementCount());
					
					if(FacebookManager.getCurrentUser() != null)
					{
						// A best friend makes LevelScreen show its skip prompt.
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
	
					// Logged out: the local profile's timestamp field holds the total, and friends
					// are re-sorted by score.
					if(picture != null)
						picture.timestamp = PackManager.sumAllStars();
					
					Collections.sort(GameScreen.getFriends(), new FriendScoreComparator());
				}	
				
				// Persisted last, after the in-memory updates.
				gamePrefs.setInt(SettingsMenu.getSelectedIndex() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), score, true);
			}
		}
		else
		{
			//only record a better score
			if(score > gamePrefs.getInt(SettingsMenu.getSelectedText() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), 0, false))
			{
				// Same path, with the selected text as prefix.
				packs[getUnlockLevel()].cells[getLevelProgress()].column = score;
				
				//update the pack value
				packs[getUnlockLevel()].value = PackManager.sumStars(packs[getUnlockLevel()].cells);
				
				if(FacebookManager.isLoggedIn())
				{
					//update the facebook score
					if(FacebookManager.getCurrentUser() != null)
					{
						//make sure the score is correct
						if(FacebookManager.getCurrentUser().packTotalScore < PackManager.sumAllStars())
							FacebookManager.getCurrentUser().packTotalScore = PackManager.sumAllStars();
					}
					
					if(Platform.platformEnabled)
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
					
					Collections.sort(GameScreen.getFriends(), new FriendScoreComparator());
				}	
				
				gamePrefs.setInt(SettingsMenu.getSelectedText() + "pack" + PackManager.getUnlockLevel() + "level" + PackManager.getLevelProgress(), score, true);
			}
		}
		
		// These run on every call, even when the score did not improve.
		PackManager.loadLevelLocks();	//make sure the levels unlock!
		PackManager.updateAverageStars();
		PackManager.computeTotals();
		PackManager.showSummary();
		
		//ask to rate the game while it has been asked fewer than 7 times or a request is pending
		if(rateItCount < 7 || rateItPending2)
		{
			if(shouldShowRateIt())
			{
				rateDialogOpen = true;
				// The dialog slides along x from 320 to leftSprite.top in 800 ms; with top 20, the
				// change is -300.
				int startY = leftSprite.top;
				
				startY -= 320;
				rateDialogScroller.startScroll(320, leftSprite.right, startY, 0, 800);
			}
		}
	}

	//loads up our layout
	public void layoutAll()
	{
		// Loads each sprite's drawable at its width and height.
		BitmapCache.load(bgSprite.left, bgSprite.bottom, bgSprite.spacing, false);
		// pageSprite and badgeSprite go through loadBitmap with an extra flag.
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
		BitmapCache.load(levelCellAltSprite.left, levelCellAltSprite.bottom, levelCellAltSprite.spacing, false);
		BitmapCache.load(footer.left, footer.bottom, footer.spacing, false);
		BitmapCache.load(choiceOneRect.left, choiceOneRect.bottom, choiceOneRect.spacing, false);
		BitmapCache.load(choiceTwoRect.left, choiceTwoRect.bottom, choiceTwoRect.spacing, false);
		BitmapCache.load(adButtonSprite.left, adButtonSprite.bottom, adButtonSprite.spacing, false);
		BitmapCache.load(adButtonSecondSprite.left, adButtonSecondSprite.bottom, adButtonSecondSprite.spacing, false);
		BitmapCache.load(dialRightRect.left, dialRightRect.bottom, dialRightRect.spacing, false);
		BitmapCache.load(dialLeftRect.left, dialLeftRect.bottom, dialLeftRect.spacing, false);
		BitmapCache.load(buttonSprite.left, buttonSprite.bottom, buttonSprite.spacing, false);
		BitmapCache.load(heartSprite.left, heartSprite.bottom, heartSprite.spacing, false);
		BitmapCache.load(bounceRect.left, bounceRect.bottom, bounceRect.spacing, false);
		BitmapCache.load(PackManager.leftSprite.left, leftSprite.bottom, leftSprite.spacing, false);
		BitmapCache.load(rateButtonSprite.left, rateButtonSprite.bottom, rateButtonSprite.spacing, false);
		BitmapCache.load(closeButtonSprite.left, closeButtonSprite.bottom, closeButtonSprite.spacing, false);
		BitmapCache.load(neverButtonSprite.left, neverButtonSprite.bottom, neverButtonSprite.spacing, false);
		BitmapCache.load(rateItRect.left, rateItRect.bottom, rateItRect.spacing, false);
		BitmapCache.load(levelCellSprite.left, levelCellSprite.bottom, levelCellSprite.spacing, false);
		BitmapCache.load(bonusIconRect.left, bonusIconRect.bottom, bonusIconRect.spacing, false);
		// The last-row icon loads at the badge size.
		BitmapCache.load(footerIconRect.left, badgeSprite.bottom, badgeSprite.spacing, false);
		BitmapCache.load(arrowSprite.left, arrowSprite.bottom, arrowSprite.spacing, false);
		BitmapCache.load(arrowSprite.left, arrowSprite.bottom, arrowSprite.spacing, false);
		// The bar and friends-row sprites load fitted to their source regions.
		BitmapCache.loadFitted(barBox.left, barBox.bottom, barBox.spacing, barTint.left,
				barTint.top, barTint.right, barTint.bottom, false);
		BitmapCache.loadFitted(barBox.left, barBox.bottom, barBox.spacing, barGradient.left,
				barGradient.top, barGradient.right, barGradient.bottom, false);
		BitmapCache.loadFitted(backgroundSprite.left, backgroundSprite.bottom, backgroundSprite.spacing,
				bottomArea.left, bottomArea.top, bottomArea.right, bottomArea.bottom, false);
		
		for(int i = 0; i < quests.length; i++)
		{
			// Each quest icon loads twice at icon size, once for its normal region and once for
			// its pressed region.
			BitmapCache.loadFitted(quests[i].width, gridColumns, gridRows,quests[i].normalBounds.left, quests[i].normalBounds.top,
					quests[i].normalBounds.right, quests[i].normalBounds.bottom, false);
			BitmapCache.loadFitted(quests[i].height, gridColumns, gridRows, quests[i].pressedBounds.left, quests[i].pressedBounds.top,
					quests[i].pressedBounds.right, quests[i].pressedBounds.bottom, false);
		}
	}

	
	//unloads our layout
	public void releaseAll()
	{
		// Unloads by drawable id; barBox is unloaded once for both of its loaded regions.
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
		BitmapCache.unload(levelCellAltSprite.left);
		BitmapCache.unload(footer.left);
		BitmapCache.unload(choiceOneRect.left);
		BitmapCache.unload(choiceTwoRect.left);
		BitmapCache.unload(adButtonSprite.left);
		BitmapCache.unload(adButtonSecondSprite.left);
		BitmapCache.unload(dialRightRect.left);
		BitmapCache.unload(dialLeftRect.left);
		BitmapCache.unload(buttonSprite.left);
		BitmapCache.unload(heartSprite.left);
		BitmapCache.unload(bounceRect.left);
		BitmapCache.unload(PackManager.leftSprite.left);
		BitmapCache.unload(rateButtonSprite.left);
		BitmapCache.unload(closeButtonSprite.left);
		BitmapCache.unload(neverButtonSprite.left);
		BitmapCache.unload(rateItRect.left);
		BitmapCache.unload(levelCellSprite.left);
		BitmapCache.unload(bonusIconRect.left);
		BitmapCache.unload(footerIconRect.left);
		BitmapCache.unload(arrowSprite.left);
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
			inQ = new InputStreamReader(qin);
			reader = new BufferedReader(inQ);
			
			// Each quest takes two entries: the text line below, then an image line with the
			// icon's source region.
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
				
				questNames.put(config.name, config.text);
				
				// Skip ahead to the image line.
				while((line = reader.readLine()) != null)
				{
					if(line.trim().length() == 0 || line.startsWith("//"))
						continue;
					
					break;
				}
				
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
			// quests is replaced even after a read error, keeping the quests read so far.
			quests = new ButtonConfig[questList.size()];
			questList.toArray(quests);
			if(qin != null)
			{
				try
				{
					qin.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	
	public static void setQuestAchieved(int id, boolean value)
	{
		// The id is added even if it is already listed.
		achievedQuests.add(id);
		quests[id].isDefault = value;
		// Persisted under QUEST_ACHIEVED plus the id.
		questEditor.putBoolean("QUEST_ACHIEVED" + id, quests[id].isDefault);
		questEditor.commit();
	}

	
	// Writes one line per pack with nine ~ fields,
	// packN~name~count~rewardId~max~bg0~bg1~maxStars~localizeKey, so backgrounds needs at least
	// two entries.
	public static void savePackInfo(Context context)
	{
		// Writes packs back in the layout parsePackInfo reads: packN~name~count~type~description,
		// two thresholds, the flag and the image name.
		List<String> packLines;
		packLines = new ArrayList<String>();
		
		for(int i = 0; i < packs.length; i++)
		{
			ItemConfig pack = packs[i];
			String packInfo;
			
			packInfo = "pack"+pack.index + "~" + pack.name + "~" + pack.count + "~" + pack.type + "~" + pack.description +"~" + pack.values[0]+"~" + pack.values[1] 
					+"~" + pack.enabled + "~" + pack.imageName;
			
			packLines.add(packInfo);
		}
		
		//pick the pack file of the current language
		String curLanguageFile;
		if(!Platform.platformEnabled)
			curLanguageFile = context.getFilesDir().getParent() + "/packinfofiles/packinfo.txt"; //open the pack dump file
		else
			curLanguageFile = context.getFilesDir().getParent() + "/packinfofiles/L" + SettingsMenu.options[Platform.currentIndex].code + "_packinfo.txt"; 
		
		File packFile = new File(curLanguageFile);
		
		// The old file is deleted, then rewritten.
		if(packFile.exists())
			packFile.delete();
		
        try 
        {
    		FileWriter writer = new FileWriter(curLanguageFile);  
    		BufferedWriter bw = new BufferedWriter(writer);
        	
    		for(int i = 0; i < packLines.size(); i++)
    		{
    			// A line break precedes each line, so the file starts with a blank line that
    			// parsePackInfo skips.
    			bw.newLine();
    			bw.write(packLines.get(i));
    		}
    		
    		bw.close();
			writer.close();
        }
        catch(Exception ex)
        {
        	// Write errors are only printed.
        	ex.printStackTrace();
        }
	}

	
	private static void copyPackInfoToStorage(Context context)
	{
		//first create directory
		File newDir = new File(context.getFilesDir().getParent() + "/packinfofiles");
		// Creates the packinfofiles directory beside the files directory.
		newDir.mkdir();
		
		//start reading the data
		InputStream qin = null;
		String line = null;
		InputStreamReader inQ;
		BufferedReader reader;
		List<String> packLines = new ArrayList<String>();
		
		try 
		{
			// Reads the bundled asset through appContext.
			AssetManager asset = appContext.getAssets();
			if(!Platform.platformEnabled)
				qin = asset.open("packinfofiles/packinfo.txt"); //open the pack dump file
			else
				qin = asset.open("packinfofiles/L" + SettingsMenu.options[Platform.currentIndex].code + "_packinfo.txt"); //open the pack dump file
			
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
		
		try 
        {
        	//pick the pack file of the current language
    		String curLanguageFile;
    		if(!Platform.platformEnabled)
    			curLanguageFile = context.getFilesDir().getParent() + "/packinfofiles/packinfo.txt"; //open the pack dump file
    		else
    			curLanguageFile = context.getFilesDir().getParent() + "/packinfofiles/L" + SettingsMenu.options[Platform.currentIndex].code + "_packinfo.txt"; 
    		
    		FileWriter writer = new FileWriter(curLanguageFile);  
    		BufferedWriter bw = new BufferedWriter(writer);
        	
    		for(int i = 0; i < packLines.size(); i++)
    		{
    			// Written with a line break before each line, as savePackInfo does.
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
    	
    	// While the dialog slides, its x follows the scroller.
    	if(rateDialogScroller.computeScrollOffset())
        	PackManager.leftSprite.top = rateDialogScroller.getCurrX();
    	
    	BitmapCache.drawImage(canvas, PackManager.leftSprite.left, PackManager.leftSprite.top, PackManager.leftSprite.right, PackManager.leftSprite.bottom, PackManager.leftSprite.spacing, true);
    
    	//draw the buttons once the panel has stopped sliding
    	if(!rateDialogScroller.computeScrollOffset())
    	{
        	rateButton.draw(canvas);
        	closeButton.draw(canvas);
        	neverButton.draw(canvas);
        	
        	// The pending image appears only after the never button.
        	if(PackManager.rateItPending)
        		BitmapCache.drawImage(canvas, rateItRect.left, rateItRect.top, rateItRect.right, rateItRect.bottom, rateItRect.spacing, true);
    	}
	}

	
	private static boolean shouldShowRateIt()
	{
		// Once rated or refused, the prompt never opens again.
		if(rateItClicked)
		{
			return false;
		}
		else if(rateItPending2)
		{
			// A forced request shows now; the new time is put here without a commit.
			rateItPending2 = false;
			prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			return true;
		}
		else
		{
			// Wait 2 days while rateItCount is 5 or less, 3 days after that.
			int daysToWait = 3;
			
			if(rateItCount > 5)
				daysToWait = 3;
			else
				daysToWait  = 2;
			
			lastRateTime = prefs.getLong("RATE_IT_SHOWN", 0);
			
			// Example: count 3 and last shown 50 hours ago. 50 h is at least 48 h, so the prompt
			// shows and the count becomes 4.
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

	
	// Chooses a two-second scroll of the level list that brings the pack's current level into
	// view, keeping up to two levels above it.
	public static void scrollToCurrentLevel()
	{
		//top of the pack when all its levels sit above the scroll start
		int startY = levelScrollStart - packs[getUnlockLevel()].count * cellHeight;
		
		//Scroll to selected level, keeping up to 2 levels above it
		int firstRow = packs[getUnlockLevel()].progress - 2;
		int startRow = firstRow < 0 ? 0 : firstRow;
		// Example: start 100, 20 levels of 50, progress 7. startY is -900, startRow 5 and scrollBy
		// 750, so the list ends at -150 with row 5 at the top.
		int scrollBy = levelScrollStart - startRow * cellHeight - startY;
		flingPending = false;
		float selectedY = startY + scrollBy + packs[getUnlockLevel()].progress * cellHeight;
		int theirRemaining = packs[getUnlockLevel()].count - packs[getUnlockLevel()].progress;
		
		// A pack shorter than the area scrolls from startY2 back to levelScrollStart.
		if (packs[getUnlockLevel()].count * cellHeight < footerRect2.height())
		{
			// the whole pack fits: scroll it back to the scroll start
			int startY2 = levelScrollStart - packs[getUnlockLevel()].count * cellHeight;
			int newPos = levelScrollStart - startY2;
			
			levelScroller3.startScroll(0, startY2, 0, newPos, 2000);
		}
		else if(cellHeight * theirRemaining + selectedY > footerRect2.bottom)
		{
			// Continuing the example, selectedY 200 plus 13 remaining rows of 50 ends at 850, past
			// the bottom, so the scroll by 750 is used.
			levelScroller3.startScroll(0, startY, 0, scrollBy, 2000);
		}
		else if (packs[getUnlockLevel()].count * cellHeight > footerRect2.height() && selectedY + cellHeight * theirRemaining < footerRect2.bottom)
		{
			// line the last level up with the bottom of the area
			int startY2 = levelScrollStart - packs[getUnlockLevel()].count * cellHeight;
			// Otherwise the last level lines up with footerRect2.bottom.
			int newPos3 = footerRect2.bottom - packs[getUnlockLevel()].count * cellHeight - startY2;

			levelScroller3.startScroll(0, startY2, 0, newPos3, 2000);
		}
	}

    // Scrolls the friends list so that the rows around the current user come into view.
    private void scrollToSelected() {
        // maxOffset is the offset that puts every friends row above listBounds.top.
        int maxOffset = listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex);
        int selfIndex = FacebookManager.getSortedFriends().indexOf(FacebookManager.getCurrentUser());

        // Aims two rows above the current user, clamped to the first row.
        int startIndex = selfIndex - 2;
        if (startIndex < 0) startIndex = 0;
        int endIndex = startIndex + 2;
        int startY = (FacebookManager.getSortedFriends().size() - startIndex) * dialogIndex;

        float endY = maxOffset + startY + (dialogIndex * endIndex);
        int amountScrolledDown = FacebookManager.getSortedFriends().size() - endIndex;

        // Short list: scroll from above back down to listBounds.top.
        if (FacebookManager.getSortedFriends().size() * dialogIndex < listBounds.height()) {
            friendsScroller.startScroll(0, (listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex)), 0,
                    (listBounds.top - (listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex))), 2000);
        } else if (endY + (dialogIndex * amountScrolledDown) > listBounds.bottom) {
            // Rows would run past the bottom: scroll by startY from maxOffset.
            friendsScroller.startScroll(0, maxOffset, 0, startY, 2000);
        } else if (FacebookManager.getSortedFriends().size() * dialogIndex > listBounds.height()) {
            if (endY + (dialogIndex * amountScrolledDown) < listBounds.bottom) {
                friendsScroller.startScroll(0, (listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex)), 0,
                        (listBounds.bottom - (FacebookManager.getSortedFriends().size() * dialogIndex)) - ((listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex))), 2000);
            }
        }
    }

    // Draws one line of the unlock hint at a pack row and cycles through the lines over time.
    private void drawUnlockMessage(Canvas canvas, int height, int packNumber) {
        if (facebookConnected) {
            if (textStale) {
                wrappedLines.clear();
                float textWidth = BitmapCache.scaleX(slideInPanel.measureWidth(packUnlockMessage));
                // Connected: the localized message is wrapped at half its width plus 20, so a
                // 300-wide text wraps at 170, giving about two lines. The result is kept until
                // textStale is set.
                float wrapWidth = textWidth / 2 + 20;
                wrappedLines = wrapText(packUnlockMessage, wrapWidth);
                textStale = false;
            }
        } else {
            // The English lines are rebuilt on each call from introStep and the previous pack's
            // title.
            wrappedLines.clear();
            wrappedLines.add("* To unlock Complete " + introStep + " levels...");
            wrappedLines.add("in " + packs[packNumber - 1].title + ".");
        }
        // Each line is shown for 1.8 s, then hidden until 2.3 s have passed before the next one.
        long elapsed = System.currentTimeMillis() - lineTimer;
        // The line index and timer are shared by every hinted row, so all of them show the same
        // line.
        if (elapsed < 1800 && wrappedLines.size() > lineIndex) {
            if (compactLayout) {
                // x 146 in the compact layout, 160 otherwise.
                slideInPanel.drawBlinkingText(canvas, wrappedLines.get(lineIndex), 146, height);
            } else {
                slideInPanel.drawBlinkingText(canvas, wrappedLines.get(lineIndex), 160, height);
            }
        } else if (elapsed > 2300) {
            lineTimer = System.currentTimeMillis();
            lineIndex++;
            if (lineIndex > wrappedLines.size() - 1) lineIndex = 0;
        }
    }

    private void markTextStale() {
        textStale = true;
    }

    // Splits the text into lines no wider than maxWidth; broken lines end in "...", the last one in ".".
    private List<String> wrapText(String text, float maxWidth) {
        // Example: maxWidth 100, words 30 wide with their space, dots 10. Three words reach 90 +
        // 10, equal but not over; the fourth reaches 130 and flushes the first three with "...".
        String[] words = text.split(" ");
        float lenCount = 0;
        float dotsSize = BitmapCache.scaleX(slideInPanel.measureWidth("..."));
        List<String> strings = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            float thisWordLen = BitmapCache.scaleX(slideInPanel.measureWidth(words[i] + " "));
            lenCount += thisWordLen;

            if(lenCount + dotsSize > maxWidth){
                strings.add(sb.toString().trim() + "...");
                sb = new StringBuilder();
                lenCount = thisWordLen;
            }
            sb.append(words[i] + " ");
        }
        strings.add(sb.toString().trim() + ".");
        return strings;
    }

    private boolean isPreviousCompleted(int index) {
        // Pack 0 has no previous pack; otherwise the result is true when the previous pack is
        // unlocked.
        if (index < 1) return false;
        return !packs[index - 1].visible;
    }

    protected void openSupportLink() {

        // Registers a listener that sends the total score, labelled by the same rules as
        // initSession, once friends are loaded.
        FacebookManager.setFriendsListener(new FacebookManager.OnFriendsLoadedListener() {
            @Override
            public void onFriendsLoaded() {
                if (GameScreen.languageEnabled) {
                    if (Platform.platformEnabled) 
                        FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedIndex() , "" + getAchievementCount());
                    else
                        FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
                } else {
                    if (Platform.platformEnabled) 
                        FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedText(), "" + getAchievementCount());
                    else
                        FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
                }
            }
        });
    }

    // Fills a rounded rect given in design units. Synchronized because every call shares one
    // static paint.
    public static synchronized void drawFillRoundRect(Canvas canvas, float x, float y, float width, float height, float angle, float angle2, int strokeColor, int alpha) {
        highlightPaint2.setColor(strokeColor);
        highlightPaint2.setAlpha(alpha);
        RectF rect = new RectF(BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y), BitmapCache.toScreenXFloat(x + width), BitmapCache.toScreenYFloat(y + height));
        canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(angle), BitmapCache.toScreenYFloat(angle2), highlightPaint2);
    }

    // Fills a rounded rect; while a touch is held inside it in the given game state, a lighting
    // filter brightens it.
    public static synchronized void drawHighlightRoundRect(Canvas canvas, float x, float y, float width, float height, float angle, float angle2, int fillColor, int alpha, int gameStateToCheck) {
        fillPaint2.setColor(fillColor);
        fillPaint2.setAlpha(alpha);

        if (GameScreen.touchHeld) {
            if (gameStateToCheck == GameScreen.getGameState()) {
                if ((GameScreen.touchX > x) && (GameScreen.touchX < x + width) && (GameScreen.touchY > y) && (GameScreen.touchY < y + height)) {
                    // LightingColorFilter multiplies by fillColor and adds fillColor, which
                    // brightens the fill as a pressed effect.
                    fillPaint2.setColorFilter(new LightingColorFilter(fillColor, fillColor));
                }
            }
        }

        RectF rect = new RectF(BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y), BitmapCache.toScreenXFloat(x + width), BitmapCache.toScreenYFloat(y + height));
        canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(angle), BitmapCache.toScreenYFloat(angle2), fillPaint2);
        // reset clears colour, alpha and filter before the next call.
        fillPaint2.reset();
    }

    // Outlines a rounded rect given in design units; the stroke width is scaled by the vertical
    // screen factor.
    public static synchronized void drawStrokeRoundRect(Canvas canvas, float x, float y, float width, float height, float angle, float angle2, int strokeColor, float strokeWidth, int alpha) {
        highlightPaint.setColor(strokeColor);
        highlightPaint.setStrokeWidth(BitmapCache.toScreenYFloat(strokeWidth));
        RectF rect = new RectF(BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y), BitmapCache.toScreenXFloat(x + width), BitmapCache.toScreenYFloat(y + height));
        canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(angle), BitmapCache.toScreenYFloat(angle2), highlightPaint);
    }

    // Closes the rate dialog and restarts the day wait from now.
    public static void markRatePrompted() {
        rateDialogOpen = false;
        lastRateTime = System.currentTimeMillis();
        prefsEditor.putLong("RATE_IT_SHOWN", lastRateTime);
        prefsEditor.commit();
    }

    // Moves to game state 5 and asks the ad handler to display an interstitial.
    public static void showInterstitialAd() {
        GameScreen.setGameState(5);
        Ad_Handler.ad_ints_displayAd();
    }

}
