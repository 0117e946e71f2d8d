package com.ralrozo.bubblewords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.SettingsMenu;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MoreGamesOverlay;
import com.ralrozo.commonlibrary.MusicService;
import com.ralrozo.commonlibrary.MusicServiceConnection;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.igt_twitter.TwitterShare;

/**
 * Starts the game: sets up the libraries, lays out the GameView with the banner, like buttons and
 * overlay containers, and handles the messages the view sends: 5 the splash is up, 6 loading is
 * done, 7 the exit dialog was answered yes.
 */
public class GameActivity extends Activity {
	public static int screenWidth, screenHeight;
	public static Handler uiHandler;
	public static BillingClient inAppPurchase;
	GameView gameView;
	MusicServiceConnection musicConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SplashScreen reads the screen size in its field initialisers, so it is set before the
		// GameView is made.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 5:
					if (Ad_Handler.ad_ints_skip_getStartUpAdStatus()) {
						DialogPaints.sEnabled = true;
					}
					gameView.initGame(GameActivity.this);
					break;
				case 6:
					Ad_Handler.ad_ban_displayAd();
					// The music row's setting, loaded with the menu, starts the background music.
					if (SettingsMenu.isToggled(1)) {
						SettingsMenu.setSoundEnabled(true);
					}
					break;
				case 7:
					Ad_Handler.ad_ints_show_exit_ad();
					finish();
					break;
				}
			}
		};
		GameScreen.messageHandler = new GameScreen.MessageHandler();
		RelativeLayout rootLayout = new RelativeLayout(this);

		BitmapCache.init(this, screenWidth, screenHeight, R.drawable.missing_image, 1, true);
		SoundManager.init(this, 8);
		int[] sounds = { R.raw.bird1_sud, R.raw.bird2_sud, R.raw.bird3_sud, R.raw.bird4_sud, R.raw.bird5_sud,
				R.raw.bubbleblast_sud, R.raw.bubbleswap_sud, R.raw.button_21, R.raw.clap_sud1, R.raw.readygo_sud,
				R.raw.wave1_sud };
		for (int sound : sounds) {
			SoundManager.loadSound(sound, this);
		}
		LivesCounter.setup(this, 5, 30);
		inAppPurchase = new BillingClient(this);

		// The banner is built only while ads are on, so the in-app status goes first.
		Ad_Handler.ad_all_InitialInAppStatus(false);
		Ad_Handler.ad_ban_init(this, "banner", screenWidth, screenHeight);
		// The listener hears the start-up ad from its init on (the banner hides while it shows).
		gameView = new GameView(this);
		gameView.registerAdListener();
		Ad_Handler.ad_ints_init(this, "large", "medium", "small", "full", getString(R.string.app_link));
		Ad_Handler.ad_RewardVideo_init(this, "full", 1, getString(R.string.reward_config_url));
		RelativeLayout panelLayout = new RelativeLayout(this);
		Ad_Handler.ad_panelints_initV3(this, 1, panelLayout, "panel");

		String scoreServer = getString(R.string.score_server);
		RelativeLayout likeLayout = new RelativeLayout(this);
		FacebookManager.init(this, scoreServer, scoreServer, scoreServer, likeLayout);
		BaseScene.initAds(this, "");
		BaseScene.initPromo(this, 0, 0, 1, 0);
		BaseScene.initShare(this, savedInstanceState, getString(R.string.app_name), getString(R.string.app_link));
		MoreGamesOverlay.setup(this, R.drawable.btn_close, R.drawable.more_games_nine_patch, rootLayout);
		WordMeaningPopup.create(this, rootLayout);
		TwitterShare.init(this);

		rootLayout.addView(gameView, 0);
		if (Ad_Handler.ad_ban_getAdView() != null) {
			rootLayout.addView(Ad_Handler.ad_ban_getAdView(), Ad_Handler.ad_ban_getAdParams());
		}
		rootLayout.addView(likeLayout);
		rootLayout.addView(panelLayout);
		setContentView(rootLayout);

		musicConnection = new MusicServiceConnection();
	}

	public static Handler getMessageHandler() {
		return uiHandler;
	}

	@Override
	public void onBackPressed() {
		if (Ad_Handler.ad_all_onBackPressed()) {
			return;
		}
		if (MoreGamesOverlay.isVisible()) {
			MoreGamesOverlay.hide();
		} else if (WordMeaningPopup.isLoaded()) {
			WordMeaningPopup.hide();
		} else if (GameView.loading || DialogPaints.sEnabled) {
			return;
		} else if (GameView.showingPanel) {
			gameView.rewardVideoOverlay.dismiss();
		} else if (GameScreen.inviteActive) {
			InviteFriendsOverlay.dismiss();
		} else if (gameView.game.state.overlay.isActive()) {
			gameView.game.state.overlay.dismiss();
		} else if (GameScreen.isMenuState()) {
			if (!ExitDialog.busy) {
				ExitDialog.busy = true;
				FacebookManager.hideGameLike();
			}
		} else if (gameView.activeScreen != null) {
			gameView.activeScreen.onRelease();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookManager.onActivityResult(requestCode, resultCode, data);
		BaseScene.getShareHelper().onActivityResult(requestCode, resultCode, data, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Ad_Handler.ad_all_onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameView.cancelNotification(this);
		Ad_Handler.ad_all_onResume(this);
		// Binding again fades back in the music that was playing when the activity paused.
		bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		// The settings the alarm reads are built with the menu, after the splash.
		if (!GameView.loading) {
			GameView.scheduleNotification(this);
		}
		if (MusicServiceConnection.getService() != null) {
			MusicServiceConnection.getService().pause(2);
		}
		unbindService(musicConnection);
		Ad_Handler.ad_all_onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Ad_Handler.ad_all_onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The render thread only ends through setRunning(false).
		gameView.drawThread.setRunning(false);
		Ad_Handler.ad_all_onDestroy(this);
		super.onDestroy();
	}
}
