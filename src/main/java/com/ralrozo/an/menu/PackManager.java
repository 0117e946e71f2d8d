package com.ralrozo.an.menu;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.widget.Scroller;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TapDetector;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.talrolin.slib.IGT_Preference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint({"DefaultLocale", "SdCardPath"})
public class PackManager
{
	// The static state here outlives any single PackManager and is read without an instance. It
	// keeps whatever the last constructor or setter stored.
	public static int currentPack;
	public static ItemConfig[] packs;
	public static ButtonConfig[] quests;
	static Scroller levelScroller;
	static Scroller levelScroller2;
	public static Scroller levelScroller3;
	public static Scroller listScroller;
	public static Scroller friendsScroller;
	static Rect footerRect2;
	static Rect listBounds;
	public static ScrollAnimator leftAnimator;
	public static ScrollAnimator rightAnimator;
	static AnimatedButton bonusButton;
	public static SharedPreferences prefs;
	static SharedPreferences purchasePrefs;
	static SharedPreferences.Editor purchaseEditor;
	public static IGT_Preference gamePrefs;
	static Context appContext;
	public static HashMap<String, String> categoryInfo;
	static HashMap<String, String> questNames;
	static List<Integer> achievedQuests;
	public static int earnedUncommon;
	public static int earnedRare;
	public static int earnedUnique;
	public static int earnedEpic;
	static TextDrawer textMeasurer;
	public static TextDrawer smallLabel;
	public static SharedPreferences.Editor lockEditor;
	public static SharedPreferences.Editor prefsEditor;
	public static SharedPreferences questPrefs;
	public static SharedPreferences.Editor questEditor;
	static SharedPreferences lockPrefs;
	public static int screenState;
	public static int lastStars;
	static long lastRateTime;
	static float scrollTextX;
	static float scrollTextWidth;
	static float scrollSpeed;
	public static boolean hasPendingSpin;
	public static boolean rateItClicked;
	public static boolean rateItPending;
	static int packScrollMax;
	static int packScrollMin;
	static int packTouchY;
	static int levelScrollMax;
	static int levelScrollMin;
	static int levelTouchY;
	static int listTouchY;
	static int listRowHeight;
	static int listScrollMin;
	static int unlockLevel;
	static int listScrollStart;
	static int listScrollOffset;
	static int levelScrollOffset;
	static int packScrollStart;
	static int levelScrollStart;
	static int packScrollY;
	static int levelScrollY;
	static int levelRowHeight;
	static int cellHeight;
	static int panelPhase;
	static int rateItCount;
	public static int activeRow;
	public static int activeTab;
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
	static boolean menuDismissed;
	static boolean autoSlide;
	static boolean flingPending;
	public static boolean hintShown;
	public static boolean gameActive;
	public static boolean facebookConnected;
	public static boolean hasOverlay;
	public static boolean pendingUnlock;
	public static boolean rateDialogOpen;
	public static boolean rateItPending2;
	public static boolean hintEnabled;
	public static boolean compactLayout;
	static String scrollText;
	public static String selectedQuestName;
	public static boolean dragging;
	public static Paint highlightPaint;
	public static Paint highlightPaint2;
	public static Paint fillPaint2;
	public static String updateText;
	public static String likeText;
	public static String rateExpText;
	public static String inviteFriendsText;
	public static String[] questTitles;
	public static String[] questAchievedTexts;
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
	// These static sprite and tint rectangles are shared by all instances, like the other statics.
	public static IntRect bgSprite = new IntRect();
	static IntRect leftSprite = new IntRect();
	static IntRect footerBox = new IntRect();
	static IntRect barBox = new IntRect();
	static FloatRect barTint = new FloatRect();
	static FloatRect barGradient = new FloatRect();
	// Created with the default locale at class initialisation. A later applyLanguage does not
	// change it.
	static DecimalFormat scoreFormat = new DecimalFormat();
	public static boolean infoVisible = false;
	public static String storyIf1Text = "";
	public static String storyIf2Text = "";
	public static String[] settingsTexts = new String[6];
	public static String[] storyTexts = new String[9];
	public static boolean showHints = true;
	// All three colours start at the same value but are separate fields, so changing one leaves
	// the others unchanged.
	public static int accentColor = Color.rgb(0xa4, 0x49, 0xf5);
	public static int titleColor = Color.rgb(0xa4, 0x49, 0xf5);
	public static int accentColor2 = Color.rgb(0xa4, 0x49, 0xf5);
	AnimatedButton leaderboardButton;
	AnimatedButton achievementButton;
	AnimatedButton facebookButton;
	GestureDetector gestureDetector;
	TapDetector tapDetector;
	TextDrawer cardTitle;
	TextDrawer labelFont;
	AnimatedButton replayButton;
	AnimatedButton resumeButton;
	AnimatedButton playButton;
	AnimatedButton shareButton;
	AnimatedButton rateButton;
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
	TextDrawer backButton;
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
	AvatarColor[] avatarColors;
	String choiceOneTextLocal;
	String aboutButtonTextLocal;
	String playButtonTextLocal;
	String inviteButtonTextLocal;
	String meLabelLocal;
	String gamesButtonTextLocal;
	String[] langCodes;
	Locale locale;
	int langIndex;
	private int alphaB;
	private int alphaC;
	public String packUnlockMessageLocal;
	public String levelUnlockMessageLocal;
	public String gameTimeBonusTextLocal;
	public String gameTimeReward;
	public String reward;
	float pulseTimer = 0;
	private float transitionProgress = 0f;
	LevelScreen levelScreen = new LevelScreen();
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
	IntRect infoSprite = new IntRect();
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
	public boolean textStale = true;
	int pendingIndex = -1;
	float fadeTimer = 0;
	int overlayFrame = 0;
	int overlayAlpha = 255;
	int overlayStep = 0;
	int overlayLimit = 245;
	float shimmerOffset = 0;
	public boolean ready = false;
	WeightedPicker picker;
	float lineAlpha;
	Paint fillPaint;
	Paint paintB;
	Paint normalPaint;
	Paint grayPaint;
	SettingsMenu settings;
	ScrollAnimator levelsPanel;
	ScrollAnimator middleAnimator;
	ScrollAnimator blinkAnimator;
	Rect packTabRect;
	Rect gridTabRect;
	Rect listTabRect;
	Rect backRect;
	Rect clipRect;
	RectF adButtonRect;
	RectF hintButtonRect;
	RectF backToPacksRect;
	long lastSlideTime;
	boolean scrollListRequested;
	boolean sliding;
	boolean scrollActive;
	boolean tabChanged;
	boolean needsRefresh;
	long lineTimer;
	boolean friendsPending;
	TextDrawer[] labelTexts;
	List<String> wrappedLines;

	// Most of what this constructor sets is static. Each new instance replaces the shared
	// preferences, editors, scrollers, animators and flags for every other user of the class, so
	// only the newest instance's objects are live.
	PackManager(Context context)
	{
		picker = new WeightedPicker(context);
		questNames = new HashMap<String, String>();

		// This runs before appContext, the preference files and achievedQuests are assigned below.
		// On the first construction those statics are still null while it runs, so moving it later
		// changes what it can read.
		loadQuests(context);
        appContext = context;
        categoryInfo = new HashMap<String, String>();
        // There are four separate private preference files: locks, scores, quests and purchases.
        // Each editor is created once and reused. Its edits persist only after commit() or apply()
        // on that editor.
        lockPrefs = context.getSharedPreferences("packLockPref", context.MODE_PRIVATE);
        lockEditor = lockPrefs.edit();
        achievedQuests = new ArrayList<Integer>();
        // prefs is the score file, but it also holds the rate-prompt keys read below.
        prefs = context.getSharedPreferences("scorePref", context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        questPrefs = context.getSharedPreferences("questPref", context.MODE_PRIVATE);
        questEditor = questPrefs.edit();
        purchasePrefs = context.getSharedPreferences("packPurchaseDetails", context.MODE_PRIVATE);
        purchaseEditor = purchasePrefs.edit();
        activeTab = 1;
        screenState = 1;
        lineAlpha = 0;
        unlockLevel = 0;
        flingPending = false;
        fillPaint = new Paint();
        paintB = new Paint();
        normalPaint = new Paint();
        grayPaint = new Paint();
        levelScroller = new Scroller(context);
        levelScroller3 = new Scroller(context);
        listScroller = new Scroller(context);
        levelScroller2 = new Scroller(context);
        friendsScroller = new Scroller(context);
        autoSlide = false;
        settings = new SettingsMenu(context);
        leftAnimator = new ScrollAnimator(context);
        rightAnimator = new ScrollAnimator(context);
        levelsPanel = new ScrollAnimator(context);
        middleAnimator = new ScrollAnimator(context);
        // middleAnimator starts with reset(false) and leftAnimator with reset(true) further down.
        // Swapping the arguments changes their starting state.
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
        panelPhase = 2;
        rateItCount = 0;
        leftAnimator.reset(true);
        // lastSlideTime and lineTimer start at construction time. Any elapsed-time check against
        // them counts from when the menu was built, not from the first frame.
        lastSlideTime = System.currentTimeMillis();
        scrollListRequested = true;
        transitionProgress = 0f;
        hintShown = false;
        sliding = false;
        dragging = false;
        scrollActive = false;
        pendingUnlock = false;
        hintEnabled = false;
        // A stored value of 0 is treated as "never recorded", so a real timestamp of 0 would also
        // be reset here.
        lastRateTime = prefs.getLong("RATE_IT_SHOWN", 0);
        // first launch: start the rate prompt timer now
        if (lastRateTime==0) {
        	lastRateTime = System.currentTimeMillis();
        	// This writes a second System.currentTimeMillis() reading, so the stored value can be
        	// a few milliseconds later than lastRateTime. commit() writes synchronously on the
        	// calling thread.
        	prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
        	prefsEditor.commit();
        }
        // Both values default when the keys are absent: the count to 0, the clicked flag to false.
        rateItCount = prefs.getInt("RATE_IT_COUNT",0);
        rateItClicked = prefs.getBoolean("RATE_IT_CLICKED",false);    
        rateItPending = false;
        tabChanged = true; 
        needsRefresh = true;
        scrollListRequested = true;
        lineTimer = System.currentTimeMillis();
        lastStars = 0;
        friendsPending = true;
        
        highlightPaint2 = new Paint();
    	highlightPaint = new Paint();
    	fillPaint2 = new Paint();
    	
    	highlightPaint.setColor(Color.rgb(206, 198, 28));
		highlightPaint.setStyle(Paint.Style.STROKE);
    	// The 5 goes through BitmapCache.toScreenXFloat rather than being used as raw pixels. The
    	// outline therefore scales with the same horizontal factor as the rest of the layout.
    	highlightPaint.setStrokeWidth(BitmapCache.toScreenXFloat(5));
    	highlightPaint.setAntiAlias(true);
        rateItPending2 = false;
        // Both slots start as null and must be filled before they are drawn.
        labelTexts = new TextDrawer[2];
        // textStale starts true, so the first pass rebuilds every text drawer.
        textStale = true;
        wrappedLines = new ArrayList<String>();

	}
	
	  // Maps langIndex to an ISO 639-1 code: 0 en, 1 es, 2 de, 3 fr, 4 it, 5 pt. Any other value,
	  // including a negative one, falls back to "en". Adding a language needs a new case here.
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

	    // The order matters. The default locale and the resource configuration must change before
	    // loadStrings, or the strings load in the old language. markTextStale comes last so cached
	    // text is rebuilt from the new strings.
	    public void applyLanguage(Context context) {
	        String languageCode = languageCode(langIndex);
	        // languageCode never returns an empty string, so with the current mapping this branch
	        // always runs.
	        if (!languageCode.equalsIgnoreCase("")) {
	            locale = new Locale(languageCode);
	            // Locale.setDefault is process-wide. Later default-locale formatting anywhere in
	            // the app follows it, not just this menu. Formatters created earlier, such as
	            // scoreFormat, keep the locale they were built with.
	            Locale.setDefault(locale);
	            // The new Configuration has only locale set. It is applied together with the
	            // current display metrics.
	            Configuration config = new Configuration();
	            config.locale = locale;
	            context.getResources().updateConfiguration(
	                    config,
	                    context.getResources().getDisplayMetrics());
	            loadStrings(context);
	            markTextStale();
	        }
	    }


}
