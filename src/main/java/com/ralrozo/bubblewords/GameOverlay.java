/*
 * Draws the modal panels that sit over a running round and routes touches to their buttons. One
 * panel is shown at a time, picked by flags held here (outOfBubbles, bottomReached) and by static
 * flags in GameScreen and PackManager. The constructor builds every button, paint and text drawer
 * once. The game loop then calls the matching draw method each frame and passes input to onTouch.
 * All panels share one ScrollAnimator, one set of spin angles and one closeButton, so opening a
 * panel resets the animator and continues the pulse from the angle the last panel left. Button
 * taps change game state directly (bubbles, rows, lives, purchases) and clear flags to close a
 * panel; dismiss and endRound do the same for back navigation and giving up.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.menu.BaseScene;
import com.ralrozo.an.menu.BlinkingText;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.menu.ScrollAnimator;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.AnimatedButton.OnTapListener;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.an.widget.PageTransition.TransitionType;

/**
 * Draws and handles touches for the modal panels shown over the game: lives, bubbles, bottom
 * reached, pack offers, friends prompt and pause. Which panel is active comes from flags here and
 * in GameScreen and PackManager.
 */
public class GameOverlay {
/**
 * The round this overlay acts on; bubble, board and difficulty state are written through it by the
 * button listeners.
 */
com.ralrozo.bubblewords.GameScreen game;
/**
 * Text drawers whose sizes are changed while drawing: smallText is resized before every counter it
 * draws, and labelText is shrunk and restored in drawUnlockPack.
 */
TextDrawer titleText, bodyText, smallText, plusText, labelText, priceText;
TextDrawer  highlightText;
/**
 * Used only for the "You have N Lives" line, which blinks between white and yellow every 350 ms.
 */
BlinkingText echoText;
/**
 * Private and changed through setOutOfBubbles so the timed bombs pause and resume with the panel;
 * endRound is the one place that writes it directly.
 */
private boolean outOfBubbles;

private boolean bottomReached;

Paint fillPaint, strokePaint;

/**
 * Wall-clock time of the last ad-handler tick, so tickAnimation forwards at most one tick per
 * second.
 */
long lastTickTime;

/**
 * Kept here for callers through its accessors; isActive does not count it.
 */
private boolean packUnlockShown;


/**
 * Offer boxes in screen units, because canvas.drawRoundRect draws straight to the canvas while the
 * other calls here get layout values. Their centres (about 103.5, 214.5 and 159.75) line up with
 * the 103, 217 and 160 x positions used for the label text.
 */
RectF leftPanel, centerPanel, rightPanel;


AnimatedButton closeButton;
/**
 * Both are in the layout space (320 wide, centred on 160). panelRect 38..282 is the animated panel
 * background, and hitRect is the tap area of the friends prompt, checked after touches pass
 * through BitmapCache.scaleX/scaleY.
 */
Rect hitRect, panelRect;


AnimatedButton lives20Button, lives50Button, lives100Button;
AnimatedButton freeLifeButton;
AnimatedButton bubbles5Button, bubbles10Button, bubbles20Button;
AnimatedButton endGameButton, liftBarButton, clear3RowsButton;
AnimatedButton removeAdsButton, unlockAllButton, unlockAllSingleButton;



/**
 * Pulse phase in degrees for up to three life icons. It is shared across panels, and each draw
 * method advances only the indices it uses, so the icons can drift out of step.
 */
float[] spinAngles = new float[3];
/**
 * Centres of the three out-of-bubbles cost icons, under the bubble buttons (72+24=96, 136+24=160,
 * 201+24=225 against 223).
 */
float[] iconX = new float[3];
/**
 * One animator for every panel; it is stopped whenever a panel is opened or closed through this
 * class.
 */
ScrollAnimator panelAnimator;


/**
 * Fallback prices passed to getProductPrice. defaultRemoveAdsPrice is also the fallback for the
 * single-pack unlock in drawUnlockPack.
 */
String defaultRemoveAdsPrice = "$0.99";
String defaultUnlockAllPrice = "$2.99";

/**
 * Set when the press (action 6) of a friends-prompt tap lands in hitRect; the release (action 5)
 * counts only if this is still true.
 */
boolean friendHit;

/**
 * Height of "3" measured while smallText is still at its constructor size of 8.
 */
float digitWidth;

GameOverlay(Context context, com.ralrozo.bubblewords.GameScreen game) {

	// Layout values are in the 320x480 space used across the file; x 160 is the panel centre (38 +
	// 244/2).
	this.game = game;
	hitRect = new Rect(15,100,305,340);
	panelRect = new Rect(38, 123, 282, 380);
	leftPanel = new RectF (BitmapCache.toScreenXFloat(61), 
			BitmapCache.toScreenYFloat(172), BitmapCache.toScreenXFloat(146),
			BitmapCache.toScreenYFloat(338));
	rightPanel = new RectF (BitmapCache.toScreenXFloat(172), 
			BitmapCache.toScreenYFloat(172), 
			
			BitmapCache.toScreenXFloat(257),
			BitmapCache.toScreenYFloat(338));
	centerPanel = new RectF (BitmapCache.toScreenXFloat(117), 
			BitmapCache.toScreenYFloat(172), 
			
			BitmapCache.toScreenXFloat(202.5f),
			BitmapCache.toScreenYFloat(338));
	
	panelAnimator = new ScrollAnimator(context);
	// The close button is shared by the add-lives, pack-offer and friends panels; its listener
	// clears the flags of every one of them.
	closeButton = new AnimatedButton(context, R.drawable.btn_close, 0);
	closeButton.setBounds(241, 131, 28, 28);
	closeButton.setEnabled(true);
	closeButton.setTransition(TransitionType.ZOOM_IN);
	closeButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			// Clears all three flags at once, whichever panel is open, so one tap closes any of
			// them. outOfBubbles and bottomReached are left set, so those panels show again
			// afterwards.
			PackManager.hintShown = false;
			GameScreen.addLivesShown =false;
			PackManager.pendingUnlock = false;
			// A pending close action runs once. Action 0 also refreshes the Facebook data.
			if (GameScreen.closeActionPending)
			{
				GameScreen.closeActionPending = false;
				if (GameScreen.getCloseAction() == 0)
					FacebookManager.refreshAll();
			}
			
			BaseScene.getAdHandler().onPanelClosed();
			panelAnimator.stop();
			
		}
		
	});

	
	// Purchase buttons are spaced 70 layout units apart (66, 136, 206) across the add-lives panel.
	// Each passes a product id and the shared item list to the in-app purchase helper.
	lives20Button = new AnimatedButton(context, R.drawable.btn_20lives, 0);
	lives20Button.setBounds(66, 263, 48, 48);
	lives20Button.setEnabled(true);
	lives20Button.setTransition(TransitionType.ZOOM_IN);
	lives20Button.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			GameActivity.inAppPurchase.PurchaseItem("igtbb.20lives", 
					LivesCounter.inappItems); 
		}
		
	});
	
	lives50Button = new AnimatedButton(context, R.drawable.btn_50lives, 0);
	lives50Button.setBounds(136, 263, 48, 48);
	lives50Button.setEnabled(true);
	lives50Button.setTransition(TransitionType.ZOOM_IN);
	lives50Button.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			GameActivity.inAppPurchase.PurchaseItem("igtbb.50lives", 
					LivesCounter.inappItems); 
		}
		
	});
	
	
	lives100Button = new AnimatedButton(context, R.drawable.btn_100lives, 0);
	lives100Button.setBounds(206, 263, 48, 48);
	lives100Button.setEnabled(true);
	lives100Button.setTransition(TransitionType.ZOOM_IN);
	lives100Button.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			GameActivity.inAppPurchase.PurchaseItem("igtbb.100lives", 
					LivesCounter.inappItems); 
		}
		
	});
	
	bubbles5Button = new AnimatedButton(context, R.drawable.btn_5bubbles, 0);
	bubbles5Button.setBounds(72, 249, 48, 36);
	bubbles5Button.setEnabled(true);
	bubbles5Button.setTransition(TransitionType.ZOOM_IN);
	bubbles5Button.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			// Costs 1 life for 5 bubbles. bubblesLeft is replaced, not added to, and clearing
			// outOfBubbles restarts the timed bombs before the life is spent.
			if (LivesCounter.getLives() >= 1)
			{
				game.bubblesLeft = 5;
				game.difficulty.powerUsed = true;
				setOutOfBubbles(false);
				LivesCounter.useLives(1);
			}
			else
			{
				// With too few lives the add-lives panel opens on top. onTouch checks
				// addLivesShown first, so it takes input until closed, and then the out-of-bubbles
				// panel returns.
				GameScreen.addLivesShown  = true;
			}
		}
		
	});
	
	
	bubbles10Button = new AnimatedButton(context, R.drawable.btn_10bubbles, 0);
	bubbles10Button.setBounds(136, 249, 48, 36);
	bubbles10Button.setEnabled(true);
	bubbles10Button.setTransition(TransitionType.ZOOM_IN);
	bubbles10Button.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			// Same flow as the 5-bubble button at 2 lives for 10.
			if (LivesCounter.getLives() >= 2)
			{
				game.bubblesLeft = 10;
				game.difficulty.powerUsed = true;
				setOutOfBubbles(false);
				LivesCounter.useLives(2);
			}
			else
			{
				GameScreen.addLivesShown  = true;
			}
		}
		
	});
	bubbles20Button = new AnimatedButton(context, R.drawable.btn_20bubbles, 0);
	bubbles20Button.setBounds(201, 249, 48, 36);
	bubbles20Button.setEnabled(true);
	bubbles20Button.setTransition(TransitionType.ZOOM_IN);
	bubbles20Button.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			// Same flow at 3 lives for 20 bubbles.
			if (LivesCounter.getLives() >= 3)
			{
				game.bubblesLeft = 20;
				game.difficulty.powerUsed = true;
				setOutOfBubbles(false);
				LivesCounter.useLives(3);
			}
			else
			{
				GameScreen.addLivesShown  = true;
			}
		}
		
	});
	
	endGameButton = new AnimatedButton(context, R.drawable.btn_endgame, 0);
	endGameButton.setBounds(115, 172, 90, 36);
	endGameButton.setEnabled(true);
	endGameButton.setTransition(TransitionType.ZOOM_IN);
	endGameButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			// Giving up from either the out-of-bubbles or the bottom-reached panel takes the same
			// path as dismiss.
			endRound();
			
		}
		
	});
	
	liftBarButton = new AnimatedButton(context, R.drawable.btn_liftupbar, 0);
	liftBarButton.setBounds(88, 265, 64, 40);
	liftBarButton.setEnabled(true);
	liftBarButton.setTransition(TransitionType.ZOOM_IN);
	liftBarButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			// Costs 3 lives. Taking the current placed-bubble count as the new base lets
			// updatePanelTarget work out the bar position from that point, so the bar stops
			// counting as past the bottom.
			if (LivesCounter.getLives() >= 3)
			{
				// Read before setBottomReached(false) and updatePanelTarget, which use the new
				// base.
				game.baseBubbleCount = game.bubbleBoard.getPlaced().size();
				setBottomReached(false);
				game.updatePanelTarget();
				game.difficulty.powerUsed = true;
				LivesCounter.useLives(3);
			}
			else
			{
				GameScreen.addLivesShown  = true;
			}
		}
		
	});
	
	clear3RowsButton = new AnimatedButton(context, R.drawable.btn_clear3rows, 0);
	clear3RowsButton.setBounds(170, 265, 64, 40);
	clear3RowsButton.setEnabled(true);
	clear3RowsButton.setTransition(TransitionType.ZOOM_IN);
	clear3RowsButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			// Costs 3 lives. Rows are dropped before updatePanelTarget so the target is worked out
			// from the shorter board.
			if (LivesCounter.getLives() >= 3)
			{
				setBottomReached(false);
				game.dropRows(3);
				game.updatePanelTarget();
				game.difficulty.powerUsed = true;
				LivesCounter.useLives(3);
			}
			else
			{
				GameScreen.addLivesShown  = true;
			}
		}
		
	});
	
	// Does not close the add-lives panel; it only raises GameView.showingPanel.
	freeLifeButton = new AnimatedButton(context, R.drawable.btn_getfreelife, 0);
	freeLifeButton.setBounds(115, 327, 90, 36);
	freeLifeButton.setEnabled(true);
	freeLifeButton.setTransition(TransitionType.ZOOM_IN);
	freeLifeButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			GameView.showingPanel = true;
			
		}
		
	});

	
	// A blank image with a tappable area; the price text is drawn over it by the pack panels. The
	// same button serves two panels, so the flags decide the product: with hintShown it buys ad
	// removal, and with only pendingUnlock it buys the single pack.
	removeAdsButton = new AnimatedButton(context, R.drawable.btn_blank, 0);
	removeAdsButton.setBounds(63, 305, 80, 27);
	removeAdsButton.setEnabled(true);
	removeAdsButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			if (PackManager.hintShown)
				GameActivity.inAppPurchase.PurchaseItem("igtbb.removeads", 
					LivesCounter.inappItems);
			else if (PackManager.pendingUnlock)
			{
				
				GameActivity.inAppPurchase.PurchaseItem("igtbb.unlocksingle", 
						LivesCounter.inappItems);
			}
			
		}
		
	});
	
	// Buys the all-packs product from either pack panel.
	unlockAllButton = new AnimatedButton(context, R.drawable.btn_blank, 0);
	unlockAllButton.setBounds(174, 305, 80, 27);
	unlockAllButton.setEnabled(true);
	unlockAllButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
			if (PackManager.hintShown)
				GameActivity.inAppPurchase.PurchaseItem("igtbb.unlockall", 
					LivesCounter.inappItems);
			else if (PackManager.pendingUnlock)
			{
				
				GameActivity.inAppPurchase.PurchaseItem("igtbb.unlockall", 
						LivesCounter.inappItems);
			}
		}
		
	});
	
	
	// Centred version of the all-packs button, for the panel that offers only that product.
	unlockAllSingleButton = new AnimatedButton(context, R.drawable.btn_blank, 0);
	unlockAllSingleButton.setBounds(120, 305, 80, 27);
	unlockAllSingleButton.setEnabled(true);
	unlockAllSingleButton.setTapListener(new OnTapListener() {

		@Override
		public void onTap(AnimatedButton button) {
				
				GameActivity.inAppPurchase.PurchaseItem("igtbb.unlockall", 
						LivesCounter.inappItems);
			
		}
		
	});
	
	// Bitmaps are loaded before the paints and text drawers, so the draw methods find them cached.
	loadImages();
	
	fillPaint = new Paint();
	fillPaint.setColor(Color.rgb(84, 52, 23));
	fillPaint.setAntiAlias(true);
	
	strokePaint = new Paint();
	strokePaint.setStyle(Paint.Style.STROKE);
	// Stroke width goes through toScreenXFloat because it is used by canvas.drawRoundRect
	// directly, like the panel rects.
	strokePaint.setStrokeWidth(BitmapCache.toScreenXFloat(3));
	strokePaint.setColor(Color.rgb(126, 65, 11));
	strokePaint.setAntiAlias(true);
	
	titleText = new TextDrawer(context, "Exo2.0-Black.otf", 14f, 
			Color.rgb(222, 222,222), 1, 
			Color.argb(200, 0, 0, 0), 1);
	titleText.setShadow(Color.rgb(80, 12, 13), 1, 1, 1);
	
	bodyText = new TextDrawer(context, "Nunito-Bold.ttf", 14f, 
			Color.rgb(255, 255,222), 1.5f, 
			Color.argb(0, 0, 0, 0), 1);
	highlightText = new TextDrawer(context, "Nunito-Bold.ttf", 17f, 
			Color.rgb(255, 255,20), 1.5f, 
			Color.argb(255, 0, 0, 0), 1);
	
	
	bodyText.setShadow(Color.rgb(80, 12, 13), 1, 1, 1);
	
	smallText = new TextDrawer(context, "Nunito-Bold.ttf", 8f, 
			Color.rgb(255, 249,252), 1, 
			Color.argb(0, 0, 0, 0), 1);
	// Measured at size 8, before any draw method resizes smallText.
	digitWidth = smallText.measureHeight("3");
	
	plusText = new TextDrawer(context, "Nunito-Bold.ttf", 20f, 
			Color.rgb(255, 0,12), 1, 
			Color.argb(255, 222, 222,222), 1);
	
	labelText = new TextDrawer(context, "Nunito-Bold.ttf", 12.5f, 
			Color.rgb(237, 204,165), 1, 
			Color.argb(0, 0, 0, 0), 1);
	
	priceText = new TextDrawer(context, "Nunito-Bold.ttf", 12.5f, 
			Color.rgb(65, 40,7), 1, 
			Color.argb(0, 0, 0, 0), 1);
	
	echoText = new BlinkingText(context, "alpha_echo.ttf", 14f, 
			Color.rgb(255, 255,255), 1, 
			Color.argb(0, 0, 0, 0), 1);
	// Alternates between the two colours every 350 ms.
	echoText.setBlink(Color.rgb(255, 255, 255), Color.rgb(255, 239, 13), 350);
	outOfBubbles = false;
	spinAngles[0] = 0;
	spinAngles[1] = 0;
	spinAngles[2] = 0;
	// See the iconX field for how these match the bubble buttons.
	iconX[0] = 96f;
	iconX[1] = 160f;
	iconX[2] = 223f;
	
	// Starting from construction time means the first ad tick comes about a second after a ticking
	// panel is first drawn.
	lastTickTime = System.currentTimeMillis();
	

	friendHit = false;
}


public void drawAddLives(Canvas canvas)
{
	// Only this panel and the three pack panels forward timer ticks to the ad handler.
	tickAnimation();
	// The background scrolls open over 1000 ms on the shared animator. Contents appear only once
	// its width reaches 95% of 244, that is 231.8.
	RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.95f)
	{
		float adjustment = 0;
	
		// The angle moves 3/35 of a degree per unit of frame time, e.g. 48/35 ≈ 1.37 for a frame
		// time of 16. The modulo keeps it in [0, 360).
		spinAngles[0] += (3*PageTransition.getFrameTime())/35.0f;
		spinAngles[0] = spinAngles[0] %360;
		
	
	
		// With 5 or more lives the count is shown at y 205. Otherwise the refill timer is shown
		// and the icon moves up to y 190.
		if (LivesCounter.getLives() >= 5)
		{
			bodyText.drawText(canvas, "You have", 160f, 178f);
			bodyText.drawText(canvas, "Lives", 160f, 244f);
			
			adjustment = 205;
		}
		else
		{
			bodyText.drawText(canvas, "You will get +1 life in", 160f, 230f);
			highlightText.drawText(canvas,LivesCounter.getTimerText(), 160f, 252);
			
			adjustment = 190f;
			
		}
		// |sin| repeats every 180 degrees, so the icon pulses between 45 and 59 units.
		float size =  45+14 * (float)Math.abs(Math.sin(Math.toRadians(spinAngles[0])));
		BitmapCache.drawImage(canvas,R.drawable.life_big, 
				160-size/2, adjustment-size/2, size, size, true);
		
		// The digit scales with the icon: 15 at size 45 and about 18.4 at size 55. Half its scaled
		// height is added to the y so the number sits centred on the icon.
		smallText.setTextSize(15 * (size/45.0f));
		float digitHeight = BitmapCache.scaleY(smallText.measureHeight("3"));
		smallText.drawText(canvas, ""+LivesCounter.getLives(), 160f, adjustment+digitHeight / 2);	
		
		titleText.drawText(canvas, "ADD MORE LIVES", 160f, 154f);
	
		closeButton.draw(canvas);
		lives20Button.draw(canvas);
		lives50Button.draw(canvas);
		lives100Button.draw(canvas);
		freeLifeButton.draw(canvas);
	}
}


public void drawRemoveAds(Canvas canvas)
{
	tickAnimation();
	RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.95f)
	{
		// Fill and then stroke, so the border is drawn over the filled box.
		canvas.drawRoundRect(leftPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), fillPaint);
		canvas.drawRoundRect(leftPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), strokePaint);
		
		canvas.drawRoundRect(rightPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), fillPaint);
		canvas.drawRoundRect(rightPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), strokePaint);
		
		
		titleText.drawText(canvas, "Remove Ads", 160f, 154f);

		labelText.drawMultiline(canvas, "Remove\nAds", 103f, 188f, 4);
		labelText.drawText(canvas, "Lives", 103f, 302f);
		
		plusText.drawText(canvas, "+", 103f, 230f);
		spinAngles[0] += (3*PageTransition.getFrameTime())/35.0f;
		spinAngles[0] = spinAngles[0] %360;
		// Offer icons pulse between 40 and 64 units, and the counter font between 12 and 19.2.
		float size =  40+24 * (float)Math.abs(Math.sin(Math.toRadians(spinAngles[0])));
		BitmapCache.drawImage(canvas,R.drawable.life_big, 
				103f-size/2, 260-size/2, size, size, true);
		smallText.setTextSize(12 * (size/40.0f));
		float digitHeight = BitmapCache.scaleY(smallText.measureHeight("3"));
		
		smallText.drawText(canvas, "20", 103f, 260 + digitHeight/2);
		
		labelText.drawMultiline(canvas, "Unlock\nAll Packs", 217f, 188f, 4);
		plusText.drawText(canvas, "+", 217f, 215f);
		labelText.drawText(canvas, "Remove Ads", 217f, 228f);
		plusText.drawText(canvas, "+", 217f, 242f);
		labelText.drawText(canvas, "Lives", 217f, 302f);
		
		spinAngles[1] += (3*PageTransition.getFrameTime())/35.0f;
		spinAngles[1] = spinAngles[1] %360;
		size =  40+24 * (float)Math.abs(Math.sin(Math.toRadians(spinAngles[1])));
		BitmapCache.drawImage(canvas,R.drawable.life_big, 
				217f-size/2, 268-size/2, size, size, true);
		smallText.setTextSize(12 * (size/40.0f));
		digitHeight = BitmapCache.scaleY(smallText.measureHeight("3"));
			smallText.drawText(canvas, "50", 217f, 268 + digitHeight/2);
			
		
		closeButton.draw(canvas);
		removeAdsButton.draw(canvas);
		unlockAllButton.draw(canvas);
		// Labels show the store price when the helper has one, with the default strings as
		// fallback.
		String price1 = GameActivity.inAppPurchase.getProductPrice("igtbb.removeads", 
				defaultRemoveAdsPrice);
		
		String price2 = GameActivity.inAppPurchase.getProductPrice("igtbb.unlockall", 
				defaultUnlockAllPrice);
		
		priceText.drawText(canvas, price1, 102f, 322f);
		priceText.drawText(canvas, price2, 214f, 322f);
		
		BitmapCache.drawImageCentered(canvas,R.drawable.tag_specialoffer, 164, 185, 
				50, 50, true);
	}
}

/**
 * Does not tick the ad timer. Contents appear at a lower 90% threshold (219.6 of 244).
 */
public void drawOutOfBubbles(Canvas canvas)
{
	RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.9f)
	{
		// Header strip 240 wide, starting 4 units inside the panel edge (38 + 4 = 42).
		BitmapCache.drawImage(canvas,R.drawable.g_head_bg, 
				panelRect.left+4, 
				218, 
				240, 
				32,true);

		bodyText.drawText(canvas, "Continue play with", 160f, 238f);
			titleText.drawText(canvas, "Out of Bubbles", 160f, 154f);
			
			echoText.drawTextUnscaled(canvas, "You have "+LivesCounter.getLives()+" Lives", 160f, 358f);
			// Each cost icon has its own phase. Index i costs i+1 lives, matching the 1, 2 and 3
			// lives the bubble buttons take.
			for (int i=0;i<spinAngles.length;i++)
			{
				spinAngles[i] += (3*PageTransition.getFrameTime())/35.0f;
				spinAngles[i] = spinAngles[i] %360;
				// Small icons pulse between 20 and 30 units, and their font between 9 and 13.5.
				float size =  20+10 * (float)Math.abs(Math.sin(Math.toRadians(spinAngles[i])));
				BitmapCache.drawImage(canvas,R.drawable.life_small, 
						iconX[i]-size/2, 305-size/2, size, size, true);
				
				smallText.setTextSize(9 * (size/20.0f));
				float digitHeight =  BitmapCache.scaleY(smallText.measureHeight("3"));
				smallText.drawText(canvas, "-"+(i+1), iconX[i], 305 + digitHeight/2);
			}
			
			bubbles5Button.draw(canvas);
			bubbles10Button.draw(canvas);
			bubbles20Button.draw(canvas);
			endGameButton.draw(canvas);
	}
}

public void drawBottomReached(Canvas canvas)
{
	RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.9f)
	{
		BitmapCache.drawImage(canvas,R.drawable.g_head_bg, 
				panelRect.left+4, 
				218, 
				240, 
				32,true);


		bodyText.drawText(canvas, "Continue play with", 160f, 237f);
		titleText.drawText(canvas, "Oops!  BOTTOM REACHED", 160f, 155f);
		
		
		echoText.drawTextUnscaled(canvas, "You have "+LivesCounter.getLives()+" Lives", 160f, 358f);

		// Both cost icons share one phase, so they pulse together; each shows the 3-life cost of
		// the button above it.
		spinAngles[0] += (3*PageTransition.getFrameTime())/35.0f;
		spinAngles[0] = spinAngles[0] %360;
		float sizeOffset = (float)Math.abs(Math.sin(Math.toRadians(spinAngles[0])));
		float size = 20 + 10 * sizeOffset;
		BitmapCache.drawImage(canvas,R.drawable.life_small, 
				122-size/2, 320-size/2, size, size, true);
		BitmapCache.drawImage(canvas,R.drawable.life_small, 
				202-size/2, 320-size/2, size,size, true);
		
		// The font grows straight with the sine offset, from 8 to 12, rather than as a share of
		// the icon size.
		smallText.setTextSize(8 + 4 * sizeOffset);
		float digitHeight =  BitmapCache.scaleY(smallText.measureHeight("3"));
 		smallText.drawText(canvas, "-3", 122f, 320f+digitHeight/2);
		smallText.drawText(canvas, "-3", 202f, 320f+digitHeight/2);
		 
		endGameButton.draw(canvas);
		liftBarButton.draw(canvas);
		clear3RowsButton.draw(canvas);
	}
	
}


public void drawUnlockPack(Canvas canvas)
{
	tickAnimation();
	RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.95f)
	{
	canvas.drawRoundRect(leftPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), fillPaint);
	canvas.drawRoundRect(leftPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), strokePaint);
	
	canvas.drawRoundRect(rightPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), fillPaint);
	canvas.drawRoundRect(rightPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), strokePaint);
	
	
	titleText.drawText(canvas, "Unlock Pack", 160f, 154f);
	
	boolean wasSmall = false;
	
	// Pack names over 9 characters get size 9 so the two-line label fits the 85-unit box. The size
	// is then put back to the 12.5 set in the constructor, which later labels in this panel and
	// the others rely on.
	if (PackManager.packs[PackManager.getUnlockLevel()].name.length() > 9)
	{
		labelText.setTextSize(9);
		wasSmall = true;
	}
	
	// getUnlockLevel indexes the pack being offered, both here and in endRound.
	labelText.drawMultiline(canvas, "Unlock\n"+PackManager.packs[PackManager.getUnlockLevel()].name, 103f, 188f, 4);
	if (wasSmall)
		labelText.setTextSize(12.5f);
	
	plusText.drawText(canvas, "+", 103f, 218f);	
	labelText.drawMultiline(canvas, "Remove Ads", 103f, 230f, 4);

	plusText.drawText(canvas, "+", 103f, 246f);
	labelText.drawText(canvas, "Lives", 103f, 302f);
	spinAngles[0] += (3*PageTransition.getFrameTime())/35.0f;
	spinAngles[0] = spinAngles[0] %360;
	float size =  40+24 * (float)Math.abs(Math.sin(Math.toRadians(spinAngles[0])));
	BitmapCache.drawImage(canvas,R.drawable.life_big, 
			103f-size/2, 270-size/2, size, size, true);
	smallText.setTextSize(12 * (size/40.0f)); 
	float digitHeight = BitmapCache.scaleY(smallText.measureHeight("3"));
	smallText.drawText(canvas, "10", 103f, 270 + digitHeight/2);
	
	labelText.drawMultiline(canvas, "Unlock\nAll Packs", 217f, 188f, 4);
	plusText.drawText(canvas, "+", 217f, 215f);
	labelText.drawText(canvas, "Remove Ads", 217f, 228f);
	plusText.drawText(canvas, "+", 217f, 242f);
	labelText.drawText(canvas, "Lives", 217f, 302f);
	
	spinAngles[1] += (3*PageTransition.getFrameTime())/35.0f;
	spinAngles[1] = spinAngles[1] %360;
	size =  40+24 * (float)Math.abs(Math.sin(Math.toRadians(spinAngles[1])));
	BitmapCache.drawImage(canvas,R.drawable.life_big, 
			217f-size/2, 268-size/2, size, size, true);
	smallText.setTextSize(12 * (size/40.0f));
	digitHeight = BitmapCache.scaleY(smallText.measureHeight("3"));
		smallText.drawText(canvas, "50", 217f, 268 + digitHeight/2);
		
		closeButton.draw(canvas);
		removeAdsButton.draw(canvas);
		unlockAllButton.draw(canvas);
		
		// The left button buys the single pack here, so its price is that product's, with the
		// remove-ads default string as fallback.
		String price1 = GameActivity.inAppPurchase.getProductPrice("igtbb.unlocksingle", 
				defaultRemoveAdsPrice);
		
		String price2 = GameActivity.inAppPurchase.getProductPrice("igtbb.unlockall", 
				defaultUnlockAllPrice);
		
		priceText.drawText(canvas, price1, 102f, 322f);
		priceText.drawText(canvas, price2, 214f, 322f);
		
		BitmapCache.drawImageCentered(canvas,R.drawable.tag_specialoffer, 164, 185, 
				50, 50, true);
	
	
	}
}

public void drawUnlockAllPacks(Canvas canvas)
{
	tickAnimation();
	RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.95f)
	{
	// Only the centre box is drawn, and only the centred all-packs button, which is why the tag
	// sits left at x 110.
	canvas.drawRoundRect(centerPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), fillPaint);
	canvas.drawRoundRect(centerPanel, BitmapCache.toScreenXFloat(5), BitmapCache.toScreenYFloat(5), strokePaint);
	
	
	titleText.drawText(canvas, "Unlock All Packs", 160f, 154f);

	labelText.drawMultiline(canvas, "Unlock\nAll Packs", 160f, 188f, 4);
	
	plusText.drawText(canvas, "+", 160f, 232f);
	labelText.drawText(canvas, "Lives", 160f, 302f);
	
	// Uses spinAngles[1], the same phase the right-hand icon uses in the two-offer panels.
	spinAngles[1] += (3*PageTransition.getFrameTime())/35.0f;
	spinAngles[1] = spinAngles[1] %360;
	float size =  40+24 * (float)Math.abs(Math.sin(Math.toRadians(spinAngles[1])));
	BitmapCache.drawImage(canvas,R.drawable.life_big, 
			160f-size/2, 268-size/2, size, size, true);
	smallText.setTextSize(12 * (size/40.0f));
	float digitHeight = BitmapCache.scaleY(smallText.measureHeight("3"));
	smallText.drawText(canvas, "50", 160f, 268 + digitHeight/2);
	
		
		closeButton.draw(canvas);
		unlockAllSingleButton.draw(canvas);
		
		String price2 = GameActivity.inAppPurchase.getProductPrice("igtbb.unlockall", 
				defaultUnlockAllPrice);
		
		priceText.drawText(canvas, price2, 160f, 322f);
		
		BitmapCache.drawImageCentered(canvas,R.drawable.tag_specialoffer, 110, 185, 
				50, 50, true);
	
	
	}
}

public void onTouch(int x, int y, int action)
{
	// Only one gameplay panel takes input, with add-lives first, so a panel opened over another
	// blocks the one underneath.
	if (GameScreen.addLivesShown)
	{
		closeButton.handleTouch(x, y, action);
		lives20Button.handleTouch(x, y, action);
		lives50Button.handleTouch(x, y, action);
		lives100Button.handleTouch(x, y, action);
		freeLifeButton.handleTouch(x, y, action);
	}
	else if (outOfBubbles)
	{
		bubbles5Button.handleTouch(x, y, action);
		bubbles10Button.handleTouch(x, y, action);
		bubbles20Button.handleTouch(x, y, action);
		endGameButton.handleTouch(x, y, action);
	}
	else if (bottomReached)
	{
		endGameButton.handleTouch(x, y, action);
		liftBarButton.handleTouch(x, y, action);
		clear3RowsButton.handleTouch(x, y, action);
	}
	
	// The pack branch is separate from the chain above, so its buttons get the same event as any
	// gameplay panel that is also open.
	if (PackManager.hintShown || PackManager.pendingUnlock)
	{
		// hasOverlay selects the two-offer layout and hintEnabled the single centred button.
		if (PackManager.hasOverlay)
		{
			removeAdsButton.handleTouch(x, y, action);
			unlockAllButton.handleTouch(x, y, action);
		}
		else if (PackManager.hintEnabled)
		{
			unlockAllSingleButton.handleTouch(x, y, action);
		}
		if (PackManager.pendingUnlock)
		{
			
			removeAdsButton.handleTouch(x, y, action);
			unlockAllButton.handleTouch(x, y, action);
		}
		
		closeButton.handleTouch(x, y, action);
	}
	
	// On the friends prompt the close button also gets every event.
	if (GameScreen.isFlagRequested())
		closeButton.handleTouch(x, y, action);
	
	// Friends prompt: action 6 arms a tap inside the panel, action 5 completes it
	if (action == 6)
	{
		friendHit = false;
		// Touches come in screen units and are mapped with scaleX/scaleY into the space of hitRect
		// before the check.
		if (GameScreen.isFlagRequested())
		{
				x = (int)BitmapCache.scaleX(x);
				y = (int)BitmapCache.scaleY(y);
				if (hitRect.contains(x, y))
					friendHit = true;
		}
	}
	
	if (GameScreen.isFlagRequested() && action == 5)
	{
			x = (int)BitmapCache.scaleX(x);
			y = (int)BitmapCache.scaleY(y);
			// A release inside hitRect completes the prompt only if the press was also inside, so
			// dragging in from outside does nothing. Login asks for the user_friends permission,
			// and the prompt flag is cleared so the panel closes.
			if (hitRect.contains(x, y) && friendHit)
				{
				FacebookManager.loginWithPermission("user_friends", 1, null);
				GameScreen.setFlagRequested(false);
			}
		
	}
}

public void loadImages()
{
	// Sizes are in layout units and match the largest size each image is drawn at: 244x256 is the
	// full panelRect, and life_big 64 is the top of the 40..64 pulse.
	BitmapCache.load(R.drawable.bg_getbubbles, 244, 256, false);
	BitmapCache.load(R.drawable.life_small, 29, 29, false);
	BitmapCache.load(R.drawable.life_big, 64, 64, false);
	BitmapCache.load(R.drawable.g_bg_pause, 320, 480, false);
	BitmapCache.load(R.drawable.g_head_bg, 240, 32, false);
	BitmapCache.load(R.drawable.tag_specialoffer, 50, 50, false);
}

public boolean isActive()
{
	// True while any overlay should block the game. packUnlockShown is not among the flags
	// checked.
	return PackManager.hintShown || 
			GameScreen.addLivesShown || 
			isBottomReached() ||
			isOutOfBubbles() ||
			PackManager.pendingUnlock ||
			GameScreen.isFlagRequested();
}


public boolean isOutOfBubbles() {
	return outOfBubbles;
}



public void setOutOfBubbles(boolean outOfBubbles) {
	// Bombs pause or resume on every call, even when the flag does not change.
	if (outOfBubbles)
		game.pauseTimedBombs();
	else
		game.startTimedBombs();
	this.outOfBubbles = outOfBubbles;
	// Reopening the panel stops the shared animator so its background scrolls in again.
	if (outOfBubbles)
		panelAnimator.stop();
}

public boolean isBottomReached() {
	return bottomReached;
}



public void setBottomReached(boolean bottomReached) {
	if (bottomReached)
		game.pauseTimedBombs();
	else
		game.startTimedBombs();
	// The lift offer is checked only when the panel first opens. A second true call keeps the
	// button state set then.
	if (bottomReached && this.bottomReached == false)
	{
		liftBarButton.setEnabled(canShowBottomOffer());
		panelAnimator.stop();
	}
	this.bottomReached = bottomReached;
}

private boolean canShowBottomOffer()
{
	// no lift offer on every fifth level
	if ((PackManager.getLevelProgress()+1) %5 == 0)
		return false;
	
	// the board must have room for at least two rows to be lifted
	float bottomBorder = game.boardBottom +BitmapCache.toScreenYFloat( game.panelPadding);
	// The gap between the ceiling and the padded board bottom must fit two cells, e.g. at least 60
	// for a cell size of 30.
	return (game.bubbleBoard.getCeiling() - bottomBorder) >= 2*game.cellSize;
}


public boolean isPackUnlockShown() {
	return packUnlockShown;
}


public void setPackUnlockShown(boolean packUnlockShown) {
	// Stops the animator only on opening; hiding leaves it as it is.
	if (packUnlockShown)
		panelAnimator.stop();
	this.packUnlockShown = packUnlockShown;
}

public void drawFriendsPrompt(Canvas canvas)
{
	// Darkens the game behind the panel before the background is drawn.
	canvas.drawColor(Color.argb(180, 0, 0, 0));
RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.95f)
	{
		titleText.drawText(canvas, "PLAY WITH FRIENDS", 160f, 154f);
		
		// The last argument sets line spacing, here 12, wider than the 4 used for offer labels.
		titleText.drawMultiline(canvas, "Play with your\nFriends and compete\nWith them\non Facebook", 160f,  190f, 12);
		highlightText.drawText(canvas, "Tap to continue", 160f, 300);
			closeButton.draw(canvas);
		
	}
}
public void drawPaused(Canvas canvas, PauseMenuScreen menu)
{
	// The pause panel draws its own full-screen 320x480 backdrop first, then dims it.
	BitmapCache.drawImage(canvas,R.drawable.g_bg_pause, 
			0, 
			0, 
			320, 
			480,true);
	canvas.drawColor(Color.argb(180, 0, 0, 0));
RectF adBounds =  panelAnimator.scrollRect(panelRect.left, panelRect.top,
			panelRect.width(), panelRect.height(),1000);	
	BitmapCache.drawImage(canvas,R.drawable.bg_getbubbles, 
			adBounds.left, 
			adBounds.top, 
			adBounds.width(), 
			adBounds.height(),true);
	
	if (adBounds.width() >= panelRect.width() *.95f)
	{
		titleText.drawText(canvas, "Game Paused", 160f, 154f);
		
		// These buttons belong to the pause menu and are only drawn here; onTouch does not route
		// input to them.
		menu.resumeButton.draw(canvas);
		menu.retryButton.draw(canvas);
		menu.mainMenuButton.draw(canvas);
		menu.settingsButton.draw(canvas);
		
	}
}

private void endRound()
{
	// Mode 2 is set before the result is recorded.
	LevelScreen.setMode(2);
	// The failed attempt is recorded before finishLevel(false), and the count read below includes
	// it.
	game.difficulty.recordAttempt(PackManager.getUnlockLevel(), PackManager.getLevelProgress());
	game.difficulty.finishLevel(false);
		// For a cell with status 0, the level screen is set busy on odd attempt counts from 5 on:
		// 5, 7, 9.
		if (PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].status == 0)
		{
			 int count = game.difficulty.getAttempts(PackManager.getUnlockLevel(), PackManager.getLevelProgress());
			 if (count >= 5 && count%2 != 0)
				 LevelScreen.setBusy(true);
		}
		
			// Called on every ended round, whichever branch ran above.
			Ad_Handler.ad_ints_displayAd();

	GameScreen.setGameState(4);
	GameScreen.screenMode = 1;

	// The flags are cleared directly rather than through the setters, so the timed bombs are not
	// restarted here.
	outOfBubbles = false;
	bottomReached = false;
}

public void dismiss()
{
	// Back-out closes the add-lives panel on its own and leaves any panel under it set. Otherwise
	// a gameplay panel ends the round and every open pack panel is cleared, each telling the ad
	// handler it closed.
	if (GameScreen.addLivesShown)
	{
		GameScreen.addLivesShown = false;
		BaseScene.getAdHandler().onPanelClosed();
	}
	else
	{
		if (outOfBubbles ||  bottomReached)
			endRound();
		
		if (PackManager.hintShown)
		{
			PackManager.hintShown = false;
			BaseScene.getAdHandler().onPanelClosed();
		}
		if (PackManager.pendingUnlock)
		{
			PackManager.pendingUnlock = false;
			BaseScene.getAdHandler().onPanelClosed();
		}
		if (GameScreen.closeActionPending)
		{
			GameScreen.closeActionPending = false;
			if (GameScreen.getCloseAction() == 0)
				FacebookManager.refreshAll();
		}
	}
}

private void tickAnimation()
{
	// Uses wall time, not frame time, so ticks keep their one-second pace whatever the frame rate.
	// Ticks are not caught up after a pause, only one is sent.
	if (System.currentTimeMillis() - lastTickTime > 1000L)
	{
		BaseScene.getAdHandler().onTimerTick();
		lastTickTime = System.currentTimeMillis();
	}
}

}
