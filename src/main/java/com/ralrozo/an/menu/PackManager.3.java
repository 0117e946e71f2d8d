package com.ralrozo.an.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import com.ralrozo.commonlibrary.Analytics;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MoreGamesOverlay;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.ToastHelper;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.util.NetworkUtil;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.PageTransition;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the main-menu buttons and the scroll, rate-it and more-games state. Most fields are
 * static, so every instance shares them, and the static rects, prefs and paints must be assigned
 * before initButtons runs.
 */
@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class PackManager {

	public static int currentPack;
	public static ButtonConfig[] quests;
	public static ItemConfig[] packs;
	static Rect listBounds;
	static Rect footerRect2;
	static com.ralrozo.an.widget.AnimatedButton bonusButton;
	public static SharedPreferences prefs;
	public static int levelIndex;
	static com.ralrozo.commonlibrary.TextDrawer textMeasurer;
	public static SharedPreferences.Editor prefsEditor;
	public static SharedPreferences questPrefs;
	static float scrollTextX, scrollTextWidth, scrollSpeed;
	public static boolean moreGamesDue;
	public static boolean rateItClicked;
	public static boolean rateItPending;
	static int listScrollStart;
	static int packScrollStart;
	static int listScrollY;
	static int packScrollY;
	static int panelTop;
	static int packScrollOffset;
	static int listScrollTarget;
	static int listScrollOffset;
	static boolean menuDismissed;
	public static boolean facebookConnected;
	public static boolean rateDialogOpen;
	static String scrollText;
	public static String selectedQuestName;
	public static com.ralrozo.an.widget.IntRect bgSprite = new com.ralrozo.an.widget.IntRect();
	static com.ralrozo.an.widget.IntRect footerBox = new com.ralrozo.an.widget.IntRect();
	static DecimalFormat scoreFormat = new DecimalFormat();

	public static String storyIf1Text = "";
	public static String storyIf2Text = "";

	com.ralrozo.an.widget.AnimatedButton leaderboardButton;
	com.ralrozo.an.widget.AnimatedButton achievementButton;
	com.ralrozo.an.widget.AnimatedButton facebookButton;
	com.ralrozo.an.widget.AnimatedButton assets;
	com.ralrozo.an.widget.AnimatedButton bonusButtonTwo;
	com.ralrozo.an.widget.AnimatedButton helpButton;
	com.ralrozo.an.widget.AnimatedButton menuStarButton;
	com.ralrozo.an.widget.AnimatedButton facebookButton2;
	com.ralrozo.an.widget.AnimatedButton backButton;
	com.ralrozo.an.widget.AnimatedButton challengeOkButton;
	com.ralrozo.an.widget.AnimatedButton challengeCancelButton;
	com.ralrozo.an.widget.AnimatedButton headerButton;
	com.ralrozo.an.widget.AnimatedButton closeButton;
	com.ralrozo.an.widget.AnimatedButton backButton2;
	com.ralrozo.an.widget.AnimatedButton hud;

	ColorMatrix saturationMatrix;
	ColorMatrixColorFilter grayscaleFilter;
	int marginX;
	int panelWidth, panelHeight;
	int listScrollBase;
	int normalAlpha;
	int moreGamesIntervalDays;
	int levelScrollY;
	int levelScrollStart;
	int bonusWidth, bonusHeight;
	long lastMoreGamesSeen;
	boolean bounceDisabled;
	private int fillAlpha, paintBAlpha;

	com.ralrozo.an.widget.IntRect coinSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect gemSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect moreGamesSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect arrowSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect extraRect = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect arrowRect = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect alignSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect borderSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect coinSprite2 = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect starSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect bannerSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect pageSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect badgeSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect bonusSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect achievementSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect friendRect = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect friendRectZ = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect backgroundSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect border = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect cardSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect footerRect = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect levelCellF = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect footer = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect backSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect choiceOneRect = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect choiceTwoRect = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect backSprite2 = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect closeButtonSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect infoSprite = new com.ralrozo.an.widget.IntRect();
	com.ralrozo.an.widget.IntRect resumeBadgeSprite = new com.ralrozo.an.widget.IntRect();

	Paint fillPaint, paintB;
	Paint normalPaint;
	Paint grayPaint;
	Rect packTabRect;
	Rect gridTabRect;
	Rect listTabRect;
	Rect backRect;
	RectF backToPacksRect;

	public void initButtons(Context context) {

		// Each button takes its image id and bounds from its sprite rect when it is built, so
		// those rects must be filled in before this method is called.
		bonusButtonTwo = new com.ralrozo.an.widget.AnimatedButton(context, moreGamesSprite.resId, 0);
		bonusButtonTwo.setActive(true);

		bonusButtonTwo.setScaledBounds(moreGamesSprite.x, moreGamesSprite.y, moreGamesSprite.width,
				moreGamesSprite.height);
		bonusButtonTwo.setTransition(PageTransition.TransitionType.ZOOM_IN);
		bonusButtonTwo.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// Tapping the button counts as seeing it: the more-games timer restarts from now
				// and the bounce stays off until the interval passes again.
				PackManager.menuDismissed = true;
				PackManager.this.bounceDisabled = true;
				PackManager.this.lastMoreGamesSeen = System.currentTimeMillis();
				// bounceDisabled is always true at this point, so this stores true.
				PackManager.prefsEditor.putBoolean("OUTER_ANIM_SEEN", PackManager.this.bounceDisabled);
				PackManager.prefsEditor.putLong("MORE_GAMES_LAST_SEEN", PackManager.this.lastMoreGamesSeen);
				PackManager.prefsEditor.commit();

				// The tap is recorded even when there is no overlay layout to show.
				if (MoreGamesOverlay.getOverlayLayout() != null) {
					MoreGamesOverlay.show();
				}
			}
		});

		assets = new com.ralrozo.an.widget.AnimatedButton(context, coinSprite.resId, 0);
		assets.setActive(true);

		assets.setScaledBounds(coinSprite.x, coinSprite.y, coinSprite.width, coinSprite.height);
		assets.setTransition(PageTransition.TransitionType.ZOOM_IN);
		assets.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				GameScreen.setScreen(2);
				PackManager.menuDismissed = true;
				// If the platform is not available, selectedQuestName keeps whatever value it had
				// before.
				if (Platform.isAvailable()) {
					PackManager.selectedQuestName = SettingsMenu.options[Platform.index].getSelectedText();
				}
			}

		});

		bonusButton = new com.ralrozo.an.widget.AnimatedButton(context, gemSprite.resId, 0);
		bonusButton.setActive(true);

		bonusButton.setScaledBounds(gemSprite.x, gemSprite.y, gemSprite.width, gemSprite.height);
		bonusButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		bonusButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				GameScreen.setScreen(6);
				PackManager.menuDismissed = true;
				FacebookManager.placeLikeButton(GameScreen.likeX, GameScreen.likeY,
						FacebookManager.Alignment.ALIGNCENTER);
				FacebookManager.showLikeButton();
			}

		});

		helpButton = new com.ralrozo.an.widget.AnimatedButton(context, levelCellF.resId, 0);
		helpButton.setActive(true);

		helpButton.setScaledBounds(levelCellF.x, levelCellF.y, levelCellF.width, levelCellF.height);
		helpButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		helpButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				GameActivity.getInstance().showLeaderboards();
			}

		});

		menuStarButton = new com.ralrozo.an.widget.AnimatedButton(context, footer.resId, 0);
		menuStarButton.setActive(true);

		menuStarButton.setScaledBounds(footer.x, footer.y, footer.width, footer.height);
		menuStarButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		menuStarButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				GameActivity.getInstance().showAchievements();
			}

		});

		headerButton = new com.ralrozo.an.widget.AnimatedButton(context, backSprite2.resId, 0);
		headerButton.setActive(true);
		headerButton.setBounds(backSprite2.x, backSprite2.y, backSprite2.width, backSprite2.height);
		headerButton.setTransition(PageTransition.TransitionType.LEFT_IN);
		headerButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// open this app's store page
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("market://details?id=" + button.context.getPackageName()));
				button.context.startActivity(intent);
				PackManager.rateItClicked = true;
				PackManager.prefsEditor.putBoolean("RATE_IT_CLICKED", PackManager.rateItClicked);
				PackManager.prefsEditor.commit();
			}
		});

		closeButton = new com.ralrozo.an.widget.AnimatedButton(context, closeButtonSprite.resId, 0);
		closeButton.setActive(true);
		closeButton.setBounds(closeButtonSprite.x, closeButtonSprite.y, closeButtonSprite.width,
				closeButtonSprite.height);
		closeButton.setTransition(PageTransition.TransitionType.RIGHT_IN);
		closeButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				PackManager.markRatePrompted();
			}
		});

		backButton2 = new com.ralrozo.an.widget.AnimatedButton(context, infoSprite.resId, 0);
		backButton2.setActive(true);
		backButton2.setBounds(infoSprite.x, infoSprite.y, infoSprite.width, infoSprite.height);
		backButton2.setTransition(PageTransition.TransitionType.ZOOM_IN);
		backButton2.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// rateItClicked is saved right away, but rateItPending stays true for only about a
				// second.
				PackManager.rateItClicked = true;
				PackManager.rateItPending = true;
				// close the rate dialog after a second
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						PackManager.rateDialogOpen = false;
						PackManager.rateItPending = false;
					}
				}, 1000L);
				PackManager.prefsEditor.putBoolean("RATE_IT_CLICKED", PackManager.rateItClicked);
				PackManager.prefsEditor.commit();
			}
		});

		hud = new com.ralrozo.an.widget.AnimatedButton(context, resumeBadgeSprite.resId, 0);
		hud.setActive(true);
		hud.setBounds(resumeBadgeSprite.x, resumeBadgeSprite.y, resumeBadgeSprite.width, resumeBadgeSprite.height);
		hud.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				// The flag is raised before show() is called. The analytics event is keyed by the
				// current levelIndex.
				GameScreen.rewardRequested = true;
				GameActivity.rewardedAd.show();
				Analytics.logEvent(PackManager.levelIndex, 1);
			}
		});

		leaderboardButton = new com.ralrozo.an.widget.AnimatedButton(context, bgSprite.resId, 0);
		leaderboardButton.setActive(true);
		leaderboardButton.setBounds(bgSprite.x, bgSprite.y, bgSprite.width, bgSprite.height);
		leaderboardButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		leaderboardButton.setPulsing(true, 5);
		leaderboardButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				if (!NetworkUtil.isConnected(button.context)) {
					ToastHelper.show("No Internet Connection...", 1200);
				} else if (FacebookManager.isLoggedIn() && FacebookManager.getFriendScores().size() >= 0) {
					GameScreen.setScreen(12);
					GameScreen.leaderboardTab.setActive(false);
					GameScreen.loadingIndicator.setActive(true);
					// Old entries are cleared so the leaderboard screen starts empty while the
					// loading indicator is up.
					if (GameScreen.leaderboardScores != null) {
						GameScreen.leaderboardScores.clear();
					}
					if (GameScreen.leaderboardNames != null) {
						GameScreen.leaderboardNames.clear();
					}
				}
			}
		});

		achievementButton = new com.ralrozo.an.widget.AnimatedButton(context, achievementSprite.resId, 0);
		achievementButton.setActive(true);
		achievementButton.setBounds(achievementSprite.x, achievementSprite.y, achievementSprite.width,
				achievementSprite.height);
		achievementButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		achievementButton.setPulsing(true, 5);
		achievementButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				if (!NetworkUtil.isConnected(button.context)) {
					ToastHelper.show("No Internet Connection...", 1200);
				} else if (FacebookManager.isLoggedIn() && FacebookManager.getAppRequests().size() >= 0) {
					// The request refresh is started before the old entries are cleared and the
					// screen is switched.
					FacebookManager.refreshAppRequests();
					if (GameScreen.achievementEntries != null) {
						GameScreen.achievementEntries.clear();
					}
					GameScreen.setScreen(13);
					GameScreen.achievementTab.setActive(false);
					GameScreen.loadingIndicator.setActive(true);
				}
			}
		});

		facebookButton = new com.ralrozo.an.widget.AnimatedButton(context, friendRect.resId, 0);
		facebookButton.setActive(true);
		facebookButton.setBounds(friendRect.x, friendRect.y, friendRect.width, friendRect.height);
		facebookButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		facebookButton.setPulsing(true, 5);
		facebookButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				if (!NetworkUtil.isConnected(button.context)) {
					ToastHelper.show("No Internet Connection...", 1200);
				} else {
					FacebookManager.login();
				}
			}
		});

		facebookButton2 = new com.ralrozo.an.widget.AnimatedButton(context, border.resId, 0);
		facebookButton2.setActive(true);
		facebookButton2.setTransition(PageTransition.TransitionType.ZOOM_IN);
		facebookButton2.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				if (!NetworkUtil.isConnected(button.context)) {
					ToastHelper.show("No Internet Connection...", 1200);
				} else if (FacebookManager.hasPermission("user_friends")) {
					FacebookManager.inviteFriends();
				} else {
					GameScreen.showPermissionDialog(true);
				}
			}
		});

		// Every scroll position starts at the resting top of its area. These reads use listBounds
		// and footerRect2 before they are replaced by copies further down.
		panelTop = listBounds.top;
		listScrollStart = listBounds.top;
		listScrollY = listBounds.top;
		packScrollOffset = footerRect2.top;
		packScrollStart = footerRect2.top;
		packScrollY = footerRect2.top;
		listScrollTarget = listBounds.top;
		listScrollBase = listBounds.top;
		listScrollOffset = listBounds.top;
		levelScrollY = backgroundSprite.y;
		levelScrollStart = backgroundSprite.y;
		bonusHeight = bonusSprite.height;
		bonusWidth = bonusSprite.width;
		scrollSpeed = 60.0F;
		// With one fraction digit, star counts show as "2", "2.5" or "2.4" for 2.37.
		scoreFormat.setMaximumFractionDigits(1);
		// Flags are matched to quests by array index ("QUEST_ACHIEVED0", "QUEST_ACHIEVED1", ...),
		// so reordering quests would attach saved progress to the wrong quest.
		for (int i = 0; i < quests.length; i++) {
			quests[i].achieved = questPrefs.getBoolean("QUEST_ACHIEVED" + i, false);
		}
		fillPaint.setAlpha(fillAlpha);
		fillPaint.setFilterBitmap(true);
		paintB.setAlpha(paintBAlpha);
		paintB.setFilterBitmap(false);
		normalPaint.setAlpha(normalAlpha);
		normalPaint.setFilterBitmap(false);
		// A saturation of 0 removes all colour, so grayPaint draws bitmaps in grayscale.
		saturationMatrix = new ColorMatrix();
		saturationMatrix.setSaturation(0.0F);
		grayscaleFilter = new ColorMatrixColorFilter(saturationMatrix);
		grayPaint.setColorFilter(grayscaleFilter);
		grayPaint.setFilterBitmap(true);
		panelWidth = pageSprite.width;
		panelHeight = pageSprite.height;
		// Each rect is copied into a new Rect with the same edges, so later changes to these
		// fields do not touch the objects they were first assigned.
		footerRect2 = new Rect(footerRect2.left, footerRect2.top, footerRect2.right, footerRect2.bottom);
		listBounds = new Rect(listBounds.left, listBounds.top, listBounds.right, listBounds.bottom);
		packTabRect = new Rect(packTabRect.left, packTabRect.top, packTabRect.right, packTabRect.bottom);
		gridTabRect = new Rect(gridTabRect.left, gridTabRect.top, gridTabRect.right, gridTabRect.bottom);
		listTabRect = new Rect(listTabRect.left, listTabRect.top, listTabRect.right, listTabRect.bottom);
		backRect = new Rect(alignSprite.x, alignSprite.y, alignSprite.x + alignSprite.width,
				alignSprite.y + alignSprite.height);
		// This must come after panelTop and panelWidth/panelHeight are set above. For example,
		// marginX 20, panelTop 100 and a 280x400 page give (20,100)-(300,500).
		backToPacksRect = new RectF(marginX, panelTop, marginX + panelWidth, panelTop + panelHeight);
		// A stored value of 0 means nothing has been saved yet.
		lastMoreGamesSeen = prefs.getLong("MORE_GAMES_LAST_SEEN", 0L);
		if (lastMoreGamesSeen == 0L) {
			// On first run the countdown starts now. Without this, elapsed would be measured from
			// the epoch and more games would be due at once.
			lastMoreGamesSeen = System.currentTimeMillis();
			prefsEditor.putLong("MORE_GAMES_LAST_SEEN", lastMoreGamesSeen);
			prefsEditor.commit();
		}
		// The time since the more-games button was last tapped (or first seen), in ms.
		long elapsed = System.currentTimeMillis() - lastMoreGamesSeen;
		// If nothing is stored, the bounce is off. Below, it is switched back on whenever the
		// interval has passed.
		bounceDisabled = prefs.getBoolean("OUTER_ANIM_SEEN", true);
		// after the configured number of days, point at the more-games button again
		if (86400000L * moreGamesIntervalDays <= elapsed) {
			// 86400000 ms is one day. With 3 days, the button is due once elapsed reaches
			// 259,200,000 ms. With an interval of 0, it is always due.
			moreGamesDue = true;
			bounceDisabled = false;
		} else {
			moreGamesDue = false;
		}
	}

	public void initSecondaryButtons(Context context) {

		// The footer nine-patch is loaded ahead of the buttons that are built here.
		NinePatchCache.preload(footerBox.resId);

		backButton = new com.ralrozo.an.widget.AnimatedButton(context, backSprite.resId, 0);
		backButton.setActive(true);
		backButton.setScaledBounds(backSprite.x, backSprite.y, backSprite.width, backSprite.height);

		backButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				PackManager.showInterstitialAd();
			}

		});

		challengeCancelButton = new com.ralrozo.an.widget.AnimatedButton(context, choiceTwoRect.resId, 0);
		challengeCancelButton.setActive(true);
		challengeCancelButton.setBounds(choiceTwoRect.x, choiceTwoRect.y, choiceTwoRect.width,
				choiceTwoRect.height);
		challengeCancelButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				GameScreen.setScreen(7);
				BitmapCache.loadBitmap(ScreenLayout.creditsPanel.resId, ScreenLayout.creditsPanel.width,
						ScreenLayout.creditsPanel.height, true);
			}
		});

		challengeOkButton = new com.ralrozo.an.widget.AnimatedButton(context, choiceOneRect.resId, 0);
		challengeOkButton.setActive(true);
		challengeOkButton.setBounds(choiceOneRect.x, choiceOneRect.y, choiceOneRect.width, choiceOneRect.height);
		challengeOkButton.setOnTapListener(new AnimatedButton.OnTapListener() {
			@Override
			public void onTap(AnimatedButton button) {
				GameScreen.setScreen(8);
				BitmapCache.loadBitmap(ScreenLayout.helpPanel.resId, ScreenLayout.helpPanel.width,
						ScreenLayout.helpPanel.height, true);
			}
		});

		// This needs textMeasurer and WeightedPicker to be ready.
		buildScrollText();
	}

	public static void showSummary() {

		// The waiting count is the number of quests not yet achieved. With 25 quests and 15 done,
		// it is 10.
		int completedCount = 0;
		String story1 = "";
		String story2 = "";
		for (int i = 0; i < PackManager.quests.length; i++) {
			if (quests[i].achieved) {

				completedCount++;
			}
		}

		setBonusCount(quests.length - completedCount);

		story1 = "You have scored " + packs[getUnlockLevel()].score + " and "
				+ scoreFormat.format(packs[getUnlockLevel()].stars) + " star in current playing pack";

		story2 = "You have completed " + completedCount + " Quests and " + getBonusCount() + " are waiting";

		// the localized templates hold sample numbers that get replaced
		if (facebookConnected) {
			// The score placeholder is replaced before the star placeholder. In story2, "15" is
			// replaced before "25".
			story1 = storyIf1Text.replace("10000", "" + packs[getUnlockLevel()].score)
					.replace("3", "" + scoreFormat.format(packs[getUnlockLevel()].stars));
			story2 = storyIf2Text.replace("15", "" + completedCount).replace("25", "" + getBonusCount());
		}
		// For a full pack, story1 is always the title wording, even when facebookConnected has
		// swapped in the localized template.
		if (LevelScreen.isFullPack == false) {

			WeightedPicker.setItem(WeightedPicker.slot0, story1, 20);

		} else {
			story1 = "You have scored " + packs[getUnlockLevel()].score + " in " + packs[getUnlockLevel()].title;

			WeightedPicker.setItem(WeightedPicker.slot0, story1, 20);
		}
		WeightedPicker.setItem(WeightedPicker.slot1, story2, 20);

		System.out.println(">>story1 = " + story1);

		System.out.println(">>story2 = " + story2);

		// When connected, slot2 is not set here and keeps whatever it held before.
		if (!facebookConnected) {

			WeightedPicker.setItem(WeightedPicker.slot2, "Compete with your friends in Social Leaderboards", 20);
		}

		buildScrollText();
	}

	public static void buildScrollText() {
		// If the picker returns null, the previous text, position and width are all left as they
		// were.
		List<PickedItem> picked = WeightedPicker.pickRandomItems();
		// This local shadows the static field. The static one is only assigned on line 519.
		String scrollText = "";
		if (picked != null) {
			for (int i = 0; i < picked.size(); i++) {
				if (picked.get(i).text != null) {
					// Each item is prefixed with " * " and followed by ten spaces, which keeps
					// consecutive items apart as they scroll.
					scrollText = scrollText + " * " + picked.get(i).text + "          ";
				}
			}
			PackManager.scrollText = scrollText;

			// Every rebuild restarts the text at x = 320.
			PackManager.scrollTextX = 320;
			// compute width of the text
			PackManager.scrollTextWidth = PackManager.scrollTextX
					+ BitmapCache.scaleX(textMeasurer.measureWidth(scrollText)) + scrollSpeed;
		}
	}

}
