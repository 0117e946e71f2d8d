package com.ralrozo.an.menu;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.widget.Scroller;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.facebook.PlayerEntry;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.PageTransition;

@SuppressLint({"DefaultLocale", "SdCardPath"})
public class PackManager {
	public static int status;
	public static ButtonConfig[] quests;
	public static ItemConfig[] packs;
	public static Scroller listScroller;
	public static Scroller friendsScroller;
	static Rect listBounds;
	public static TextDrawer connectButtonFont;
	public static int screenState;
	public static boolean hasPendingSpin;
	static int listRowHeight;
	static int packScrollStart;
	static int listScrollOffset;
	public static int activeTab;
	public static String connectButtonText;
	static String connectFbText1;
	static String connectFbText2;
	public static boolean gameActive;
	public static boolean facebookConnected;
	public static boolean dragging;
	public static Paint highlightPaint;
	public static String[] questTitles;
	public static IntRect bgSprite = new IntRect();
	AnimatedButton leaderboardButton;
	AnimatedButton achievementButton;
	AnimatedButton facebookButton;
	TextDrawer labelFont;
	AnimatedButton leftArrow;
	AnimatedButton rightArrow;
	AnimatedButton facebookButton2;
	AnimatedButton hud;
	int headerHeight;
	int panelWidth;
	int panelHeight;
	TextDrawer cardTitle;
	TextDrawer connectText;
	TextDrawer disabledRowFont;
	TextDrawer badgeFont;
	TextDrawer friendName;
	TextDrawer friendInfoFont;
	BlinkingText menuPanel;
	TextDrawer rowFont;
	BlinkingText rowArrow;
	TextDrawer hintText;
	int rowTextOffsetY;
	int wrapTextOffsetY;
	int colorIndexA;
	int dragOffset;
	int alphaA;
	int bounceAmplitudeX;
	int bounceAmplitudeY;
	int badgeX;
	int badgeY;
	int dialogIndex;
	int gridScrollOffset;
	int marginY;
	int checkX;
	int barX;
	int barOffsetY;
	int fontSize;
	int colorIndexB;
	int counterX;
	int counterY;
	int cardX;
	int cardOffsetY;
	int gridColumns;
	int gridRows;
	int hudWidth;
	int hudHeight;
	float bounceWidth;
	float bounceHeight;
	float bounceAngle;
	float spinAngle;
	float lastLabelSize;
	boolean bounceDisabled;
	boolean hasIntro;
	int avatarCount;
	PackColor[] avatarColors;
	public String labelTop;
	public String labelMiddle;
	public String labelBottom;
	float pulseTimer = 0f;
	private float transitionProgress = 0f;
	
	IntRect bounceRect = new IntRect();
	IntRect extraRect = new IntRect();
	IntRect spareRect = new IntRect();
	IntRect firstMaskRect = new IntRect();
	IntRect secondMaskRect = new IntRect();
	IntRect markerSprite = new IntRect();
	IntRect starSprite = new IntRect();
	IntRect pageSprite = new IntRect();
	IntRect rowSprite = new IntRect();
	IntRect rowFlagSprite = new IntRect();
	IntRect accountBox = new IntRect();
	IntRect flagSprite = new IntRect();
	IntRect friendRowSprite = new IntRect();
	IntRect inviteRect = new IntRect();
	IntRect cardSprite = new IntRect();
	IntRect backgroundSprite = new IntRect();
	IntRect chipSprite = new IntRect();
	IntRect lifePanel = new IntRect();
	IntRect lifeIcon = new IntRect();
	
	FloatRect bottomArea = new FloatRect();
	FloatRect selectedColors = new FloatRect();
	int nextColorIndex = 0;
	public boolean hasPalette = false;
	Paint normalPaint;
	Paint grayPaint;
	Rect clipRect;
	boolean friendsPending;
	TextDrawer[] labelTexts;

	// The first switch picks the tab (1 to 3). Tab 1 also switches on screenState. Any other value
	// draws no tab content, but the shared overlays below still draw.
	public void draw(Canvas canvas) {
		switch(activeTab) {
			case 1: 
			switch(screenState) {
			case 1:
				canvas.save();
				// Each XOR clip cuts its rectangle out of the current clip, so the list is not
				// painted under those two areas. If the rectangles overlap, the second XOR makes
				// the shared part drawable again.
				canvas.clipRect(BitmapCache.toScreenX(firstMaskRect.x), BitmapCache.toScreenY(firstMaskRect.y), BitmapCache.toScreenX(firstMaskRect.x+firstMaskRect.width), BitmapCache.toScreenY(firstMaskRect.y+firstMaskRect.height), Region.Op.XOR);
				canvas.clipRect(BitmapCache.toScreenX(secondMaskRect.x), BitmapCache.toScreenY(secondMaskRect.y), BitmapCache.toScreenX(secondMaskRect.x+secondMaskRect.width), BitmapCache.toScreenY(secondMaskRect.y+secondMaskRect.height), Region.Op.XOR);
				drawLevelList(canvas);
				// Restore before the card is drawn, so the card and its labels are not clipped by
				// the masks.
				canvas.restore();
				BitmapCache.drawImage(canvas, cardSprite.image, extraRect.x, extraRect.y, extraRect.width, extraRect.height, true);
				if(HintSwitch.isEnabled())
				hintText.drawText(canvas, Settings.getSelectedText(), extraRect.x+0.195f*extraRect.width, extraRect.y+0.72f*extraRect.height);
				if(hasPalette) {
					// Half of the scaled cap height. Adding it to the panel's centre line puts a
					// baseline that centres the text vertically. For example, centre 200 and half
					// height 6 give baseline 206. labelTop is also raised by half of the hint
					// font's height.
					float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
					float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
					float val3 = BitmapCache.scaleY(hintText.measureHeight("A"))/2;
					labelTexts[0].drawText(canvas, labelTop, 62, (extraRect.y+extraRect.height/2)+val1-val3);
					labelTexts[1].drawText(canvas, labelMiddle, 171, (extraRect.y+extraRect.height/2)+val2);
					labelTexts[1].drawText(canvas, labelBottom, 269, (extraRect.y+extraRect.height/2)+val2);
				}

				break;
				
			case 2:	
				int avatarIndex1 = 0;
				if(facebookConnected) {
					// When facebookConnected is set, avatarCount must be above zero, or the modulo
					// throws. With pack 7 and avatarCount 5, the colour index is 2 and
					// nextColorIndex is 3.
					avatarIndex1 = getCurrentPack()%avatarCount;
					nextColorIndex = (getCurrentPack()+1)%avatarCount;
				}
				canvas.save();
				canvas.clipRect(BitmapCache.toScreenX(markerSprite.x), BitmapCache.toScreenY(markerSprite.y), BitmapCache.toScreenX(markerSprite.x+markerSprite.width), BitmapCache.toScreenY(markerSprite.y+markerSprite.height), Region.Op.XOR);
				canvas.clipRect(BitmapCache.toScreenX(starSprite.x), BitmapCache.toScreenY(starSprite.y), BitmapCache.toScreenX(starSprite.x+starSprite.width), BitmapCache.toScreenY(starSprite.y+starSprite.height), Region.Op.XOR);
				
				drawScoreList(canvas);
				
				canvas.restore();

				if(facebookConnected) {
					drawRoundedRect(canvas, headerHeight+3, packScrollStart+4, panelWidth-6, panelHeight-8, 5f, 5f, Color.rgb(avatarColors[avatarIndex1].red, avatarColors[avatarIndex1].green, avatarColors[avatarIndex1].blue), 255, 1);
					drawRoundedRect(canvas, headerHeight+3, packScrollStart+4, panelWidth-6, panelHeight-8, 5f, 5f, Color.rgb(255, 255, 0), 1.5f, 255);
				}
				else {
					BitmapCache.drawImage(canvas, pageSprite.image, headerHeight, packScrollStart, panelWidth, panelHeight, true);
				}
				labelFont.drawTextWithAlpha(canvas, packs[getCurrentPack()].title, counterX, packScrollStart+counterY, 255);
				// Only the subtitle depends on hasIntro. The card, the labels and the hint below
				// are drawn in both cases.
				if(!hasIntro)
					cardTitle.drawTextWithAlpha(canvas, packs[getCurrentPack()].subtitle.toUpperCase(), cardX, packScrollStart+cardOffsetY, 255);
					BitmapCache.drawImage(canvas, cardSprite.image, extraRect.x, extraRect.y, extraRect.width, extraRect.height, true);
					if(hasPalette) {
						float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
						float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
						float val3 = BitmapCache.scaleY(hintText.measureHeight("A"))/2;
						labelTexts[0].drawText(canvas, labelTop, 62, (extraRect.y+extraRect.height/2)+val1-val3);
						labelTexts[1].drawText(canvas, labelMiddle, 171, (extraRect.y+extraRect.height/2)+val2);
						labelTexts[1].drawText(canvas, labelBottom, 269, (extraRect.y+extraRect.height/2)+val2);
					}
					if(HintSwitch.isEnabled())
					hintText.drawText(canvas, Settings.getSelectedText(), extraRect.x+0.195f*extraRect.width, extraRect.y+0.72f*extraRect.height);
				
				break;
				
			}
			break;
			case 2: 
				canvas.save();
				canvas.clipRect(BitmapCache.toScreenX(firstMaskRect.x), BitmapCache.toScreenY(firstMaskRect.y), BitmapCache.toScreenX(firstMaskRect.x+firstMaskRect.width), BitmapCache.toScreenY(firstMaskRect.y+firstMaskRect.height), Region.Op.XOR);
				canvas.clipRect(BitmapCache.toScreenX(secondMaskRect.x), BitmapCache.toScreenY(secondMaskRect.y), BitmapCache.toScreenX(secondMaskRect.x+secondMaskRect.width), BitmapCache.toScreenY(secondMaskRect.y+secondMaskRect.height), Region.Op.XOR);
				
				if(facebookConnected)
					drawScrollingRows(canvas);
				else
					drawRows(canvas);
				canvas.restore();
				
				{																												//rightPanel
					BitmapCache.drawImage(canvas, backgroundSprite.image, extraRect.x, extraRect.y, extraRect.width, extraRect.height, true);
					if(hasPalette) {
						float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
						float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
						labelTexts[1].drawText(canvas, labelTop, 51, (extraRect.y+extraRect.height/2)+val2);
						labelTexts[1].drawText(canvas, labelMiddle, 148, (extraRect.y+extraRect.height/2)+val2);
						labelTexts[0].drawText(canvas, labelBottom, 257, (extraRect.y+extraRect.height/2)+val1);
					}
				}
				break; 
			case 3: 
				drawFriends(canvas);

				{																									//rightPanel
					BitmapCache.drawImage(canvas, chipSprite.image, extraRect.x, extraRect.y, extraRect.width, extraRect.height, true);
					if(hasPalette) {
						float val1 = BitmapCache.scaleY(labelTexts[0].measureHeight("A"))/2;
						float val2 = BitmapCache.scaleY(labelTexts[1].measureHeight("A"))/2;
						labelTexts[1].drawText(canvas, labelTop, 51, (extraRect.y+extraRect.height/2)+val2);
						labelTexts[0].drawText(canvas, labelMiddle, 160, (extraRect.y+extraRect.height/2)+val1);
						labelTexts[1].drawText(canvas, labelBottom, 269, (extraRect.y+extraRect.height/2)+val2);
					}
				}
				break; 
		}
		
		// The Facebook buttons need both a login and an active game. The badge shows only when the
		// item count is above zero.
		if(FacebookManager.isLoggedIn() && gameActive) {
			leaderboardButton.draw(canvas);
			achievementButton.draw(canvas);
			
			if(FacebookManager.getItemCount()>0) {
				BitmapCache.drawImageCentered(canvas, flagSprite.image, flagSprite.x, flagSprite.y, flagSprite.width, flagSprite.height, true);
				badgeFont.drawTextWithAlpha(canvas, FacebookManager.getItemCount()+"", badgeX, badgeY, 255);
			}	
		}
		else if(!gameActive){
			// The overlay is drawn 8 units in from each side (width minus 16) and 35 units higher
			// than its sprite position.
			BitmapCache.drawImage(canvas, Game.overlaySprite.image, Game.overlaySprite.x + 8, Game.overlaySprite.y - 35, Game.overlaySprite.width - 16, Game.overlaySprite.height, true);
		}
		
		drawDials(canvas);
		
		drawTicker(canvas);
		
		// The flag is cleared after restartSession, so the restart runs once for each time the
		// flag is set.
		if(Settings.adPending){
			restartSession();
			if(Game.ready) {}
			Settings.adPending = false;
		}
		
		hud.draw(canvas);
		
		if(gameActive) {
			// Frame time is in ms, and the angle grows 3 degrees per 35 ms. Wrapping at 360 keeps
			// the float small. |sin| repeats every 180 degrees, so the pulse repeats every 2100
			// ms.
			spinAngle += 3.0f*PageTransition.getFrameTime()/35f;
			spinAngle %= 360;
			float pulse = (float)Math.abs(Math.sin(Math.toRadians(spinAngle)));
			// The icon size swings from width/1.2 to width/1.2 + 0.2*width. With width 60, that is
			// 50 to 62.
			float popSize = lifeIcon.width/1.2f + pulse*lifeIcon.width*0.2f;
			BitmapCache.drawImage(canvas, lifePanel.image, lifePanel.x, lifePanel.y, lifePanel.width, lifePanel.height, true);
			BitmapCache.drawImageCentered(canvas, lifeIcon.image, lifeIcon.x, lifeIcon.y, popSize, popSize, true);
			float labelScale = lastLabelSize*popSize/lifeIcon.width;
			// Counts above 99 draw the label at 60% of the scale that tracks the pulsing icon.
			float adjustedScaleX = LivesCounter.getLives()>99 ? 0.6f*lastLabelSize*popSize/lifeIcon.width : labelScale;
			Game.getScreenLoader().loadingBar.scaleValue(adjustedScaleX);
			Game.getScreenLoader().draw(canvas);
			
			if(pulseTimer > 5.0f) {
				pulseTimer = 0;
			}
		
			// The start animation plays only on screenState 2. On any other state, the drag is
			// dropped and progress goes back to 0, so the next drag starts from the beginning.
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
		
		// The angle is wrapped before use. The sprite grows by up to bounceAmplitudeX/Y. At 180
		// degrees per 1200 ms, it pulses once every 1.2 s.
		if(hasPendingSpin && !bounceDisabled) {
			bounceAngle %= 360;
			bounceWidth = (float)(bounceRect.width + Math.abs(Math.sin(Math.toRadians(bounceAngle))) * bounceAmplitudeX);
			bounceHeight = (float)(bounceRect.height + Math.abs(Math.sin(Math.toRadians(bounceAngle))) * bounceAmplitudeY);
			BitmapCache.drawImageCentered(canvas, bounceRect.image, bounceRect.x, bounceRect.y, bounceWidth, bounceHeight, true);
			bounceAngle += 180.0f * PageTransition.getFrameTime() / 1200.0f;
		}
	}
	
	// moves the life icon along a quadratic bezier curve over one second, then starts the game
	private void drawStartAnimation(Canvas canvas) {
		float frameTime = PageTransition.getFrameTime()/1000f;
		// t is transitionProgress. The path starts at the life icon, bends toward (280, 140) and
		// ends at (142, dragOffset). At t = 0.5, x = 0.25*lifeIcon.x + 0.5*280 + 0.25*142.
		float cp1x = (1-transitionProgress)*(1-transitionProgress)*lifeIcon.x + (1-transitionProgress)*2*transitionProgress*280f + transitionProgress*transitionProgress*142f;
		float cp1y = (1-transitionProgress)*(1-transitionProgress)*lifeIcon.y + (1-transitionProgress)*2*transitionProgress*140f + transitionProgress*transitionProgress*dragOffset;
		BitmapCache.drawImage(canvas, lifeIcon.image, cp1x, cp1y, lifeIcon.width, lifeIcon.height, true);
		// Progress grows by elapsed seconds, so the move takes about one second at any frame rate.
		// Each frame is drawn before the step, so the final frame is drawn at t below 1.
		transitionProgress += frameTime;
		
		// Reset before changing state, so the next drag starts again at t = 0. Each completed
		// animation uses exactly one life.
		if(transitionProgress >= 1) {
			transitionProgress=0;
			dragging = false;
			LivesCounter.useLives(1);
			Game.screenMode = 2;
			Game.setGameState(3);
		}
	}
	
	// Not logged in: shows a connect prompt. Logged in with friends: shows the scrolling friend
	// list. Logged in with an empty list: draws nothing.
	public void drawFriends(Canvas canvas) {
		if(!FacebookManager.isLoggedIn()) {
			if(facebookConnected) {
				connectText.drawText(canvas, ""+connectFbText1, BitmapCache.getBaseWidth()/2, listBounds.top+25);
				connectText.drawText(canvas, ""+connectFbText2, BitmapCache.getBaseWidth()/2, listBounds.top+46);
				drawRoundedRect(canvas, accountBox.x, accountBox.y, accountBox.width, accountBox.height, 5f, 5f, Color.rgb(49, 85, 156), 255, 1);
				float textHeight = BitmapCache.scaleY(connectButtonFont.measureHeight("A"));
				float textWidth = BitmapCache.scaleX(connectButtonFont.measureWidth(connectButtonText));
				connectButtonFont.drawText(canvas, ""+connectButtonText, Game.iconSprites[0].width/2 + 160 + 2, textHeight/2 + (accountBox.y + accountBox.height/2));
				BitmapCache.drawImage(canvas, Game.iconSprites[0].image, 160 - Game.iconSprites[0].width/2 - textWidth/2 - 2f,
						accountBox.y + accountBox.height/2 - Game.iconSprites[0].height/2, Game.iconSprites[0].width, Game.iconSprites[0].height, false);
			}
			else {
				connectText.drawText(canvas, "Connect Facebook", BitmapCache.getBaseWidth()/2, listBounds.top+25);
				connectText.drawText(canvas, " to compete with Your Friends", BitmapCache.getBaseWidth()/2, listBounds.top+42);
				facebookButton.draw(canvas);
			}
			leftArrow.draw(canvas);
			rightArrow.draw(canvas);
		}
		else if(FacebookManager.getSortedFriends().size() > 0) {
			// A one-shot re-sort request. friendsPending is cleared after the first frame that has
			// friends.
			if(friendsPending) {
				FacebookManager.setNeedsSort(true);
				friendsPending = false;
			}
			// indexOf returns -1 when the current user is missing, and then no row is highlighted.
			int highlightedPos = FacebookManager.getSortedFriends().indexOf(FacebookManager.getCurrentUser());
			
			// The offset changes only while the scroller is animating. Otherwise the last position
			// is kept.
			if(friendsScroller.computeScrollOffset()){
				this.gridScrollOffset = friendsScroller.getCurrY();
			}
			
			int entryHeight = this.gridScrollOffset;
			
			Rect clippingRect = new Rect();
			clippingRect.set(BitmapCache.toScreenX(listBounds.left), BitmapCache.toScreenY(listBounds.top), BitmapCache.toScreenX(listBounds.right), BitmapCache.toScreenY(listBounds.bottom));
			canvas.save();
			canvas.clipRect(clippingRect);
			
			int count = 0;
			while(count < FacebookManager.getSortedFriends().size()) {
				// dialogIndex is the row pitch. A row is drawn when its bottom is at or below the
				// list top and its top is at or above the list bottom. Hidden rows are skipped,
				// but they still advance the position.
				if(dialogIndex + entryHeight >= listBounds.top && entryHeight <= listBounds.bottom) {
					PlayerEntry player = (PlayerEntry) FacebookManager.getSortedFriends().get(count);
					if(player != null) {
						player.sortKey = System.currentTimeMillis();
						if(highlightedPos == count) {
							BitmapCache.drawImageRegion(canvas, friendRowSprite.image, friendRowSprite.x, entryHeight, friendRowSprite.width, 
									friendRowSprite.height, selectedColors.left, selectedColors.top, selectedColors.right, selectedColors.bottom, false);
						}
						else {
							BitmapCache.drawImageRegion(canvas, friendRowSprite.image, friendRowSprite.x, entryHeight, friendRowSprite.width, 
									friendRowSprite.height, bottomArea.left, bottomArea.top, bottomArea.right, bottomArea.bottom, false);
						}
						friendInfoFont.drawText(canvas, ""+(count+1), 52f, entryHeight + 33);

						canvas.drawRoundRect(new RectF(BitmapCache.toScreenXFloat(79f), BitmapCache.toScreenYFloat(entryHeight + 10), BitmapCache.toScreenXFloat(119f), BitmapCache.toScreenYFloat(entryHeight + 10+40)), BitmapCache.toScreenXFloat(5f), BitmapCache.toScreenYFloat(5f), highlightPaint);
						if(FacebookManager.getCachedBitmap(player.id) != null) {	
							BitmapCache.drawImage(canvas, FacebookManager.getCachedBitmap(player.id), 80f, entryHeight+11, 38f, 38f, true);
						}
						else {
							BitmapCache.drawImage(canvas, Game.defaultAvatar, 80f, entryHeight+11, 38f, 38f, true);
							// computeScrollOffset is true while a scroll is running. Avatar
							// fetches are queued only when the list is still, so a fling does not
							// queue every row it passes.
							if(!friendsScroller.computeScrollOffset())
							FacebookManager.queueCacheKey(player.id);
						}
						friendName.drawText(canvas, player.name, 210f, entryHeight + 25);
						friendInfoFont.drawText(canvas, ""+player.packTotalScore, 210f, entryHeight + 46);
						
						// The invite button sits one row pitch below the last friend. It is drawn
						// only when that last row is visible.
						if(FacebookManager.getSortedFriends().size()-1 == count) {
							facebookButton2.setBounds(inviteRect.x, dialogIndex + entryHeight + 5, inviteRect.width, inviteRect.height);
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
	
	public void drawScrollingRows(Canvas canvas) { 
		// A selected index of "0" uses the plain row layout. parseInt throws if the setting is not
		// a whole number.
		if(Integer.parseInt(Settings.getSelectedIndex()) == 0) {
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
				// A row is skipped when its top is below the list bottom or its bottom is above
				// the list top.
				if(!(yPosition > listBounds.bottom) && !(listRowHeight + yPosition < listBounds.top)) {
					clipRect.left = colorIndexB;    
					// top is a screen-space y value: the row position plus the wrap offset, both
					// converted separately.
					clipRect.top = BitmapCache.toScreenY(yPosition) + BitmapCache.toScreenY(wrapTextOffsetY);
					clipRect.right = colorIndexA;
					clipRect.bottom = BitmapCache.toScreenY(marginY);
					// Rows with isDefault use the normal images and fonts. Other rows use the gray
					// paints and alphaA transparency.
					if(quests[count].isDefault) {
						BitmapCache.drawImage(canvas, rowSprite.image, checkX, yPosition, rowSprite.width, rowSprite.height, false);
						BitmapCache.drawImage(canvas, rowFlagSprite.image, barX, yPosition + barOffsetY, rowFlagSprite.width, rowFlagSprite.height, true);
						BitmapCache.drawImageRegionCentered(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
								quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, true);
						// The title sits 10 units lower than the first text line in drawRows,
						// which also draws wrapped text in clipRect.
						rowFont.drawText(canvas, questTitles[count], fontSize, rowTextOffsetY + yPosition + 10f);
					}
					else {
						BitmapCache.drawImagePaint(canvas, rowSprite.image, checkX, yPosition, rowSprite.width, rowSprite.height, normalPaint);
						BitmapCache.drawImageRegionCenteredPaint(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
								quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, grayPaint);
						disabledRowFont.drawTextWithAlpha(canvas, questTitles[count], fontSize, rowTextOffsetY + yPosition + 10f, alphaA);		
					}
				}
				count++;
				yPosition += listRowHeight;
			}
		}
    }
	
	public void drawRows(Canvas canvas) { 
		if(listScroller.computeScrollOffset()){
			listScrollOffset = listScroller.getCurrY();
		}
		float yPosition = listScrollOffset;
		int hudHeight = this.hudHeight;
		int count = 0;
		while(count < quests.length) {
			if(!(yPosition > listBounds.bottom) && !(listRowHeight + yPosition < listBounds.top)) {
				clipRect.left = colorIndexB;    
				clipRect.top = BitmapCache.toScreenY(yPosition) + BitmapCache.toScreenY(wrapTextOffsetY);
				clipRect.right = colorIndexA;
				clipRect.bottom = BitmapCache.toScreenY(marginY);
				if(quests[count].isDefault) {
					BitmapCache.drawImage(canvas, rowSprite.image, checkX, yPosition, rowSprite.width, rowSprite.height, false);
					BitmapCache.drawImage(canvas, rowFlagSprite.image, barX, yPosition + barOffsetY, rowFlagSprite.width, rowFlagSprite.height, true);
					BitmapCache.drawImageRegionCentered(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
							quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, true);
					rowFont.drawText(canvas, quests[count].format, fontSize, rowTextOffsetY + yPosition);
					// The wrapped text is laid out inside clipRect, which was filled just above
					// for this row.
					rowArrow.drawWrappedText(canvas, clipRect, quests[count].key, 1);
				}
				else {
					BitmapCache.drawImagePaint(canvas, rowSprite.image, checkX, yPosition, rowSprite.width, rowSprite.height, normalPaint);
					BitmapCache.drawImageRegionCenteredPaint(canvas, quests[count].width, hudWidth+gridColumns/2, hudHeight+yPosition+gridRows/2, gridColumns, gridRows, 
							quests[count].normalBounds.left, quests[count].normalBounds.top, quests[count].normalBounds.right, quests[count].normalBounds.bottom, grayPaint);
					disabledRowFont.drawTextWithAlpha(canvas, quests[count].format, fontSize, yPosition + rowTextOffsetY, alphaA);
					menuPanel.drawWrappedTextWithAlpha(canvas, clipRect, quests[count].text, 1, alphaA);
				}
			}
			count++;
			yPosition += listRowHeight;
		}
    }
}
