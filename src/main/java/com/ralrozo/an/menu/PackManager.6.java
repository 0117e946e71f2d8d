package com.ralrozo.an.menu;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TapDetector;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.IntRect;
import java.util.List;

// Pack and level selection menu.
@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class PackManager {
	
	
	public static IntRect scratchRect = new IntRect();
	public static int currentPack;
	IntRect scoreBadgeRect = new IntRect();
	IntRect gemSprite = new IntRect();
	IntRect coinSprite = new IntRect();
	IntRect arrowSprite = new IntRect();
	IntRect pauseRect = new IntRect();
	IntRect arrowRect = new IntRect();
	IntRect bannerSprite = new IntRect();
	IntRect pageSprite = new IntRect();
	IntRect border = new IntRect();
	IntRect levelCellF = new IntRect();
	IntRect lRect = new IntRect();
	static AnimatedButton bonusButton;
	static Rect listBounds;
	static int packScrollMax;
	static int levelScrollMax;
	static int listScrollMin;
	static int packScrollMin;
	static int levelScrollMin;
	static int levelScrollY;
	static Scroller levelScroller;
	static int levelRowHeight;
	static int listRowHeight;
	static int levelScrollOffset;
	public static Scroller levelScroller3;
	public static ButtonConfig[] quests;
	static List<Integer> achievedQuests;
	public static ItemConfig[] packs;
	public static Scroller listScroller;
	public static Scroller friendsScroller;
	static int packScrollStart;
	static int levelScrollStart;
	static int listScrollStart;
	static int listScrollOffset;
	public static ScrollAnimator leftAnimator;
	static boolean menuDismissed;
	GestureDetector gesture;
	TapDetector tapDetector;
	static boolean autoSlide;
	static boolean flingPending;
	public static int infoRawId;
	public static int levelIndex;
	public static ScrollAnimator rightAnimator;
	public static boolean hintShown;
	public static int screenState;
	static int panelPhase;
	public static int activeTab;
	public static boolean gameActive;
	public static boolean facebookConnected;
	public static boolean hasOverlay;
	public static boolean pendingUnlock;
	public static boolean hintEnabled;
	static int cellHeight;
	public static boolean compactLayout;
	public static boolean dragging;
	public static boolean hasPendingSpin;
	public static int accentColor2 = Color.rgb(164, 73, 245);
	AnimatedButton assets;
	AnimatedButton backButton;
	int packTouchY;
	int levelTouchY;
	int listTouchY;
	int listScrollMax;
	int dragOffset;
	int dialogIndex;
	int gridScrollOffset;
	int gridTouchY;
	int gridScrollMin;
	int gridScrollMax;
	int introStep;
	boolean pendingOpen;
	public String packUnlockMessage;
	public String levelUnlockMessage;
	Rect packTabRect;
	Rect gridTabRect;
	Rect listTabRect;
	Rect backRect;
	RectF adButtonRect;
	RectF hintButtonRect;
	RectF backToPacksRect;
	boolean scrollListRequested;
	ScrollAnimator levelsPanel;
	static Rect footerRect2;
	boolean tabChanged;
	boolean needsRefresh;
	

	  
	 // Raw touch entry for the menu, ignored entirely while a level is being dragged. Coordinates
	 // are scaled to design space first, and the scroll minimums are recomputed on every event so
	 // they follow the current pack, quest and friend counts. 85 design pixels stay reserved below
	 // each list.
	 public void handleTouch(MotionEvent event) {
		 if (!dragging) {
		      int x = (int)BitmapCache.scaleX(event.getX());
		      int y = (int)BitmapCache.scaleY(event.getY());
		      if (getUnlockLevel() < packs.length) {
				// The extra "+ 1 + currentPack" rows make room for the locked rows after the
				// playable cells. With height 800, count 10, currentPack 2 and cellHeight 60, the
				// minimum is 800 - 85 - 13*60 = -65. The guard keeps the pack index inside the
				// array.
				levelScrollMin = BitmapCache.getDesignHeight() - 85 - (packs[getUnlockLevel()].count + 1 + currentPack) * cellHeight;
			  }
		      packScrollMin = BitmapCache.getDesignHeight() - 85 - packs.length * levelRowHeight;
		      listScrollMin = BitmapCache.getDesignHeight() - 85 - quests.length * listRowHeight;
		      gridScrollMin = BitmapCache.getDesignHeight() - 85 - FacebookManager.getSortedFriends().size() * dialogIndex;
		      // From four friends up, border.spacing is added to the content height. The ACTION_UP
		      // snap below uses the same rule, so both must change together.
		      if (FacebookManager.getSortedFriends().size() >= 4) {
		         gridScrollMin = BitmapCache.getDesignHeight() - 85 - (FacebookManager.getSortedFriends().size() * dialogIndex + border.spacing);
		      }

		      // Both detectors are created lazily on the first touch, using backButton's context.
		      if (gesture == null) {
		         initGestures(backButton.context);
		      }

		      if (tapDetector == null) {
		          initTouchHandler(backButton.context);
		      }

		      // Both detectors see every event before the manual drag handling. Taps and flings
		      // are handled inside them.
		      tapDetector.handleTouch(event);
		      gesture.onTouchEvent(event);
		      // While an automatic slide runs, manual drag and snap-back are skipped.
		      if (!autoSlide) {
		         switch(event.getAction()) {
		         // ACTION_DOWN does the tab hit tests and stores the anchor y for whichever list
		         // is showing.
		         case 0:
		            if (packTabRect.contains(x, y)) {
		               if (MessageBanner.isVisible()) {
		                  MessageBanner.dismiss();
		               	}

		               // tabChanged is set only by the grid and list tabs. The pack tab therefore
		               // recolours and plays its sound only when coming back from one of them.
		               if (tabChanged) {
		                  if (activeTab != 1) {
		                	  if(facebookConnected) {
		                		  // The target colour equals the initial accentColor2, so
		                		  // returning to packs restores the starting accent.
		                		  animateAccentColor(accentColor2, Color.rgb(164, 73, 245), 500);
		                	  }
		                     SoundManager.playSound(AnimatedButton.soundId, 2);
		                  	}
		                  	activeTab = 1;
		                  	GameScreen.setMenuTab(1);
		                  	tabChanged = false;
		               	}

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
		               GameScreen.setMenuTab(3);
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
		               GameScreen.setMenuTab(3);
		               tabChanged = true;
		               needsRefresh = true;
		            }

		            // These anchors make each ACTION_MOVE apply only the finger delta since the
		            // previous event.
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
		         // On ACTION_UP, an overscrolled list springs back over 500 ms. "bottom" is where
		         // the content ends. If it ends above the viewport bottom, the content is shorter
		         // than the view and snaps to the top, not to the minimum. Example: top 100,
		         // bottom 700, 5 rows of 80 gives bottom 300 > 100, so it snaps to 100. Each inner
		         // break leaves the whole switch, skipping the later checks for this event.
		         case 1:
		            int bottom;
		            int delta;
		            if (screenState == 1) {
		               bottom = listBounds.bottom - packs.length * levelRowHeight;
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
		         // ACTION_MOVE scrolls only while the finger is inside that list's bounds, then
		         // moves the anchor forward. It falls into default, which just breaks.
		         case 2:
		            if (screenState == 1 && listBounds.contains(x, y)) {
		               levelScrollY = y - packTouchY + levelScrollY;
		               packTouchY = y;
		            }

		            if (screenState == 2 && footerRect2.contains(x, y)) {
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

	   // Resets the pack and level selection before recording score and unlocking, so both work on
	   // index 0. Scroll positions are reset before the share feed. "English" is sent whenever
	   // Platform is not localized.
	   public static void initSession() {
	      setUnlockLevel(0);
	      setLevelProgress(0);
	      GameScreen.setScreenMode(1);
	      recordLevelScore(bonusButton.context);
	      unlockPack(bonusButton.context);
	      if (LevelScreen.isFullPack) {
	         loadStars();
	      	}

	      showSummary();
	      buildScrollText();
	      resetScrollPositions();
	      if (GameScreen.indexedLanguage) {
	         if (Platform.isLocalized()) {
	            FacebookManager.shareFeed(sumAllStars(), SettingsMenu.getSelectedIndex(), "" + getAchievementCount());
	         	} else {
	            FacebookManager.shareFeed(sumAllStars(), "English", "" + getAchievementCount());
	         	}
	      	} else if (Platform.isLocalized()) {
	         FacebookManager.shareFeed(sumAllStars(), SettingsMenu.getSelectedText(), "" + getAchievementCount());
	      	} else {
	         FacebookManager.shareFeed(sumAllStars(), "English", "" + getAchievementCount());
	      	}

	   	}

	   // Same sequence as initSession, plus forcing game state 1 and menu tab 1.
	   public static void restartSession() {
	      setUnlockLevel(0);
	      setLevelProgress(0);
	      GameScreen.setScreenMode(1);
	      GameScreen.setGameState(1);
	      GameScreen.setMenuTab(1);
	      recordLevelScore(bonusButton.context);
	      unlockPack(bonusButton.context);
	      if (LevelScreen.isFullPack) {
	         loadStars();
	      	}

	      showSummary();
	      buildScrollText();
	      resetScrollPositions();
	      if (!GameScreen.indexedLanguage) {
	         if (!Platform.isLocalized()) {
	            FacebookManager.shareFeed(sumAllStars(), "English", "" + getAchievementCount());
	         	} else {
	            FacebookManager.shareFeed(sumAllStars(), SettingsMenu.getSelectedText(), "" + getAchievementCount());
	         	}
	      	} else if (Platform.isLocalized()) {
	         FacebookManager.shareFeed(sumAllStars(), SettingsMenu.getSelectedIndex(), "" + getAchievementCount());
	      	} else {
	         FacebookManager.shareFeed(sumAllStars(), "English", "" + getAchievementCount());
	      	}

	   	}

	   // Does nothing until packs is loaded. The margin here is 95, while handleTouch uses 85. Any
	   // running levelScroller animation is stopped before the positions are rewritten.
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


	   private void initGestures(final Context context) {
		   gesture = new GestureDetector(new GestureDetector.OnGestureListener() {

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

			   // The list is chosen by the fling's start point e1, which can be null, hence the
			   // guard. minX and maxX are 0, so only vertical motion survives. Each fling is
			   // clamped to that list's min and max.
			   @Override
			   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					   float velocityY) {
				   if (e1 != null && e2 != null) {
					   final int x = (int) BitmapCache.scaleX(e1.getX());
					   final int y = (int) BitmapCache.scaleY(e1.getY());

					   if (!autoSlide) {
						   if (!levelScroller.isFinished()) {
							   levelScroller.forceFinished(true);
						   	}

						   if (screenState == 1 && listBounds.contains(x, y)) {
							   SoundManager.playSound(infoRawId, 1);
							   levelScroller.fling(0, levelScrollY, (int) velocityX, (int) velocityY, 0, 0, packScrollMin, packScrollMax);
						   	}

						   if (activeTab == 3) {
							   if (friendsScroller.isFinished()) {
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

						   if (screenState == 2 && footerRect2.contains(x, y)) {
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

	   
		// Taps are ignored while the menu is dismissed or an automatic slide is running.
		private void initTouchHandler(final Context context) {
			
			tapDetector = new TapDetector(context, new TapDetector.TapListener() {
				@Override
				public void onTap(final MotionEvent event) {
	
					final int x = (int) BitmapCache.scaleX(event.getX());
					final int y = (int) BitmapCache.scaleY(event.getY());
				
	
					
						// Check if we are ready to process touches.
						if (!menuDismissed && !autoSlide) {
							// A back tap starts the slide-out and sets game state 5. The else
							// branch keeps it from reaching any other hit test.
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
							
							// Friends are refreshed at most once per tab visit. needsRefresh is
							// set again by the pack and list tab touch-downs.
							if (gridTabRect.contains(x, y)) {
						         scrollListRequested = true;
						         if (needsRefresh) {
						            refreshFriends();
						            needsRefresh = false;
						         	}
						      }
							
							if (adButtonRect.contains(x, y)) {
								LivesCounter.setRefilling(false);
								GameScreen.showRewardDialog = true;
								// Cached Ads
								IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
								GameScreen.rewardVideoRequested = true;
								SoundManager.playSound(AnimatedButton.soundId, 2);
							}
							

							if (listTabRect.contains(x, y)) {
							         activeTab = 2;
							         GameScreen.setMenuTab(3);
							         if (scrollListRequested) {
							            // Animates the quest list in from above its resting place
							            // over 1500 ms. With start 100, 6 quests and rows of 90,
							            // it runs from -440 down by 540. This happens only once
							            // per scrollListRequested.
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
							
							// Row index is (y - offset) / rowHeight. For example, offset 100, rows
							// of 80 and y 350 give row 3. An out-of-range index returns from
							// onTap, so the screenState handling below is skipped too.
							if (activeTab == 2 && listBounds.contains(x, y)) {
								int index;
								if (quests.length == 0) {
									return;
								}

								index = (y - listScrollOffset) / listRowHeight;
								if (index > quests.length - 1 || index < 0) {
									return;
								}

								if (facebookConnected) {
									// When facebookConnected is set, the quest banner appears only
									// for selected index 0.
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
							
							
							switch (screenState) {
		
							case 1:
								// Scrolls so the selected pack's row lands at packScrollStart.
								// With levelScrollY 40, index 3, rows of 100 and start 120,
								// distance is 220. The list moves to -180, and row 3 ends up at
								// -180 + 300 = 120.
								if (listBounds.contains(x, y) && handlePackTap(event)) {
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
								// During a game, an open level starts a drag centred on lRect
								// instead of launching. With no lives left, the reward dialog is
								// shown instead.
								if (gameActive) {
									if (!dragging) {
										if (footerRect2.contains(x, y)) {
											if (handleLevelTap(event)) {
												if (achievedQuests != null) {
													achievedQuests.clear();
												}
												if (LivesCounter.getLives() <= 0) {
													GameScreen.showRewardDialog = true;
													GameScreen.rewardVideoRequested = true;
													IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
		
												} else {
													// The drag offset is half of lRect.spacing above the
													// touch point.
													dragOffset = y - lRect.spacing / 2;
													dragging = true;
												}
												// Cache a reward video if the player is getting low on lives
												if (LivesCounter.getLives() <= 1) {
													IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
												}
											}
										} else if (backToPacksRect.contains(x, y)) {
											activeTab = 1;
											screenState = 1;
											SoundManager.playSound(AnimatedButton.soundId, 2);
										}
		
									}
								} else if (footerRect2.contains(x, y)) {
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

	   // Returns true only for an in-range pack whose visible flag is clear. A set flag is handled
	   // as locked and shows a message or defers through pendingUnlock. setUnlockLevel runs for
	   // locked packs as well.
	   private boolean handlePackTap(MotionEvent event) {
		   boolean handled = false;
		   int y = (int)BitmapCache.scaleY(event.getY());
		   if (packs.length != 0) {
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


	// Rows count through count + currentPack - 1 are the locked rows after the playable cells. For
	// example, with count 10 and currentPack 2, rows 10 and 11 only show the unlock message. A
	// playable cell with visible set is locked too. Any other cell becomes the level progress and
	// returns true. An empty cells array always returns false.
	private boolean handleLevelTap(MotionEvent event) {
		boolean handled = false;
		int y = (int) BitmapCache.scaleY(event.getY());
		if (packs[getUnlockLevel()].cells.length != 0) {
			int index = (y - levelScrollOffset) / cellHeight;
			if (index > packs[getUnlockLevel()].count - 1 && index < packs[getUnlockLevel()].count + currentPack) {
				if (!facebookConnected) {
					MessageBanner.show("Complete the previous level to unlock this level", 2500);
				} else {
					MessageBanner.show(levelUnlockMessage, 2500);
				}
			} else if (index <= packs[getUnlockLevel()].count - 1 && index >= 0) {
				if (packs[getUnlockLevel()].cells[index].visible) {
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
}
