/*
 * Runs the game's screen: a SurfaceView whose draw method is called by a RenderThread, and which
 * shows the splash screen until loading ends and the splash bar fills, then draws the active scene
 * with the overlays and dialogs layered on top. initGame builds every scene and overlay and only
 * then clears loading, so draw and touch code that uses game is never reached before it runs.
 * Touches go to the topmost open dialog first and reach the scene only when none is open. Static
 * helpers queue tasks for the render loop, schedule or cancel the lives-refill alarm and reset
 * stored pack locks.
 */
package com.ralrozo.bubblewords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_BannerManger;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.commonlibrary.MoreGamesOverlay;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.menu.Platform;
import com.ralrozo.an.menu.SettingsMenu;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, IGT_Ad_IntsDataHelper.IGT_IntsAdListener {
    /**
     * True from construction until the end of initGame; while it is set, draw shows only the
     * splash and touches are swallowed.
     */
    static boolean loading;
    /**
     * When set, the reward video overlay is drawn over the scene and takes touches ahead of the
     * bonus dialog and the scene.
     */
    public static boolean showingPanel;
    public static boolean bonusActive = false;
    /**
     * Static queue drained once per game frame; each new GameView replaces it, so postTask before
     * the first construction would fail.
     */
    public static ArrayList<Runnable> pendingTasks;
    /**
     * Copied from GameScreen every game frame; 0 draws the background ring, 4 enables the failure
     * text, bonus dialog and ambient bubbles.
     */
    static int gameState;
    public boolean adShown = false;
    SplashScreen splashScreen;
    RenderThread drawThread;
    PauseMenuScreen game;
    GameScreen titleScreen;
    BubbleRing backgroundLayer;
    BubbleField touchOverlay;
    float sizeLimit;
    boolean warmupDone;
    long startTime;
    RewardVideoOverlay rewardVideoOverlay;
    FacebookPostDialog facebookPostDialog;
    ExitDialog exitDialog;
    InviteFriendsOverlay inviteOverlay;
    DialogPaints dialogPaints;
    BaseScene activeScreen;
    long lastDrawTime;
    /**
     * Counts splash frames, stopping at 4, to delay the one-time start-up work below.
     */
    int warmupFrames = 0;

    public GameView(Context context) {
        super(context);
        loading = true;
        warmupFrames = 0;
        getHolder().addCallback(this);
        // The thread is only created here; surfaceCreated starts it once a surface exists.
        drawThread = new RenderThread(getHolder(), this);
        lastDrawTime = System.currentTimeMillis();
        warmupDone = false;
        showingPanel = false;
        splashScreen = new SplashScreen(context);
        pendingTasks = new ArrayList<Runnable>();
        gameState = -1;
        sizeLimit = 300;
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        // Transitions advance by the real milliseconds since the previous frame; the first frame
        // measures from construction.
        PageTransition.tick(System.currentTimeMillis() - lastDrawTime);
        lastDrawTime = System.currentTimeMillis();
        // The splash stays up until both conditions hold: loading is over and the splash bar is
        // full.
        if ((loading) || (!splashScreen.barFull)) {
            splashScreen.drawFrame(canvas);

            if (warmupFrames <= 3) {
                warmupFrames++;
            }
            // On the fourth splash frame this block runs once: it records the start time and,
            // guarded by adShown, sends message 5 a single time.
            if (warmupFrames > 3 && !warmupDone) {
                startTime = System.currentTimeMillis();
                warmupDone = true;
                if (!adShown) {
                    GameActivity.uiHandler.sendEmptyMessage(5);
                    adShown = true;
                }
            }
        } else {
            gameState = GameScreen.getGameState();
            // While this flag is set the splash frame is drawn in place of the game; the
            // interstitial callbacks below clear it.
            if (DialogPaints.sEnabled) {
                splashScreen.drawFrame(canvas);
            } else {
                // With no overlay active, a pending screen change is applied first so the right
                // scene draws this frame.
                if (!game.state.overlay.isActive()) {
                    switchScreen();
                    activeScreen.onDraw(canvas);
                    drawFailure(canvas);
                    if (touchOverlay!=null){
                        touchOverlay.draw(canvas);
                    }
                } else {
                    // With an overlay active, the pause background is dimmed by black at alpha
                    // 100, then at most one panel is drawn, add-lives first, then out-of-bubbles,
                    // then bottom-reached.
                    BitmapCache.drawImage(canvas, R.drawable.g_bg_pause, 0, 0, 320, 480, true);
                    canvas.drawColor(Color.argb(100, 0, 0, 0));
                    game.state.ambientBubbles.draw(canvas);
                    if (GameScreen.addLivesShown) {
                        game.state.overlay.drawAddLives(canvas);
                    } else if (game.state.overlay.isOutOfBubbles()) {
                        game.state.overlay.drawOutOfBubbles(canvas);
                    } else if (game.state.overlay.isBottomReached()) {
                        game.state.overlay.drawBottomReached(canvas);
                    }
                }
                if (showingPanel) {
                    rewardVideoOverlay.drawOverlay(canvas);
                }
                // The invite overlay wins over the pack hints; without it the Remove Ads dial is
                // preferred to Unlock All Packs, and Unlock Pack shows only when no hint is shown.
                if (GameScreen.inviteActive) {
                    inviteOverlay.drawOverlay(canvas, getContext());
                } else if (PackManager.hintShown) {
                    if (PackManager.hasOverlay) {
                        game.state.overlay.drawRemoveAds(canvas);
                    } else if (PackManager.hintEnabled) {
                        game.state.overlay.drawUnlockAllPacks(canvas);
                    }
                } else if (PackManager.pendingUnlock) {
                    game.state.overlay.drawUnlockPack(canvas);
                }
                if (GameScreen.isFlagRequested()) {
                    game.state.overlay.drawFriendsPrompt(canvas);
                }

                if (gameState == 4) {
                    if (bonusActive) {
                        facebookPostDialog.draw(canvas);
                    }
                }

                // Drawn after the bonus dialog so these bubbles appear over it.
                if (gameState == 4) {
                    game.state.ambientBubbles.draw(canvas);
                }

                if (ExitDialog.busy) {
                    exitDialog.draw(canvas);
                }

                LivesCounter.refillLives(System.currentTimeMillis());

                BaseScene.getShareHelper().checkState(getContext());

                MessageBanner.draw(canvas);
                // Posted tasks run here on the render thread, after the frame is drawn, and only
                // once loading has finished.
                runPendingTasks();

                GameScreen.updateState();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        // While the more-games overlay, loading or the ad screen is up, the event is dropped but
        // still reported as consumed.
        if (!MoreGamesOverlay.isVisible() && !loading && !DialogPaints.sEnabled) {
            // On a dialog
            if (ExitDialog.busy) {
                // Only the first open dialog in the order exit, invite, reward video, bonus post
                // gets the event, and its result is returned.
                consumed = exitDialog.onTouchEvent(event);
            } else if (GameScreen.inviteActive) {
                consumed = inviteOverlay.handleTouch(event);
            } else if (showingPanel) {
                consumed = rewardVideoOverlay.onTouchEvent(event);
            } else if ((GameScreen.getGameState() == 4) && (bonusActive)) {
                consumed = facebookPostDialog.onTouchEvent(event);
            } else {
                if (activeScreen != null) {
                    if (!game.state.overlay.isActive()) {
                        // The scene sees raw events only in mode 3, that is, after switchScreen
                        // has handled a pending change.
                        if (GameScreen.getScreenMode() == 3) {
                            activeScreen.onTouch(event);
                        }
                    }
                }
                // Down is sent to the overlay as action 6 and up as 5; moves and other actions are
                // not forwarded there.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        dispatchTouch((int) event.getX(), (int) event.getY(), 6);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        dispatchTouch((int) event.getX(), (int) event.getY(), 5);
                        break;
                    }
                }
                if (touchOverlay!=null){
                	touchOverlay.onTouch(event);
                }
            }
        }
        return consumed;
    }

    public void dispatchTouch(int x, int y, int action) {
        game.state.overlay.onTouch(x, y, action);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread.surfaceHolder = holder;
        drawThread.setPaused(false);
        // A Thread can start only once, so the thread is started just when none is running; later
        // surfaces only unpause it.
        if (!RenderThread.anyThreadRunning) {
            drawThread.setRunning(true);
            drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is paused rather than stopped so it can resume when a new surface is created.
        drawThread.setPaused(true);
    }

    /**
     * Mode 1 shows the title and mode 2 the game scene, each calling onUpdate then onLoad and
     * sending message 0; setting mode 3 afterwards makes the switch happen once per request, and
     * other modes leave the scene unchanged.
     */
    public void switchScreen() {
        switch (GameScreen.screenMode) {
            case 1: {
                game.onIdle();
                activeScreen = titleScreen;
                activeScreen.onUpdate();
                activeScreen.onLoad(getContext());
                GameActivity.getMessageHandler().sendEmptyMessage(0);
                break;
            }
            case 2: {
                titleScreen.refreshMenu();
                activeScreen = game;
                activeScreen.onUpdate();
                activeScreen.onLoad(getContext());
                GameActivity.getMessageHandler().sendEmptyMessage(0);
                break;
            }
        }
        GameScreen.screenMode = 3;
    }

    /**
     * State 0 with mode 1 makes the first game frame switch to the title screen.
     */
    public void initGame(Context context) {
        inviteOverlay = new InviteFriendsOverlay(context);

        rewardVideoOverlay = new RewardVideoOverlay(context, 170);
        facebookPostDialog = new FacebookPostDialog(context, 130);
        exitDialog = new ExitDialog(context, 120);
        dialogPaints = new DialogPaints(context);
        titleScreen = new GameScreen(context);

        game = new PauseMenuScreen(context);
        game.game = this;

        GameScreen.setGameState(0);
        GameScreen.screenMode = 1;

        BitmapCache.load(R.drawable.m_title_bubble, 480, 160, false);
        backgroundLayer = new BubbleRing();
        // One BubbleField is shared by the game state, the ready-go spawner and this view, which
        // draws it and passes it touches.
        touchOverlay=new BubbleField();
        game.state.bubbleField=touchOverlay;
        game.state.readyGo.setSpawner(touchOverlay);
        PackManager.loadStars();
        GameActivity.uiHandler.sendEmptyMessage(6);
        // Cleared only after every field above is set, so draw never leaves the splash with null
        // scenes.
        loading = false;
        if (PackManager.hasLockedPack()) {
            PackManager.hintEnabled = true;
        } else {
            PackManager.hintEnabled = false;
        }
        // Ads not removed yet: the pack chooser's dial offers Remove Ads.
        PackManager.hasOverlay = IGT_Ad_BannerManger.bShowBannerAd;
        // The like prompt is deferred to the first game frame through the task queue.
        postTask(new Runnable() {

            @Override
            public void run() {
                FacebookManager.showGameLike();
            }

        });
    }

    /**
     * State 0 draws the bubble ring; in state 4 with level mode 2 and the level screen idle, two
     * failure lines are drawn centred at x 160.
     */
    private void drawFailure(Canvas canvas) {
        if (gameState == 0) {
            backgroundLayer.draw(canvas);
        }
        if (gameState == 4) {
            if (LevelScreen.mode == 2) {
                if (!LevelScreen.isBusy()) {
                    game.settingsText.drawText(canvas, "Oops...", 160, 140);
                    game.settingsText.drawText(canvas, "You Failed", 160, 208);
                }
            }
        }
    }

    @Override
    public void IntsAdClosed() {
        DialogPaints.sEnabled = false;

    }

    @Override
    public void IntsAdDisplayed() {
    }

    @Override
    public void IntsBgScrClose() {
        DialogPaints.sEnabled = false;
        
    }

    @Override
    public void IntsBgScrStart() {
        Ad_Handler.ad_ban_hideAdView();
        
    }

    public void registerAdListener() {
        Ad_Handler.ad_ints_skip_setIgtAdListener(this);
    }

    /**
     * The loop rereads the size, so tasks posted while running run in the same pass; finished
     * tasks are removed afterwards by identity of their first occurrence.
     */
    private void runPendingTasks() {
        if (pendingTasks.size() > 0) {
            ArrayList<Runnable> finished = new ArrayList<Runnable>();
            for (int i = 0; i < pendingTasks.size(); i++) {
                Runnable task = pendingTasks.get(i);
                task.run();
                finished.add(task);
            }
            for (int i = 0; i < finished.size(); i++) {
                pendingTasks.remove(finished.get(i));
            }
        }
    }

    public static void postTask(Runnable task) {
        pendingTasks.add(task);
    }

    public static void scheduleNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, IGT_BroadCastReceiver.class);
        intent.putExtra("random", true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 1);
        // The alarm is always cleared first so at most one stays pending.
        alarmManager.cancel(pendingIntent); // Cancel any existing one

        if (canNotify() && LivesCounter.getLives() < 3) {
            // The two current-time terms cancel, leaving the stored value under key 130 plus one
            // refill interval per missing life; with maxLives 5, 2 lives and a 1,800,000 ms
            // interval the alarm fires 5,400,000 ms after that stored time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (LivesCounter.maxLives - LivesCounter.getLives()) * LivesCounter.refillIntervalMs + ((long) PackManager.gamePrefs.getDouble(130, 0.0, true) - System.currentTimeMillis()), pendingIntent); // Reschedule
        }
    }

    /**
     * Builds the same broadcast PendingIntent as scheduleNotification so the cancel matches the
     * scheduled alarm.
     */
    public static void cancelNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, IGT_BroadCastReceiver.class);
        intent.putExtra("random", true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 1);
        alarmManager.cancel(pendingIntent); // Cancel any existing one
    }

    public static boolean canNotify() {
        return SettingsMenu.isToggled(1);
    }

    /**
     * Returns true as soon as any pack has visible set to false, false when none does or the array
     * is empty.
     */
    public static boolean anyPackUnlocked() {
        boolean hasUnlocked = false;
        for (int i = 0; i < PackManager.packs.length; i++) {
            if (!PackManager.packs[i].visible) {
                hasUnlocked = true;
                break;
            }
        }
        return hasUnlocked;
    }

    @Override
    public void IntsStartUpAdSkiped() {
    }

    /**
     * For each choice of the current platform's option, writes false to the keys with suffixes
     * packLock0 through packLock49, then commits all writes once.
     */
    public static void resetPackLocks() {
        String[] locks = SettingsMenu.options[Platform.currentIndex].choices;
        for (int storeInc = 0; storeInc < locks.length; storeInc++) {
            for (int packInc = 0; packInc < 50; packInc++) {
                PackManager.lockEditor.putBoolean(locks[storeInc] + "packLock" + packInc, false);
            }
        }
        PackManager.lockEditor.commit();
    }
}
