/*
 * Runs the game's menu layer as one scene. A static currentState decides what onDraw paints and
 * where onTouch and dispatchTap send input, from the title screen through pack lists, settings and
 * the level screen to the friend and lives overlays. Layout comes from two asset text files read
 * in the constructor: loadFacebookInfo parses fbInfo.txt into image rects, fonts and positions and
 * then builds the buttons, while loadConfig passes one reader over mmInfo.txt to PackManager,
 * ScrollScene and LevelScreen in a fixed order. setGameState only records nextState; the switch,
 * with its ad, promo and like-button side effects, happens when updateState runs. The three list
 * overlays share listArea, rowHeight and two Scrollers, with selections kept in static lists that
 * the action buttons consume.
 */
package com.ralrozo.an.menu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.commonlibrary.MoreGamesOverlay;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.facebook.FacebookCache;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.facebook.FriendPicture;
import com.ralrozo.an.facebook.PackRecord;
import com.ralrozo.an.facebook.PlayerEntry;
import com.ralrozo.igt_twitter.TwitterShare;
import com.ralrozo.share.ShareManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.PageTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameScreen extends BaseScene {
    /**
     * Friend records ticked in the send-lives list (state 13). selectItem and selectAll add to it
     * and set each record's flagged mark. The send button passes it to
     * FacebookManager.shareRequests and then clears it, and handleBackPress also clears it after a
     * short delay.
     */
    protected static List<PlayerEntry> sendSelection;
    /**
     * Friend records ticked in the ask-lives list (state 14). It is kept the same way as
     * sendSelection and consumed by the ask button through FacebookManager.shareFriends.
     */
    public static List<PlayerEntry> askSelection;
    /**
     * Placeholder picture for the sorted friend strip and the three list overlays, used for any
     * row whose own bitmap is not cached yet. setupButtons decodes it from defaultAvatarResId and
     * rounds its corners.
     */
    protected static Bitmap defaultAvatar;
    /**
     * The overlay buttons are static because selectAll, selectItem, setupDefaults and the delayed
     * Timer task in handleBackPress all switch them on and off as selections change. setupButtons
     * creates all four.
     */
    static AnimatedButton sendLivesButton;
    static AnimatedButton acceptRequestsButton;
    static AnimatedButton selectAllButton;
    static AnimatedButton askLivesButton;
    /**
     * Receives codes 15, 19 and 20, sent by the constructor, the play button and onRelease.
     * MessageHandler turns them into title color and title animator changes.
     */
    public static MessageHandler messageHandler;
    /**
     * Like every IntRect loaded in loadFacebookInfo, left holds a drawable resource id, top and
     * right the x and y, and bottom and spacing the width and height, all in design units that
     * BitmapCache maps to screen pixels.
     */
    public static IntRect headerImage;
    /**
     * Read from fbInfo.txt. When it is false no language rects or buttons exist, and onDraw,
     * dispatchTap, onUpdate and the constructor skip every language step.
     */
    public static boolean languageEnabled;
    static int languageCount;
    private static String appKey;
    /**
     * Icons drawn beside the invite/connect label and the share label of the connected title
     * screen. Only entries 0 and 1 are used, and onDraw rewrites their x (the top field) every
     * frame from the measured label widths.
     */
    static IntRect[] extraRects;
    public static boolean flagRequested;
    /**
     * Demo friend strip shown when not logged in. entryNames, entryValues and entryIcons are
     * parallel arrays of entryCount items read from fbInfo.txt, which loadFriends turns into
     * FriendPicture objects.
     */
    private static int entryCount;
    private static int[] entryIcons;
    private static long[] entryValues;
    private static String[] entryNames;
    /**
     * Set by loadFriends so that onDraw builds the demo strip once instead of on every frame. The
     * constructor clears it.
     */
    private static boolean entriesLoaded;
    /**
     * Lives added by the request listener on each update. It is also passed as the reward to the
     * share calls of the accept, send and ask buttons.
     */
    private static int rewardAmount;
    /**
     * The state that onDraw, onTouch and dispatchTap act on. It changes only in updateState, which
     * copies nextState into it, and in the constructor, which resets it to 0.
     */
    private static int currentState;
    /**
     * Optional extra layer set through setPainter and drawn over the background in states 0 and 1.
     * When it is null nothing extra is drawn.
     */
    private static Painter painter;
    static LivesCounter livesCounter;
    /**
     * Requested state written by setGameState. It takes effect at the next updateState, so until
     * then getGameState still returns the old value.
     */
    protected static int nextState;
    protected static int avatarHeight;
    protected static int avatarWidth;
    protected static int defaultAvatarResId;
    /**
     * Positions of the game and common like buttons, read from fbInfo.txt. They are applied again
     * every 4000 ms while state 0 (game like) or state 6 (common like) is drawn.
     */
    protected static int gameLikeX;
    protected static int gameLikeY;
    protected static int commonLikeX;
    protected static int commonLikeY;
    /**
     * While promptOpen is true, touches in the pack list (state 1) are not passed on. The
     * constructor clears it together with shareOpen.
     */
    public static boolean promptOpen;
    public static boolean shareOpen;
    /**
     * Set while the invite-friends overlay is up: the menu button opens it and the overlay clears
     * it when it has slid out.
     */
    public static boolean inviteActive;
    /**
     * Set while the play scene shows its add-lives panel.
     */
    public static boolean addLivesShown;
    public static boolean closeActionPending;
    static int closeAction;
    public static boolean menuReturnPending;
    /**
     * Consumed once by updateState, which clears PackManager.achievedQuests and then drops the
     * flag.
     */
    public static boolean gameResetPending;
    public static boolean adRequested;
    /**
     * Messages of type 2 (the level field) picked in the messages list. The accept button sends
     * them through shareItems with the share caption, name and reward.
     */
    protected static List<PackRecord> acceptedRequests;
    /**
     * Messages of type 1 picked in the messages list, which the accept button passes to
     * publishItems. Messages of other types can be ticked but are never collected in either list.
     */
    protected static List<PackRecord> otherRequests;
    /**
     * Extra design units added to the checkbox width and height when selectItem builds hit boxes.
     * The extra is split evenly on both sides, so 5 widens each side by 2.5.
     */
    private static int touchPadX = 5;
    private static int touchPadY = 5;
    /**
     * Launch count at which the play button diverts to the send-lives list. The constructor
     * comment explains how the stored count cycles.
     */
    private static int appLaunchLimit = 8;
    /**
     * Row count that the friend strips treat as exactly filling the strip. With more rows the
     * strip auto-scrolls and can be dragged, with exactly this many it stays still, and with fewer
     * it bounces in place.
     */
    private static int visibleRowCount = 5;
    /**
     * Demo friends built by loadFriends from config entries and sorted with FriendScoreComparator.
     * getMeFriend looks up the entry named Me.
     */
    protected static List<FriendPicture> friendPictures = new ArrayList<>();
    private static String launchCountKey = "appLaunchCountPrefKey";
    private static String fbLoginDoneKey = "fbLoginDone";
    public static int screenMode = 1;
    static int initCounter = 0;
    public static boolean interstitialEnabled = true;
    public static boolean languageChanged = false;
    public static boolean languageApplied = false;
    /**
     * Latest touch in design units: updated on down and move, zeroed on up. These stay unchanged
     * while the more-games overlay is visible, because onTouch skips everything then. touchHeld is
     * true between a down and the next up.
     */
    public static boolean touchHeld = false;
    public static boolean rewardRequested;
    public static float touchX = 0.0F;
    public static float touchY = 0.0F;
    AnimatedButton playButton;
    AnimatedButton loginButton;
    AnimatedButton closeButton;
    AnimatedButton inviteFriendsButton;
    AnimatedButton moreGamesButton;
    AnimatedButton shareAppButton;
    AnimatedButton menuButton;
    AnimatedButton gameRequestButton;
    AnimatedButton twitterButton;
    IntRect[] languageRects;
    AnimatedButton[] languageButtons;
    private String shareCaption;
    private String shareName;
    private String appName;
    TextDrawer friendFont;
    TextDrawer rowFont;
    TextDrawer noticeFont;
    TextDrawer titleFont;
    TextDrawer emptyFont;
    TextDrawer hintFont;
    TextDrawer messageNameFont;
    /**
     * Time of the last like-button alignment. onDraw aligns the button again once 4000 ms have
     * passed while state 0 or 6 is shown.
     */
    long lastHintTime;
    private int friendSpacingX;
    private int friendAvatarY;
    private int friendRowSpacing;
    private int friendFrameY;
    /**
     * Horizontal finger drag accumulated on the title friend strip. It is added to the auto-scroll
     * position scrollPos when more than visibleRowCount friends are shown.
     */
    private float dragOffset;
    /**
     * True from a down inside listArea (outside state 0) until the next up. List drags and
     * spring-back run only while it is set.
     */
    private boolean touchStarted;
    private boolean backgroundScrolls;
    /**
     * Armed by a down inside listArea outside state 0 and cleared by the first fling, so one press
     * yields at most one fling.
     */
    private boolean flingReady;
    /**
     * Scroll bounds for the send and ask lists, rebuilt at the start of every touch event.
     * scrollMax is listArea.top and scrollMin is listArea.bottom minus the height of all rows.
     * messageScrollMin and messageScrollMax do the same for the messages list.
     */
    private float scrollMax;
    private float scrollMin;
    /**
     * Design y of the first row in the send and ask lists; both states share it and
     * friendScroller. Row i sits at friendScrollY plus i times rowHeight. Drags change it by the
     * finger's vertical movement, and the scroller animates it back into range.
     */
    private float friendScrollY;
    private float friendLastY;
    /**
     * Design y of the first row in the messages list, driven by messageScroller the same way.
     */
    private float messageScrollY;
    private float messageScrollMax;
    private float messageScrollMin;
    /**
     * Vertical step between list rows, read with the row image. Multiplied by the row count, it
     * gives the content height used for scroll bounds, fling checks and spring-back.
     */
    private int rowHeight;
    private int rowInset;
    private int messageAvatarX;
    private int messageAvatarWidth;
    private int messageAvatarHeight;
    private int messageAvatarY;
    private int messageTextX;
    private int rowTextY;
    private int messageNameY;
    private int messageTextY;
    private int hintX;
    private int hintY;
    private int titleX;
    private int titleY;
    private int emptyX;
    private int emptyY;
    private int friendNameY;
    private int friendScoreY;
    private float messageLastY;
    private GestureDetector gestureDetector;
    int extraRectCount;
    float touchStartX;
    boolean extraRectsEnabled;
    /**
     * Position of the flag highlight sweep in drawLanguageFlags. Its integer part is the flag left
     * unshaded on the current frame.
     */
    float flagScroll = 0.0F;
    /**
     * Direction of the title strip's auto-scroll, -1 or 1. The draw methods reverse it when the
     * strip reaches either end.
     */
    private int scrollDirection = -1;
    /**
     * Direction of the flag sweep: rising while true, falling while false.
     */
    boolean flagForward = true;
    private float backgroundOffset = 0.0F;
    /**
     * Set once the flag sweep stops on the selected language. After that onDraw shades every flag,
     * draws only the selected flag's button on top, and no longer calls drawLanguageFlags.
     */
    boolean languageReached = false;
    /**
     * Set after the first full draw of the connected title screen. While it is false, fitText may
     * shrink labels. After that the sizes stay fixed until onReturn or a first login clears it.
     */
    boolean hudDrawn = false;
    boolean languageChangeRequested = false;
    /**
     * Number of times the flag sweep has reached its top end. drawLanguageFlags uses it to decide
     * when the sweep may stop.
     */
    int flipCount = 0;
    public double startTime = System.currentTimeMillis();
    /**
     * Time of the last FacebookManager.scheduleSend. onDraw calls it again once 70000 ms have
     * passed in the states that sync.
     */
    public long lastSyncTime = 0L;
    IntRect playRect = new IntRect();
    IntRect loginRect = new IntRect();
    IntRect loginConnectedRect = new IntRect();
    IntRect backgroundRect = new IntRect();
    IntRect panelRect = new IntRect();
    IntRect overlayRect;
    IntRect rowRect;
    IntRect closeRect;
    IntRect acceptRect;
    IntRect sendRect;
    IntRect selectAllRect;
    IntRect checkRect;
    IntRect avatarFrameRect;
    IntRect gameRequestRect;
    IntRect inviteRect;
    IntRect shareRect;
    IntRect moreGamesRect;
    IntRect askRect;
    IntRect menuRect;
    IntRect dimRect;
    IntRect twitterRect;
    FloatRect checkedUv;
    FloatRect uncheckedUv;
    /**
     * Viewport of the three list overlays in design units, read from fbInfo.txt. Touch tests,
     * drawing clips, row culling and scroll bounds all use it.
     */
    private Rect listArea;
    PackManager packManager;
    LevelScreen levelScreen;
    ScrollScene scrollScene;
    private Scroller friendScroller;
    private Scroller messageScroller;
    /**
     * Launch counter stored in lockPrefs; only logged-in launches change it. The play button
     * compares it to appLaunchLimit.
     */
    private int launchCount;
    boolean created;
    /**
     * Auto-scroll position of the title friend strip. It starts at 5, moves 0.02 units per
     * frame-time unit in scrollDirection, and is clamped by the strip draw methods.
     */
    private float scrollPos;
    private int designWidth;
    private boolean touchInList;
    Paint fillPaint;
    Paint strokePaint;
    Paint dimPaint;

    /**
     * The sub-screens are built before loadConfig because loadConfig hands them the shared config
     * reader. loadConfig in turn builds the buttons, which need listArea and the other rects
     * created just above.
     */
    public GameScreen(Context context) {
        headerImage = new IntRect();
        overlayRect = new IntRect();
        rowRect = new IntRect();
        closeRect = new IntRect();
        acceptRect = new IntRect();
        sendRect = new IntRect();
        selectAllRect = new IntRect();
        checkRect = new IntRect();
        avatarFrameRect = new IntRect();
        gameRequestRect = new IntRect();
        inviteRect = new IntRect();
        shareRect = new IntRect();
        moreGamesRect = new IntRect();
        askRect = new IntRect();
        menuRect = new IntRect();
        dimRect = new IntRect();
        twitterRect = new IntRect();
        checkedUv = new FloatRect();
        uncheckedUv = new FloatRect();
        listArea = new Rect();
        // Only currentState is reset here; nextState keeps its last value, so the next updateState
        // switches to it if it differs from 0.
        currentState = 0;
        packManager = new PackManager(context);
        levelScreen = new LevelScreen();
        scrollScene = new ScrollScene();
        livesCounter = new LivesCounter(context);
        loadConfig(context);
        packManager.settings.createControls(context);
        PackManager.loadCategories(context);
        PackManager.loadPackInfo(context);
        promptOpen = false;
        shareOpen = false;
        inviteActive = false;
        PackManager.initSession();
        otherRequests = new ArrayList<>();
        acceptedRequests = new ArrayList<>();
        sendSelection = new ArrayList<>();
        askSelection = new ArrayList<>();
        friendScroller = new Scroller(context);
        messageScroller = new Scroller(context);
        // Only logged-in launches are counted. The stored count is read, reset to 0 once it is
        // above appLaunchLimit, then incremented and saved, so saved values run from 1 to 9. A
        // stored 7 becomes 8, which makes the next play tap open the send-lives list; a stored 9
        // wraps to 1.
        if (FacebookManager.isLoggedIn()) {
            launchCount = PackManager.lockPrefs.getInt(launchCountKey, 0);
            if (launchCount > appLaunchLimit) {
                launchCount = 0;
            }
            PackManager.lockEditor.putInt(launchCountKey, ++launchCount);
            PackManager.lockEditor.commit();
        }
        entriesLoaded = false;
        created = true;
        scrollPos = 5.0F;
        designWidth = BitmapCache.getDesignWidth();
        touchInList = false;
        packManager.openSupportLink();
        registerLifeListener();
        registerMessageListener();
        fillPaint = new Paint();
        fillPaint.setColor(Color.rgb(164, 73, 245));
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setColor(-1);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(BitmapCache.toScreenXFloat(4.0F));
        dimPaint = new Paint();
        fillPaint.setColor(Color.rgb(0, 0, 0));
        dimPaint.setAlpha(130);
        // Language start-up: the translation arrays are sized to PackManager.langCodes, and the
        // current choice is read from the settings menu entry at Platform.currentIndex.
        if (languageEnabled) {
            PackManager.translatedLabels = new String[PackManager.langCodes.length];
            PackManager.translatedHints = new String[PackManager.langCodes.length];
            packManager.langIndex = SettingsMenu.getChoice(Platform.currentIndex);
            if (Platform.platformEnabled) {
                // Until LANG_CHANGED_ONCE is saved as true, strings come from loadStrings and the
                // choice is applied with the two-argument applyChoice. After that, applyLanguage
                // runs instead and applyChoice gets false as its third argument.
                if (!PackManager.prefs.getBoolean("LANG_CHANGED_ONCE", false)) {
                    packManager.loadStrings(context);
                    SettingsMenu.options[Platform.currentIndex].applyChoice(Platform.currentIndex,
                            packManager.langIndex);
                    PackManager.showSummary();
                } else {
                    packManager.applyLanguage(context);
                    SettingsMenu.options[Platform.currentIndex].applyChoice(Platform.currentIndex,
                            packManager.langIndex, false);
                    PackManager.showSummary();
                }
            }
            packManager.settings.loadOptions();
            // Code 15 makes MessageHandler start the 4000 ms title color cycle.
            getMessageHandler().sendEmptyMessage(15);
            // Restores whether the first login has already happened; onDraw uses this flag to
            // unlock packs after a language change.
            PackManager.loginDone = PackManager.lockPrefs.getBoolean(fbLoginDoneKey, false);
        }
        fillPaint.setColor(Color.rgb(164, 73, 245));
    }

    protected static List<FriendPicture> getFriends() {
        return friendPictures;
    }

    /**
     * Linear search of the demo friends for the name Me, ignoring case. Returns null before
     * loadFriends has run or when no entry has that name.
     */
    public static FriendPicture getMeFriend() {
        FriendPicture friend;
        for (int i = 0; i < friendPictures.size(); i++) {
            friend = friendPictures.get(i);
            if (friend.name.equalsIgnoreCase("Me")) {
                return friend;
            }
        }
        return null;
    }

    /**
     * Built lazily on the first touch event that reaches the end of onTouch. Only onFling and
     * onDown do work; every callback returns false.
     */
    private void createGestureDetector() {
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (flingReady) {
                    flingReady = false;
                    // The send and ask lists share friendScroller. The sound plays for any
                    // non-empty list, but the fling starts only when the rows reach past the list
                    // area. With listArea 100..400 and rowHeight 60, five rows give 400 - 300 =
                    // 100, not above the top, so they fling; four rows give 160 and return false.
                    if (getGameState() == 13 || getGameState() == 14) {
                        if (FacebookManager.getPendingRequestIds().size() > 0) {
                            SoundManager.playSound(PackManager.infoRawId, 1);
                        }
                        if (listArea.bottom - FacebookManager.getPendingRequestIds().size() * rowHeight
                                > listArea.top) {
                            return false;
                        }
                        if (!friendScroller.isFinished()) {
                            friendScroller.forceFinished(true);
                        }
                        // The fling is clamped between scrollMin and scrollMax from the latest
                        // onTouch, so it cannot carry the list past either end. Any running
                        // animation is stopped first so the fling starts from the current
                        // friendScrollY.
                        friendScroller.fling(0, (int) friendScrollY, (int) velocityX, (int) velocityY, 0, 0,
                                (int) scrollMin, (int) scrollMax);
                    }
                    if (getGameState() == 12) {
                        if (FacebookManager.getGameItems().size() > 0) {
                            SoundManager.playSound(PackManager.infoRawId, 1);
                        }
                        // Same rule for the messages list, with messageScroller and its own
                        // bounds. Here a list that fits inside the area simply skips the fling
                        // instead of returning early.
                        if (listArea.bottom - FacebookManager.getGameItems().size() * rowHeight <= listArea.top) {
                            if (!messageScroller.isFinished()) {
                                messageScroller.forceFinished(true);
                            }
                            messageScroller.fling(0, (int) messageScrollY, (int) velocityX, (int) velocityY, 0, 0,
                                    (int) messageScrollMin, (int) messageScrollMax);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Screen pixels are mapped to design units before the test, because listArea is
                // stored in design units.
                int x = (int) BitmapCache.scaleX(e.getX());
                int y = (int) BitmapCache.scaleY(e.getY());
                if (listArea.contains(x, y)) {
                    touchStarted = true;
                }
                return false;
            }
        });
    }

    public static LivesCounter getScreenLoader() {
        return livesCounter;
    }

    public static void setScreenMode(int mode) {
        screenMode = mode;
    }

    public static int getScreenMode() {
        return screenMode;
    }

    /**
     * Only records the request and hides any visible banner. The switch itself happens in
     * updateState, which also runs the state's side effects.
     */
    public static void setGameState(int state) {
        if (MessageBanner.isVisible()) {
            MessageBanner.dismiss();
        }
        nextState = state;
    }

    /**
     * Handles the pending flags first. Then, only when nextState differs from currentState, it
     * commits the new state and runs its side effects; with no pending change it does nothing
     * more.
     */
    public static void updateState() {
        // Retry or Next on the result screen with no lives left: back to the level list, with the
        // free-lives panel open as a level tap there with no lives opens it.
        if (menuReturnPending) {
            menuReturnPending = false;
            setGameState(1);
            setScreenState(2);
            com.ralrozo.bubblewords.GameView.showingPanel = true;
        }
        // A pending game reset clears the achieved quests once and drops the flag.
        if (gameResetPending) {
            gameResetPending = false;
            PackManager.achievedQuests.clear();
        }
        if (currentState != nextState) {
            currentState = nextState;
            if (currentState == 1) {
                BaseScene.promoHelper.show();
            } else {
                BaseScene.promoHelper.hide();
            }
            // The ad banner is hidden in states 0, 3 and 4 and shown in every other state.
            if (currentState != 3 && currentState != 4 && currentState != 0) {
                Ad_Handler.ad_ban_showAdView();
            } else {
                Ad_Handler.ad_ban_hideAdView();
            }
            // Entering the level screen (4) while logged in asks for a friend re-sort; entering
            // send lives (13) asks for a friend refresh.
            if (currentState == 4 && FacebookManager.isLoggedIn()) {
                FacebookManager.setNeedsSort(true);
            }
            if (currentState == 13 && FacebookManager.isLoggedIn()) {
                FacebookManager.setNeedsFriendRefresh(true);
            }
            // The game like button is shown only in the title state 0. The common like button is
            // shown only in state 6, where it is first centred on commonLikeX and commonLikeY.
            if (currentState == 0) {
                FacebookManager.showGameLike();
            } else {
                FacebookManager.hideGameLike();
            }
            if (currentState == 6) {
                FacebookManager.setCommonLikeAlignment(commonLikeX, commonLikeY,
                        FacebookManager.Alignment.ALIGNCENTER);
                FacebookManager.showCommonLike();
            } else {
                FacebookManager.hideCommonLike();
            }
        }
    }

    public static int getGameState() {
        return currentState;
    }

    public static void setScreenState(int state) {
        PackManager.screenState = state;
    }

    /**
     * Background for connected mode. It fills the whole 0..320 by 0..480 design box with the
     * accent color and draws a 24-tall strip at y 400. It then draws a yellow border and a blue
     * fill around PackManager.listBounds, extended upward by footerRect.spacing minus 15. The fill
     * is drawn after the border over almost the same box.
     */
    public void drawBackground(Canvas canvas) {
        fillPaint.setColor(PackManager.accentColor);
        canvas.drawRoundRect(new RectF(BitmapCache.toScreenX(0.0F), BitmapCache.toScreenY(0.0F),
                BitmapCache.toScreenX(320.0F), BitmapCache.toScreenY(480.0F)), BitmapCache.toScreenXFloat(0.0F),
                BitmapCache.toScreenYFloat(0.0F), fillPaint);
        PackManager.drawFillRoundRect(canvas, 0.0F, 400.0F, 320.0F, 24.0F, 0.0F, 0.0F, Color.rgb(0, 43, 155), 255);
        PackManager.drawStrokeRoundRect(canvas,
                3.7F + PackManager.listBounds.left,
                PackManager.listBounds.top - packManager.footerRect.spacing + 15,
                PackManager.listBounds.right - 7.4F,
                PackManager.listBounds.bottom - PackManager.listBounds.top + packManager.footerRect.spacing - 15,
                2.0F,
                2.0F,
                Color.rgb(245, 201, 13),
                3.0F,
                255);
        PackManager.drawFillRoundRect(canvas,
                3.6F + PackManager.listBounds.left,
                PackManager.listBounds.top - packManager.footerRect.spacing + 15,
                PackManager.listBounds.right - 7.2F,
                PackManager.listBounds.bottom - PackManager.listBounds.top + packManager.footerRect.spacing - 15,
                2.0F,
                2.0F,
                Color.rgb(37, 132, 205),
                255);
    }

    /**
     * Shrinks the text size of tDrawer so str fits panelWidth design units; it never enlarges. The
     * new size is panelWidth * size / width, so a 160-wide label at size 20 in a 137 panel drops
     * to 17.125. Runs only while hudDrawn is false. Several labels share PackManager.smallLabel,
     * so each call may shrink it further, and once hudDrawn is set they all keep the smallest size
     * reached.
     */
    public void fitText(String str, int panelWidth, TextDrawer tDrawer) {
        if (!hudDrawn) {
            float textWidth = BitmapCache.scaleX(tDrawer.measureWidth(str));
            float textSize = tDrawer.getTextSize();
            if (textWidth > panelWidth) {
                float newTextSize = panelWidth * textSize / textWidth;
                if (newTextSize < textSize) {
                    tDrawer.resetTextSize(newTextSize);
                }
            }
        }
    }

    /**
     * Re-applies the language after a change. A change picked on the flag buttons
     * (languageChangeRequested) is written to the settings menu and the summary is shown.
     * Otherwise langIndex is just resynced from the settings. Clearing hudDrawn lets fitText fit
     * the translated labels again on the next frame.
     */
    public void onReturn() {
        languageChanged = false;
        if (languageChangeRequested) {
            languageChangeRequested = false;
            SettingsMenu.options[Platform.currentIndex].applyChoice(Platform.currentIndex,
                    packManager.langIndex, true);
            PackManager.showSummary();
        } else if (packManager.langIndex != SettingsMenu.getChoice(Platform.currentIndex)) {
            packManager.langIndex = SettingsMenu.getChoice(Platform.currentIndex);
        }
        hudDrawn = false;
        // applyLanguage takes its Context from playButton, so this can only run after setupButtons
        // has built that button.
        packManager.applyLanguage(playButton.context);
        PackManager.smallLabel.resetTextSize(PackManager.smallLabel.getTextSize());
        PackManager.initSession();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // In connected mode, a language picked on the flags is applied here on the next frame. If
        // the first login has already happened, any locked packs are then unlocked.
        if (PackManager.facebookConnected && languageChanged) {
            languageApplied = true;
            onReturn();
            packManager.settings.loadOptions();
            if (PackManager.loginDone && PackManager.hasLockedPack()) {
                PackManager.unlockAllPacks();
            }
        }
        switch (currentState) {
            case 0:
                // Connected title: flat colored panels replace the button images, each label is
                // fitted and drawn, and the two icons are placed left of their labels.
                if (PackManager.facebookConnected) {
                    int panelX = packManager.panelX;
                    fillPaint.setColor(PackManager.titleColor);
                    canvas.drawRoundRect(new RectF(BitmapCache.toScreenX(0.0F), BitmapCache.toScreenY(0.0F),
                            BitmapCache.toScreenX(320.0F), BitmapCache.toScreenY(480.0F)),
                            BitmapCache.toScreenXFloat(0.0F), BitmapCache.toScreenYFloat(0.0F), fillPaint);
                    PackManager.drawHighlightRoundRect(canvas, packManager.panelX, playRect.right,
                            packManager.panelWidth, packManager.panelHeight, 5.0F, 5.0F,
                            Color.rgb(247, 121, 49), 255, 0);
                    PackManager.drawHighlightRoundRect(canvas, packManager.panelX, loginRect.right, 147.0F,
                            packManager.panelHeight, 5.0F, 5.0F, Color.rgb(119, 190, 82), 255, 0);
                    PackManager.drawHighlightRoundRect(canvas, 167.0F, shareRect.right, 147.0F,
                            packManager.panelHeight, 5.0F, 5.0F, Color.rgb(255, 51, 153), 255, 0);
                    PackManager.drawHighlightRoundRect(canvas, packManager.panelX, moreGamesRect.right,
                            packManager.panelWidth, packManager.panelHeight, 5.0F, 5.0F,
                            Color.rgb(0, 155, 155), 255, 0);
                    fitText(packManager.playButtonText, packManager.panelWidth, PackManager.smallLabel);
                    PackManager.smallLabel.drawText(canvas, "" + packManager.playButtonText, 160.0F, 205.0F);
                    if (FacebookManager.isLoggedIn()) {
                        // Logged in, the left panel shows the invite text; otherwise it shows the
                        // connect text. Either label is fitted to 137 minus the icon width and
                        // centred at panelX + 73 plus half the icon width, which is the part of
                        // the panel right of the icon.
                        fitText(packManager.inviteButtonText, 137 - extraRects[0].bottom, PackManager.smallLabel);
                        PackManager.smallLabel.drawText(canvas, "" + packManager.inviteButtonText,
                                panelX + 73 + extraRects[0].bottom / 2, 275.0F);
                    } else {
                        fitText(PackManager.connectButtonText, 137 - extraRects[0].bottom, PackManager.smallLabel);
                        if (PackManager.hasLockedPack()) {
                            // With locked packs, when SettingsMenu.getSelectedIndex parses to 0,
                            // the connect label moves up 3 units to leave room for the glowing
                            // line drawn under it at y 283.
                            if (Integer.parseInt(SettingsMenu.getSelectedIndex()) == 0) {
                                PackManager.smallLabel.drawText(canvas, "" + PackManager.connectButtonText,
                                        panelX + 73 + extraRects[0].bottom / 2 + 2, 272.0F);
                                packManager.hudLabelGlow.drawText(canvas, "Get Bonus Packs",
                                        panelX + 73 + extraRects[0].bottom / 2 + 5, 283.0F);
                            } else {
                                PackManager.smallLabel.drawText(canvas, "" + PackManager.connectButtonText,
                                        panelX + 73 + extraRects[0].bottom / 2 + 2, 275.0F);
                            }
                        } else {
                            PackManager.smallLabel.drawText(canvas, "" + PackManager.connectButtonText,
                                    panelX + 73 + extraRects[0].bottom / 2, 275.0F);
                        }
                    }
                    fitText(PackManager.shareButtonText, 137 - extraRects[1].bottom, PackManager.smallLabel);
                    PackManager.smallLabel.drawText(canvas, "" + PackManager.shareButtonText,
                            extraRects[1].bottom / 2 + 240, 275.0F);
                    fitText(packManager.gamesButtonText, packManager.panelWidth, PackManager.smallLabel);
                    PackManager.smallLabel.drawText(canvas, "Nimbus " + packManager.gamesButtonText, 160.0F, 345.0F);
                    // Icons sit left of their centred labels
                    if (FacebookManager.isLoggedIn()) {
                        // Example: panelX 10, icon width 20 and a label 60 wide give 10 + 73 - 10
                        // - 30 - 8 = 35. The icon's x is 35, while the label is centred at 93 and
                        // spans 63 to 123. The logged-out case subtracts 2 instead of 8.
                        extraRects[0].top = (int) (panelX + 73 - extraRects[0].bottom / 2
                                - BitmapCache.scaleX(PackManager.smallLabel.measureWidth(packManager.inviteButtonText))
                                / 2.0F) - 8;
                    } else {
                        extraRects[0].top = (int) (panelX + 73 - extraRects[0].bottom / 2
                                - BitmapCache.scaleX(PackManager.smallLabel.measureWidth(PackManager.connectButtonText))
                                / 2.0F) - 2;
                    }
                    extraRects[1].top = (int) (240 - extraRects[1].bottom / 2
                            - BitmapCache.scaleX(PackManager.smallLabel.measureWidth(PackManager.shareButtonText))
                            / 2.0F) - 2;
                    // Logged in, image 0 is drawn beside both labels, moved 3 units right of the
                    // first computed x and 3 units left of the second. Logged out, each label gets
                    // its own image.
                    if (FacebookManager.isLoggedIn()) {
                        BitmapCache.drawImage(canvas, extraRects[0].left, extraRects[0].top + 3, extraRects[0].right,
                                extraRects[0].bottom, extraRects[0].spacing, false);
                        BitmapCache.drawImage(canvas, extraRects[0].left, extraRects[1].top - 3, extraRects[0].right,
                                extraRects[0].bottom, extraRects[0].spacing, false);
                    } else {
                        BitmapCache.drawImage(canvas, extraRects[1].left, extraRects[1].top, extraRects[1].right,
                                extraRects[1].bottom, extraRects[1].spacing, false);
                        BitmapCache.drawImage(canvas, extraRects[0].left, extraRects[0].top, extraRects[0].right,
                                extraRects[0].bottom, extraRects[0].spacing, false);
                    }
                    // The 49-unit top bar is drawn after the panels. Setting hudDrawn then stops
                    // further label fitting for later frames.
                    PackManager.drawStrokeRoundRect(canvas, 0.0F, 0.0F, 320.0F, 49.0F, 0.0F, 0.0F,
                            Color.rgb(255, 243, 41), 2.0F, 255);
                    PackManager.drawFillRoundRect(canvas, 0.0F, 0.0F, 320.0F, 49.0F, 0.0F, 0.0F,
                            Color.rgb(6, 110, 149), 255);
                    hudDrawn = true;
                } else if (backgroundScrolls) {
                    // Advances 10 * frame time / 1000 units per frame and wraps after 320. A
                    // second copy drawn 320 to the left covers the gap. Example: at offset 100 the
                    // copies sit at 100 + backgroundRect.top and at -220.
                    backgroundOffset += 10L * PageTransition.getFrameTime() / 1000.0F;
                    if (backgroundOffset > 320.0F) {
                        backgroundOffset = 0.0F;
                    }
                    canvas.drawARGB(255, 0, 0, 0);
                    BitmapCache.drawImage(canvas, backgroundRect.left, backgroundOffset + backgroundRect.top,
                            backgroundRect.right, backgroundRect.bottom, backgroundRect.spacing, false);
                    BitmapCache.drawImage(canvas, backgroundRect.left, backgroundOffset + -320.0F,
                            backgroundRect.right, backgroundRect.bottom, backgroundRect.spacing, false);
                } else {
                    BitmapCache.drawImage(canvas, backgroundRect.left, backgroundRect.top, backgroundRect.right,
                            backgroundRect.bottom, backgroundRect.spacing, false);
                }
                if (painter != null) {
                    painter.draw(canvas);
                }
                // Language flags: each flag image is centred in its rect with its short text
                // below. While the sweep runs, drawLanguageFlags shades all flags but one on top
                // of this.
                if (languageEnabled) {
                    for (int i = 0; i < languageCount; i++) {
                        BitmapCache.drawImageCentered(canvas, languageRects[i].left,
                                languageRects[i].top + languageRects[i].bottom / 2,
                                languageRects[i].right + languageRects[i].spacing / 2,
                                languageRects[i].bottom, languageRects[i].spacing, false);
                        if (i == packManager.langIndex) {
                            // The selected language's text is fully opaque and the others are
                            // drawn at alpha 100 out of 255.
                            packManager.hudLabelShadow.drawTextWithAlpha(canvas, "" + packManager.langFlagTexts[i],
                                    languageRects[i].top + languageRects[i].bottom / 2,
                                    languageRects[i].right + languageRects[i].spacing + 8, 255);
                        } else {
                            packManager.hudLabelShadow.drawTextWithAlpha(canvas, "" + packManager.langFlagTexts[i],
                                    languageRects[i].top + languageRects[i].bottom / 2,
                                    languageRects[i].right + languageRects[i].spacing + 8, 100);
                        }
                        // After the sweep stops, every flag gets the bannerSprite overlay. The
                        // selected flag's button, drawn right after the loop, then sits on top of
                        // its own overlay.
                        if (languageReached) {
                            BitmapCache.drawImageCentered(canvas, packManager.bannerSprite.left,
                                    languageRects[i].top + languageRects[i].bottom / 2,
                                    languageRects[i].right + languageRects[i].spacing / 2,
                                    languageRects[i].bottom, languageRects[i].spacing, true);
                        }
                    }
                    languageButtons[packManager.langIndex].draw(canvas);
                    if (!languageReached) {
                        drawLanguageFlags(canvas);
                    }
                }
                BitmapCache.drawImage(canvas, headerImage.left, headerImage.top, headerImage.right, headerImage.bottom,
                        headerImage.spacing, true);
                if (!PackManager.facebookConnected) {
                    playButton.draw(canvas);
                    moreGamesButton.draw(canvas);
                }
                twitterButton.draw(canvas);
                // Logged in, the strip shows real friends with scores once FacebookManager has
                // data. Logged out, it shows the demo list, which is built on the first frame that
                // reaches here.
                if (FacebookManager.isLoggedIn()) {
                    if (FacebookManager.isDataReady()) {
                        drawFriendsWithLives(canvas);
                    }
                    if (!PackManager.facebookConnected) {
                        shareAppButton.draw(canvas);
                        gameRequestButton.draw(canvas);
                    }
                } else {
                    if (!PackManager.facebookConnected) {
                        menuButton.draw(canvas);
                        loginButton.draw(canvas);
                    }
                    if (!entriesLoaded) {
                        loadFriends(playButton.context);
                    }
                    drawFriendsList(canvas);
                }
                // The accepted-friends notice is drawn over everything else in state 0 while
                // FacebookManager reports changed friends. Meanwhile dispatchTap sends taps only
                // to its close button, and the pack list ignores touches.
                if (FacebookManager.isFriendsChanged()) {
                    drawAcceptedFriends(canvas);
                }
                if (System.currentTimeMillis() - lastHintTime > 4000L) {
                    FacebookManager.setGameLikeAlignment(gameLikeX, gameLikeY, FacebookManager.Alignment.ALIGNLEFT);
                    lastHintTime = System.currentTimeMillis();
                }
                break;
            // Pack list: the connected background or the banner image, the optional painter, then
            // the pack base.
            case 1:
                if (PackManager.facebookConnected) {
                    drawBackground(canvas);
                } else {
                    BitmapCache.drawImage(canvas, packManager.bannerSprite.left, packManager.bannerSprite.top,
                            packManager.bannerSprite.right, packManager.bannerSprite.bottom,
                            packManager.bannerSprite.spacing, false);
                }
                if (painter != null) {
                    painter.draw(canvas);
                }
                packManager.drawPackBase(canvas);
                break;
            case 2:
                if (PackManager.facebookConnected) {
                    drawBackground(canvas);
                } else {
                    BitmapCache.drawImage(canvas, packManager.bannerSprite.left, packManager.bannerSprite.top,
                            packManager.bannerSprite.right, packManager.bannerSprite.bottom,
                            packManager.bannerSprite.spacing, false);
                }
                packManager.drawPackBase(canvas);
                packManager.drawSlidePanel(canvas);
                // Settings (2) draws the pack screen and its slide panel, dims them, then draws
                // the settings panel on top.
                canvas.drawColor(Color.argb(180, 0, 0, 0));
                packManager.settings.draw(canvas);
                break;
            case 4:
                levelScreen.draw(canvas);
                if (interstitialEnabled && PackManager.rateDialogOpen) {
                    packManager.drawMenu(canvas);
                }
                break;
            case 5:
                if (PackManager.facebookConnected) {
                    drawBackground(canvas);
                } else {
                    BitmapCache.drawImage(canvas, packManager.bannerSprite.left, packManager.bannerSprite.top,
                            packManager.bannerSprite.right, packManager.bannerSprite.bottom,
                            packManager.bannerSprite.spacing, false);
                }
                packManager.drawPackBase(canvas);
                // State 5 dims before drawing the slide panel, so the panel stays bright. States 2
                // and 6 dim after drawing it.
                canvas.drawColor(Color.argb(180, 0, 0, 0));
                packManager.drawSlidePanel(canvas);
                break;
            case 6:
                if (PackManager.facebookConnected) {
                    drawBackground(canvas);
                } else {
                    BitmapCache.drawImage(canvas, packManager.bannerSprite.left, packManager.bannerSprite.top,
                            packManager.bannerSprite.right, packManager.bannerSprite.bottom,
                            packManager.bannerSprite.spacing, false);
                }
                packManager.drawPackBase(canvas);
                packManager.drawSlidePanel(canvas);
                canvas.drawColor(Color.argb(180, 0, 0, 0));
                packManager.drawFooter(canvas);
                // While state 6 is shown, the common like button is aligned again every 4000 ms,
                // like the game like button on the title.
                if (System.currentTimeMillis() - lastHintTime > 4000L) {
                    FacebookManager.setCommonLikeAlignment(commonLikeX, commonLikeY,
                            FacebookManager.Alignment.ALIGNCENTER);
                    lastHintTime = System.currentTimeMillis();
                }
                break;
            case 7:
                canvas.drawColor(Color.argb(180, 0, 0, 0));
                scrollScene.drawScene(canvas);
                break;
            case 8:
                scrollScene.drawLayers(canvas);
                break;
            case 10:
                packManager.drawPackBase(canvas);
                canvas.drawColor(Color.argb(180, 0, 0, 0));
                break;
            // flushPendingCache runs before drawMessages, so picture ids queued while drawing this
            // frame are handled on the following frame.
            case 12:
                BitmapCache.drawImage(canvas, packManager.bannerSprite.left, packManager.bannerSprite.top,
                        packManager.bannerSprite.right, packManager.bannerSprite.bottom,
                        packManager.bannerSprite.spacing, false);
                packManager.drawPackBase(canvas);
                if (FacebookManager.isLoggedIn()) {
                    FacebookManager.flushPendingCache();
                    drawMessages(canvas);
                }
                break;
            case 13:
                BitmapCache.drawImage(canvas, packManager.bannerSprite.left, packManager.bannerSprite.top,
                        packManager.bannerSprite.right, packManager.bannerSprite.bottom,
                        packManager.bannerSprite.spacing, false);
                packManager.drawPackBase(canvas);
                if (FacebookManager.isLoggedIn()) {
                    FacebookManager.flushPendingCache();
                    drawSendLives(canvas);
                }
                break;
            // State 14 paints no pack screen here; drawAskLives draws the dimRect image behind its
            // overlay instead.
            case 14:
                if (FacebookManager.isLoggedIn()) {
                    FacebookManager.flushPendingCache();
                    drawAskLives(canvas);
                }
                break;
            default:
                break;
        }
        // && binds tighter than ||, so this covers states 0 and 4, and state 1 only when
        // PackManager.summaryState is 3. In those states FacebookManager.update runs every frame,
        // and scheduleSend runs at most once per 70000 ms.
        if (getGameState() == 0 || getGameState() == 4 || getGameState() == 1 && PackManager.summaryState == 3) {
            FacebookManager.update("English");
            if (System.currentTimeMillis() - lastSyncTime > 70000L) {
                lastSyncTime = System.currentTimeMillis();
                FacebookManager.scheduleSend();
            }
        }
    }

    /**
     * Sweeps a highlight across the flags. flagScroll rises by 0.0075 per frame-time unit to 6,
     * then jumps to 5 and falls below 0, then rises again. languageReached needs flipCount of at
     * least 1 while rising, so the sweep makes one full pass up and down and stops on its second
     * rise when the integer part equals langIndex. For langIndex 2 it stops as soon as flagScroll
     * first reaches 2.x on that rise.
     */
    private void drawLanguageFlags(Canvas canvas) {
        if (flagForward) {
            flagScroll = (float) (flagScroll + PageTransition.getFrameTime() * 0.0075);
            if (flipCount >= 1 && (int) flagScroll == packManager.langIndex) {
                languageReached = true;
            }
            if (flagScroll >= 6.0F) {
                flipCount++;
                flagScroll = 5.0F;
                flagForward = false;
            }
        } else if (!flagForward) {
            flagScroll = (float) (flagScroll - PageTransition.getFrameTime() * 0.0075);
            if (flipCount >= 2 && (int) flagScroll == packManager.langIndex) {
                languageReached = true;
            }
            if (flagScroll < 0.0F) {
                flagScroll = 0.0F;
                flagForward = true;
            }
        }
        // Every flag except the one at the sweep's integer position is shaded with bannerSprite,
        // so one flag at a time appears lit.
        for (int i = 0; i < languageCount; i++) {
            if (i != (int) flagScroll) {
                BitmapCache.drawImageCentered(canvas, packManager.bannerSprite.left,
                        languageRects[i].top + languageRects[i].bottom / 2,
                        languageRects[i].right + languageRects[i].spacing / 2,
                        languageRects[i].bottom, languageRects[i].spacing, true);
            }
        }
    }

    /**
     * For each touch event it refreshes the scroll bounds, publishes the touch position and routes
     * the event to the active sub-screen. It then runs tap handling on up and down, and finally
     * applies drags, spring-back and flings. Nothing runs while the more-games overlay is visible.
     */
    @Override
    public void onTouch(MotionEvent event) {
        // The bounds are rebuilt from the current row counts on each event, so lists that grow or
        // shrink between touches still clamp correctly. Example: listArea 100..400 and rowHeight
        // 60 with 8 rows give scrollMin 400 - 480 = -80. With 3 rows it is 220, which lies below
        // listArea.top, meaning the content is shorter than the area.
        scrollMin = listArea.bottom - FacebookManager.getPendingRequestIds().size() * rowHeight;
        scrollMax = listArea.top;
        messageScrollMin = listArea.bottom - FacebookManager.getGameItems().size() * rowHeight;
        messageScrollMax = listArea.top;
        if (!MoreGamesOverlay.isVisible()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchHeld = false;
                touchX = 0.0F;
                touchY = 0.0F;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHeld = true;
                touchX = BitmapCache.scaleX(event.getX());
                touchY = BitmapCache.scaleY(event.getY());
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchX = BitmapCache.scaleX(event.getX());
                touchY = BitmapCache.scaleY(event.getY());
            }
            int state = currentState;
            // Cleared before routing, so the auto-slide check at the end reacts only to a
            // dismissal flagged while this event was handled.
            PackManager.menuDismissed = false;
            switch (state) {
                case 1:
                    // In the pack list, touches are not passed on while a prompt is open or the
                    // accepted-friends notice is showing.
                    if (!promptOpen && !FacebookManager.isFriendsChanged()) {
                        packManager.handleTouch(event);
                    }
                    break;
                case 4:
                    levelScreen.handleTouch(event);
                    break;
                case 7:
                    scrollScene.onTouch(event);
                    break;
                case 8:
                    scrollScene.onTouch(event);
                    break;
                default:
                    break;
            }
            // selectItem and dispatchTap get raw screen pixels; selectItem converts its
            // design-unit hit boxes to pixels before testing. Action code 5 is sent on up and code
            // 6 on down.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                selectItem((int) event.getX(), (int) event.getY());
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dispatchTap((int) event.getX(), (int) event.getY(), 5);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dispatchTap((int) event.getX(), (int) event.getY(), 6);
            }
            // Any touch inside listArea, in any state, is also offered to the level screen's
            // friend picker with raw pixel coordinates.
            if (listArea.contains((int) BitmapCache.scaleX(event.getX()), (int) BitmapCache.scaleY(event.getY()))) {
                levelScreen.selectFriendAt((int) event.getX(), (int) event.getY());
            }
            // The slide-panel state also feeds PackManager's own tap and gesture detectors.
            if (state == 5) {
                packManager.tapDetector.handleTouch(event);
                packManager.gestureDetector.onTouchEvent(event);
            }
            float scaledX = BitmapCache.scaleX(event.getX());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    float scaledY = BitmapCache.scaleY(event.getY());
                    // On the title screen a down only records where the strip drag starts; it
                    // never arms list scrolling or flings.
                    if (currentState == 0 && !FacebookManager.isFriendsChanged()) {
                        touchStartX = scaledX;
                        // Drags below this line move the friends strip
                        if (scaledY > 363.0F) {
                            touchInList = true;
                        }
                        break;
                    }
                    if (listArea.contains((int) scaledX, (int) scaledY)) {
                        touchStarted = true;
                        flingReady = true;
                    }
                    // Both last-y values are recorded even outside listArea, so a following move
                    // measures from this point.
                    friendLastY = BitmapCache.scaleY(event.getY());
                    messageLastY = BitmapCache.scaleY(event.getY());
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Spring-back on release. A list pulled below its top edge animates back to
                    // listArea.top over 500 ms. A list pushed past scrollMin goes to scrollMin, or
                    // to the top when all rows fit. Example with area 100..400 and rowHeight 60: 8
                    // rows released at -150 move 70 to -80. 3 rows released at 90 go to 100,
                    // because their bottom, 220, is inside the area.
                    if (currentState != 0 && touchStarted) {
                        if (getGameState() == 13 || getGameState() == 14) {
                            int contentBottom = listArea.bottom
                                    - FacebookManager.getPendingRequestIds().size() * rowHeight;
                            if (friendScrollY > listArea.top) {
                                int distance = (int) (listArea.top - friendScrollY);
                                friendScroller.startScroll(0, (int) friendScrollY, 0, distance, 500);
                                // The sound plays only for moves longer than 5 units and only when
                                // the list has rows.
                                if (Math.abs(distance) > 5 && FacebookManager.getPendingRequestIds().size() > 0) {
                                    SoundManager.playSound(PackManager.infoRawId, 1);
                                }
                            }
                            if (friendScrollY < scrollMin) {
                                if (contentBottom > listArea.top) {
                                    float distance = listArea.top - friendScrollY;
                                    friendScroller.startScroll(0, (int) friendScrollY, 0, (int) distance, 500);
                                    if (Math.abs(distance) > 5.0F
                                            && FacebookManager.getPendingRequestIds().size() > 0) {
                                        SoundManager.playSound(PackManager.infoRawId, 1);
                                    }
                                    // Returning here also skips the rest of this event:
                                    // touchStarted and touchInList stay set, and the gesture
                                    // detector does not see the event.
                                    return;
                                }
                                float distance = scrollMin - friendScrollY;
                                friendScroller.startScroll(0, (int) friendScrollY, 0, (int) distance, 500);
                                if (Math.abs(distance) > 5.0F && FacebookManager.getPendingRequestIds().size() > 0) {
                                    SoundManager.playSound(PackManager.infoRawId, 1);
                                }
                            }
                        }
                        // The messages list repeats the same spring-back with messageScroller,
                        // without sounds.
                        if (getGameState() == 12) {
                            int contentBottom = listArea.bottom - FacebookManager.getGameItems().size() * rowHeight;
                            if (messageScrollY > listArea.top) {
                                int distance = (int) (listArea.top - messageScrollY);
                                messageScroller.startScroll(0, (int) messageScrollY, 0, distance, 500);
                            }
                            if (messageScrollY < messageScrollMin) {
                                if (contentBottom > listArea.top) {
                                    float distance = listArea.top - messageScrollY;
                                    messageScroller.startScroll(0, (int) messageScrollY, 0, (int) distance, 500);
                                    return;
                                }
                                float distance = messageScrollMin - messageScrollY;
                                messageScroller.startScroll(0, (int) messageScrollY, 0, (int) distance, 500);
                            }
                        }
                    }
                    touchStarted = false;
                    touchInList = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // On the title, drags change only dragOffset, by the horizontal movement since
                    // the last event. Logged in, they count only when there are more friend ids
                    // than visibleRowCount. Every move in state 0 returns before the gesture
                    // detector.
                    if (currentState == 0) {
                        if (touchInList) {
                            if (FacebookManager.isLoggedIn()) {
                                if (FacebookManager.getFriendIds().size() > visibleRowCount) {
                                    dragOffset = dragOffset + scaledX - touchStartX;
                                    touchStartX = scaledX;
                                }
                                return;
                            }
                            dragOffset = dragOffset + scaledX - touchStartX;
                            touchStartX = scaledX;
                        }
                        return;
                    }
                    // Outside the title, a drag that began inside listArea moves the active list
                    // by the finger's vertical change in design units.
                    if (touchStarted) {
                        if (getGameState() == 13 || getGameState() == 14) {
                            friendScrollY = friendScrollY + BitmapCache.scaleY(event.getY()) - friendLastY;
                            friendLastY = BitmapCache.scaleY(event.getY());
                        }
                        if (getGameState() == 12) {
                            messageScrollY = messageScrollY + BitmapCache.scaleY(event.getY()) - messageLastY;
                            messageLastY = BitmapCache.scaleY(event.getY());
                        }
                    }
                    break;
                default:
                    break;
            }
            if (gestureDetector == null) {
                createGestureDetector();
            }
            gestureDetector.onTouchEvent(event);
            // In state 5 the slide panel closes on a release when auto-slide is on, nothing was
            // dismissed during this event, and the right animator has reached its end. Both
            // animators reset, a spin is marked pending, and the pack list (1) is requested.
            if (getGameState() == 5 && event.getAction() == MotionEvent.ACTION_UP && PackManager.autoSlide
                    && !PackManager.menuDismissed && PackManager.rightAnimator.isReachedEnd()) {
                PackManager.autoSlide = false;
                packManager.pendingOpen = false;
                PackManager.hasPendingSpin = true;
                PackManager.panelPhase = 2;
                PackManager.leftAnimator.reset(true);
                PackManager.rightAnimator.reset(true);
                setGameState(1);
            }
        }
    }

    /**
     * Routes a tap to the buttons of the current state. While the accepted-friends notice is up,
     * only its close button gets taps, whatever the state. Lists 12 to 14 offer select-all plus
     * their action button when they have rows, and the invite button when they are empty.
     */
    public void dispatchTap(int x, int y, int action) {
        if (FacebookManager.isFriendsChanged()) {
            closeButton.handleTouch(x, y, action);
        } else {
            switch (currentState) {
                case 0:
                    playButton.handleTouch(x, y, action);
                    moreGamesButton.handleTouch(x, y, action);
                    if (languageEnabled) {
                        for (int i = 0; i < languageCount; i++) {
                            languageButtons[i].handleTouch(x, y, action);
                        }
                    }
                    twitterButton.handleTouch(x, y, action);
                    // Play, more games, flags and twitter take taps whether or not the user is
                    // logged in. Login and menu respond only when logged out, and share and game
                    // request only when logged in.
                    if (!FacebookManager.isLoggedIn()) {
                        loginButton.handleTouch(x, y, action);
                        menuButton.handleTouch(x, y, action);
                        break;
                    }
                    shareAppButton.handleTouch(x, y, action);
                    gameRequestButton.handleTouch(x, y, action);
                    break;
                case 1:
                    packManager.dispatchTouch(x, y, action);
                    break;
                case 2:
                    packManager.settings.handleTouch(x, y, action);
                    break;
                case 4:
                    // With the rate dialog open in state 4, only its three buttons get the tap.
                    if (interstitialEnabled && PackManager.rateDialogOpen) {
                        packManager.rateButton.handleTouch(x, y, action);
                        packManager.closeButton.handleTouch(x, y, action);
                        packManager.neverButton.handleTouch(x, y, action);
                        break;
                    }
                    levelScreen.dispatchTap(x, y, action);
                    break;
                case 5:
                    packManager.dispatchTouch(x, y, action);
                    break;
                case 6:
                    packManager.dispatchTouch(x, y, action);
                    break;
                case 7:
                    scrollScene.handleInput(x, y, action);
                    break;
                case 8:
                    scrollScene.handleInput(x, y, action);
                    break;
                case 12:
                    if (FacebookManager.isLoggedIn()) {
                        closeButton.handleTouch(x, y, action);
                        if (FacebookManager.getGameItems().size() > 0) {
                            selectAllButton.handleTouch(x, y, action);
                            acceptRequestsButton.handleTouch(x, y, action);
                            break;
                        }
                        inviteFriendsButton.handleTouch(x, y, action);
                    }
                    break;
                case 13:
                    if (FacebookManager.isLoggedIn()) {
                        closeButton.handleTouch(x, y, action);
                        if (FacebookManager.getPendingRequestIds().size() > 0) {
                            selectAllButton.handleTouch(x, y, action);
                            sendLivesButton.handleTouch(x, y, action);
                            break;
                        }
                        inviteFriendsButton.handleTouch(x, y, action);
                    }
                    break;
                case 14:
                    if (FacebookManager.isLoggedIn()) {
                        closeButton.handleTouch(x, y, action);
                        if (FacebookManager.getPendingRequestIds().size() > 0) {
                            selectAllButton.handleTouch(x, y, action);
                            askLivesButton.handleTouch(x, y, action);
                            break;
                        }
                        inviteFriendsButton.handleTouch(x, y, action);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoad(Context context) {
    }

    public void refreshMenu() {
        packManager.releaseAll();
    }

    /**
     * Reads mmInfo.txt through one reader shared in a fixed order. Each consumer reads from where
     * the previous one stopped, so reordering these calls would hand each one the wrong lines.
     * fbInfo.txt is parsed first by loadFacebookInfo. An IOException ends loading silently and
     * leaves the later parts unset.
     */
    public void loadConfig(Context context) {
        try {
            InputStream stream = context.getAssets().open("mmInfo.txt");
            InputStreamReader inputstreamreader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(inputstreamreader);
            loadFacebookInfo(context);
            packManager.readConfig(reader, context);
            packManager.loadButtonLayout(reader, context);
            scrollScene.loadConfig(reader, context);
            levelScreen.loadConfig(reader, context);
            packManager.loadSpriteLayout(reader, context);
            packManager.loadRawIds(reader, context);
        } catch (IOException e) {
        }
    }

    /**
     * Parses fbInfo.txt as a fixed sequence of records. Each record is the next line that is
     * neither blank nor starting with //, split on ~. An image record names a drawable file, whose
     * part before the first dot is looked up as a resource id, followed by x, y, width and height.
     * For example bg.png~0~0~320~480~true gives drawable bg at 0,0, sized 320 by 480, with
     * scrolling on. Records must appear in exactly the order read below.
     */
    private void loadFacebookInfo(Context context) {
        // Field separator. split treats it as a regular expression, in which ~ matches itself.
        String caption = new String("~");
        String line;
        AssetManager assets = context.getAssets();
        try {
            InputStream configStream = assets.open("fbInfo.txt");
            InputStreamReader configInput = new InputStreamReader(configStream);
            BufferedReader reader = new BufferedReader(configInput);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            String[] optionArray = line.split(caption);
            // First record: the share name and caption used by the accept, send and ask buttons.
            shareName = optionArray[0];
            shareCaption = optionArray[1];
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // getIdentifier returns 0 for a name with no matching drawable, and that 0 is stored
            // as the image id.
            backgroundRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            backgroundRect.top = Integer.parseInt(optionArray[1]);
            backgroundRect.right = Integer.parseInt(optionArray[2]);
            backgroundRect.bottom = Integer.parseInt(optionArray[3]);
            backgroundRect.spacing = Integer.parseInt(optionArray[4]);
            // The sixth field says whether the title background scrolls; onDraw moves it when
            // true.
            backgroundScrolls = Boolean.parseBoolean(optionArray[5]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            headerImage.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            headerImage.top = Integer.parseInt(optionArray[1]);
            headerImage.right = Integer.parseInt(optionArray[2]);
            headerImage.bottom = Integer.parseInt(optionArray[3]);
            headerImage.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // Language record: a flag, then a count, then five fields per language (image, x, y,
            // width, height). With two languages the line holds 2 + 2 * 5 = 12 fields. When the
            // flag is false nothing after it is read.
            languageEnabled = Boolean.parseBoolean(optionArray[0]);
            if (languageEnabled) {
                languageCount = Integer.parseInt(optionArray[1]);
                languageRects = new IntRect[languageCount];
                int arrayIndex = 2;
                for (int i = 0; i < languageCount; i++) {
                    languageRects[i] = new IntRect();
                    languageRects[i].left = context.getResources().getIdentifier(
                            optionArray[arrayIndex].substring(0, optionArray[arrayIndex].indexOf('.')), "drawable",
                            context.getPackageName());
                    arrayIndex++;
                    languageRects[i].top = Integer.parseInt(optionArray[arrayIndex++]);
                    languageRects[i].right = Integer.parseInt(optionArray[arrayIndex++]);
                    languageRects[i].bottom = Integer.parseInt(optionArray[arrayIndex++]);
                    languageRects[i].spacing = Integer.parseInt(optionArray[arrayIndex++]);
                }
            }
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            playRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            playRect.top = Integer.parseInt(optionArray[1]);
            playRect.right = Integer.parseInt(optionArray[2]);
            playRect.bottom = Integer.parseInt(optionArray[3]);
            playRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            loginRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            loginRect.top = Integer.parseInt(optionArray[1]);
            loginRect.right = Integer.parseInt(optionArray[2]);
            loginRect.bottom = Integer.parseInt(optionArray[3]);
            loginRect.spacing = Integer.parseInt(optionArray[4]);
            // The login record carries a second image. The login button uses it instead when
            // FacebookManager reports a first-time user, and onFirstLogin switches the button to
            // it.
            loginConnectedRect.left = context.getResources().getIdentifier(
                    optionArray[5].substring(0, optionArray[5].indexOf('.')), "drawable", context.getPackageName());
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            gameRequestRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            gameRequestRect.top = Integer.parseInt(optionArray[1]);
            gameRequestRect.right = Integer.parseInt(optionArray[2]);
            gameRequestRect.bottom = Integer.parseInt(optionArray[3]);
            gameRequestRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            shareRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            shareRect.top = Integer.parseInt(optionArray[1]);
            shareRect.right = Integer.parseInt(optionArray[2]);
            shareRect.bottom = Integer.parseInt(optionArray[3]);
            shareRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            menuRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            menuRect.top = Integer.parseInt(optionArray[1]);
            menuRect.right = Integer.parseInt(optionArray[2]);
            menuRect.bottom = Integer.parseInt(optionArray[3]);
            menuRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            moreGamesRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            moreGamesRect.top = Integer.parseInt(optionArray[1]);
            moreGamesRect.right = Integer.parseInt(optionArray[2]);
            moreGamesRect.bottom = Integer.parseInt(optionArray[3]);
            moreGamesRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            panelRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            panelRect.top = Integer.parseInt(optionArray[1]);
            panelRect.right = Integer.parseInt(optionArray[2]);
            panelRect.bottom = Integer.parseInt(optionArray[3]);
            panelRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            avatarFrameRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            avatarFrameRect.top = Integer.parseInt(optionArray[1]);
            avatarFrameRect.right = Integer.parseInt(optionArray[2]);
            avatarFrameRect.bottom = Integer.parseInt(optionArray[3]);
            avatarFrameRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // Friend strip layout: name y, score y, label step, avatar y, slot step, avatar width,
            // avatar height and frame y.
            friendNameY = Integer.parseInt(optionArray[0]);
            friendScoreY = Integer.parseInt(optionArray[1]);
            friendSpacingX = Integer.parseInt(optionArray[2]);
            friendAvatarY = Integer.parseInt(optionArray[3]);
            friendRowSpacing = Integer.parseInt(optionArray[4]);
            avatarWidth = Integer.parseInt(optionArray[5]);
            avatarHeight = Integer.parseInt(optionArray[6]);
            friendFrameY = Integer.parseInt(optionArray[7]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            twitterRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            twitterRect.top = Integer.parseInt(optionArray[1]);
            twitterRect.right = Integer.parseInt(optionArray[2]);
            twitterRect.bottom = Integer.parseInt(optionArray[3]);
            twitterRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            gameLikeX = Integer.parseInt(optionArray[0]);
            gameLikeY = Integer.parseInt(optionArray[1]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            commonLikeX = Integer.parseInt(optionArray[0]);
            commonLikeY = Integer.parseInt(optionArray[1]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // Optional icon record, laid out like the language record: a flag, a count, then five
            // fields per image.
            extraRectsEnabled = Boolean.parseBoolean(optionArray[0]);
            if (extraRectsEnabled) {
                extraRectCount = Integer.parseInt(optionArray[1]);
                extraRects = new IntRect[extraRectCount];
                int arrayIndex = 2;
                for (int i = 0; i < extraRectCount; i++) {
                    extraRects[i] = new IntRect();
                    extraRects[i].left = context.getResources().getIdentifier(
                            optionArray[arrayIndex].substring(0, optionArray[arrayIndex].indexOf('.')), "drawable",
                            context.getPackageName());
                    arrayIndex++;
                    extraRects[i].top = Integer.parseInt(optionArray[arrayIndex++]);
                    extraRects[i].right = Integer.parseInt(optionArray[arrayIndex++]);
                    extraRects[i].bottom = Integer.parseInt(optionArray[arrayIndex++]);
                    extraRects[i].spacing = Integer.parseInt(optionArray[arrayIndex++]);
                }
            }
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            overlayRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            overlayRect.top = Integer.parseInt(optionArray[1]);
            overlayRect.right = Integer.parseInt(optionArray[2]);
            overlayRect.bottom = Integer.parseInt(optionArray[3]);
            overlayRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            rowRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            rowRect.top = Integer.parseInt(optionArray[1]);
            rowRect.right = Integer.parseInt(optionArray[2]);
            rowRect.bottom = Integer.parseInt(optionArray[3]);
            rowRect.spacing = Integer.parseInt(optionArray[4]);
            // The row record adds rowHeight, the step between list rows, after its five image
            // fields.
            rowHeight = Integer.parseInt(optionArray[5]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            closeRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            closeRect.top = Integer.parseInt(optionArray[1]);
            closeRect.right = Integer.parseInt(optionArray[2]);
            closeRect.bottom = Integer.parseInt(optionArray[3]);
            closeRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            sendRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            sendRect.top = Integer.parseInt(optionArray[1]);
            sendRect.right = Integer.parseInt(optionArray[2]);
            sendRect.bottom = Integer.parseInt(optionArray[3]);
            sendRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            selectAllRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            selectAllRect.top = Integer.parseInt(optionArray[1]);
            selectAllRect.right = Integer.parseInt(optionArray[2]);
            selectAllRect.bottom = Integer.parseInt(optionArray[3]);
            selectAllRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            acceptRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            acceptRect.top = Integer.parseInt(optionArray[1]);
            acceptRect.right = Integer.parseInt(optionArray[2]);
            acceptRect.bottom = Integer.parseInt(optionArray[3]);
            acceptRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            askRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            askRect.top = Integer.parseInt(optionArray[1]);
            askRect.right = Integer.parseInt(optionArray[2]);
            askRect.bottom = Integer.parseInt(optionArray[3]);
            askRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // Checkbox record: one sprite with its rect, then two source regions of four floats
            // each, unchecked first and checked second, then rowInset.
            checkRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            checkRect.top = Integer.parseInt(optionArray[1]);
            checkRect.right = Integer.parseInt(optionArray[2]);
            checkRect.bottom = Integer.parseInt(optionArray[3]);
            checkRect.spacing = Integer.parseInt(optionArray[4]);
            uncheckedUv.left = Float.parseFloat(optionArray[5]);
            uncheckedUv.top = Float.parseFloat(optionArray[6]);
            uncheckedUv.right = Float.parseFloat(optionArray[7]);
            uncheckedUv.bottom = Float.parseFloat(optionArray[8]);
            checkedUv.left = Float.parseFloat(optionArray[9]);
            checkedUv.top = Float.parseFloat(optionArray[10]);
            checkedUv.right = Float.parseFloat(optionArray[11]);
            checkedUv.bottom = Float.parseFloat(optionArray[12]);
            rowInset = Integer.parseInt(optionArray[13]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            inviteRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            inviteRect.top = Integer.parseInt(optionArray[1]);
            inviteRect.right = Integer.parseInt(optionArray[2]);
            inviteRect.bottom = Integer.parseInt(optionArray[3]);
            inviteRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // Font records: a string, an int, an RGB color from three ints, a float, and an ARGB
            // color from four ints. ItemInfo's fields only carry these values into the
            // BlinkingText constructor.
            ItemInfo hintEntry = new ItemInfo();
            hintEntry.label = optionArray[0];
            hintEntry.weight = Integer.parseInt(optionArray[1]);
            hintEntry.count = Color.rgb(Integer.parseInt(optionArray[2]), Integer.parseInt(optionArray[3]),
                    Integer.parseInt(optionArray[4]));
            hintEntry.ratio = Float.parseFloat(optionArray[5]);
            hintEntry.index = Color.argb(Integer.parseInt(optionArray[6]), Integer.parseInt(optionArray[7]),
                    Integer.parseInt(optionArray[8]), Integer.parseInt(optionArray[9]));
            hintFont = new BlinkingText(context, hintEntry.label, hintEntry.weight, hintEntry.count,
                    hintEntry.ratio, hintEntry.index, 1);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            ItemInfo nameEntry = new ItemInfo();
            nameEntry.label = optionArray[0];
            nameEntry.weight = Integer.parseInt(optionArray[1]);
            nameEntry.count = Color.rgb(Integer.parseInt(optionArray[2]), Integer.parseInt(optionArray[3]),
                    Integer.parseInt(optionArray[4]));
            nameEntry.ratio = Float.parseFloat(optionArray[5]);
            nameEntry.index = Color.argb(Integer.parseInt(optionArray[6]), Integer.parseInt(optionArray[7]),
                    Integer.parseInt(optionArray[8]), Integer.parseInt(optionArray[9]));
            friendFont = new BlinkingText(context, nameEntry.label, nameEntry.weight, nameEntry.count,
                    nameEntry.ratio, nameEntry.index, 1);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            ItemInfo titleEntry = new ItemInfo();
            titleEntry.label = optionArray[0];
            titleEntry.weight = Integer.parseInt(optionArray[1]);
            titleEntry.count = Color.rgb(Integer.parseInt(optionArray[2]), Integer.parseInt(optionArray[3]),
                    Integer.parseInt(optionArray[4]));
            titleEntry.ratio = Float.parseFloat(optionArray[5]);
            titleEntry.index = Color.argb(Integer.parseInt(optionArray[6]), Integer.parseInt(optionArray[7]),
                    Integer.parseInt(optionArray[8]), Integer.parseInt(optionArray[9]));
            titleFont = new BlinkingText(context, titleEntry.label, titleEntry.weight, titleEntry.count,
                    titleEntry.ratio, titleEntry.index, 1);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            titleX = Integer.parseInt(optionArray[0]);
            titleY = Integer.parseInt(optionArray[1]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            emptyX = Integer.parseInt(optionArray[0]);
            emptyY = Integer.parseInt(optionArray[1]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            ItemInfo emptyEntry = new ItemInfo();
            emptyEntry.label = optionArray[0];
            emptyEntry.weight = Integer.parseInt(optionArray[1]);
            emptyEntry.count = Color.rgb(Integer.parseInt(optionArray[2]), Integer.parseInt(optionArray[3]),
                    Integer.parseInt(optionArray[4]));
            emptyEntry.ratio = Float.parseFloat(optionArray[5]);
            emptyEntry.index = Color.argb(Integer.parseInt(optionArray[6]), Integer.parseInt(optionArray[7]),
                    Integer.parseInt(optionArray[8]), Integer.parseInt(optionArray[9]));
            emptyFont = new BlinkingText(context, emptyEntry.label, emptyEntry.weight, emptyEntry.count,
                    emptyEntry.ratio, emptyEntry.index, 1);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            ItemInfo labelEntry = new ItemInfo();
            labelEntry.label = optionArray[0];
            labelEntry.weight = Integer.parseInt(optionArray[1]);
            labelEntry.count = Color.rgb(Integer.parseInt(optionArray[2]), Integer.parseInt(optionArray[3]),
                    Integer.parseInt(optionArray[4]));
            labelEntry.ratio = Float.parseFloat(optionArray[5]);
            int labelAlpha = Integer.parseInt(optionArray[6]);
            int labelRed = Integer.parseInt(optionArray[7]);
            int labelGreen = Integer.parseInt(optionArray[8]);
            int labelBlue = Integer.parseInt(optionArray[9]);
            // This record has an eleventh int, which replaces the second field for noticeFont;
            // otherwise noticeFont is built from the same values as rowFont.
            int labelSize = Integer.parseInt(optionArray[10]);
            labelEntry.index = Color.argb(labelAlpha, labelRed, labelGreen, labelBlue);
            rowFont = new BlinkingText(context, labelEntry.label, labelEntry.weight, labelEntry.count,
                    labelEntry.ratio, labelEntry.index, 0);
            noticeFont = new BlinkingText(context, labelEntry.label, labelSize, labelEntry.count,
                    labelEntry.ratio, labelEntry.index, 0);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            messageTextX = Integer.parseInt(optionArray[0]);
            rowTextY = Integer.parseInt(optionArray[1]);
            messageTextY = Integer.parseInt(optionArray[2]);
            messageNameY = Integer.parseInt(optionArray[3]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            messageAvatarX = Integer.parseInt(optionArray[0]);
            messageAvatarY = Integer.parseInt(optionArray[1]);
            messageAvatarWidth = Integer.parseInt(optionArray[2]);
            messageAvatarHeight = Integer.parseInt(optionArray[3]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // List viewport in design units: left, top, right, bottom.
            listArea.left = Integer.parseInt(optionArray[0]);
            listArea.top = Integer.parseInt(optionArray[1]);
            listArea.right = Integer.parseInt(optionArray[2]);
            listArea.bottom = Integer.parseInt(optionArray[3]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            hintX = Integer.parseInt(optionArray[0]);
            hintY = Integer.parseInt(optionArray[1]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            ItemInfo messageEntry = new ItemInfo();
            messageEntry.label = optionArray[0];
            messageEntry.weight = Integer.parseInt(optionArray[1]);
            messageEntry.count = Color.rgb(Integer.parseInt(optionArray[2]), Integer.parseInt(optionArray[3]),
                    Integer.parseInt(optionArray[4]));
            messageEntry.ratio = Float.parseFloat(optionArray[5]);
            messageEntry.index = Color.argb(Integer.parseInt(optionArray[6]), Integer.parseInt(optionArray[7]),
                    Integer.parseInt(optionArray[8]), Integer.parseInt(optionArray[9]));
            messageNameFont = new BlinkingText(context, messageEntry.label, messageEntry.weight, messageEntry.count,
                    messageEntry.ratio, messageEntry.index, 0);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            dimRect.left = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            dimRect.top = Integer.parseInt(optionArray[1]);
            dimRect.right = Integer.parseInt(optionArray[2]);
            dimRect.bottom = Integer.parseInt(optionArray[3]);
            dimRect.spacing = Integer.parseInt(optionArray[4]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // Demo friends: a count, then name, score and image for each entry. Example:
            // 2~A~120~a.png~Me~0~b.png gives two entries whose icons are drawables a and b.
            entryCount = Integer.parseInt(optionArray[0]);
            entryIcons = new int[entryCount];
            entryValues = new long[entryCount];
            entryNames = new String[entryCount];
            int arrayIndex = 1;
            for (int i = 0; i < entryCount; i++) {
                entryNames[i] = optionArray[arrayIndex++];
                entryValues[i] = Long.parseLong(optionArray[arrayIndex++]);
                entryIcons[i] = context.getResources().getIdentifier(
                        optionArray[arrayIndex].substring(0, optionArray[arrayIndex].indexOf('.')), "drawable",
                        context.getPackageName());
                arrayIndex++;
            }
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            optionArray = line.split(caption);
            // Default avatar image, decoded and rounded later in setupButtons.
            defaultAvatarResId = context.getResources().getIdentifier(
                    optionArray[0].substring(0, optionArray[0].indexOf('.')), "drawable", context.getPackageName());
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            // The last two records hold the lives reward and the app key, one value each.
            rewardAmount = Integer.parseInt(line.split(caption)[0]);
            do {
                line = reader.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
            appKey = line.split(caption)[0];
            // Runs last, because the buttons take their images and bounds from the rects read
            // above.
            setupButtons(context);
        } catch (IOException e) {
        }
    }

    public static MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Close-button path: leaves the overlay through handleBackPress, then disables all three
     * action buttons until something is selected again, and enables select-all.
     */
    private void setupDefaults() {
        handleBackPress();
        acceptRequestsButton.setEnabled(false);
        sendLivesButton.setEnabled(false);
        askLivesButton.setEnabled(false);
        selectAllButton.setEnabled(true);
    }

    /**
     * Creates the menu and overlay buttons from the loaded rects and wires their taps. It also
     * prepares the rounded default avatar and, when languages are enabled, the flag buttons. Must
     * run after every record in loadFacebookInfo has been read.
     */
    private void setupButtons(final Context context) {
        int identifier = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        appName = context.getResources().getString(identifier);
        playButton = new AnimatedButton(context, playRect.left, 0);
        playButton.setEnabled(true);
        playButton.setBounds(playRect.top, playRect.right, playRect.bottom, playRect.spacing);
        playButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        playButton.setRaised(false);
        playButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                // In connected mode, code 19 stops the title animator and the accent color
                // animates over 500 ms.
                if (PackManager.facebookConnected) {
                    getMessageHandler().sendEmptyMessage(19);
                    PackManager.animateAccentColor(Color.rgb(58, 6, 106), Color.rgb(164, 73, 245), 500);
                }
                // Every few launches the play button opens the send-lives list first
                if (PackManager.gameActive && FacebookManager.isLoggedIn() && launchCount == appLaunchLimit
                        && FacebookManager.isDataReady() && FacebookManager.getPendingRequestIds().size() > 0) {
                    // Diverting needs an active game, a login, ready data, a non-empty pending
                    // list and a launch count exactly at the limit. The saved count is then reset
                    // to 0, so the next diversion waits for another full cycle.
                    FacebookManager.setNeedsFriendRefresh(true);
                    setGameState(13);
                    launchCount = 0;
                    PackManager.lockEditor.putInt(launchCountKey, 0);
                    PackManager.lockEditor.commit();
                    sendLivesButton.setEnabled(false);
                    selectAllButton.setEnabled(true);
                } else {
                    // Otherwise the pack list opens at screen state 1 with score value 1 and asks
                    // for its list to scroll.
                    setGameState(1);
                    PackManager.setScoreValue(1);
                    setScreenState(1);
                    packManager.scrollListRequested = true;
                }
            }
        });
        int connectButtonImageId = FacebookManager.isFirstTimeUser() ? loginConnectedRect.left : loginRect.left;
        loginButton = new AnimatedButton(context, connectButtonImageId, 0);
        loginButton.setEnabled(true);
        loginButton.setBounds(loginRect.top, loginRect.right, loginRect.bottom, loginRect.spacing);
        loginButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        loginButton.setRaised(false);
        loginButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                // Taps that need the network show a 1200 ms banner when offline and do nothing
                // else.
                if (!ShareManager.isNetworkAvailable(context)) {
                    MessageBanner.show("No Internet Connection...", 1200);
                } else {
                    FacebookManager.login();
                }
            }
        });
        gameRequestButton = new AnimatedButton(context, gameRequestRect.left, 0);
        gameRequestButton.setEnabled(true);
        gameRequestButton.setBounds(gameRequestRect.top, gameRequestRect.right, gameRequestRect.bottom,
                gameRequestRect.spacing);
        gameRequestButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        gameRequestButton.setRaised(false);
        gameRequestButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                if (!ShareManager.isNetworkAvailable(button.context)) {
                    MessageBanner.show("No Internet Connection...", 1200);
                } else if (FacebookManager.hasPermission("user_friends")) {
                    FacebookManager.inviteFriends();
                } else {
                    if (getGameState() == 0) {
                        FacebookManager.hideGameLike();
                    }
                    setFlagRequested(true);
                }
            }
        });
        twitterButton = new AnimatedButton(context, twitterRect.left, 0);
        twitterButton.setEnabled(true);
        twitterButton.setBounds(twitterRect.top, twitterRect.right, twitterRect.bottom, twitterRect.spacing);
        twitterButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        twitterButton.setRaised(false);
        twitterButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                if (!ShareManager.isNetworkAvailable(button.context)) {
                    MessageBanner.show("No Internet Connection...", 1200);
                } else {
                    TwitterShare.openTwitterShare();
                }
            }
        });
        closeButton = new AnimatedButton(context, closeRect.left, 0);
        closeButton.setEnabled(true);
        closeButton.setBounds(closeRect.top, closeRect.right, closeRect.bottom, closeRect.spacing);
        closeButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        closeButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                setupDefaults();
            }
        });
        acceptRequestsButton = new AnimatedButton(context, acceptRect.left, 0);
        acceptRequestsButton.setEnabled(false);
        acceptRequestsButton.setBounds(acceptRect.top, acceptRect.right, acceptRect.bottom, acceptRect.spacing);
        acceptRequestsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        acceptRequestsButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                acceptRequestsButton.setEnabled(false);
                setGameState(1);
                if (acceptedRequests.size() > 0) {
                    // Type 2 picks are shared with the caption, name and reward, type 1 picks are
                    // published, and both lists are emptied before all data is refreshed. The
                    // switch to state 1 lands at the next updateState.
                    FacebookManager.shareItems(acceptedRequests, shareCaption, shareName, rewardAmount);
                    acceptedRequests.clear();
                }
                if (otherRequests.size() > 0) {
                    FacebookManager.publishItems(otherRequests);
                    if (otherRequests != null) {
                        otherRequests.clear();
                    }
                }
                FacebookManager.refreshAll();
            }
        });
        selectAllButton = new AnimatedButton(context, selectAllRect.left, 0);
        selectAllButton.setEnabled(true);
        selectAllButton.setBounds(selectAllRect.top, selectAllRect.right, selectAllRect.bottom, selectAllRect.spacing);
        selectAllButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        selectAllButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                selectAll();
            }
        });
        sendLivesButton = new AnimatedButton(context, sendRect.left, 0);
        sendLivesButton.setEnabled(false);
        sendLivesButton.setBoundsFit(sendRect.top, sendRect.right, sendRect.bottom, sendRect.spacing);
        sendLivesButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        sendLivesButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                sendLivesButton.setEnabled(false);
                // The selection is sent only in state 13. In any other state the tap just clears
                // the selection and requests the pack list.
                if (currentState == 13) {
                    FacebookManager.shareRequests(sendSelection, shareCaption, shareName, rewardAmount);
                }
                FacebookManager.refreshAll();
                sendLivesButton.setEnabled(false);
                selectAllButton.setEnabled(true);
                sendSelection.clear();
                setGameState(1);
            }
        });
        askLivesButton = new AnimatedButton(context, askRect.left, 0);
        askLivesButton.setEnabled(false);
        askLivesButton.setBoundsFit(askRect.top, askRect.right, askRect.bottom, askRect.spacing);
        askLivesButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        askLivesButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                // Sends to the ask selection and returns to the level screen (4), the same state
                // that back leads to from the ask list.
                FacebookManager.shareFriends(askSelection, shareCaption, shareName, rewardAmount);
                FacebookManager.refreshAll();
                askSelection.clear();
                setGameState(4);
            }
        });
        inviteFriendsButton = new AnimatedButton(context, inviteRect.left, 0);
        inviteFriendsButton.setEnabled(true);
        inviteFriendsButton.setBoundsFit(inviteRect.top, inviteRect.right, inviteRect.bottom, inviteRect.spacing);
        inviteFriendsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        inviteFriendsButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                if (!ShareManager.isNetworkAvailable(button.context)) {
                    MessageBanner.show("No Internet Connection...", 1200);
                } else if (FacebookManager.hasPermission("user_friends")) {
                    FacebookManager.inviteFriends();
                } else {
                    setFlagRequested(true);
                }
            }
        });
        shareAppButton = new AnimatedButton(context, shareRect.left, 0);
        shareAppButton.setEnabled(true);
        shareAppButton.setBoundsFit(shareRect.top, shareRect.right, shareRect.bottom, shareRect.spacing);
        shareAppButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        shareAppButton.setRaised(false);
        shareAppButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                if (!ShareManager.isNetworkAvailable(button.context)) {
                    MessageBanner.show("No Internet Connection...", 1200);
                } else if (FacebookManager.isLoggedIn()) {
                    // The shared message is this package's store page address with a referrer
                    // parameter appended. Logged-out taps do nothing.
                    String message = "https://play.google.com/store/apps/details?id=" + context.getPackageName()
                            + "&referrer=utm_source%3D";
                    FacebookManager.shareFeed(appName, message, FacebookManager.getGameId());
                }
            }
        });
        moreGamesButton = new AnimatedButton(context, moreGamesRect.left, 0);
        moreGamesButton.setEnabled(true);
        moreGamesButton.setBounds(moreGamesRect.top, moreGamesRect.right, moreGamesRect.bottom, moreGamesRect.spacing);
        moreGamesButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        moreGamesButton.setRaised(false);
        moreGamesButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                MoreGamesOverlay.show();
            }
        });
        menuButton = new AnimatedButton(context, menuRect.left, 0);
        menuButton.setEnabled(true);
        menuButton.setBoundsFit(menuRect.top, menuRect.right, menuRect.bottom, menuRect.spacing);
        menuButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
        menuButton.setRaised(false);
        menuButton.setTapListener(new AnimatedButton.OnTapListener() {
            @Override
            public void onTap(AnimatedButton button) {
                // Before the invite overlay opens, the promo is hidden, and on the title the like
                // button is hidden too.
                BaseScene.promoHelper.hide();
                if (getGameState() == 0) {
                    FacebookManager.hideGameLike();
                }
                inviteActive = true;
                SoundManager.playSound(PackManager.levelIndex, 1);
            }
        });
        // Both lists start with their first row at the top of listArea.
        friendScrollY = listArea.top;
        messageScrollY = listArea.top;
        BitmapCache.load(defaultAvatarResId, avatarWidth, avatarHeight, false);
        defaultAvatar = BitmapFactory.decodeResource(context.getResources(), defaultAvatarResId);
        // The corner radius is scaleWidth(15) divided by scaleWidth(100), times the bitmap width.
        // If scaleWidth is linear that is 15% of the width, 15 pixels for a 100-pixel image.
        // loadFriends rounds the demo avatars the same way.
        float defaultRadius = FacebookManager.scaleWidth(15.0F) * 1.0F / FacebookManager.scaleWidth(100.0F)
                * defaultAvatar.getWidth();
        defaultAvatar = FacebookCache.roundCorners(defaultAvatar, defaultRadius);
        if (languageEnabled) {
            createLanguageButtons(context);
            setupOptions();
        }
    }

    private void setupOptions() {
    }

    /**
     * One button per language rect. Each tap selects that language at once. Only when it differs
     * from the saved setting does it flag the change, which onDraw applies through onReturn in
     * connected mode. The listener reads the final copy of the loop index.
     */
    private void createLanguageButtons(Context context) {
        languageButtons = new AnimatedButton[languageCount];
        for (int i = 0; i < languageCount; i++) {
            languageButtons[i] = new AnimatedButton(context, languageRects[i].left, 0);
            languageButtons[i].setEnabled(true);
            languageButtons[i].setBoundsFit(languageRects[i].top, languageRects[i].right, languageRects[i].bottom,
                    languageRects[i].spacing);
            languageButtons[i].setTransition(PageTransition.TransitionType.ZOOM_IN);
            languageButtons[i].setRaised(false);
            final int languageIndex = i;
            languageButtons[i].setTapListener(new AnimatedButton.OnTapListener() {
                @Override
                public void onTap(AnimatedButton button) {
                    packManager.langIndex = languageIndex;
                    showLanguageToast(packManager.langIndex);
                    if (packManager.langIndex != SettingsMenu.getChoice(Platform.currentIndex)) {
                        languageChanged = true;
                        languageChangeRequested = true;
                    }
                }
            });
        }
    }

    /**
     * Names the language for indexes 0 to 5 in a 1300 ms banner; any other index shows nothing.
     */
    private void showLanguageToast(int index) {
        switch (index) {
            case 0:
                MessageBanner.show("English", 1300);
                break;
            case 1:
                MessageBanner.show("Spanish/Espa\u00f1ol", 1300);
                break;
            case 2:
                MessageBanner.show("German/Deutsche", 1300);
                break;
            case 3:
                MessageBanner.show("French/Fran\u00e7ais", 1300);
                break;
            case 4:
                MessageBanner.show("Italian/Italiano", 1300);
                break;
            case 5:
                MessageBanner.show("Portuguese/portugu\u00eas", 1300);
                break;
            default:
                break;
        }
    }

    /**
     * Loads every image this screen draws into BitmapCache at its configured width and height,
     * then runs the sub-screens' own update steps. The checkbox sprite is loaded twice, once per
     * source region, so both the checked and unchecked cut-outs are cached.
     */
    @Override
    public void onUpdate() {
        BitmapCache.load(backgroundRect.left, backgroundRect.bottom, backgroundRect.spacing, false);
        BitmapCache.load(panelRect.left, panelRect.bottom, panelRect.spacing, false);
        BitmapCache.load(headerImage.left, headerImage.bottom, headerImage.spacing, false);
        BitmapCache.load(rowRect.left, rowRect.bottom, rowRect.spacing, false);
        BitmapCache.load(overlayRect.left, overlayRect.bottom, overlayRect.spacing, false);
        BitmapCache.load(avatarFrameRect.left, avatarFrameRect.bottom, avatarFrameRect.spacing, false);
        if (languageEnabled) {
            for (int i = 0; i < languageCount; i++) {
                BitmapCache.load(languageRects[i].left, languageRects[i].bottom, languageRects[i].spacing, false);
            }
        }
        BitmapCache.loadFitted(checkRect.left, checkRect.bottom, checkRect.spacing, checkedUv.left, checkedUv.top,
                checkedUv.right, checkedUv.bottom, false);
        BitmapCache.loadFitted(checkRect.left, checkRect.bottom, checkRect.spacing, uncheckedUv.left,
                uncheckedUv.top, uncheckedUv.right, uncheckedUv.bottom, false);
        packManager.layoutAll();
        levelScreen.updateButtonBounds();
        scrollScene.release();
        livesCounter.drawIcons();
        if (extraRectsEnabled) {
            for (int i = 0; i < extraRectCount; i++) {
                BitmapCache.load(extraRects[i].left, extraRects[i].bottom, extraRects[i].spacing, false);
            }
        }
    }

    /**
     * Back-key handling: each state closes its innermost layer first. Every path ends with the
     * pack list asked to scroll; the early returns in state 1 set that request themselves.
     */
    @Override
    public void onRelease() {
        switch (getGameState()) {
            case 1:
                // In the pack list, score value 1 at screen state 1 goes back to the title, and in
                // connected mode code 20 restarts the title animation. At screen state 2 it steps
                // back to screen state 1. Values 2 and 3 reset the score value to 1 and move
                // screen state 3 back to 1.
                switch (PackManager.getScoreValue()) {
                    case 1:
                        if (PackManager.screenState == 1) {
                            if (PackManager.facebookConnected) {
                                getMessageHandler().sendEmptyMessage(20);
                            }
                            setGameState(0);
                            packManager.scrollListRequested = true;
                            return;
                        }
                        if (PackManager.screenState == 2) {
                            PackManager.screenState = 1;
                        }
                        packManager.scrollListRequested = true;
                        return;
                    case 2:
                    case 3:
                        if (PackManager.facebookConnected) {
                            PackManager.animateAccentColor(PackManager.accentColor2, Color.rgb(164, 73, 245), 500);
                        }
                        PackManager.setScoreValue(1);
                        if (PackManager.screenState == 3) {
                            PackManager.screenState = 1;
                        }
                        packManager.scrollListRequested = true;
                        return;
                    default:
                        packManager.scrollListRequested = true;
                        return;
                }
            case 2:
                setGameState(5);
                packManager.settings.onClosed();
                break;
            case 4:
                // On the level screen, one back press closes one layer, checked in this order:
                // rate dialog, busy flag, popup, skip prompt, challenge mode. Only when none is
                // open does it return to the pack list.
                if (interstitialEnabled && PackManager.rateDialogOpen) {
                    PackManager.markRatePrompted();
                    break;
                }
                if (LevelScreen.isBusy()) {
                    LevelScreen.setBusy(false);
                    break;
                }
                if (LevelScreen.showingDialog) {
                    levelScreen.clearPopupAndReset();
                    break;
                }
                if (LevelScreen.showSkipPrompt) {
                    LevelScreen.showSkipPrompt = false;
                    levelScreen.firstShow = true;
                    break;
                }
                if (LevelScreen.isChallengeMode) {
                    LevelScreen.isChallengeMode = false;
                    break;
                }
                setGameState(1);
                PackManager.setScoreValue(1);
                break;
            case 5:
                PackManager.resetScrollPositions();
                setGameState(1);
                break;
            case 6:
                // State 6 does not change state here; it only asks PackManager to show its
                // interstitial.
                PackManager.showInterstitialAd();
                break;
            case 7:
            case 8:
                setGameState(6);
                break;
            case 10:
                setGameState(1);
                break;
            case 12:
            case 13:
            case 14:
                handleBackPress();
                break;
            default:
                break;
        }
        packManager.scrollListRequested = true;
    }

    public static boolean isMenuState() {
        return currentState == 0;
    }

    /**
     * Draws the demo friend strip. With more than visibleRowCount friends it auto-scrolls and
     * follows drags between minOffset and 10. With exactly that many it stays at x 5, and with
     * fewer it bounces between 10 and the space left on the right. Example: designWidth 320, slot
     * step 60 and 8 friends give minOffset 320 - 480 = -160, so the first slot moves between -159
     * and 10; 3 friends bounce between 10 and 140.
     */
    private void drawFriendsList(Canvas canvas) {
        float minOffset = -(getFriends().size() * friendRowSpacing) + designWidth;
        float textX;
        float itemX;
        if (getFriends().size() > visibleRowCount) {
            if (PageTransition.getFrameTime() > 100L) {
            }
            scrollPos = (float) (scrollPos + PageTransition.getFrameTime() * 0.02 * scrollDirection);
            float autoScroll = scrollPos;
            itemX = dragOffset + autoScroll;
            float clampedX;
            // At the left end the strip is pinned, scrollPos is rewritten so that scrollPos +
            // dragOffset equals minOffset, and scrolling turns right.
            if (itemX <= minOffset) {
                itemX = minOffset + 1.0F;
                clampedX = minOffset + 1.0F;
                textX = 1.0F + minOffset + 25.0F;
                scrollPos = -(dragOffset - minOffset);
                scrollDirection = 1;
            } else {
                textX = 0.0F;
                clampedX = 0.0F;
            }
            // At the right end the overshoot past 10 is taken out of scrollPos so the sum lands on
            // 10, and scrolling turns left.
            if (itemX >= 10.0F) {
                scrollDirection = -1;
                itemX = 10.0F;
                clampedX = 10.0F;
                textX = 35.0F;
                float overshoot = scrollPos + dragOffset - 10.0F;
                scrollPos -= overshoot;
                scrollDirection = -1;
            }
            // Labels sit 25 units right of the slot. An x outside the range falls back to the
            // pinned value.
            if (itemX >= minOffset && itemX <= 10.0F) {
                textX = 25.0F + itemX;
            } else {
                itemX = clampedX;
            }
        } else if (getFriends().size() == visibleRowCount) {
            textX = 27.0F + 0.0F;
            itemX = 5.0F;
        } else if (getFriends().size() < visibleRowCount) {
            // Frame time is capped at 100 here, so after a long pause the strip moves at most 2
            // units in one frame.
            long frameTime = PageTransition.getFrameTime();
            long clampedTime = frameTime > 100L ? 100L : frameTime;
            double previous = scrollPos;
            scrollPos = (float) (clampedTime * 0.02 * scrollDirection + previous);
            if (scrollPos > BitmapCache.getDesignWidth() - getFriends().size() * friendRowSpacing) {
                scrollPos = BitmapCache.getDesignWidth() - getFriends().size() * friendRowSpacing;
                scrollDirection = -1;
            }
            if (scrollPos < 10.0F) {
                scrollPos = 10.0F;
                scrollDirection = 1;
            }
            itemX = 0.0F + scrollPos;
            textX = 25.0F + 0.0F + scrollPos;
        } else {
            textX = 0.0F;
            itemX = 0.0F;
        }
        // In connected mode the strip panel is a flat bordered box instead of the panel image.
        if (PackManager.facebookConnected) {
            PackManager.drawStrokeRoundRect(canvas, panelRect.top, panelRect.right, panelRect.bottom, panelRect.spacing,
                    0.0F, 0.0F, Color.rgb(255, 243, 41), 3.0F, 255);
            PackManager.drawFillRoundRect(canvas, panelRect.top, panelRect.right, panelRect.bottom, panelRect.spacing,
                    0.0F, 0.0F, Color.rgb(206, 130, 49), 255);
        } else {
            BitmapCache.drawImage(canvas, panelRect.left, panelRect.top, panelRect.right, panelRect.bottom,
                    panelRect.spacing, true);
        }
        int entryTotal = getFriends().size();
        for (int i = 0; i < entryTotal; i++) {
            FriendPicture friend = getFriends().get(i);
            if (friend != null) {
                String name = friend.name;
                // Only slots with a picture that lie between minus the frame width and designWidth
                // are drawn. Every non-null entry still advances the positions, so hidden slots
                // keep their place.
                if (friend.picture != null && itemX > -avatarFrameRect.bottom && itemX <= designWidth) {
                    float frameX = avatarFrameRect.bottom / 2.0F + itemX - 3.0F;
                    float frameTop = friendFrameY;
                    BitmapCache.drawImageCentered(canvas, avatarFrameRect.left, frameX,
                            avatarFrameRect.spacing / 2.0F + frameTop, avatarFrameRect.bottom, avatarFrameRect.spacing,
                            true);
                    // The picture is 6 units smaller than its frame, and the frame starts 3 units
                    // left of the slot, which leaves a 3-unit border on each side.
                    float pictureSize = avatarFrameRect.bottom - 6;
                    BitmapCache.drawBitmapCentered(canvas, friend.picture, itemX + pictureSize / 2.0F,
                            pictureSize / 2.0F + friendAvatarY, pictureSize, pictureSize, true);
                    friendFont.drawText(canvas, name, textX, friendNameY);
                    friendFont.drawText(canvas, "" + friend.timestamp, textX, friendScoreY);
                }
                // Slots step by friendRowSpacing and labels by friendSpacingX; both come from
                // fbInfo.txt, and they must match for labels to stay under their avatars.
                itemX += (float) friendRowSpacing;
                textX = friendSpacingX + textX;
            }
        }
    }

    /**
     * Same strip layout as drawFriendsList, but over FacebookManager's sorted friends, with frame
     * time capped at 100 in both moving modes. Rows without a cached picture show the default
     * avatar and queue their id, and flushPendingCache at the end processes the queued ids.
     */
    private void drawFriendsWithLives(Canvas canvas) {
        if (FacebookManager.isDataReady() && FacebookManager.isLoggedIn()) {
            float minOffset = -(FacebookManager.getSortedFriends().size() * friendRowSpacing) + designWidth;
            float textX;
            float itemX;
            if (FacebookManager.getSortedFriends().size() > visibleRowCount) {
                long frameTime = PageTransition.getFrameTime();
                long clampedTime = frameTime > 100L ? 100L : frameTime;
                double previous = scrollPos;
                scrollPos = (float) (clampedTime * 0.02 * scrollDirection + previous);
                float autoScroll = scrollPos;
                itemX = dragOffset + autoScroll;
                float clampedX;
                if (itemX <= minOffset) {
                    itemX = minOffset + 1.0F;
                    clampedX = minOffset + 1.0F;
                    textX = 1.0F + minOffset + 25.0F;
                    scrollPos = -(dragOffset - minOffset);
                    scrollDirection = 1;
                } else {
                    textX = 0.0F;
                    clampedX = 0.0F;
                }
                if (itemX >= 10.0F) {
                    scrollDirection = -1;
                    itemX = 10.0F;
                    clampedX = 10.0F;
                    textX = 35.0F;
                    float overshoot = scrollPos + dragOffset - 10.0F;
                    scrollPos -= overshoot;
                    scrollDirection = -1;
                }
                if (itemX >= minOffset && itemX <= 10.0F) {
                    textX = 25.0F + itemX;
                } else {
                    itemX = clampedX;
                }
            } else if (FacebookManager.getSortedFriends().size() == visibleRowCount) {
                textX = 27.0F + 0.0F;
                itemX = 5.0F;
            } else if (FacebookManager.getSortedFriends().size() < visibleRowCount) {
                long frameTime = PageTransition.getFrameTime();
                long clampedTime = frameTime > 100L ? 100L : frameTime;
                double previous = scrollPos;
                scrollPos = (float) (clampedTime * 0.02 * scrollDirection + previous);
                if (scrollPos > BitmapCache.getDesignWidth()
                        - FacebookManager.getSortedFriends().size() * friendRowSpacing) {
                    scrollPos = BitmapCache.getDesignWidth()
                            - FacebookManager.getSortedFriends().size() * friendRowSpacing;
                    scrollDirection = -1;
                }
                if (scrollPos < 10.0F) {
                    scrollPos = 10.0F;
                    scrollDirection = 1;
                }
                itemX = 0.0F + scrollPos;
                textX = 25.0F + 0.0F + scrollPos;
            } else {
                textX = 0.0F;
                itemX = 0.0F;
            }
            if (PackManager.facebookConnected) {
                PackManager.drawStrokeRoundRect(canvas, panelRect.top, panelRect.right, panelRect.bottom, panelRect.spacing,
                        0.0F, 0.0F, Color.rgb(255, 243, 41), 2.0F, 255);
                PackManager.drawFillRoundRect(canvas, panelRect.top, panelRect.right, panelRect.bottom, panelRect.spacing,
                        0.0F, 0.0F, Color.rgb(206, 130, 49), 255);
            } else {
                BitmapCache.drawImage(canvas, panelRect.left, panelRect.top, panelRect.right, panelRect.bottom,
                        panelRect.spacing, true);
            }
            int entryTotal = FacebookManager.getSortedFriends().size();
            for (int i = 0; i < entryTotal; i++) {
                PlayerEntry entry = FacebookManager.getSortedFriends().get(i);
                if (entry != null) {
                    // sortKey is refreshed on every frame for every entry in the list.
                    entry.sortKey = System.currentTimeMillis();
                    String name = entry.name;
                    if (FacebookManager.getCachedBitmap(entry.id) != null) {
                        BitmapCache.drawImageCentered(canvas, avatarFrameRect.left,
                                avatarFrameRect.bottom / 2 + (itemX - 3.0F), friendFrameY + avatarFrameRect.spacing / 2,
                                avatarFrameRect.bottom, avatarFrameRect.spacing, true);
                        BitmapCache.drawBitmapCentered(canvas, FacebookManager.getCachedBitmap(entry.id),
                                itemX + avatarWidth / 2, friendAvatarY + avatarHeight / 2, avatarWidth, avatarHeight,
                                true);
                    } else {
                        BitmapCache.drawImageCentered(canvas, avatarFrameRect.left,
                                avatarFrameRect.bottom / 2 + (itemX - 3.0F), friendFrameY + avatarFrameRect.spacing / 2,
                                avatarFrameRect.bottom, avatarFrameRect.spacing, true);
                        BitmapCache.drawBitmapCentered(canvas, defaultAvatar, itemX + avatarWidth / 2,
                                friendAvatarY + avatarHeight / 2, avatarWidth, avatarHeight, true);
                        FacebookManager.queueCacheKey(entry.id);
                    }
                    // Name and pack total score are drawn only for slots in the visible range.
                    if (itemX > -avatarFrameRect.bottom && itemX <= designWidth) {
                        if (FacebookManager.getCachedBitmap(entry.id) != null) {
                            BitmapCache.drawImageCentered(canvas, avatarFrameRect.left,
                                    avatarFrameRect.bottom / 2 + (itemX - 3.0F),
                                    friendFrameY + avatarFrameRect.spacing / 2, avatarFrameRect.bottom,
                                    avatarFrameRect.spacing, true);
                            BitmapCache.drawBitmapCentered(canvas, FacebookManager.getCachedBitmap(entry.id),
                                    itemX + avatarWidth / 2, friendAvatarY + avatarHeight / 2, avatarWidth,
                                    avatarHeight, true);
                        } else {
                            BitmapCache.drawImageCentered(canvas, avatarFrameRect.left,
                                    avatarFrameRect.bottom / 2 + (itemX - 3.0F),
                                    friendFrameY + avatarFrameRect.spacing / 2, avatarFrameRect.bottom,
                                    avatarFrameRect.spacing, true);
                            BitmapCache.drawBitmapCentered(canvas, defaultAvatar, itemX + avatarWidth / 2,
                                    friendAvatarY + avatarHeight / 2, avatarWidth, avatarHeight, true);
                            FacebookManager.queueCacheKey(entry.id);
                        }
                        friendFont.drawText(canvas, name, textX, friendNameY);
                        friendFont.drawText(canvas, "" + entry.packTotalScore, textX, friendScoreY);
                    }
                    itemX += (float) friendRowSpacing;
                    textX = friendSpacingX + textX;
                }
            }
            FacebookManager.flushPendingCache();
        }
    }

    /**
     * Messages overlay. With messages it shows a clipped, scrolling list with a checkbox per row,
     * then accept and select-all; without messages it shows an invite prompt. The scroller is
     * advanced first, so the rows use this frame's offset.
     */
    public void drawMessages(Canvas canvas) {
        if (FacebookManager.isDataReady()) {
            canvas.drawColor(Color.argb(180, 0, 0, 0));
            BitmapCache.drawImage(canvas, overlayRect.left, overlayRect.top, overlayRect.right, overlayRect.bottom,
                    overlayRect.spacing, true);
            closeButton.draw(canvas);
            if (messageScroller.computeScrollOffset()) {
                messageScrollY = messageScroller.getCurrY();
            }
            float rowY = messageScrollY;
            if (FacebookManager.getGameItems().size() > 0) {
                titleFont.drawText(canvas, "Messages", titleX, titleY);
                // The clip is built in screen pixels from listArea, so rows scrolled outside the
                // area are cut off. canvas.restore removes it before the buttons are drawn.
                Region region = new Region();
                region.set(BitmapCache.toScreenX(listArea.left), BitmapCache.toScreenY(listArea.top),
                        BitmapCache.toScreenX(listArea.right), BitmapCache.toScreenY(listArea.bottom));
                canvas.save();
                canvas.clipRegion(region);
                int i = 0;
                // Rows here are not culled; each one is drawn and then clipped, and each entry's
                // timestamp is set to the current time while it is shown.
                while (i < FacebookManager.getGameItems().size()) {
                    BitmapCache.drawImage(canvas, rowRect.left, rowRect.top, rowY, rowRect.bottom, rowRect.spacing,
                            true);
                    PackRecord entry = FacebookManager.getGameItems().get(i);
                    if (entry != null) {
                        entry.timestamp = System.currentTimeMillis();
                        messageNameFont.drawText(canvas, "" + FacebookManager.loadCachedValue(entry.packTitle, 11),
                                messageTextX, messageNameY + rowY);
                        rowFont.drawText(canvas, "" + entry.description, messageTextX, messageTextY + rowY);
                        Bitmap picture = FacebookManager.getUserBitmap(entry.iconUrl);
                        if (picture != null) {
                            BitmapCache.drawBitmap2(canvas, picture, messageAvatarX, rowY + messageAvatarY,
                                    messageAvatarWidth, messageAvatarHeight, true);
                        } else {
                            BitmapCache.drawBitmap2(canvas, defaultAvatar, messageAvatarX, rowY + messageAvatarY,
                                    messageAvatarWidth, messageAvatarHeight, true);
                            // A missing icon is queued only while the scroller is still moving, as
                            // computeScrollOffset reports.
                            if (messageScroller.computeScrollOffset()) {
                                FacebookManager.queueCacheKey(entry.iconUrl);
                            }
                        }
                        // locked marks a picked message. It chooses the checked or unchecked
                        // region of the checkbox sprite, centred on the row.
                        if (entry.locked) {
                            BitmapCache.drawImageRegionCentered(canvas, checkRect.left,
                                    checkRect.top + checkRect.bottom / 2, rowY + rowRect.spacing / 2, checkRect.bottom,
                                    checkRect.spacing, checkedUv.left, checkedUv.top, checkedUv.right,
                                    checkedUv.bottom, true);
                        } else {
                            BitmapCache.drawImageRegionCentered(canvas, checkRect.left,
                                    checkRect.top + checkRect.bottom / 2, rowY + rowRect.spacing / 2, checkRect.bottom,
                                    checkRect.spacing, uncheckedUv.left, uncheckedUv.top, uncheckedUv.right,
                                    uncheckedUv.bottom, true);
                        }
                    }
                    i++;
                    rowY += (float) rowHeight;
                }
                canvas.restore();
                acceptRequestsButton.draw(canvas);
                selectAllButton.draw(canvas);
            } else {
                titleFont.drawText(canvas, "Invite your friends", titleX, titleY);
                emptyFont.drawText(canvas, "No new Messages..", emptyX, emptyY);
                hintFont.drawText(canvas, "Invite your friends to get", hintX, hintY);
                hintFont.drawText(canvas, "free lives", hintX, hintY + rowTextY);
                inviteFriendsButton.draw(canvas);
            }
        }
    }

    /**
     * Send-lives overlay. Rows come from the pending request ids, each looked up with getUserById;
     * an id with no user record leaves just its row image. With no ids it shows an empty-list
     * message and the invite button.
     */
    private void drawSendLives(Canvas canvas) {
        if (FacebookManager.isDataReady()) {
            canvas.drawColor(Color.argb(180, 0, 0, 0));
            BitmapCache.drawImage(canvas, overlayRect.left, overlayRect.top, overlayRect.right, overlayRect.bottom,
                    overlayRect.spacing, true);
            titleFont.drawText(canvas, "Send Free Lives", titleX, titleY);
            closeButton.draw(canvas);
            if (friendScroller.computeScrollOffset()) {
                friendScrollY = friendScroller.getCurrY();
            }
            float rowY = friendScrollY;
            if (FacebookManager.getPendingRequestIds().size() > 0) {
                Region region = new Region();
                region.set(BitmapCache.toScreenX(listArea.left), BitmapCache.toScreenY(listArea.top),
                        BitmapCache.toScreenX(listArea.right), BitmapCache.toScreenY(listArea.bottom));
                canvas.save();
                canvas.clipRegion(region);
                int i = 0;
                while (i < FacebookManager.getPendingRequestIds().size()) {
                    // Only rows inside the list area are drawn
                    if (!(rowHeight + rowY < listArea.top) && !(rowY > listArea.bottom)) {
                        // Example with listArea 100..400 and rowHeight 60: a row at y 30 ends at
                        // 90 and is skipped, while one at 50 reaches 110 and is drawn, cut by the
                        // clip.
                        BitmapCache.drawImage(canvas, rowRect.left, rowRect.top, rowY, rowRect.bottom, rowRect.spacing,
                                true);
                        PlayerEntry entry = FacebookManager
                                .getUserById((String) FacebookManager.getPendingRequestIds().get(i));
                        if (entry != null) {
                            entry.sortKey = System.currentTimeMillis();
                            rowFont.drawText(canvas, "" + entry.name, messageTextX, rowTextY + rowY);
                            Bitmap picture = FacebookManager.getUserBitmap(entry.id);
                            if (picture != null) {
                                BitmapCache.drawBitmap2(canvas, picture, messageAvatarX, rowY + messageAvatarY,
                                        messageAvatarWidth, messageAvatarHeight, true);
                            } else {
                                BitmapCache.drawBitmap2(canvas, defaultAvatar, messageAvatarX, rowY + messageAvatarY,
                                        messageAvatarWidth, messageAvatarHeight, true);
                                // Missing pictures are queued only once the scroller has stopped.
                                if (!friendScroller.computeScrollOffset()) {
                                    FacebookManager.queueCacheKey(entry.id);
                                }
                            }
                            // flagged marks a ticked friend and picks the checked region of the
                            // checkbox sprite.
                            if (entry.flagged) {
                                BitmapCache.drawImageRegionCentered(canvas, checkRect.left,
                                        checkRect.top + checkRect.bottom / 2, rowY + rowRect.spacing / 2,
                                        checkRect.bottom, checkRect.spacing, checkedUv.left, checkedUv.top,
                                        checkedUv.right, checkedUv.bottom, true);
                            } else {
                                BitmapCache.drawImageRegionCentered(canvas, checkRect.left,
                                        checkRect.top + checkRect.bottom / 2, rowY + rowRect.spacing / 2,
                                        checkRect.bottom, checkRect.spacing, uncheckedUv.left, uncheckedUv.top,
                                        uncheckedUv.right, uncheckedUv.bottom, true);
                            }
                        }
                    }
                    i++;
                    rowY += (float) rowHeight;
                }
                canvas.restore();
                sendLivesButton.draw(canvas);
                selectAllButton.draw(canvas);
            } else {
                emptyFont.drawText(canvas, "None of your friends", emptyX, emptyY - 5);
                emptyFont.drawText(canvas, "Playing " + appName + "...", emptyX, emptyY + 15);
                hintFont.drawText(canvas, "Invite your friends to get", hintX, hintY);
                hintFont.drawText(canvas, "free lives", hintX, hintY + rowTextY);
                inviteFriendsButton.draw(canvas);
            }
        }
    }

    /**
     * Ask-lives overlay, drawn over the dimRect image and an alpha-80 darkening instead of the
     * pack screen. The rows are built like the send list, but friendScroller is advanced only
     * while there are rows, and a plain rectangle clip is used.
     */
    public void drawAskLives(Canvas canvas) {
        if (FacebookManager.isDataReady()) {
            BitmapCache.drawImage(canvas, dimRect.left, dimRect.top, dimRect.right, dimRect.bottom, dimRect.spacing, false);
            canvas.drawColor(Color.argb(80, 0, 0, 0));
            BitmapCache.drawImage(canvas, overlayRect.left, overlayRect.top, overlayRect.right, overlayRect.bottom,
                    overlayRect.spacing, true);
            titleFont.drawText(canvas, "Ask Life from Friends", titleX, titleY);
            closeButton.draw(canvas);
            if (FacebookManager.getPendingRequestIds().size() > 0) {
                if (friendScroller.computeScrollOffset()) {
                    friendScrollY = friendScroller.getCurrY();
                }
                float rowY = friendScrollY;
                Rect clipRect = new Rect();
                clipRect.set(BitmapCache.toScreenX(listArea.left), BitmapCache.toScreenY(listArea.top),
                        BitmapCache.toScreenX(listArea.right), BitmapCache.toScreenY(listArea.bottom));
                canvas.save();
                canvas.clipRect(clipRect);
                int size = FacebookManager.getPendingRequestIds().size();
                int i = 0;
                while (i < size) {
                    if (!(rowY > listArea.bottom) && !(rowHeight + rowY < listArea.top)) {
                        BitmapCache.drawImage(canvas, rowRect.left, rowRect.top, rowY, rowRect.bottom, rowRect.spacing,
                                true);
                        if (size > 0) {
                            PlayerEntry entry = FacebookManager
                                    .getUserById((String) FacebookManager.getPendingRequestIds().get(i));
                            if (entry != null) {
                                entry.sortKey = System.currentTimeMillis();
                                rowFont.drawText(canvas, "" + entry.name, messageTextX, rowTextY + rowY);
                                Bitmap picture = FacebookManager.getUserBitmap(entry.id);
                                if (picture != null) {
                                    BitmapCache.drawBitmap2(canvas, picture, messageAvatarX, rowY + messageAvatarY,
                                            messageAvatarWidth, messageAvatarHeight, true);
                                } else {
                                    BitmapCache.drawBitmap2(canvas, defaultAvatar, messageAvatarX,
                                            rowY + messageAvatarY, messageAvatarWidth, messageAvatarHeight, true);
                                    // Here, missing pictures are queued while the scroller is
                                    // still moving.
                                    if (friendScroller.computeScrollOffset()) {
                                        FacebookManager.queueCacheKey(entry.id);
                                    }
                                }
                                if (entry.flagged) {
                                    BitmapCache.drawImageRegionCentered(canvas, checkRect.left,
                                            checkRect.top + checkRect.bottom / 2, rowY + rowRect.spacing / 2,
                                            checkRect.bottom, checkRect.spacing, checkedUv.left, checkedUv.top,
                                            checkedUv.right, checkedUv.bottom, true);
                                } else {
                                    BitmapCache.drawImageRegionCentered(canvas, checkRect.left,
                                            checkRect.top + checkRect.bottom / 2, rowY + rowRect.spacing / 2,
                                            checkRect.bottom, checkRect.spacing, uncheckedUv.left, uncheckedUv.top,
                                            uncheckedUv.right, uncheckedUv.bottom, true);
                                }
                            }
                        }
                    }
                    i++;
                    rowY += (float) rowHeight;
                }
                canvas.restore();
                askLivesButton.draw(canvas);
                selectAllButton.draw(canvas);
            } else {
                emptyFont.drawText(canvas, "None of your friends", emptyX, emptyY - 10);
                emptyFont.drawText(canvas, "Playing " + appName + "...", emptyX, emptyY + 15);
                hintFont.drawText(canvas, "Invite your friends to ask", hintX, hintY);
                hintFont.drawText(canvas, "free lives", hintX, hintY + rowTextY);
                inviteFriendsButton.draw(canvas);
            }
        }
    }

    /**
     * Puts both lists back at their first row; handleBackPress calls it when leaving for the pack
     * list.
     */
    public void resetScroll() {
        messageScrollY = listArea.top;
        friendScrollY = listArea.top;
    }

    /**
     * Each request update adds rewardAmount lives, but only while a game is active.
     */
    public static void registerLifeListener() {
        FacebookManager.setRequestListener(new FacebookManager.OnRequestListener() {
            @Override
            public void onRequestUpdated() {
                if (PackManager.gameActive) {
                    LivesCounter.addLives(rewardAmount);
                }
            }
        });
    }

    /**
     * On the first login in game mode, it adds 10 lives and switches the login button to its
     * connected image with source region 0,0 to 1,1. In connected mode it instead unlocks locked
     * packs, saves loginDone under fbLoginDoneKey, and clears hudDrawn so the labels are fitted
     * again.
     */
    public void registerMessageListener() {
        FacebookManager.setFirstLoginListener(new FacebookManager.OnFirstLoginListener() {
            @Override
            public void onFirstLogin() {
                if (PackManager.gameActive) {
                    LivesCounter.addLives(10);
                    loginButton.setSourceRegion(loginConnectedRect.left, 0.0F, 0.0F, 1.0F, 1.0F);
                } else if (PackManager.facebookConnected) {
                    if (PackManager.hasLockedPack()) {
                        PackManager.unlockAllPacks();
                    }
                    PackManager.loginDone = true;
                    hudDrawn = false;
                    PackManager.lockEditor.putBoolean(fbLoginDoneKey, PackManager.loginDone);
                    PackManager.lockEditor.commit();
                }
            }
        });
    }

    /**
     * Selects every row of the current list, skipping rows already selected and, in states 13 and
     * 14, friends with no user record yet, whose rows are drawn empty. In state 12 only
     * types 2 and 1 are collected, into acceptedRequests and otherRequests, and rows of other
     * types stay unselected. Select-all then disables itself and enables the action button.
     */
    private void selectAll() {
        if (currentState == 12) {
            for (int i = 0; i < FacebookManager.getGameItems().size(); i++) {
                if (FacebookManager.getGameItems().size() > 0) {
                    if (FacebookManager.getGameItems().get(i).level == 2
                            && !acceptedRequests.contains(FacebookManager.getGameItems().get(i))) {
                        acceptedRequests.add(FacebookManager.getGameItems().get(i));
                        FacebookManager.getGameItems().get(i).locked = true;
                    }
                    if (FacebookManager.getGameItems().get(i).level == 1
                            && !otherRequests.contains(FacebookManager.getGameItems().get(i))) {
                        otherRequests.add(FacebookManager.getGameItems().get(i));
                        FacebookManager.getGameItems().get(i).locked = true;
                    }
                }
            }
            selectAllButton.setEnabled(false);
            acceptRequestsButton.setEnabled(true);
        }
        if (currentState == 13) {
            for (int i = 0; i < FacebookManager.getPendingRequestIds().size(); i++) {
                if (FacebookManager.getPendingRequestIds().size() > 0 && !sendSelection.contains(
                        FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)))
                        && FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)) != null) {
                    sendSelection.add(
                            FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)));
                    FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)).flagged = true;
                }
            }
            selectAllButton.setEnabled(false);
            sendLivesButton.setEnabled(true);
        }
        if (currentState == 14) {
            for (int i = 0; i < FacebookManager.getPendingRequestIds().size(); i++) {
                if (FacebookManager.getPendingRequestIds().size() > 0 && !askSelection.contains(
                        FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)))
                        && FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)) != null) {
                    askSelection.add(
                            FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)));
                    FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)).flagged = true;
                }
            }
            selectAllButton.setEnabled(false);
            askLivesButton.setEnabled(true);
        }
    }

    /**
     * Notice naming the friends who accepted, shown over the title while FacebookManager reports
     * changed friends. Names are joined with commas, with Friend standing in for ids that have no
     * user record; with no ids the text starts with Friends. Three ids whose middle one is unknown
     * give A, Friend, C followed by the accepted text. Lines start at the y held in
     * checkRect.right and move down 18 each.
     */
    private void drawAcceptedFriends(Canvas canvas) {
        canvas.drawColor(Color.argb(180, 0, 0, 0));
        BitmapCache.drawImage(canvas, overlayRect.left, overlayRect.top, overlayRect.right, overlayRect.bottom,
                overlayRect.spacing, true);
        if (!PackManager.facebookConnected) {
            titleFont.drawText(canvas, "Accepted Friends", titleX - 4, titleY);
        } else {
            titleFont.drawText(canvas, PackManager.acceptedFriendsText, titleX - 4, titleY);
        }
        closeButton.draw(canvas);
        int lineY = checkRect.right;
        String empty = "";
        if (FacebookManager.isDataReady()) {
            int totalRequests = FacebookManager.getRequestedIds().size();
            String friendNames = totalRequests == 0 ? "Friends" : empty;
            for (int i = 0; i < totalRequests; i++) {
                PlayerEntry friend = FacebookManager.getUserById((String) FacebookManager.getRequestedIds().get(i));
                if (friend != null) {
                    if (totalRequests != 1 && i != totalRequests - 1) {
                        friendNames = friendNames + friend.name + ", ";
                    } else {
                        friendNames = friendNames + friend.name;
                    }
                } else {
                    if (totalRequests != 1 && i != totalRequests - 1) {
                        friendNames = friendNames + "Friend, ";
                    } else {
                        friendNames = friendNames + "Friend";
                    }
                }
            }
            // The wrap width is the overlay width minus 52. Connected mode uses the translated
            // accepted text.
            List<String> lines = wrapText(!PackManager.facebookConnected
                    ? friendNames + " accepted your request"
                    : friendNames + " " + PackManager.acceptedRequestText, overlayRect.bottom - 52);
            int lineCount = lines.size();
            for (int i = 0; i < lineCount; i++) {
                noticeFont.drawText(canvas, lines.get(i), overlayRect.top + 17, lineY);
                lineY += 18;
            }
        }
    }

    /**
     * Greedy word wrap by measured width. Each word plus a space is measured in design units. When
     * the running width passes wrapWidth, the words so far become a line and the new line starts
     * with this word. The last line gets a full stop. Three 40-wide words with wrapWidth 100 give
     * a two-word line and a one-word line ending with a dot. A first word wider than wrapWidth
     * adds an empty first line; an empty body yields the single line with just a dot.
     */
    private List<String> wrapText(String body, float wrapWidth) {
        String[] words = body.split(" ");
        float runningWidth = 0.0F;
        List<String> wrappedLines = new ArrayList<>();
        String builder = "";
        for (int index = 0; index < words.length; index++) {
            float wordWidth = BitmapCache.scaleX(noticeFont.measureWidth(words[index] + " "));
            runningWidth += wordWidth;
            if (runningWidth > wrapWidth) {
                wrappedLines.add(builder.trim());
                builder = "";
                runningWidth = wordWidth;
            }
            builder = builder + words[index] + " ";
        }
        wrappedLines.add(builder.trim() + ".");
        return wrappedLines;
    }

    /**
     * Toggles the checkbox under a released touch in the active list. Each row's hit box is its
     * checkbox grown by touchPadX and touchPadY around its centre, converted to screen pixels to
     * match the raw coordinates. Example: checkbox x 260, width 30, touchPadX 5 give centre 275
     * and a box from 257.5 to 292.5 in design units. Only logged-in users reach any list.
     */
    private void selectItem(int x, int y) {
        if (FacebookManager.isLoggedIn()) {
            if (currentState == 13) {
                Rect hitRect = new Rect();
                float rowY = friendScrollY;
                for (int i = 0; i < FacebookManager.getPendingRequestIds().size(); i++) {
                    float centerX = checkRect.top + checkRect.bottom / 2;
                    float centerY = rowRect.spacing / 2 + rowY;
                    float w = checkRect.bottom + touchPadX;
                    float h = checkRect.spacing + touchPadY;
                    hitRect.left = BitmapCache.toScreenX(centerX - w / 2.0F);
                    hitRect.top = BitmapCache.toScreenY(centerY - h / 2.0F);
                    hitRect.right = BitmapCache.toScreenX(centerX + w / 2.0F);
                    hitRect.bottom = BitmapCache.toScreenY(h / 2.0F + centerY);
                    if (hitRect.contains(x, y)) {
                        // A ticked row is unticked and removed from the selection; an unticked one
                        // is added unless already present, and is then ticked.
                        if (FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)).flagged) {
                            sendSelection.remove(
                                    FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)));
                            FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i))
                                    .flagged = false;
                        } else if (!sendSelection.contains(
                                FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)))) {
                            sendSelection.add(
                                    FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)));
                            FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i))
                                    .flagged = true;
                        }
                    }
                    // Button states are rechecked for every row, so they match the lists after the
                    // loop. The action button is on while anything is picked, and select-all is
                    // off once every row is picked. An empty list leaves both unchanged.
                    if (sendSelection.size() > 0) {
                        sendLivesButton.setEnabled(true);
                    } else {
                        sendLivesButton.setEnabled(false);
                    }
                    if (FacebookManager.getPendingRequestIds().size() == sendSelection.size()) {
                        selectAllButton.setEnabled(false);
                    } else {
                        selectAllButton.setEnabled(true);
                    }
                    rowY += (float) rowHeight;
                }
            }
            if (currentState == 14) {
                Rect hitRect = new Rect();
                float rowY = friendScrollY;
                for (int i = 0; i < FacebookManager.getPendingRequestIds().size(); i++) {
                    float centerX = checkRect.top + checkRect.bottom / 2;
                    float centerY = rowRect.spacing / 2 + rowY;
                    float w = checkRect.bottom + touchPadX;
                    float h = checkRect.spacing + touchPadY;
                    hitRect.left = BitmapCache.toScreenX(centerX - w / 2.0F);
                    hitRect.top = BitmapCache.toScreenY(centerY - h / 2.0F);
                    hitRect.right = BitmapCache.toScreenX(centerX + w / 2.0F);
                    hitRect.bottom = BitmapCache.toScreenY(h / 2.0F + centerY);
                    if (hitRect.contains(x, y)) {
                        if (FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)).flagged) {
                            askSelection.remove(
                                    FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)));
                            FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i))
                                    .flagged = false;
                        } else if (!askSelection.contains(
                                FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)))) {
                            askSelection.add(
                                    FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i)));
                            FacebookManager.getUserById((String) FacebookManager.getPendingRequestIds().get(i))
                                    .flagged = true;
                        }
                    }
                    if (askSelection.size() > 0) {
                        askLivesButton.setEnabled(true);
                    } else {
                        askLivesButton.setEnabled(false);
                    }
                    if (FacebookManager.getPendingRequestIds().size() == askSelection.size()) {
                        selectAllButton.setEnabled(false);
                    } else {
                        selectAllButton.setEnabled(true);
                    }
                    rowY += (float) rowHeight;
                }
            }
            // For messages the locked mark toggles for any type, but only types 2 and 1 enter
            // acceptedRequests and otherRequests. With other types present the counts never reach
            // the list size, so select-all stays on.
            if (currentState == 12) {
                Rect hitRect = new Rect();
                float rowY = messageScrollY;
                for (int i = 0; i < FacebookManager.getGameItems().size(); i++) {
                    float centerX = checkRect.top + checkRect.bottom / 2;
                    float centerY = rowRect.spacing / 2 + rowY;
                    float w = checkRect.bottom + touchPadX;
                    float h = checkRect.spacing + touchPadY;
                    hitRect.left = BitmapCache.toScreenX(centerX - w / 2.0F);
                    hitRect.top = BitmapCache.toScreenY(centerY - h / 2.0F);
                    hitRect.right = BitmapCache.toScreenX(centerX + w / 2.0F);
                    hitRect.bottom = BitmapCache.toScreenY(h / 2.0F + centerY);
                    if (hitRect.contains(x, y)) {
                        if (FacebookManager.getGameItems().get(i).locked) {
                            if (FacebookManager.getGameItems().get(i).level == 2) {
                                acceptedRequests.remove(FacebookManager.getGameItems().get(i));
                            }
                            if (FacebookManager.getGameItems().get(i).level == 1) {
                                otherRequests.remove(FacebookManager.getGameItems().get(i));
                            }
                            FacebookManager.getGameItems().get(i).locked = false;
                        } else {
                            if (FacebookManager.getGameItems().get(i).level == 2
                                    && !acceptedRequests.contains(FacebookManager.getGameItems().get(i))) {
                                acceptedRequests.add(FacebookManager.getGameItems().get(i));
                            }
                            if (FacebookManager.getGameItems().get(i).level == 1
                                    && !otherRequests.contains(FacebookManager.getGameItems().get(i))) {
                                otherRequests.add(FacebookManager.getGameItems().get(i));
                            }
                            FacebookManager.getGameItems().get(i).locked = true;
                        }
                    }
                    if (otherRequests.size() <= 0 && acceptedRequests.size() <= 0) {
                        acceptRequestsButton.setEnabled(false);
                    } else {
                        acceptRequestsButton.setEnabled(true);
                    }
                    if (otherRequests.size() + acceptedRequests.size() == FacebookManager.getGameItems().size()) {
                        selectAllButton.setEnabled(false);
                    } else {
                        selectAllButton.setEnabled(true);
                    }
                    rowY += (float) rowHeight;
                }
            }
        }
    }

    /**
     * Key read from the last record of fbInfo.txt; null until loading reaches it.
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * Installs the extra layer that onDraw paints in states 0 and 1; pass null to remove it.
     */
    public static void setPainter(Painter painter) {
        GameScreen.painter = painter;
    }

    /**
     * Rebuilds the demo strip from the config entries. Names go through loadCachedValue, and
     * pictures are decoded and rounded like the default avatar. Scores come from entryValues,
     * except for Me, whose score is the total of all stars. The list is sorted with
     * FriendScoreComparator and marked as loaded so onDraw does not rebuild it.
     */
    public static void loadFriends(Context context) {
        friendPictures.clear();
        for (int i = 0; i < entryCount; i++) {
            FriendPicture friend = new FriendPicture();
            friend.name = FacebookManager.loadCachedValue(entryNames[i], 11);
            Bitmap avatar = BitmapFactory.decodeResource(context.getResources(), entryIcons[i]);
            friend.picture = FacebookCache.roundCorners(avatar,
                    FacebookManager.scaleWidth(15.0F) * 1.0F / FacebookManager.scaleWidth(100.0F) * avatar.getWidth());
            friend.timestamp = entryValues[i];
            if (friend.name.equalsIgnoreCase("Me")) {
                friend.timestamp = PackManager.sumAllStars();
            }
            friendPictures.add(friend);
        }
        entriesLoaded = true;
        Collections.sort(friendPictures, new FriendScoreComparator());
    }

    public static boolean isFlagRequested() {
        return flagRequested;
    }

    public static void setFlagRequested(boolean b) {
        flagRequested = b;
    }

    public static int getCloseAction() {
        return closeAction;
    }

    public SettingsMenu getActiveScreen() {
        return packManager.settings;
    }

    /**
     * Closes the innermost friend layer. The accepted-friends notice goes first. The ask list
     * returns to the level screen (4). Any other case returns to the pack list and resets list
     * scroll. Selection lists are emptied by a Timer task 500 ms later on the timer's thread, so
     * they keep their contents for that time. The rows' flagged and locked marks are not cleared
     * here.
     */
    private void handleBackPress() {
        if (FacebookManager.isFriendsChanged()) {
            FacebookManager.setFriendsChanged(false);
        } else if (getGameState() == 14) {
            setGameState(4);
            FacebookManager.refreshAll();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    askSelection.clear();
                    askLivesButton.setEnabled(false);
                    selectAllButton.setEnabled(true);
                }
            }, 500L);
        } else {
            setGameState(1);
            packManager.scrollListRequested = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (sendSelection != null) {
                        sendSelection.clear();
                    }
                    if (otherRequests != null) {
                        otherRequests.clear();
                    }
                    if (acceptedRequests != null) {
                        acceptedRequests.clear();
                    }
                    if (askSelection != null) {
                        askSelection.clear();
                    }
                }
            }, 500L);
            FacebookManager.refreshAll();
            resetScroll();
        }
    }

    /**
     * Handles the codes sent through messageHandler: 15 and 16 start a 4000 ms title color cycle,
     * 19 stops the title animator and 20 starts it again. Any other code is ignored.
     */
    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 15:
                    PackManager.startTitleColorCycle(4000);
                    break;
                case 16:
                    PackManager.startTitleColorCycle(4000);
                    break;
                case 19:
                    PackManager.titleAnimator.end();
                    break;
                case 20:
                    PackManager.titleAnimator.start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Extra drawing hook registered with setPainter; onDraw calls it after the background in
     * states 0 and 1.
     */
    public interface Painter {
        void draw(Canvas canvas);
    }
}
