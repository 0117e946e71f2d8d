package com.ralrozo.an.menu;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Scroller;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.PageTransition;

@SuppressLint({"DefaultLocale", "SdCardPath"})
public class PackManager{

	public static int currentPack;
	public static  ItemConfig[] packs;
	static Scroller levelScroller;
	public static Scroller levelScroller3;
	static Rect listBounds;
	static Rect footerRect2;
	public static ScrollAnimator leftAnimator;
	public static ScrollAnimator rightAnimator;
	static AnimatedButton bonusButton;
	static TextDrawer textMeasurer;
	public static int screenState; // 2 = jump to the current level
	// x of the first ticker copy; scrollTextWidth is the x of the second.
	static float scrollTextX;
	static float scrollTextWidth;
	static float tickerGap;
	static int levelScrollY;
	static int levelRowHeight;
	static int cellHeight;
	static int levelScrollOffset;
	// 1 and 2 pick the slide direction of the dials and the side panel; other values keep them at
	// rest.
	static int panelPhase;
	static boolean autoSlide;
	static boolean flingPending;
	public static boolean facebookConnected;
	public static boolean hasOverlay;
	public static boolean hintEnabled;
	static String scrollText;
	static ValueAnimator titleAnimator;
	static String scoreLabel;
	public static String levelLabel;
	public static String tapLabel;
	public static IntRect pulseASprite = new IntRect();
	static IntRect footerBox = new IntRect();
	static IntRect barBox = new IntRect();
	static FloatRect barTint = new FloatRect();
	static FloatRect barGradient = new FloatRect();
	public static boolean buttonsVisible = true;
	public static int accentColor = Color.rgb(164, 73, 245);
	public static int titleColor = Color.rgb(164, 73, 245);
	public static int accentColor2 = Color.rgb(164, 73, 245);
	TextDrawer labelFont;
	TextDrawer levelLabelFont;
	AnimatedButton assets;
	AnimatedButton bonusButtonTwo;
	AnimatedButton backButton;
	AnimatedButton challengeOkButton;
	AnimatedButton challengeCancelButton;
	int headerHeight;
	int panelWidth;
	int panelHeight;
	int footerHeight;
	int scoreWidth;
	TextDrawer cardTitle;
	TextDrawer exitButton;
	TextDrawer scoreValueFont;
	TextDrawer musicButton;
	TextDrawer playButton;
	TextDrawer footerFont;
	int tickerY;
	int spinnerWidth;
	int spinnerHeight;
	int dotOffset;
	int footerX;
	int footerY;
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
	float bounceWidth;
	float bounceHeight;
	float bounceAngle;
	boolean pendingOpen;
	boolean bounceDisabled;
	boolean hasIntro;
	boolean hasHints;
	int colorIndex;
	int avatarCount;
	IntTriple[] avatarColors;
	String choiceOneText;
	String aboutButtonText;
	private int alphaB;
	private int alphaC;
	IntRect heartSprite = new IntRect();
	IntRect arrowSprite = new IntRect();
	IntRect spinnerSprite = new IntRect();
	IntRect arrowRect = new IntRect();
	IntRect alignSprite = new IntRect();
	IntRect cardSprite = new IntRect();
	IntRect buttonSprite = new IntRect();
	IntRect badgeSprite = new IntRect();
	IntRect extraRect = new IntRect();
	IntRect backButtonRect = new IntRect();
	IntRect choiceOneRect = new IntRect();
	IntRect choiceTwoRect = new IntRect();
	IntRect dialRightRect = new IntRect();
	IntRect dialLeftRect = new IntRect();
	IntRect costIcon = new IntRect();
	IntRect packIcon = new IntRect();
	IntRect footerIconRect = new IntRect();
	int colorPos = 0;
	Paint fillPaint;
	Paint paintB;
	ScrollAnimator blinkAnimator;
	long lastSlideTime;



	// Draws the scrolling line of text with two copies, so a gap never opens while one wraps
	// around.
	public void drawTicker (Canvas canvas) {
		if (scrollText==null) return;
		float textWidth=BitmapCache.scaleX(textMeasurer.measureWidth(scrollText));
		if (scrollText==null||scrollText.length()==0) return;
		// two copies of the text scroll left; each one that leaves the screen is placed behind the other
		scrollTextX -= PageTransition.getFrameTime(  ) * 0.02F;
		scrollTextWidth -= PageTransition.getFrameTime(  ) * 0.02F;
		// A copy that has fully left the left edge restarts at 320 if the other copy already ends
		// before 320, otherwise right behind it plus tickerGap. With width 200 and the other copy
		// at 50 it restarts at 320; with the other at 150 it goes to 350 plus the gap.
		if (scrollTextX < 0 - textWidth) {
			 if(scrollTextWidth+textWidth<320)
				 scrollTextX = 320;
			 else
				 scrollTextX = scrollTextWidth+textWidth + tickerGap;
		}
		if (scrollTextWidth < 0 - textWidth) {
			 if(scrollTextX+textWidth<320)
				 scrollTextWidth = 320;
			 else
				 scrollTextWidth = textWidth + scrollTextX + tickerGap;
		}

		textMeasurer.drawText(canvas, scrollText, scrollTextX, tickerY);
		textMeasurer.drawText(canvas, scrollText, scrollTextWidth, tickerY);

	}

	public static void startTitleColorCycle(int duration) {
		int startColor = Color.rgb(68, 97, 125);
		int targetColor = Color.rgb(57,80,106);
		int targetColor2 = Color.rgb(57,80,106);
		int targetColor3 = Color.rgb(58,81,118);
		int targetColor4 = Color.rgb(58,81,118);
		int targetColor5 = Color.rgb(85,61,116);
		int targetColor6 = Color.rgb(85,61,116);
		int targetColor7 = Color.rgb(129,48,104);

		// Eight stops give seven equal segments of the duration; the repeated pairs make three of
		// those segments hold one colour instead of fading.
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
	    // A negative duration leaves the animator's default duration.
	    if (duration >= 0) titleAnimator.setDuration(duration);

	    // Infinite repeat in reverse mode runs the colour forward through the stops, then back,
	    // indefinitely.
	    titleAnimator.start();
	    titleAnimator.setRepeatCount(ValueAnimator.INFINITE);
	    titleAnimator.setRepeatMode(ValueAnimator.REVERSE);
	 }


	public static void animateAccentColor(int startColor, int targetColor, int duration) {
		// accentColor2 holds the final colour at once, while accentColor passes through the
		// in-between values.
		accentColor2= targetColor;
	    ValueAnimator animation =  ValueAnimator.ofObject(new ArgbEvaluator(), startColor, targetColor);
	    animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				accentColor = (Integer) animator.getAnimatedValue();
			}
		});
	    // A negative duration leaves the animator's default duration.
	    if (duration >= 0) animation.setDuration(duration);

	    animation.start();
	 }



   @SuppressLint("DefaultLocale")
   public void drawLevelList(Canvas canvas) {
	String levelName;

	if (levelScroller.computeScrollOffset()) {
		levelScrollY = levelScroller.getCurrY();
		// A fling that stopped on its final Y with the unlock pack still hidden hands over to
		// state 2 and skips drawing this frame.
		if (flingPending && levelScrollY == levelScroller.getFinalY() && !packs[getUnlockLevel()].visible) {
			screenState=2;
			scrollToCurrentLevel();
			return;
		}
	}
       for(int currentRow=0,rowY=levelScrollY;currentRow<packs.length;currentRow++, rowY+=levelRowHeight) {

    if (facebookConnected) {
    	// Row colours cycle by row index, and colorIndex is set before the off-screen skip so each
    	// row keeps its colour while scrolling; avatarCount must be above zero here.
    	colorIndex= currentRow %avatarCount;
    }

		levelName=packs[currentRow].title;
			if (rowY > listBounds.bottom || rowY + levelRowHeight < listBounds.top) continue;
		      // Visible packs use fillPaint and alphaB when not connected, so card and text fade
		      // together.
		      if(packs[currentRow].visible) {
		    	  if (facebookConnected){

		    		  drawHighlightRoundRect(canvas, headerHeight, rowY+4,panelWidth,panelHeight-8, 5,5,Color.rgb(
										avatarColors[colorIndex].first,
										avatarColors[colorIndex].second,
										avatarColors[colorIndex].third),255,1);
		    		  if(hasIntro ==false)
		    		  cardTitle.drawTextWithAlpha(canvas,packs[currentRow].subtitle.toUpperCase(), cardX, rowY + cardOffsetY,255);
		    		  // With a hint shown, the title moves up 5 to leave room for the unlock
		    		  // message.
		    		  if(hasHints&&isPreviousCompleted(currentRow))
			    	   {
			    		  labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY-5,255);
			    		  drawUnlockMessage(canvas, dotOffset+rowY,currentRow);
			    	   }
			    	   else
			    		   labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY,255);
		    	  }
				  else{

		    		  BitmapCache.drawImagePaint(canvas, cardSprite.left, headerHeight,rowY,panelWidth, panelHeight, fillPaint);
		    		  if(hasIntro ==false)
		    		  cardTitle.drawTextWithAlpha(canvas,packs[currentRow].subtitle.toUpperCase(), cardX, rowY + cardOffsetY,alphaB);
		    		  if(hasHints&&isPreviousCompleted(currentRow))
			    	   {
			    		  labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY-5,alphaB);
			    		  drawUnlockMessage(canvas, dotOffset+rowY,currentRow);
			    	   }
			    	   else
			    		   labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY,alphaB);
				  }
		    	BitmapCache.drawImageCenteredPaint(canvas, packIcon.left,headerHeight+packIcon.top+packIcon.bottom/2, packIcon.right + rowY+packIcon.spacing / 2 , packIcon.bottom,packIcon.spacing, fillPaint);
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
	    		  BitmapCache.drawImage(canvas, cardSprite.left, headerHeight,rowY,panelWidth, panelHeight, false);
					  // The full gradient bar is drawn first as background, then the tinted part
					  // is drawn over it.
					  BitmapCache.drawImageRegion(canvas,barBox.left,headerHeight+barBox.top,barBox.right+rowY,barBox.bottom,barBox.spacing,barGradient.left,barGradient.top,
								barGradient.right,barGradient.bottom,true);

					    // progress bar filled by thirds of the pack's scale
					    float y1 = barBox.bottom/3.0F *packs[currentRow].scale;
						float y2=0.0F+(barTint.right-barTint.left)/3.0F*packs[currentRow].scale;
					    BitmapCache.drawImageRegion(canvas,barBox.left,headerHeight+barBox.top,barBox.right+rowY,y1,barBox.spacing,
								0.0F,barTint.top,y2,barTint.bottom,true);


					labelFont.drawTextWithAlpha(canvas, levelName, levelTextX, rowY + levelTextY,255);

							if(hasIntro ==false)
							cardTitle.drawTextWithAlpha(canvas,packs[currentRow].subtitle.toUpperCase(), cardX, rowY + cardOffsetY ,255);
							// A value of 0 shows the pack icon; anything else shows the cost icon
							// and the priority number.
							if(packs[currentRow].value==0)
							BitmapCache.drawImageCentered(canvas, packIcon.left,headerHeight+packIcon.top+packIcon.bottom/2, packIcon.right + rowY+packIcon.spacing / 2 , packIcon.bottom,packIcon.spacing, true);
							else{
							BitmapCache.drawImageCentered(canvas, costIcon.left,headerHeight+costIcon.top+costIcon.bottom/2, costIcon.right + rowY+costIcon.spacing / 2 , costIcon.bottom,costIcon.spacing, true);
							String points=""+packs[currentRow].priority;
							playButton.drawTextWithAlpha(canvas,points, pointsX, rowY+pointsY,255);
							}

		      }
		      // while flinging, stop drawing at the current locked pack
		      if( flingPending && currentRow==getUnlockLevel() && !packs[getUnlockLevel()].visible) {
		    		  break;
		      }
			 }
       }

    // Draws the level rows of the unlocked pack, then any extra rows, then the footer image.
    public  void drawScoreList(Canvas canvas) {

		if(levelScroller3.computeScrollOffset()) levelScrollOffset =levelScroller3.getCurrY();
		int rowY=levelScrollOffset;
		 // Cell size is re-read from badgeSprite every frame.
		 scoreWidth=badgeSprite.bottom;
		 scoreHeight = badgeSprite.spacing;
		   	 String score =scoreLabel;
		   	 String level =levelLabel;
		   	 String playnow=tapLabel;

		    	 // Without a connection, fixed English labels replace the stored ones.
		    	 if(!facebookConnected){
		    	score ="SCORE";
		    	playnow="Tap to Play";
		    	level="LEVEL";
		    	 }
	    // One row per cell of the pack at getUnlockLevel(), spaced cellHeight apart from the
	    // scroll offset; that index must be valid in packs.
	    for(int currentRow=0;currentRow<packs[getUnlockLevel()].count;currentRow++, rowY+=cellHeight) {
		     	 	if (rowY > footerRect2.bottom || rowY + cellHeight < footerRect2.top) continue;
		     	 	    // Enabled cells fade with alphaC; disabled cells are drawn fully opaque.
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
		     	 	    	// A non-zero column value counts as completed and is the score shown;
		     	 	    	// zero shows the play prompt instead.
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
	    if(Platform.hasExtraLevels() ){
	    // Extra rows continue the numbering after the pack's cells; with count 20 and currentPack
	    // 3 they read 21, 22 and 23, each with a score of "0".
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

	    // rowY has advanced past every row, including rows skipped as off-screen, so the footer
	    // image always sits right under the last row.
	    BitmapCache.drawImage(canvas, footerIconRect.left, footerHeight, rowY, scoreWidth, scoreHeight, true);
	}

		public void drawDials  (Canvas canvas)
  {
    // Every 5 seconds the left dial animation restarts, unless autoSlide is set.
    if (System.currentTimeMillis( ) - lastSlideTime > 5000) {
      if (!autoSlide) leftAnimator.reset(true);
      lastSlideTime = System.currentTimeMillis( );
      }
    // The blink animation restarts every 6 seconds regardless of autoSlide.
    if (System.currentTimeMillis( ) - lastBlinkTime > 6000) {
      blinkAnimator.reset(true);
      lastBlinkTime = System.currentTimeMillis( );
      }
    float slide1 = 0;
    float slide2 = 0;
    // The dial only slides in phase 1 (not repeating) or phase 2 (repeating); otherwise slide1
    // stays 0 and it rests at its start.
    if(leftAnimator.isRepeat() == false && panelPhase ==1)
       slide1 =  leftAnimator.animateY (           0, 52,3);
    else if( leftAnimator.isRepeat() == true &&  panelPhase ==2)
      slide1 =  leftAnimator.animateX (52, 0,3);
    if(blinkAnimator.isRepeat() == false)
       slide2 =  blinkAnimator.animateY (           0, 52,3);
    else if(blinkAnimator.isRepeat() == true )
      slide2 =  blinkAnimator.animateX (52, 0,3);


    // x grows and y shrinks by the same slide, so the dial moves diagonally; at slide 52 it sits
    // at 322, 52 up. Width and height both use toScreenX so it stays square.
    BitmapCache.drawImageFitted(canvas,alignSprite.left, BitmapCache.toScreenX(270 + slide1),
              BitmapCache.toScreenY(0 - slide1),
              BitmapCache.toScreenX( 52),BitmapCache.toScreenX( 52),
              true);
    // The overlay dial takes precedence; the hint dial is drawn only without an overlay.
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
	public void drawSlidePanel (Canvas canvas)
   {
    float slide = 0;
    if(rightAnimator.isRepeat() == false && panelPhase ==1)
       slide =  rightAnimator.animateX (arrowRect.bottom, 0,3);
    else if(rightAnimator.isRepeat() == true && panelPhase ==2)
      slide =  rightAnimator.animateY (          0, arrowRect.bottom,3);
    // The panel and its buttons draw only while opening in phase 1; the buttons wait until the
    // slide has reached its end.
    if(rightAnimator.isRepeat() == false && panelPhase ==1){
    BitmapCache.drawImage(canvas,arrowRect.left,arrowRect.top+slide,0-slide,arrowRect.bottom,arrowRect.spacing,true);
    if(rightAnimator.isReachedEnd()){
      assets.draw(canvas);
      bonusButton.draw(canvas);
      bonusButtonTwo.draw(canvas);
      if(pendingOpen&&bounceDisabled==false) {
    	  // Wrapping the angle keeps it small however long the panel stays open.
    	  bounceAngle = bounceAngle % 360;
          // |sin| runs 0 to 1 twice per turn, so the heart grows from its base size by up to
          // spinnerWidth and spinnerHeight.
          bounceWidth=(float) (heartSprite.bottom + Math.abs(Math.sin(Math.toRadians(bounceAngle))) * spinnerWidth);
          bounceHeight=(float)(heartSprite.spacing+ Math.abs(Math.sin(Math.toRadians(bounceAngle))) * spinnerHeight);
          BitmapCache.drawImageCentered(canvas,heartSprite.left, heartSprite.top, heartSprite.right,bounceWidth,bounceHeight , true);
          }
      // 180 degrees per 1200 units of frame time is one full bounce; the angle advances even while
      // the heart is hidden.
      bounceAngle += 180F * PageTransition.getFrameTime(  ) / 1200F;
      }


    }
   }

	public void drawFooter(Canvas canvas) {
		if (facebookConnected) {
			// The selected index arrives as text; a non-numeric value throws here. Any choice
			// other than 0 hides the first button and moves the back button 40 along.
			if (Integer.parseInt(SettingsMenu.getSelectedIndex()) != 0) {
				buttonsVisible = false;
				backButton.setBoundsFit(backButtonRect.top,
						backButtonRect.right + 40,
						backButtonRect.bottom,
						backButtonRect.spacing);
			} else {
				backButton.setBoundsFit(backButtonRect.top,
						backButtonRect.right,
						backButtonRect.bottom,
						backButtonRect.spacing);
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

				// Half the height of "A" is added to the centre so the text sits vertically
				// centred in its box.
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
				// Start 40 further along and 40 shorter keeps the far edge of the frame where it
				// was, with only the second choice inside.
				backButton.setBoundsFit(backButtonRect.top,
						backButtonRect.right + 40,
						backButtonRect.bottom,
						backButtonRect.spacing);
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
			// Without a connection, a nine-patch frame with the challenge buttons replaces the
			// drawn boxes.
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
		// The back button and credit line draw last in both branches, on top of the frame.
		backButton.draw(canvas);
		footerFont.drawText(canvas, "Like Example Studio", footerX, footerY);

	}

	}
