/*
 * Runs the result screen shown after a level: a score that counts up, a row of stars, three main
 * buttons, a ranking strip that scrolls on its own (friends from FacebookManager when logged in,
 * otherwise GameScreen's local list), and overlays for the achievements popup, the beaten-score
 * panel, the challenge panel with its tag-friends list, and the skip prompt. loadConfig reads
 * layout rects and text styles from a '~'-separated config stream, then calls init, which builds
 * every button from those rects. Each frame, draw picks one overlay from the flags showingDialog,
 * showSkipPrompt, isChallengeMode, busy and mode. dispatchTap routes taps by the same flags, and
 * handleTouch turns drags and flings into the scroll state that the draw methods read. Much of
 * this state is static and is also set from GameScreen and PackManager.
 */
package com.ralrozo.an.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.facebook.FriendPicture;
import com.ralrozo.an.facebook.PlayerEntry;
import com.ralrozo.share.ShareManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.an.widget.PageTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Layout rects, the three main buttons and most flags are static, so static methods such as
 * setMode can reach them; a second instance would share and overwrite them.
 */
public class LevelScreen {

	AnimatedButton	tagFriendsButton;
	/**
	 * Position of the "Tag your friends" caption drawn by drawTagFriends.
	 */
	int tagX, tagY;
	
	TextDrawer scoreText;
	
	/**
	 * Rects for the three main buttons, filled by loadConfig. left holds the drawable id, top and
	 * right the carousel position, and bottom and spacing the size; setMode keeps the size and
	 * swaps in bigButtonX and the other summary positions.
	 */
	static IntRect				secondaryRect		= new IntRect();
	static IntRect				primaryRect			= new IntRect();
	static IntRect				tertiaryRect		= new IntRect();
	/**
	 * Last x of a strip drag; each ACTION_MOVE adds px - touchDownX to scrollX and then resets it,
	 * so only the new motion is applied.
	 */
	int							touchDownX;
	/**
	 * Drag offset of the ranking strip, added to scrollOffset in drawLocalScores and
	 * drawFriendScores and also taken from horizontalScroller while it runs.
	 */
	int							scrollX;
	/**
	 * Resource id and drawn size of the placeholder avatar that init loads for friends in the tag
	 * list whose picture has not arrived.
	 */
	int							placeholderResId;
	int							iconWidth;
	int							iconHeight;
	
	/**
	 * Positions read from one six-value config line; titleX/titleY place the score label and
	 * counterX/counterY place the counting score.
	 */
	float panelX;
	float panelY;
	float titleX;
    float titleY;
    float counterX;
    float counterY;
    /**
     * Title position, body position and body wrap width of the skip prompt, read as floats from
     * one config line.
     */
    float skipPromptX;
	float skipPromptY;
	float skipButtonX;
	float skipButtonY;
	float skipTextWidth;
	
	/**
	 * Animates the achievements popup frame; its scrollFinished flag holds back the header,
	 * bullets and text until the frame has finished moving.
	 */
	ScrollAnimator achievementPopup;
	
	// Placeholder avatar shown before real ones load
	Bitmap placeholderAvatar;

	/**
	 * verticalScroller moves listScrollY of the tag list during flings and snap-backs, and
	 * horizontalScroller feeds scrollX of the ranking strip.
	 */
	Scroller verticalScroller;
	Scroller horizontalScroller;
	
	GestureDetector			gestureDetector;
	
	/**
	 * Friends toggled on in the tag list. init replaces it with a new list; closeFriendsButton and
	 * tagFriendsButton empty it.
	 */
	protected static List<PlayerEntry>	selectedFriends;
	
	private static final int	MODE_CAROUSEL		= 1;
	private static final int	MODE_LEVEL_SUMMARY	= 2;
	/**
	 * Length of the visible ranking strip. init sets it to the design width, and the strip code
	 * uses it to find the far scroll stop and to skip rows past the far edge.
	 */
	private int					viewHeight;

	/**
	 * Current layout, MODE_CAROUSEL or MODE_LEVEL_SUMMARY; setMode also repositions the buttons to
	 * match.
	 */
	public static int			mode;
	
	/**
	 * Extra width and height added to the avatar frame when selectFriendAt builds a row's hit box.
	 */
	private static int			hitPadX			= 5;
	private static int			hitPadY			= 5;
	/**
	 * Cap on how many achieved quests the popup lists; countWrappedLines and drawAchievementPopup
	 * both apply it, so the measured height fits the lines drawn.
	 */
	public static int			visibleRows	= 5;
	
	/**
	 * Summary-mode positions of the three main buttons, read from one six-value config line.
	 */
	static int			bigButtonX;
	static int			bigButtonY;
	static int			smallButtonX;
	static int			smallButtonY;
	static int			midButtonX;
	static int			midButtonY;
	
	/**
	 * setScoreTarget sets targetScore and resets displayedScore to 0; drawScoreCounter then raises
	 * displayedScore towards targetScore a little each frame.
	 */
	static int			targetScore;
	static int			displayedScore;
	
	static AnimatedButton primaryButton;
	static AnimatedButton secondaryButton;
	static AnimatedButton tertiaryButton;

	/**
	 * While true, the carousel draws only the achievements popup and dispatchTap sends taps only
	 * to achievementsButton.
	 */
	public static boolean		showingDialog;
	public static boolean		adPending;

	/**
	 * Read from the first config entry; when true, the star count comes from PackManager.lastStars
	 * instead of from the score.
	 */
	public static boolean		isFullPack;

	/**
	 * When true and logged in, the carousel shows the beaten-score panel; okButton and
	 * okCenteredButton clear it.
	 */
	public static boolean		showSkipPrompt;

	/**
	 * levelTitle is drawn in the challenge panel; setPackInfo stores packTitle and an upper-cased
	 * packLabel.
	 */
	public static String		levelTitle;
	public static String		packTitle;
	public static String		packLabel;

    /**
     * While logged in, true shows the challenge panel and routes taps to closeFriendsButton and
     * connectButton; closeFriendsButton resets it.
     */
    public static boolean	isChallengeMode	       = false;

	/**
	 * Set through setBusy. While true, summary mode draws the skip prompt and dispatchTap routes
	 * taps only to the three skip buttons.
	 */
	private static boolean	busy;

	/**
	 * Friend whose score was beaten. drawBeatenPanel shows this friend's picture and name, and
	 * shareButton names them in its message; when null, a default avatar and a fixed name are
	 * drawn instead.
	 */
	protected static PlayerEntry	challengedEntry;

	/**
	 * Strings passed to FacebookManager.setShareContent by connectButton; shareLink is written by
	 * both setPackInfo and setShareInfo, so whichever runs last wins.
	 */
	private static String	shareTitle;
	private static String	shareMessage;
	private static String	shareLinkText;
	protected static String	shareLink;

	/**
	 * Chosen by setPackInfo; drawAchievedPanel draws different title text for 0, 1 and 2 and no
	 * title for other values.
	 */
	private static int	achievementState	= 0;

	/**
	 * Toggles a friend's selection when the touch lands on that row's avatar frame. Rows are
	 * walked in the same order as drawTagFriends, from listScrollY with the same rowHeight step,
	 * so each hit box lines up with its drawn row. Each box is centred on the frame (x =
	 * avatarFrameRect.top + width/2, y = row top + rowRect.spacing/2) and padded by
	 * hitPadX/hitPadY. It is converted to screen pixels, so touchX/touchY must be screen pixels.
	 * Example: frame x 250, width 30, height 30, row height 40 at rowY 100 gives centre (265,120)
	 * and a 35 by 35 box.
	 */
	protected void selectFriendAt(int touchX, int touchY) {
		if (friendsListVisible && mode == MODE_CAROUSEL) {
			Rect hitRect = new Rect();

			float rowY = listScrollY;
			for (int i = 0; i < FacebookManager.getFriendIds().size(); i++) {
				float cx = this.avatarFrameRect.top + this.avatarFrameRect.bottom / 2;
				float cy = this.rowRect.spacing / 2 + rowY;

				float hw = (avatarFrameRect.bottom + hitPadX);
				float hh = (avatarFrameRect.spacing + hitPadY);

				hitRect.left   = BitmapCache.toScreenX(cx - hw / 2);
				hitRect.top    = BitmapCache.toScreenY(cy - hh / 2);
				hitRect.right  = BitmapCache.toScreenX(cx + hw / 2);
				hitRect.bottom = BitmapCache.toScreenY(hh / 2 + cy);

				if (hitRect.contains(touchX, touchY)) {
					// A flagged friend is removed and unflagged; an unflagged friend is added only
					// if not already listed. This keeps the flag and the list in step and keeps
					// duplicates out.
					if (FacebookManager.getUserById(
							FacebookManager.getFriendIds().get(i)
							).flagged) {
						selectedFriends.remove(
								FacebookManager.getUserById(
										FacebookManager.getFriendIds().get(i)
										)
									);
						FacebookManager.getUserById(
								FacebookManager.getFriendIds().get(i)
								).flagged = false;
						
					} else if (!selectedFriends.contains(
							FacebookManager.getUserById(
									FacebookManager.getFriendIds().get(i)
									)
								)
							) {
						selectedFriends.add(
								FacebookManager.getUserById(
										FacebookManager.getFriendIds().get(i)
										)
									);
						FacebookManager.getUserById(
								FacebookManager.getFriendIds().get(i)
								).flagged = true;
					}
				}
				// rowY advances for every friend, off-screen ones included, so index i always maps
				// to row i.
				rowY += rowHeight;
			}
		}
	}

	/**
	 * Created in init; each button's image id is the left field of its matching rect.
	 */
	AnimatedButton achievementsButton;
	AnimatedButton okButton;
	AnimatedButton okCenteredButton;
	AnimatedButton shareButton;
	AnimatedButton inviteButton;
	AnimatedButton closeFriendsButton;
	AnimatedButton connectButton;
	AnimatedButton friendsPostButton;
	AnimatedButton continueButton;
	AnimatedButton facebookConnectButton;
	AnimatedButton shareLoggedInButton;
	AnimatedButton skipNextButton;
	AnimatedButton skipCancelButton;
	AnimatedButton skipDismissButton;

	/**
	 * Text styles; loadConfig builds these from config entries of ten '~' fields.
	 */
	TextDrawer				titleText;
	TextDrawer				counterText;
	TextDrawer				labelText;
	TextDrawer				smallText;
	TextDrawer				headerText;
	TextDrawer				nameText;
	TextDrawer				messageText;
	TextDrawer				messageShadowText;
	TextDrawer				rankText;
	TextDrawer				hintText;
	TextDrawer				friendScoreText;
	TextDrawer				tagText;
	TextDrawer				skipTitleText;
	TextDrawer				skipBodyText;

	/**
	 * rowTextX, lineHeight and headerTextX come from one config line and lay out the achievements
	 * popup text.
	 */
	int						rowTextX;
	int						headerTextX;
	int						lineHeight;
	int						popupLineCount;
	int						scrollMin;
	int						scrollMax;
	/**
	 * fontSize sizes rankText; textX/textY place the share and connect hint lines.
	 */
	int						fontSize;
	int						textX;
	int						textY;
	int						rowHeight;
	/**
	 * Y of the first row of the tag list in design units. init resets it to listBounds.top; drags,
	 * flings and snap-backs move it.
	 */
	int						listScrollY;
	int						touchStartY;

	/**
	 * App name, looked up from the "app_name" string resource in init and used in share messages.
	 */
	private String			packName;

	Paint					gradientPaint;

	/**
	 * Lets drawBeatenPanel set the share content once per showing; the two OK buttons set it back
	 * to true.
	 */
	boolean firstShow = true;

	/**
	 * Time of the last counter tick sound, so ticks play at most once per 75 ms.
	 */
	long						lastTickTime	= 0;

	private boolean			showBonusBadge;

	/**
	 * Advanced at 10 degrees per second in carousel mode and wrapped into 0 to 360.
	 */
	private float			rotation;
	/**
	 * Automatic offset of the ranking strip; scrollDirection is +1 or -1 and flips when the strip
	 * reaches either end.
	 */
	private float			scrollOffset;
	private int				scrollDirection		= -1;
	/**
	 * Strip and tag-list layout values; rankY through avatarTopOffset come from one seven-value
	 * config line.
	 */
	private int				rowX;
	private int				rankY;
	private int				rankX;
	private int				scoreY;
	private int				rowSpacingX;
	private int				avatarY;
	private int				rowHeightPx;
	private int				avatarX;
	private int				avatarOffsetY;
	private int				nameY;
	private int				avatarTopOffset;

	/**
	 * Layout rects. Where loadConfig fills them, left is a drawable id, top and right a position,
	 * and bottom and spacing a size, all in design units.
	 */
	IntRect					backgroundRect				= new IntRect();
	IntRect					counterRect				= new IntRect();
	IntRect					achievementPopupRect		= new IntRect();
	IntRect					achievementsIconRect		= new IntRect();
	IntRect					bulletRect					= new IntRect();
	IntRect					countRect					= new IntRect();
	IntRect					avatarRect					= new IntRect();
	IntRect					bestScoreRect				= new IntRect();
	IntRect					panelRect					= new IntRect();
	IntRect					okRect						= new IntRect();
	IntRect					cancelRect					= new IntRect();
	IntRect					skipRect					= new IntRect();
	IntRect					skipTextRect				= new IntRect();
	IntRect					shareRect					= new IntRect();
	IntRect					inviteRect					= new IntRect();
	IntRect					spareRect1					= new IntRect();
	IntRect					spareRect2					= new IntRect();
	IntRect					bonusBadgeRect				= new IntRect();
	IntRect					tagRect				= new IntRect();
	IntRect					rowRect				= new IntRect();
	
	IntRect tagFriendsRect = new IntRect();
	
	IntRect 				avatarFrameRect			= new IntRect();
    IntRect 				spareRect3			= new IntRect();
    IntRect 				spareRect4			= new IntRect();
    IntRect skipPanelRect = new IntRect();
    IntRect skipNextRect = new IntRect();
    IntRect skipCancelRect = new IntRect();
    IntRect skipDismissRect = new IntRect();
	/**
	 * Source regions passed to drawImageRegionCentered for a flagged and an unflagged avatar frame
	 * in the tag list.
	 */
	FloatRect				pressedTint			= new FloatRect();
	FloatRect				idleTint				= new FloatRect();
	
	/**
	 * Touch scrolling support
	 */
	private boolean			isTouchingList;
	/**
	 * Whether the tag-friends list is open; tagFriendsButton closes it.
	 */
	private boolean			friendsListVisible;
	private boolean			isDraggingList;
	/**
	 * scrollMaxY is the lowest listScrollY, where the last row ends at listBounds.bottom; both
	 * limits are stored on ACTION_UP.
	 */
	private int				scrollMaxY;				// lower fling limit of the friends list
	private int				scrollMinY;				// upper fling limit of the friends list
	/**
	 * Clip area and scroll range of the tag list in design units.
	 */
	private Rect			listBounds				= new Rect();
	
	/**
	 * Restarting displayedScore at 0 makes drawScoreCounter count up again from zero.
	 */
	public static void setScoreTarget(int target) {
		LevelScreen.targetScore = target;
		LevelScreen.displayedScore = 0;
	}

	/**
	 * Dereferences the static buttons, so it must run after init has created them. In summary mode
	 * the buttons keep their size but move to the summary positions.
	 */
	public static void setMode(int mode) {
		LevelScreen.mode = mode;

		switch (mode) {
			case MODE_CAROUSEL:
				primaryButton.setBoundsFit(primaryRect.top, primaryRect.right,
						primaryRect.bottom, primaryRect.spacing);
				secondaryButton.setBoundsFit(secondaryRect.top,
						secondaryRect.right, secondaryRect.bottom,
						secondaryRect.spacing);
				tertiaryButton.setBoundsFit(tertiaryRect.top, tertiaryRect.right,
						tertiaryRect.bottom, tertiaryRect.spacing);
				secondaryButton.setEnabled(true);
				break;

			case MODE_LEVEL_SUMMARY:
				primaryButton.setBoundsFit(bigButtonX, bigButtonY,
						primaryRect.bottom, primaryRect.spacing);
				secondaryButton.setBoundsFit(midButtonX, midButtonY,
						secondaryRect.bottom, secondaryRect.spacing);
				tertiaryButton.setBoundsFit(smallButtonX, smallButtonY,
						tertiaryRect.bottom, tertiaryRect.spacing);
				// A set enabled flag on the next cell is treated as locked, here and in
				// advanceLevel. When the current level is the last cell, the button's enabled
				// state is left as it was. Example: 10 cells and progress 9 gives 10 < 10, so no
				// change.
				if (PackManager.getLevelProgress() + 1 < PackManager.packs[PackManager
						.getUnlockLevel()].cells.length) {
					if (PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager
							.getLevelProgress() + 1].enabled) {
						secondaryButton.setEnabled(false);
						break;
					}
					secondaryButton.setEnabled(true);
				}
				break;

			default:
				break;
		}

		// Transitions are set again after the bounds change, in both modes.
		primaryButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		secondaryButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		tertiaryButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
	}

	/**
	 * Only onFling and onDown do work; the other callbacks consume the event and do nothing.
	 */
	private void createGestureDetector() {
		gestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return true;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Scroller.fling is given the y range scrollMaxY to scrollMinY. These are
						// the limits stored by the previous ACTION_UP, because handleTouch feeds
						// the detector before its own switch runs.
						if (friendsListVisible && mode == MODE_CAROUSEL) {
							SoundManager.playSound(PackManager.infoRawId, 1);
							// the whole list fits, nothing to fling
							if (listBounds.bottom
									- FacebookManager.getFriendIds().size()
									* rowHeight > listBounds.top) {
								return false;
							}
							// Stops any running fling or snap-back so the new fling starts from
							// the current listScrollY.
							if (!verticalScroller.isFinished()) {
								verticalScroller.forceFinished(true);
							}

							verticalScroller.fling(
									0,
									listScrollY,
									(int) velocityX,
									(int) velocityY,
									0,
									0,
									scrollMaxY,
									scrollMinY);
						}
						return true;
					}

					@Override
					public boolean onDown(MotionEvent event) {
						// A touch below design y 392 starts a strip drag; handleTouch makes the
						// same test on ACTION_DOWN.
						if (BitmapCache.scaleY(event.getY()) > 392)
							isTouchingList = true;
						return true;
					}
				});
	}

	/**
	 * Resets per-showing state and builds every button from the rects parsed by loadConfig, which
	 * calls this at its end; called on its own, the rects would still be zero.
	 */
	public void init(Context context) {
		
		firstShow = true;
		selectedFriends = new ArrayList<PlayerEntry>();
		busy = false;

		gradientPaint = new Paint();
		// Radial gradient centred at design (160,139) with radius 140, converted to screen units
		// and mirror-tiled.
		gradientPaint.setShader(new RadialGradient(BitmapCache
				.toScreenXFloat(160), BitmapCache.toScreenYFloat(139),
				BitmapCache.toScreenXFloat(140), Color.rgb(176, 204, 66),
				Color.rgb(99, 142, 16), Shader.TileMode.MIRROR));

		primaryButton = new AnimatedButton(context, primaryRect.left, 0);
		primaryButton.setEnabled(true);
		primaryButton.setBoundsFit(primaryRect.top, primaryRect.right,
				primaryRect.bottom, primaryRect.spacing);
		primaryButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		// With a game active, lives decide the action. At 1 or fewer, a reward video is cached. At
		// 0 or fewer, GameScreen is flagged to return to the menu and reset, and lifeCost takes
		// the game state. Otherwise one life is spent, quests are cleared, and GameScreen gets
		// screen mode 2 and game state 3, the pair advanceLevel sets after choosing a level.
		// Example: lives 1 caches the video and then spends the last life.
		primaryButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				if (PackManager.gameActive) {
					// Cache a reward video while the player is down to the last life
					if (LivesCounter.getLives() <= 1) {
						IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
					}

					if (LivesCounter.getLives() <= 0) {
						LivesCounter.lifeCost = GameScreen.getGameState();
						LivesCounter.setRefilling(false);
						GameScreen.menuReturnPending = true;
						GameScreen.gameResetPending = true;
					} else {
						LivesCounter.useLives(1);
						GameScreen.setScreenMode(2);
						PackManager.achievedQuests.clear();
						GameScreen.setGameState(3);
					}
				} else {
					GameScreen.setScreenMode(2);
					PackManager.achievedQuests.clear();
					GameScreen.setGameState(3);
				}
				adPending = false;
			}
		});

		secondaryButton = new AnimatedButton(context, secondaryRect.left, 0);
		secondaryButton.setEnabled(true);
		secondaryButton.setBoundsFit(secondaryRect.top, secondaryRect.right,
				secondaryRect.bottom, secondaryRect.spacing);
		secondaryButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		secondaryButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				advanceLevel();
			}
		});

		tertiaryButton = new AnimatedButton(context, tertiaryRect.left, 0);
		tertiaryButton.setEnabled(true);
		tertiaryButton.setBoundsFit(tertiaryRect.top, tertiaryRect.right,
				tertiaryRect.bottom, tertiaryRect.spacing);
		tertiaryButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		// Sets game state 1 and screen state 2, unlocks the next level, clears achieved quests and
		// calls Ad_Handler.ad_ints_displayAd.
		tertiaryButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				GameScreen.setGameState(1);
				GameScreen.setScreenState(2);
				PackManager.unlockNextLevel();
				if (PackManager.achievedQuests != null)
					PackManager.achievedQuests.clear();
				Ad_Handler.ad_ints_displayAd();
				adPending = false;
			}
		});

		// Its bounds are set every frame in drawAchievementPopup, because the popup's y depends on
		// how many text lines it has.
		achievementsButton = new AnimatedButton(context, achievementsIconRect.left, 0);
		achievementsButton.setEnabled(true);
		achievementsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		achievementsButton.setScale(50, 50);
		achievementsButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				clearPopupAndReset();
			}
		});

		okButton = new AnimatedButton(context, okRect.left, 0);
		okButton.setEnabled(true);
		okButton.setBounds(okRect.top, okRect.right,
				okRect.bottom, okRect.spacing);
		okButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		okButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				showSkipPrompt = false;
				firstShow = true;
			}
		});

		// x = 160 - width/2 centres the button on the 320-unit width that draw fills; it replaces
		// okButton and shareButton when the publish permission is already granted.
		okCenteredButton = new AnimatedButton(context, okRect.left, 0);
		okCenteredButton.setEnabled(true);
		okCenteredButton.setBounds(160 - okRect.bottom / 2, okRect.right,
				okRect.bottom, okRect.spacing);
		okCenteredButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		okCenteredButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				showSkipPrompt = false;
				firstShow = true;
			}
		});

		shareButton = new AnimatedButton(context, cancelRect.left, 0);
		shareButton.setEnabled(true);
		shareButton.setBounds(cancelRect.top, cancelRect.right,
				cancelRect.bottom, cancelRect.spacing);
		shareButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		shareButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				// The message is sent only with network and a challenged friend; the store URL is
				// built from the app's package name.
				boolean tapped = true;
				if (!ShareManager.isNetworkAvailable(caller.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
					tapped = false;
				}
				if (tapped && challengedEntry != null) {
					String title = "Hooray ! I just beat "
							+ challengedEntry.name
							+ "'s score in "
							+ PackManager.packs[PackManager.getUnlockLevel()].title
							+ " pack of "
							+ packName
							+ ". Beat my score if you can!!!";

					FacebookManager.inviteUser(
							challengedEntry,
							title,
							"https://play.google.com/store/apps/details?id="
									+ caller.context.getPackageName());
				}
			}
		});

		closeFriendsButton = new AnimatedButton(context, okRect.left, 0);
		closeFriendsButton.setEnabled(true);
		closeFriendsButton.setBounds(okRect.top,
				okRect.right, okRect.bottom, okRect.spacing);
		closeFriendsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		closeFriendsButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				// Leaves challenge mode and closes the dialog; the list of selected friends is
				// emptied here, but the friends' flagged fields are left as they are.
				if (isChallengeMode)
					isChallengeMode = false;

				showingDialog = false;
				selectedFriends.clear();
			}
		});

		connectButton = new AnimatedButton(context, cancelRect.left, 0);
		connectButton.setEnabled(true);
		connectButton.setBounds(cancelRect.top, cancelRect.right,
				cancelRect.bottom, cancelRect.spacing);
		connectButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		connectButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				boolean tapped = true;
				if (!ShareManager.isNetworkAvailable(caller.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
					tapped = false;
				}

				if (tapped) {
					// Without the publish permission, the share content is set only in the login
					// callback, and the return stops it from also being set before the permission
					// is granted.
					if (!FacebookManager.hasPermission("publish_actions")) {
						FacebookManager.loginWithPermission("publish_actions", 2,
								new FacebookManager.OnLoginCallback() {

									@Override
									public void onLoginSuccess() {
										FacebookManager.setShareContent(
												shareTitle,
												shareMessage,
												shareLinkText,
												shareLink,
												GameScreen.getAppKey(),
												true);
									}

								});
						return;
					}

					FacebookManager.setShareContent(
							shareTitle,
							shareMessage,
							shareLinkText,
							shareLink,
							GameScreen.getAppKey(),
							true);
				}
			}
		});

		// friendsPostButton and continueButton pass their taps to the ad handler from BaseScene.
		friendsPostButton = new AnimatedButton(context, skipRect.left, 0);
		friendsPostButton.setEnabled(true);
		friendsPostButton.setBoundsFit(skipRect.top, skipRect.right,
				skipRect.bottom, skipRect.spacing);
		friendsPostButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		friendsPostButton.setPulse(true, 3);
		friendsPostButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton caller) {
				BaseScene.getAdHandler().onFriendsPostTap();
			}
		});

		continueButton = new AnimatedButton(context, skipTextRect.left, 0);
		continueButton.setEnabled(true);
		continueButton.setBoundsFit(skipTextRect.top, skipTextRect.right,
				skipTextRect.bottom, skipTextRect.spacing);
		continueButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		continueButton.setPulse(true, 3);
		continueButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton caller) {
				BaseScene.getAdHandler().onContinueTap();
			}
		});

		facebookConnectButton = new AnimatedButton(context, shareRect.left, 0);
		facebookConnectButton.setEnabled(true);
		facebookConnectButton.setBoundsFit(shareRect.top, shareRect.right,
				shareRect.bottom, shareRect.spacing);
		facebookConnectButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		facebookConnectButton.setPulse(true, 3);
		facebookConnectButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton caller) {
				if (!ShareManager.isNetworkAvailable(caller.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
					return;
				}
				FacebookManager.login();
			}

		});

		// Needs network and a logged-in user; the shared URL is the store page with a referrer
		// query added.
		inviteButton = new AnimatedButton(context, inviteRect.left, 0);
		inviteButton.setEnabled(true);
		inviteButton.setBoundsFit(inviteRect.top, inviteRect.right,
				inviteRect.bottom, inviteRect.spacing);
		inviteButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		inviteButton.setPulse(true, 3);
		inviteButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton caller) {

				if (!ShareManager.isNetworkAvailable(caller.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
					return;
				}

				if (!FacebookManager.isLoggedIn())
					return;

				String trackedUrl = "https://play.google.com/store/apps/details?id=" + caller.context.getPackageName() + "&referrer=utm_source%3D";

				FacebookManager.shareFeed(packName, trackedUrl, FacebookManager.getGameId());

			}

		});

		shareLoggedInButton = new AnimatedButton(context, inviteRect.left, 0);
		shareLoggedInButton.setEnabled(true);
		shareLoggedInButton.setBounds(inviteRect.top, inviteRect.right,
				inviteRect.bottom, inviteRect.spacing);
		shareLoggedInButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		shareLoggedInButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton caller) {
				if (!ShareManager.isNetworkAvailable(caller.context)) {
					MessageBanner.show("No Internet Connection...", 1200);
					return;
				}
				// Clears all friend flags, switches GameScreen to state 14, enables its select-all
				// button and disables its ask-lives button.
				if (FacebookManager.getFriendIds().size() >= 0) {
					FacebookManager.clearFlags();
					GameScreen.setGameState(14);
					GameScreen.selectAllButton.setEnabled(true);
					GameScreen.askLivesButton.setEnabled(false);
				}
			}
		});
		
		skipNextButton = new AnimatedButton(context, skipNextRect.left, 0);
		skipNextButton.setEnabled(true);
		skipNextButton.setBounds(skipNextRect.top,
				skipNextRect.right, skipNextRect.bottom, skipNextRect.spacing);
		skipNextButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		skipNextButton.setTapListener(new AnimatedButton.OnTapListener() {

			@Override
			public void onTap(AnimatedButton caller) {
				// unlockNextLevel runs first, so advanceLevel decides from the pack state after
				// the unlock; setBusy(false) then closes the skip prompt.
				PackManager.unlockNextLevel();
				advanceLevel();
				setBusy(false);
			}
		});
		
		skipCancelButton = new AnimatedButton(context, skipCancelRect.left, 0);
		skipCancelButton.setEnabled(true);
		skipCancelButton.setBounds(skipCancelRect.top,
				skipCancelRect.right, skipCancelRect.bottom, skipCancelRect.spacing);
		skipCancelButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		skipCancelButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				setBusy(false);
			}
		});
		
		skipDismissButton = new AnimatedButton(context, skipDismissRect.left, 0);
		skipDismissButton.setEnabled(true);
		skipDismissButton.setBounds(skipDismissRect.top,
				skipDismissRect.right, skipDismissRect.bottom, skipDismissRect.spacing);
		skipDismissButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		skipDismissButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				setBusy(false);
			}
		});
		
		// Hides the list and clears friend flags at once, but empties selectedFriends 500 ms later
		// on the Timer's own thread.
		tagFriendsButton = new AnimatedButton(context, tagFriendsRect.left, 0);
		tagFriendsButton.setEnabled(true);
		tagFriendsButton.setBounds(tagFriendsRect.top,
				tagFriendsRect.right, tagFriendsRect.bottom, tagFriendsRect.spacing);
		tagFriendsButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		tagFriendsButton.setTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton caller) {
				friendsListVisible = false;
				FacebookManager.clearFlags();
				new Timer().schedule(
				        new TimerTask() {
				            @Override
				            public void run() {
				                 selectedFriends.clear();
				            }
				        }, 
				        500
				);
				
			}
		});

		NinePatchCache.preload(achievementPopupRect.left);

		mode = MODE_CAROUSEL;
		
		achievementPopup	= new ScrollAnimator(context);
		
		adPending = false;
		
		horizontalScroller = new Scroller(context);
		verticalScroller = new Scroller(context);

		// getIdentifier returns 0 when the resource is missing, and Resources.getString then
		// throws.
		int identifier = context.getResources().getIdentifier(
			"app_name", "string",
			context.getPackageName());

		packName = context.getResources().getString(identifier);

		viewHeight = BitmapCache.getDesignWidth();
		// The placeholder is loaded into BitmapCache and also decoded into its own Bitmap;
		// drawTagFriends draws the decoded one.
		BitmapCache.load(placeholderResId, iconWidth, iconHeight, false);

		placeholderAvatar = BitmapFactory.decodeResource(context.getResources(),
				placeholderResId);
		listScrollY = listBounds.top;
		friendsListVisible = false;
		achievementState = 0;
	}

	/**
	 * Hides the popup and stops its animation at once; the achieved quests are cleared one second
	 * later on a Timer thread.
	 */
	public void clearPopupAndReset() {

		showingDialog = false;
		achievementPopup.stop();

		new Timer().schedule(
				new TimerTask() {

					@Override
					public void run() {
						if (PackManager.achievedQuests != null)
							PackManager.achievedQuests.clear();
					}
				},
				1000);

	}

	/**
	 * Called every frame. It draws the background, the hint lines and the ranking strip first,
	 * then the content for the current mode. Overlays return early, so the bottom row of buttons
	 * appears only in the normal carousel and summary views.
	 */
	public void draw(Canvas canvas) {

		String label = (GameScreen.languageEnabled ? PackManager.scoreLabel
				: "Score");

		// With PackManager.facebookConnected, the background is built from rounded rectangles in
		// the 320 by 480 design space instead of the background image, in one of two layouts
		// chosen by showSkipPrompt.
		if (PackManager.facebookConnected) {
			PackManager.drawFillRoundRect(
					canvas, 
					0,
					0,
					320,
					480, 
					0,
					0, 
					Color.rgb(128, 128, 255), 
					255);
			canvas.drawARGB(150, 0, 0, 0);
			
			if (showSkipPrompt) {
				PackManager.drawStrokeRoundRect(canvas, 35, 24, 252, 230, 5, 5, Color.rgb(255, 243, 41), 3, 255);
				PackManager.drawFillRoundRect(canvas, 35, 24, 252, 230, 5, 5, Color.rgb(33, 130, 74), 255);
				
				PackManager.drawStrokeRoundRect(canvas, 35, 260, 252, 58, 5, 5, Color.rgb(255, 243, 41), 3, 255);
				PackManager.drawFillRoundRect(canvas, 35, 260, 252, 58, 5, 5, Color.rgb(189, 63, 0), 255);
				
			} else {
				PackManager.drawStrokeRoundRect(canvas, 32, 28, 256, 217, 5, 5, Color.rgb(255, 243, 41), 3, 255);
				PackManager.drawFillRoundRect(canvas, 32, 28, 256, 217, 5, 5, Color.rgb(148, 178, 33), 255);
				
				PackManager.drawStrokeRoundRect(canvas, 40, 178, 240, 52, 5, 5, Color.rgb(255, 243, 41), 3, 255);
				PackManager.drawFillRoundRect(canvas, 40, 178, 240, 52, 5, 5, Color.rgb(33, 130, 74), 255);
				
				PackManager.drawStrokeRoundRect(canvas, 30, 258, 260, 95, 5, 5, Color.rgb(255, 243, 41), 3, 255);
				PackManager.drawFillRoundRect(canvas, 30, 258, 260, 95, 5, 5, Color.rgb(189, 63, 0), 255);
				BitmapCache.drawImage(canvas, backgroundRect.left,
					backgroundRect.top, backgroundRect.right,
					backgroundRect.bottom, backgroundRect.spacing, false);
			}
			
			PackManager.drawStrokeRoundRect(canvas, 0, 364, 320, 100, 0, 0, Color.rgb(255, 243, 41), 3, 255);
			PackManager.drawFillRoundRect(canvas, 0, 364, 320, 100, 0, 0, Color.rgb(206, 130, 49), 255);
			
		} else {

			BitmapCache.drawImage(canvas, backgroundRect.left,
					backgroundRect.top, backgroundRect.right,
					backgroundRect.bottom, backgroundRect.spacing, false);
		}
		
		drawShareHint(canvas);
		
		if (FacebookManager.isLoggedIn()) {
			drawFriendScores(canvas);
		} else {
			drawLocalScores(canvas);
		}

		// Carousel order of precedence: achievements popup, then beaten panel, then challenge
		// panel with the optional tag list, then the normal score view.
		switch (mode) {
			case MODE_CAROUSEL:

				if (showingDialog) {
					drawAchievementPopup(canvas);
					return;
				}

				if (FacebookManager.isLoggedIn()) {
					if (showSkipPrompt) {
						drawBeatenPanel(canvas);
						return;
					}

					if (isChallengeMode) {
						drawAchievedPanel(canvas);

						if (friendsListVisible)
							drawTagFriends(canvas);

						return;
					}
				}

				titleText.drawText(canvas, label, titleX, titleY);
				
				drawScoreCounter(canvas);
				
				// Example: the star row is centred on countRect.top; with top 160, star width 30
				// and 3 stars, the stars start at 115, 145 and 175.
				int stars;
				if (isFullPack) {
					stars = PackManager.lastStars;
				} else {
					stars = (int) PackManager.starsForScore(targetScore, PackManager.packs[PackManager.getUnlockLevel()].values);
				}
				
				float countRectW = 1.0f * countRect.bottom;
				
				float bottomPos = countRect.top - (stars * countRectW) / 2.0f;
				
				for (int i = 0; i < stars; i++) {
					BitmapCache.drawImage(canvas, countRect.left, bottomPos + i * countRectW, countRect.right, countRect.bottom, countRect.spacing, true);
				}
				
				// At a 16 ms frame this adds 0.16 degrees.
				rotation += (10.0f * (PageTransition.getFrameTime() / 1000.0f));
				rotation %= 360;

				primaryButton.draw(canvas);
				secondaryButton.draw(canvas);
				tertiaryButton.draw(canvas);

				break;

			case MODE_LEVEL_SUMMARY:
				
				// While busy, the skip prompt replaces the summary buttons.
				if (isBusy()) {
					drawSkipPrompt(canvas);
					return;
				}

				primaryButton.draw(canvas);
				secondaryButton.draw(canvas);
				tertiaryButton.draw(canvas);
				
				break;

			default:
				break;
		}

		friendsPostButton.draw(canvas);
		continueButton.draw(canvas);

		// When logged out this draws the connect button, and when logged in the shared button
		// (game active) or the invite button. With facebookConnected, a highlighted box with text
		// and an icon is drawn instead. The text starts just right of centre x 160, the
		// GameScreen.extraRects[0] icon sits to its left, offset by half the measured text width,
		// and the y is shareRect's vertical centre plus half the height of "A".
		if (!FacebookManager.isLoggedIn()) {
			if (!PackManager.facebookConnected)
				facebookConnectButton.draw(canvas);
			else {
				PackManager.drawHighlightRoundRect(canvas, shareRect.top, shareRect.right, shareRect.bottom, shareRect.spacing, 5.0f, 5.0f, Color.rgb(49, 85, 156), 255,
						1);
				
				float lowerPadding = BitmapCache.scaleY(PackManager.smallLabel
						.measureHeight("A"));
				float textWidth = BitmapCache.scaleX(PackManager.smallLabel
						.measureWidth(PackManager.connectButtonText));
				PackManager.smallLabel.drawText(canvas,
						"" + PackManager.connectButtonText,
						GameScreen.extraRects[0].bottom / 2 + 160 + 2, lowerPadding / 2
								+ (shareRect.right + shareRect.spacing / 2));
				BitmapCache.drawImage(canvas, GameScreen.extraRects[0].left,
						160 - GameScreen.extraRects[0].bottom / 2 - textWidth / 2 - 3, shareRect.right + shareRect.spacing / 2
								- GameScreen.extraRects[0].spacing / 2, GameScreen.extraRects[0].bottom, GameScreen.extraRects[0].spacing, false);
			}
			
		} else {
			if (PackManager.gameActive) {
				shareLoggedInButton.draw(canvas);
			} else {
				if (!PackManager.facebookConnected)
					inviteButton.draw(canvas);
				else {
					PackManager.drawHighlightRoundRect(canvas, shareRect.top, shareRect.right, shareRect.bottom, shareRect.spacing, 5.0f, 5.0f, Color.rgb(49, 85, 156), 255,
							1);
					float lowerPadding = BitmapCache
							.scaleY(PackManager.smallLabel.measureHeight("A"));
					float textWidth = BitmapCache
							.scaleX(PackManager.smallLabel
									.measureWidth(PackManager.shareButtonText));
					PackManager.smallLabel.drawText(canvas, "" + PackManager.shareButtonText,
							GameScreen.extraRects[0].bottom / 2 + 160 + 2, lowerPadding / 2
							+ (shareRect.right + shareRect.spacing / 2));
					BitmapCache.drawImage(canvas, GameScreen.extraRects[0].left,
							160 - GameScreen.extraRects[0].bottom / 2 - textWidth / 2 - 3, shareRect.right + shareRect.spacing / 2
									- GameScreen.extraRects[0].spacing / 2, GameScreen.extraRects[0].bottom, GameScreen.extraRects[0].spacing, false);
				}
			}
		}
	}

	private void drawShareHint(Canvas canvas) {
		if (!FacebookManager.isLoggedIn()) {
			if (GameScreen.languageEnabled) {
				hintText.drawText(canvas,
						PackManager.connectFbText1, textX, textY);
				hintText.drawText(canvas,
						PackManager.connectFbText2, textX, textY + 14);
			} else {
				hintText.drawText(canvas,
						"Connect Facebook", textX, textY);
				hintText.drawText(canvas,
						"to compete with your Friends", textX, textY + 14);
			}

		} else if (!PackManager.gameActive && !showSkipPrompt) {
			if (!PackManager.facebookConnected)
				hintText.drawText(canvas, "Share Game Now",
						textX, textY + 7);
			else {
				hintText.drawText(canvas, PackManager.shareGameText,
						textX, textY + 7);
			}
		}
	}

	/**
	 * packLabel is upper-cased, so it must not be null.
	 */
	public static void setPackInfo(String packName, String packLabel,
			String link, int achievementState) {
		LevelScreen.packTitle = packName;
		LevelScreen.packLabel = packLabel.toUpperCase();
		LevelScreen.shareLink = link;
		LevelScreen.achievementState = achievementState;

	}

	public static void setShareInfo(String shareTitle, String shareMessage,
			String shareLinkText, String link) {
		LevelScreen.shareTitle = shareTitle;
		LevelScreen.shareMessage = shareMessage;
		LevelScreen.shareLinkText = shareLinkText;
		LevelScreen.shareLink = link;
	}

	/**
	 * The level title goes below the panel: quoted at +50 for states 0 and 1, unquoted at +22 for
	 * state 2, the same y as "Achieved". State 1 also draws the bonus badge when showBonusBadge is
	 * set.
	 */
	private void drawAchievedPanel(Canvas canvas) {
		switch (achievementState) {
			case 0:
				messageText.drawText(canvas, "\"" + levelTitle + "\"", 160, panelRect.right + panelRect.spacing + 50);
				break;
	
			case 1:
				messageText.drawText(canvas, "\"" + levelTitle + "\"", 160, panelRect.right + panelRect.spacing + 50);
				if (showBonusBadge) {
					BitmapCache.drawImage(canvas, bonusBadgeRect.left, bonusBadgeRect.top, bonusBadgeRect.right, bonusBadgeRect.bottom, bonusBadgeRect.spacing, true);
				}
				break;
	
			case 2:
				messageText.drawText(canvas, "" + levelTitle, 160, panelRect.right + panelRect.spacing + 22);
				break;
	
			default:
				break;
		}
	
		BitmapCache.drawImage(canvas, panelRect.left, panelRect.top, panelRect.right, panelRect.bottom, panelRect.spacing, true);
		messageText.drawText(canvas, "Achieved", 160, panelRect.right + panelRect.spacing + 22);
		closeFriendsButton.draw(canvas);
		connectButton.draw(canvas);
	}

	/**
	 * Drawn only once FacebookManager reports its data ready.
	 */
	private void drawTagFriends(Canvas canvas) {
		if (FacebookManager.isDataReady()) {
			canvas.drawColor(Color.argb(180, 0, 0, 0));
			BitmapCache.drawImage(canvas, tagRect.left, tagRect.top, tagRect.right, tagRect.bottom, tagRect.spacing, true);
			tagText.drawText(canvas, "Tag your friends", tagX, tagY);
			
			tagFriendsButton.draw(canvas);
			
			// Advancing the scroller first makes this frame's rows use the current fling or
			// snap-back position.
			if (verticalScroller.computeScrollOffset())
                listScrollY = verticalScroller.getCurrY();

			float rowY = listScrollY;
			if (FacebookManager.getFriendIds().size() > 0) {
				// The clip is listBounds converted to screen pixels; save and restore keep it from
				// affecting later drawing.
				canvas.save();
				Rect clipNew = new Rect();
				clipNew.left   = BitmapCache.toScreenX(listBounds.left);
				clipNew.top    = BitmapCache.toScreenY(listBounds.top);
				clipNew.right  = BitmapCache.toScreenX(listBounds.right);
				clipNew.bottom = BitmapCache.toScreenY(listBounds.bottom);
				canvas.clipRect(clipNew);
				PlayerEntry entry;
				for (int i = 0; i < FacebookManager.getFriendIds().size(); i++) {
					// only rows inside the list bounds are drawn
					if (!(rowHeight + rowY < listBounds.top) && !(rowY > listBounds.bottom)) {
						BitmapCache.drawImage(canvas, 
								rowRect.left, 
								rowRect.top, 
								rowY, 
								rowRect.bottom, 
								rowRect.spacing, 
								true);
		
						entry = FacebookManager.getUserById(FacebookManager.getFriendIds().get(i));
		
						if (entry != null) {
							// Stamps sortKey with the current time, as the beaten panel and the
							// friend strip do for the entries they draw.
							entry.sortKey = System.currentTimeMillis();

							friendScoreText.drawText(canvas, entry.name + "",
									rowX, nameY + rowY);
							Bitmap friendBmp = FacebookManager.getUserBitmap(entry.id);
							if (friendBmp != null) {
								BitmapCache.drawBitmap2(canvas, friendBmp, avatarX, rowY
										+ avatarOffsetY, iconWidth, iconHeight, true);
							} else {
								BitmapCache.drawBitmap2(canvas, placeholderAvatar, avatarX,
										rowY + avatarOffsetY,
										iconWidth, iconHeight, true);
								// Missing pictures are queued only while the list is not
								// animating, so rows that fly past during a fling request nothing.
								if (!verticalScroller.computeScrollOffset())
									FacebookManager.queueCacheKey(entry.id);
							}
							
							// The frame is centred at the same point selectFriendAt uses for its
							// hit box.
							if (entry.flagged) {
								BitmapCache.drawImageRegionCentered(canvas, avatarFrameRect.left, avatarFrameRect.top + avatarFrameRect.bottom / 2, rowY + rowRect.spacing / 2, avatarFrameRect.bottom, avatarFrameRect.spacing, 
										pressedTint.left, pressedTint.top, pressedTint.right, pressedTint.bottom, true);
							} else {
								BitmapCache.drawImageRegionCentered(canvas, avatarFrameRect.left, avatarFrameRect.top + avatarFrameRect.bottom / 2, rowY + rowRect.spacing / 2, avatarFrameRect.bottom, avatarFrameRect.spacing, 
										idleTint.left, idleTint.top, idleTint.right, idleTint.bottom, true);
							}
						}
					}

					rowY += rowHeight;
				}
	
				canvas.restore();
			}
		}
		
	}

	/**
	 * hasPermission picks the buttons: shareButton and okButton without the publish permission,
	 * okCenteredButton alone with it. dispatchTap makes the same choice.
	 */
	private void drawBeatenPanel(Canvas canvas) {
		boolean hasPermission = FacebookManager
				.hasPermission("publish_actions");

		if (!PackManager.facebookConnected) {
			messageText.drawText(canvas, "You have beaten", 160, bestScoreRect.right - 11);
		} else {
			messageText.drawText(canvas, PackManager.beatenText, 160, bestScoreRect.right - 11);
		}

		// The frame uses avatarRect's image placed in bestScoreRect's box; the picture inside is
		// inset 2 units on each side.
		BitmapCache.drawImage(canvas, avatarRect.left, bestScoreRect.top, bestScoreRect.right, bestScoreRect.bottom, bestScoreRect.spacing, true);

		BitmapCache.drawImage(canvas, panelRect.left, panelRect.top, panelRect.right, panelRect.bottom, panelRect.spacing, true);

		if (challengedEntry != null) {
			challengedEntry.sortKey = System.currentTimeMillis();
			if (FacebookManager.getCachedBitmap(challengedEntry.id) != null) {
				BitmapCache.drawBitmap2(canvas, FacebookManager.getCachedBitmap(challengedEntry.id),
						bestScoreRect.top + 2, bestScoreRect.right
								+ 2, bestScoreRect.bottom - 4,
						bestScoreRect.spacing - 4, true);
			} else {
				BitmapCache.drawImage(canvas, GameScreen.defaultAvatarResId,
						bestScoreRect.top + 2, bestScoreRect.right + 2,
						bestScoreRect.bottom - 4, bestScoreRect.spacing - 4, true);
				FacebookManager.queueCacheKey(challengedEntry.id);
			}

			messageText.drawText(canvas, challengedEntry.name, 160, bestScoreRect.right
					+ bestScoreRect.spacing + 18);

			// With the permission, the share content is set once per showing; firstShow stays
			// false until an OK button is tapped.
			if (firstShow && hasPermission) {

				firstShow = false;

				String title = "Hooray ! I just beat "
						+ challengedEntry.name
						+ "'s score in "
						+ PackManager.packs[PackManager.getUnlockLevel()].title
						+ " pack of "
						+ packName
						+ ". Beat my score if you can!!!";
				String storeLink = "https://play.google.com/store/apps/details?id="
						+ okButton.context.getPackageName();
				String picUrl = "https://images.example/icon_200x200.png";
				String caption = "Click the image to Challenge me";
				FacebookManager.setShareContent(
						"Beaten your Score",
						title,
						caption,
						picUrl,
						"https://fb.me/APP_LINK_ID",
						true);
			}
		} else {
			BitmapCache.drawImage(canvas, GameScreen.defaultAvatarResId, bestScoreRect.top + 2,
					bestScoreRect.right + 2, bestScoreRect.bottom - 4, bestScoreRect.spacing - 4, true);
			messageText.drawText(canvas, "Test User", 160, bestScoreRect.right + bestScoreRect.spacing + 18);
		}

		if (!hasPermission) {
			shareButton.draw(canvas);
			okButton.draw(canvas);
		} else {
			okCenteredButton.draw(canvas);
		}
	}

	/**
	 * Draws GameScreen's local list as a horizontal strip. scorePos is the avatar x and leftPos
	 * the text x, 22 units further on. top = viewHeight - n*rowHeightPx is the lowest stop, where
	 * the last row ends at the far edge; example: 8 rows of 65 with viewHeight 320 give -200. More
	 * than 5 rows scroll on their own plus the drag. Exactly 5 rows are fixed at 5. Fewer than 5
	 * bounce without drag.
	 */
	private void drawLocalScores(Canvas canvas) {
		if (horizontalScroller.computeScrollOffset()) {
			scrollX = horizontalScroller.getCurrX();
		}

		float top = -(GameScreen.getFriends().size() * rowHeightPx) + viewHeight;

		float leftPos;
		float scorePos;

		if (GameScreen.getFriends().size() > 5) {
			if (PageTransition.getFrameTime() > 100) {
			}

			// Moves 0.005 units per ms in scrollDirection; this branch does not cap the frame
			// time.
			this.scrollOffset = (float) (this.scrollOffset + PageTransition.getFrameTime() * 0.005 * scrollDirection);

			scorePos = scrollX + this.scrollOffset;
			float clampPos;
			// Below the lowest stop, scrollOffset is reset so that scrollX + scrollOffset == top,
			// and the strip turns back.
			if (scorePos < top) {
				leftPos = 22 + top;
				this.scrollOffset = -(scrollX - top);
				scrollDirection = 1;
				scorePos = top;
				clampPos = top;
			} else {
				leftPos = 0;
				clampPos = 0;
			}

			// At 10 or more the strip stops at 10 and turns back; removing the overshoot from
			// scrollOffset keeps scrollX + scrollOffset at exactly 10.
			if (scorePos >= 10) {
				scrollDirection = -1;
				scorePos = 10;
				clampPos = 10;
				leftPos = 32;
				float overshoot = this.scrollOffset + scrollX - 10;
				this.scrollOffset -= overshoot;
			}

			if (scorePos >= top && scorePos <= 10) {
				leftPos = 22 + scorePos;
			} else {
				scorePos = clampPos;
			}
		} else if (GameScreen.getFriends().size() == 5) {
			scorePos = 5;
			leftPos = 27;
		} else if (GameScreen.getFriends().size() < 5) {
			// Frame time is capped at 100 ms, so a long frame moves at most 2 units. Example: 3
			// rows of 65 on a 320 width bounce between 10 and 125.
			long dt = PageTransition.getFrameTime();
			if (dt > 100) {
				dt = 100;
			}

			this.scrollOffset = (float) (dt * 0.02 * scrollDirection + this.scrollOffset);

			if (this.scrollOffset > BitmapCache.getDesignWidth()
					- (GameScreen.getFriends().size() * rowHeightPx)) {
				this.scrollOffset = BitmapCache.getDesignWidth()
						- (GameScreen.getFriends().size() * rowHeightPx);
				scrollDirection = -1;
			}

			if (this.scrollOffset < 10) {
				this.scrollOffset = 10;
				scrollDirection = 1;
			}

			scorePos = this.scrollOffset;
			leftPos = 22 + this.scrollOffset;
		} else {
			leftPos = 0;
			scorePos = 0;
		}

		int rowCount = GameScreen.getFriends().size();
		for (int i = 0; i < rowCount; i++) {
			FriendPicture entry = GameScreen.getFriends().get(i);

			if (entry != null) {
				String name = entry.name;

				// skip rows without a picture or outside the view
				if (entry.picture != null && scorePos > -avatarRect.bottom && scorePos <= viewHeight) {
					BitmapCache.drawImageCentered(canvas, avatarRect.left, avatarRect.bottom / 2.0f + scorePos - 3,
							avatarRect.spacing / 2.0f + avatarTopOffset, avatarRect.bottom, avatarRect.spacing, true);
					// The picture is a square 6 units smaller than the frame width.
					float pictureSize = avatarRect.bottom - 6;
					BitmapCache.drawBitmapCentered(canvas, entry.picture, scorePos + pictureSize / 2,
							pictureSize / 2 + avatarY, pictureSize, pictureSize, true);

					rankText.drawText(canvas, "" + (i + 1), leftPos, rankY - 10);
					nameText.drawText(canvas, name, leftPos, rankY);
					scoreText.drawText(canvas, "" + entry.timestamp, leftPos, scoreY);
				}

				scorePos += rowHeightPx;
				leftPos = rowSpacingX + leftPos;
			}
		}
	}

	/**
	 * Same strip logic as drawLocalScores, but for FacebookManager's sorted friends, with frame
	 * time capped at 100 ms and speed 0.02 units per ms above 5 rows. Reaching top stops the strip
	 * at top + 1. The rank shown is the index in sorted order plus one.
	 */
	private void drawFriendScores(Canvas canvas) {
		if (FacebookManager.isDataReady()
				&& FacebookManager.isLoggedIn()) {
			if (horizontalScroller.computeScrollOffset()) {
				scrollX = horizontalScroller.getCurrX();
			}

			float top = -(FacebookManager.getSortedFriends().size() * rowHeightPx) + viewHeight;

			float scorePos;
			float leftPos;

			if (FacebookManager.getSortedFriends().size() > 5) {
				long dt = PageTransition.getFrameTime();
				if (dt > 100) {
					dt = 100;
				}
				
				this.scrollOffset = (float) (dt * 0.02 * scrollDirection + this.scrollOffset);

				scorePos = scrollX + this.scrollOffset;
				float clampPos;
				if (scorePos <= top) {
					scorePos = top + 1;
					clampPos = top + 1;
					leftPos = top + 1 + 22;
					this.scrollOffset = -(scrollX - top);
					scrollDirection = 1;
				} else {
					leftPos = 0;
					clampPos = 0;
				}

				if (scorePos >= 10) {
					scrollDirection = -1;
					leftPos = 32;
					float overshoot = this.scrollOffset + scrollX - 10;
					this.scrollOffset -= overshoot;
					scorePos = 10;
					clampPos = 10;
				}

				if (scorePos >= top && scorePos <= 10) {
					leftPos = scorePos + 22;
				} else {
					scorePos = clampPos;
				}
			} else if (FacebookManager.getSortedFriends().size() == 5) {
				scorePos = 5;
				leftPos = 27;
			} else if (FacebookManager.getSortedFriends().size() < 5) {
				long dt = PageTransition.getFrameTime();
				if (dt > 100) {
					dt = 100;
				}

				this.scrollOffset = (float) (dt * 0.02 * scrollDirection + this.scrollOffset);

				if (this.scrollOffset > BitmapCache.getDesignWidth()
						- (FacebookManager.getSortedFriends().size() * rowHeightPx)) {
					this.scrollOffset = BitmapCache.getDesignWidth()
							- (FacebookManager.getSortedFriends().size() * rowHeightPx);
					scrollDirection = -1;
				}

				if (this.scrollOffset < 10) {
					this.scrollOffset = 10;
					scrollDirection = 1;
				}

				scorePos = this.scrollOffset;
				leftPos = 22 + this.scrollOffset;
			} else {
				leftPos = 0;
				scorePos = 0;
			}

			int rowCount = FacebookManager.getSortedFriends().size();
			for (int i = 0; i < rowCount; i++) {
				PlayerEntry entry = FacebookManager.getSortedFriends().get(i);

				if (entry != null) {
					entry.sortKey = System.currentTimeMillis();
					
					String name = entry.name;

					if (scorePos > -avatarRect.bottom && scorePos <= viewHeight) {
						BitmapCache.drawImageCentered(canvas, avatarRect.left, avatarRect.bottom / 2 + (scorePos - 3),
								avatarTopOffset + avatarRect.spacing / 2, avatarRect.bottom, avatarRect.spacing, true);
						if (FacebookManager.getCachedBitmap(entry.id) != null) {
							BitmapCache.drawBitmapCentered(canvas, FacebookManager.getCachedBitmap(entry.id), scorePos + (avatarRect.bottom - 6) / 2,
									avatarY
											+ (avatarRect.spacing - 6) / 2, avatarRect.bottom - 6,
									avatarRect.spacing - 6, true);
						} else {
							BitmapCache.drawImageFitted(canvas, GameScreen.defaultAvatarResId, scorePos + (avatarRect.bottom - 6) / 2,
									avatarY + (avatarRect.spacing - 6) / 2,
									avatarRect.bottom - 6, avatarRect.spacing - 6, true);
							// Friends with no cached picture show the default avatar and are
							// queued; flushPendingCache then runs once per frame after the loop.
							FacebookManager.queueCacheKey(entry.id);
						}

						rankText.drawText(canvas, "" + (i + 1), leftPos, rankY - 10);
						nameText.drawText(canvas, name, leftPos, rankY);
						scoreText.drawText(canvas, "" + entry.packTotalScore, leftPos, scoreY);
					}

					scorePos += rowHeightPx;
					leftPos = rowSpacingX + leftPos;
				}
			}

			FacebookManager.flushPendingCache();
		}
	}

	/**
	 * Sizes the popup from countWrappedLines and centres it vertically. Example: lineHeight 20 and
	 * 3 lines give height 110 and, on a 480 height, top y1 = 240 - 55 = 185. The header and the
	 * first text line start two text heights below y1.
	 */
	public void drawAchievementPopup(Canvas canvas) {

		popupLineCount = countWrappedLines();

		float popupTextHeight = BitmapCache.scaleY(headerText.measureHeight("A"));

		int desiredHeight = lineHeight * popupLineCount + 50;
		int availableHeight = BitmapCache.getDesignHeight();
			
		int y1 = availableHeight / 2 - desiredHeight / 2;
		int y2 = (int) (y1 + popupTextHeight * 2);
		int wordY = (int) (y1 + popupTextHeight * 2);

		int popupX = (BitmapCache.getDesignWidth() - achievementPopupRect.bottom) / 2;
		
		// The floor of 2 lines is applied after desiredHeight is set, so it affects only the
		// height given to the animator.
		if (popupLineCount <= 1) popupLineCount = 2;
			
		if (PackManager.achievedQuests.size() != 0) {
			canvas.drawColor(Color.argb(180, 0, 0, 0));
				
			RectF animRect = achievementPopup.scrollRect(popupX, y1, achievementPopupRect.bottom, lineHeight * popupLineCount + 60, 1500);
			
			PackManager.drawStrokeRoundRect(canvas, animRect.left, animRect.top, animRect.width(), desiredHeight, 5, 5, Color.rgb(255, 242, 0), 4, 255);
			PackManager.drawFillRoundRect(canvas, animRect.left, animRect.top, animRect.width(), desiredHeight, 5, 5, Color.rgb(52, 55, 105), 255);	
				
			if (achievementPopup.scrollFinished) {
				achievementsButton.setBoundsFit(achievementsIconRect.top, (int) (y1 - achievementsIconRect.spacing / 4.8f),
						achievementsIconRect.bottom, achievementsIconRect.spacing);
				achievementsButton.draw(canvas);
				if (PackManager.facebookConnected)
					headerText.drawText(canvas, PackManager.achievementsText,
							headerTextX, y1 + popupTextHeight * 2);
				else
					headerText.drawText(canvas, "Achievements", headerTextX, y1 + popupTextHeight * 2);
			}
			
			// Layout runs every frame even before the frame finishes moving, so wordY and y2
			// advance the same way whether or not text is drawn.
			int lines = (PackManager.achievedQuests.size() > visibleRows) ? visibleRows
					: PackManager.achievedQuests.size();
			String items = "";
			for (int i = 0; i < lines; i++) {
				if (achievementPopup.scrollFinished)
					BitmapCache.drawImage(canvas, bulletRect.left, bulletRect.top,
							y2 + 5, bulletRect.bottom, bulletRect.spacing, true);

				String[] words = PackManager.quests[PackManager.achievedQuests.get(i)].key.split(" ");

				int xPos = rowTextX;
				for (int j = 0; j < words.length; j++) {
					float wordWidth = BitmapCache.scaleX(
							smallText.getFillPaint().measureText(words[j] + " "));
					// wrap to the next line when the word does not fit
					if (xPos + wordWidth > achievementPopupRect.bottom) {
						xPos = rowTextX;
						wordY += lineHeight;
						y2 += lineHeight;
					}

					if (achievementPopup.scrollFinished)
						smallText.drawText(canvas, words[j] + " ",
							xPos, lineHeight + wordY);
					items = items + words[j] + " ";
					xPos = (int) (xPos + wordWidth);
				}
				// Each quest ends with one more line advance, so the next bullet starts on a fresh
				// line.
				wordY += lineHeight;
				y2 += lineHeight;
			}
		} else {
			// An empty quest list closes the popup by clearing showingDialog.
			showingDialog = false;
		}
	}
	
	/**
	 * Counts wrapped lines for the first visibleRows quests, using the achieved text and the same
	 * width test as the popup. Each quest counts at least one line.
	 */
	private int countWrappedLines() {
		int rows = (PackManager.achievedQuests.size() > visibleRows) ? visibleRows
				: PackManager.achievedQuests.size();
		int lines = 0;
		for (int i = 0; i < rows; i++) {
			String[] words = PackManager.quests[PackManager.achievedQuests.get(i)].key
					.split(" ");
			int xPos = rowTextX;
			int questLines = 1;

			for (int j = 0; j < words.length; j++) {
				float wordWidth = BitmapCache.scaleX(smallText.getFillPaint()
						.measureText(words[j] + " "));

				// Example: rowTextX 40, limit 260 and three words 100 wide: 140 and 240 fit, 340
				// wraps back to 40, so the quest counts 2 lines.
				if (xPos + wordWidth > achievementPopupRect.bottom) {
					xPos = rowTextX;
					questLines++;
				}
				xPos = (int) (wordWidth + xPos);
			}
			lines += questLines;
		}
		return lines;
	}

	/**
	 * Step = round(target / 2000 * frameTime), at least 1, so the count takes about two seconds
	 * whatever the target. Example: target 5000 at 16 ms frames steps 40 per frame, which is 125
	 * frames. The clamp below stops it at the target.
	 */
	public void drawScoreCounter(Canvas canvas) {
		int increment = 1;
		int rounded = Math.round(targetScore / 2000.0f
				* PageTransition.getFrameTime());

		if (rounded >= 1)
			increment = rounded;

		if (displayedScore < targetScore) {
			displayedScore = increment + displayedScore;
			if ((System.currentTimeMillis() - lastTickTime) > 75) {
				SoundManager.playSound(PackManager.mapRawId, 2);
				lastTickTime = System.currentTimeMillis();
			}
		}

		if (displayedScore >= targetScore)
			displayedScore = targetScore;

		counterText.drawText(canvas, "" + displayedScore, counterX, counterY);
	}

	public void handleTouch(MotionEvent e) {

		// Strip scroll limits are recomputed from the current lists on every event, using 65 as
		// the row length.
		if (FacebookManager.isLoggedIn()
				&& FacebookManager.getSortedFriends().size() > 5) {
			scrollMin = -((FacebookManager.getSortedFriends().size() * 65)
					+ BitmapCache.getDesignWidth() + scrollX);
			scrollMax = 0;
		} else {
			scrollMin = BitmapCache.getDesignWidth()
					- (GameScreen.getFriends().size() * 65);
			scrollMax = 0;
		}

		// The detector is created on first use and gets every event before the switch below.
		if (gestureDetector == null)
			createGestureDetector();
		gestureDetector.onTouchEvent(e);

		// Touch coordinates are converted to design units, the space that listBounds and the strip
		// use.
		int px = (int) BitmapCache.scaleX(e.getX());
		int py = (int) BitmapCache.scaleY(e.getY());

		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = px;
				if (py > 392)
					isTouchingList = true;
				// A drag that starts inside the list moves listScrollY by the change in py on each
				// ACTION_MOVE.
				if (listBounds.contains(px, py)) {
					touchStartY   = py;
					isDraggingList = true;
				}
				break;

			case MotionEvent.ACTION_UP:
				// scrollMaxY is the lowest listScrollY. Example: bounds 100 to 400, rowHeight 50
				// and 10 friends give -100, so a release at -150 snaps back by +50 over 500 ms.
				scrollMaxY = listBounds.bottom
							 - FacebookManager.getFriendIds().size() * rowHeight;
				scrollMinY = listBounds.top;
				if (isDraggingList && friendsListVisible && mode == MODE_CAROUSEL) {
					int altMax = listBounds.bottom
								 - FacebookManager.getFriendIds().size() * rowHeight;

					if (listScrollY > listBounds.top) {
						int clampOffset = listBounds.top - listScrollY;
						verticalScroller.startScroll(
								0,
								listScrollY,
								0,
								clampOffset,
								500  // ms animation duration
						);
					}

					if (listScrollY < scrollMaxY) {
						// When all rows fit, the lower limit would be above the top, so the list
						// snaps to the top instead.
						if (altMax > listBounds.top) {
							float clampOffset = listBounds.top
										  - listScrollY;
							verticalScroller.startScroll(
									0,
									listScrollY,
									0,
									(int) clampOffset,
									500
							);
							break;
						}
						float clampOffset = scrollMaxY - listScrollY;
						verticalScroller.startScroll(
								0,
								listScrollY,
								0,
								(int) clampOffset,
								500
						);
					}

				}

				isTouchingList = false;
				isDraggingList = false;

				break;

			case MotionEvent.ACTION_MOVE:
				// A logged-in strip moves only when there are more than 5 sorted friends; the
				// local strip moves whenever it is dragged.
				if (isTouchingList) {
					if (FacebookManager.isLoggedIn()) {
						if (FacebookManager.getSortedFriends().size() > 5) {
							scrollX = scrollX + px - touchDownX;
							touchDownX = px;
						}
					} else {
						scrollX = scrollX + px - touchDownX;
						touchDownX = px;
					}

				}

				if (isDraggingList) {
					listScrollY = listScrollY + py - touchStartY;
					touchStartY  = py;
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Follows the same order as draw: skip prompt, then beaten panel, then challenge panel, then
	 * the main and bottom buttons. The switch has only a default case, so every achievementState
	 * routes taps the same way. The bottom social button is chosen with the same login and
	 * game-active tests as draw.
	 */
	public void dispatchTap(int x, int y, int down) {

		if (isBusy()) {
			skipNextButton.handleTouch(x, y, down);
			skipCancelButton.handleTouch(x, y, down);
			skipDismissButton.handleTouch(x, y, down);
		} else {
			if (!showingDialog) {
				if (showSkipPrompt) {
					if (!FacebookManager.hasPermission("publish_actions")) {
						shareButton.handleTouch(x, y, down);
						okButton.handleTouch(x, y, down);
						return;
					}
					okCenteredButton.handleTouch(x, y, down);
					return;
				}

				if (FacebookManager.isLoggedIn() && isChallengeMode) {
					switch (achievementState) {
						default:
							closeFriendsButton.handleTouch(x, y, down);
							connectButton.handleTouch(x, y, down);
							return;
					}
				}

				primaryButton.handleTouch(x, y, down);
				secondaryButton.handleTouch(x, y, down);
				tertiaryButton.handleTouch(x, y, down);
				friendsPostButton.handleTouch(x, y, down);
				continueButton.handleTouch(x, y, down);
				
				if (!FacebookManager.isLoggedIn()) {
					facebookConnectButton.handleTouch(x, y, down);
				} else if (PackManager.gameActive) {
					shareLoggedInButton.handleTouch(x, y, down);
				} else {
					inviteButton.handleTouch(x, y, down);
				}
			}
	
			if (showingDialog) {
				achievementsButton.handleTouch(x, y, down);
			}
		}
	}

	/**
	 * Reads fixed-order entries, one '~'-separated line each; blank lines and lines starting with
	 * "//" are skipped. Image entries give a file name whose part before the first '.' is looked
	 * up as a drawable. Only IOException is caught, and init is then not called. End of file gives
	 * a null line, which makes the next split throw NullPointerException. A name without '.' makes
	 * substring throw, and a bad number makes the parse throw.
	 */
	public void loadConfig(BufferedReader b, Context context) {

		String splitRegex = new String("~");

		try {
			String line;
			String[] splitString;

			// each entry is read from the next non-empty line that is not a "//" comment
			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			// Boolean.parseBoolean gives true only for "true", ignoring case.
			isFullPack = Boolean.parseBoolean(line.split(splitRegex)[0]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			backgroundRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			backgroundRect.top = Integer.parseInt(splitString[1]);
			backgroundRect.right = Integer.parseInt(splitString[2]);
			backgroundRect.bottom = Integer.parseInt(splitString[3]);
			backgroundRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			primaryRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			primaryRect.top = Integer.parseInt(splitString[1]);
			primaryRect.right = Integer.parseInt(splitString[2]);
			primaryRect.bottom = Integer.parseInt(splitString[3]);
			primaryRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			secondaryRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			secondaryRect.top = Integer.parseInt(splitString[1]);
			secondaryRect.right = Integer.parseInt(splitString[2]);
			secondaryRect.bottom = Integer.parseInt(splitString[3]);
			secondaryRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			tertiaryRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			tertiaryRect.top = Integer.parseInt(splitString[1]);
			tertiaryRect.right = Integer.parseInt(splitString[2]);
			tertiaryRect.bottom = Integer.parseInt(splitString[3]);
			tertiaryRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			bigButtonX = Integer.parseInt(splitString[0]);
			bigButtonY = Integer.parseInt(splitString[1]);
			midButtonX = Integer.parseInt(splitString[2]);
			midButtonY = Integer.parseInt(splitString[3]);
			smallButtonX = Integer.parseInt(splitString[4]);
			smallButtonY = Integer.parseInt(splitString[5]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			panelX = Integer.parseInt(splitString[0]);
			panelY = Integer.parseInt(splitString[1]);
			titleX = Integer.parseInt(splitString[2]);
			titleY = Integer.parseInt(splitString[3]);
			counterX = Integer.parseInt(splitString[4]);
			counterY = Integer.parseInt(splitString[5]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			// Only the position is read here; counterRect's image id and size are not set from the
			// file.
			counterRect.top = Integer.parseInt(splitString[0]);
			counterRect.right = Integer.parseInt(splitString[1]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			countRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			countRect.top = Integer.parseInt(splitString[1]);
			countRect.right = Integer.parseInt(splitString[2]);
			countRect.bottom = Integer.parseInt(splitString[3]);
			countRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			avatarRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			avatarRect.top = Integer.parseInt(splitString[1]);
			avatarRect.right = Integer.parseInt(splitString[2]);
			avatarRect.bottom = Integer.parseInt(splitString[3]);
			avatarRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			okRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			okRect.top = Integer.parseInt(splitString[1]);
			okRect.right = Integer.parseInt(splitString[2]);
			okRect.bottom = Integer.parseInt(splitString[3]);
			okRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			cancelRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			cancelRect.top = Integer.parseInt(splitString[1]);
			cancelRect.right = Integer.parseInt(splitString[2]);
			cancelRect.bottom = Integer.parseInt(splitString[3]);
			cancelRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			bestScoreRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			bestScoreRect.top = Integer.parseInt(splitString[1]);
			bestScoreRect.right = Integer.parseInt(splitString[2]);
			bestScoreRect.bottom = Integer.parseInt(splitString[3]);
			bestScoreRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			panelRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			panelRect.top = Integer.parseInt(splitString[1]);
			panelRect.right = Integer.parseInt(splitString[2]);
			panelRect.bottom = Integer.parseInt(splitString[3]);
			panelRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			// Order: rankY, rankX, scoreY, rowSpacingX, avatarY, rowHeightPx, avatarTopOffset.
			rankY = Integer.parseInt(splitString[0]);
			rankX = Integer.parseInt(splitString[1]);
			scoreY = Integer.parseInt(splitString[2]);
			rowSpacingX = Integer.parseInt(splitString[3]);
			avatarY = Integer.parseInt(splitString[4]);
			rowHeightPx = Integer.parseInt(splitString[5]);
			avatarTopOffset = Integer.parseInt(splitString[6]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			skipTextRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			skipTextRect.top = Integer.parseInt(splitString[1]);
			skipTextRect.right = Integer.parseInt(splitString[2]);
			skipTextRect.bottom = Integer.parseInt(splitString[3]);
			skipTextRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			skipRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			skipRect.top = Integer.parseInt(splitString[1]);
			skipRect.right = Integer.parseInt(splitString[2]);
			skipRect.bottom = Integer.parseInt(splitString[3]);
			skipRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			shareRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			shareRect.top = Integer.parseInt(splitString[1]);
			shareRect.right = Integer.parseInt(splitString[2]);
			shareRect.bottom = Integer.parseInt(splitString[3]);
			shareRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			inviteRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			inviteRect.top = Integer.parseInt(splitString[1]);
			inviteRect.right = Integer.parseInt(splitString[2]);
			inviteRect.bottom = Integer.parseInt(splitString[3]);
			inviteRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			fontSize = Integer.parseInt(splitString[0]);
			textX = Integer.parseInt(splitString[1]);
			textY = Integer.parseInt(splitString[2]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			skipPanelRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			skipPanelRect.top = Integer.parseInt(splitString[1]);
			skipPanelRect.right = Integer.parseInt(splitString[2]);
			skipPanelRect.bottom = Integer.parseInt(splitString[3]);
			skipPanelRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			skipNextRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			skipNextRect.top = Integer.parseInt(splitString[1]);
			skipNextRect.right = Integer.parseInt(splitString[2]);
			skipNextRect.bottom = Integer.parseInt(splitString[3]);
			skipNextRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			skipCancelRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			skipCancelRect.top = Integer.parseInt(splitString[1]);
			skipCancelRect.right = Integer.parseInt(splitString[2]);
			skipCancelRect.bottom = Integer.parseInt(splitString[3]);
			skipCancelRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			skipDismissRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			skipDismissRect.top = Integer.parseInt(splitString[1]);
			skipDismissRect.right = Integer.parseInt(splitString[2]);
			skipDismissRect.bottom = Integer.parseInt(splitString[3]);
			skipDismissRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			skipPromptX = Float.parseFloat(splitString[0]);
			skipPromptY = Float.parseFloat(splitString[1]);
			skipButtonX = Float.parseFloat(splitString[2]);
			skipButtonY = Float.parseFloat(splitString[3]);
			skipTextWidth = Float.parseFloat(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			// Text style fields: [0] label, [1] an int, [2..4] an RGB color, [5] a float, [6..9]
			// an ARGB color, passed to TextDrawer in that order.
			ItemInfo item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			labelText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			titleText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			counterText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			nameText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			scoreText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			// One entry builds three drawers: messageText, messageShadowText with last argument 0,
			// and rankText, which then takes fontSize from the earlier entry.
			messageText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);
			messageShadowText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 0);
			rankText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);
			rankText.setTextSize((float) fontSize);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			hintText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			skipTitleText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			skipBodyText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			achievementPopupRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			// Only the image and width are read; the width is the wrap limit of the popup text.
			achievementPopupRect.bottom = Integer.parseInt(splitString[1]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			achievementsIconRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			achievementsIconRect.top = Integer.parseInt(splitString[1]);
			achievementsIconRect.right = Integer.parseInt(splitString[2]);
			achievementsIconRect.bottom = Integer.parseInt(splitString[3]);
			achievementsIconRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			bulletRect.left = context.getResources().getIdentifier(
					splitString[0].substring(0, splitString[0].indexOf('.')),
					"drawable", context.getPackageName());
			bulletRect.top = Integer.parseInt(splitString[1]);
			bulletRect.right = Integer.parseInt(splitString[2]);
			bulletRect.bottom = Integer.parseInt(splitString[3]);
			bulletRect.spacing = Integer.parseInt(splitString[4]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			rowTextX = Integer.parseInt(splitString[0]);
			lineHeight = Integer.parseInt(splitString[1]);
			headerTextX = Integer.parseInt(splitString[2]);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			headerText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 1);

			do {
				line = b.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			splitString = line.split(splitRegex);
			item = new ItemInfo();
			item.label = splitString[0];
			item.weight = Integer.parseInt(splitString[1]);
			item.count = Color.rgb(Integer.parseInt(splitString[2]),
					Integer.parseInt(splitString[3]),
					Integer.parseInt(splitString[4]));
			item.ratio = Float.parseFloat(splitString[5]);
			item.index = Color.argb(Integer.parseInt(splitString[6]),
					Integer.parseInt(splitString[7]),
					Integer.parseInt(splitString[8]),
					Integer.parseInt(splitString[9]));
			smallText = new TextDrawer(context, item.label,
					item.weight, item.count, item.ratio,
					item.index, 0);

			// init comes last because it builds the buttons from the rects read above.
			init(context);
			return;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads each configured image into BitmapCache at its configured size, taking the id from left
	 * and the size from bottom and spacing.
	 */
	public void updateButtonBounds() {

		BitmapCache.load(panelRect.left, panelRect.bottom,
						panelRect.spacing, false);
		
		BitmapCache.load(backgroundRect.left, backgroundRect.bottom,
						backgroundRect.spacing, false);

		BitmapCache.load(secondaryRect.left, secondaryRect.bottom, 
						secondaryRect.spacing, false);

		BitmapCache.load(primaryRect.left, primaryRect.bottom,
						primaryRect.spacing, false);

		BitmapCache.load(tertiaryRect.left, tertiaryRect.bottom,
						tertiaryRect.spacing, false);

		BitmapCache.load(achievementPopupRect.left, achievementPopupRect.bottom,
						achievementPopupRect.spacing, false);

		BitmapCache.load(achievementsIconRect.left, achievementsIconRect.bottom,
						achievementsIconRect.spacing, false);

		BitmapCache.load(bulletRect.left, bulletRect.bottom,
						bulletRect.spacing, false);

		BitmapCache.load(counterRect.left, counterRect.bottom,
						counterRect.spacing, false);
		
		BitmapCache.load(countRect.left, countRect.bottom,
				countRect.spacing, false);
		
		BitmapCache.load(skipPanelRect.left, skipPanelRect.bottom,
				skipPanelRect.spacing, false);

		BitmapCache.load(skipPanelRect.left, skipPanelRect.bottom,
				skipPanelRect.spacing, false);

	}
	
	/**
	 * Dims the screen at alpha 200, then draws the panel, title, wrapped body and the three
	 * buttons that dispatchTap serves while busy.
	 */
	public void drawSkipPrompt(Canvas canvas) {
		canvas.drawColor(Color.argb(200, 0, 0, 0));
		
		BitmapCache.drawImage(canvas, skipPanelRect.left, skipPanelRect.top, skipPanelRect.right, skipPanelRect.bottom, skipPanelRect.spacing, true);
		
		skipTitleText.drawText(canvas, "Wanna Skip It?", skipPromptX, skipPromptY);
		skipBodyText.drawMultiline(canvas, "Skip this level\n&\nplay next level?", skipButtonX, skipButtonY, skipTextWidth);
		skipNextButton.draw(canvas);
		skipCancelButton.draw(canvas);
		skipDismissButton.draw(canvas);
	}

	public static boolean isBusy() {
		return busy;
	}

	public static void setBusy(boolean busy) {
		LevelScreen.busy = busy;
	}
	
	/**
	 * Decision order: with a game active and no lives, flag a return to the menu. On the last
	 * level of a pack with another pack after it, move to that pack's level 0. On the last level
	 * of the last pack, replay it. If the next cell is enabled, show a banner. Otherwise go to the
	 * next level. With a game active, one life is spent on the pack move and the next-level move.
	 * Example: 3 packs of 10 levels, pack 0 and progress 9 gives pack 1, level 0.
	 */
	private void advanceLevel() {
		if (PackManager.gameActive) {
			if (LivesCounter.getLives() <= 0) {
				GameScreen.menuReturnPending = true;
				GameScreen.gameResetPending = true;
				adPending = false;
			} else if (PackManager.getLevelProgress() == PackManager.packs[PackManager
					.getUnlockLevel()].count - 1
					&& PackManager.getUnlockLevel() + 1 < PackManager.packs.length) {
				PackManager.setUnlockLevel(PackManager.getUnlockLevel() + 1);
				PackManager.setLevelProgress(0);
				GameScreen.setGameState(3);
				GameScreen.setScreenMode(2);
				LivesCounter.useLives(1);
				if (PackManager.achievedQuests != null)
					PackManager.achievedQuests.clear();
			} else if (PackManager.getLevelProgress() >= PackManager.packs[PackManager.getUnlockLevel()].count - 1) {
				PackManager.setLevelProgress(PackManager.getLevelProgress());
				GameScreen.setGameState(3);
				GameScreen.setScreenMode(2);
				
				if (PackManager.achievedQuests != null)
					PackManager.achievedQuests.clear();
			} else if (PackManager.packs[PackManager
					.getUnlockLevel()].cells[PackManager
					.getLevelProgress() + 1].enabled) {
				MessageBanner.show("Complete the current level to play next level",
						2500);
			} else {
				PackManager.setLevelProgress(PackManager.getLevelProgress() + 1);
				GameScreen.setGameState(3);
				GameScreen.setScreenMode(2);
				LivesCounter.useLives(1);
				if (PackManager.achievedQuests != null)
					PackManager.achievedQuests.clear();
			}
		} else if (PackManager.getLevelProgress() == PackManager.packs[PackManager
				.getUnlockLevel()].count - 1
				&& PackManager.getUnlockLevel() + 1 < PackManager.packs.length) {
			PackManager.setUnlockLevel(PackManager.getUnlockLevel() + 1);
			PackManager.setLevelProgress(0);
			GameScreen.setGameState(3);
			GameScreen.setScreenMode(2);
			if (PackManager.achievedQuests != null)
				PackManager.achievedQuests.clear();
		} else if (PackManager.getLevelProgress() >= PackManager.packs[PackManager.getUnlockLevel()].count - 1) {
			PackManager.setLevelProgress(PackManager.getLevelProgress());
			GameScreen.setGameState(3);
			GameScreen.setScreenMode(2);
			if (PackManager.achievedQuests != null)
				PackManager.achievedQuests.clear();
		} else if (PackManager.packs[PackManager
				.getUnlockLevel()].cells[PackManager
				.getLevelProgress() + 1].enabled) {
			MessageBanner.show("Complete the current level to play next level",
					2500);
		} else {
			PackManager.setLevelProgress(PackManager.getLevelProgress() + 1);
			GameScreen.setGameState(3);
			GameScreen.setScreenMode(2);
			if (PackManager.achievedQuests != null)
				PackManager.achievedQuests.clear();
		}
	}

}
