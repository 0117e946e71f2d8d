/*
 * Runs the end-of-level word panel: open slides a board down into place, then cards for every word
 * in game.wordList slide in from both sides. Tapping a card looks the word up through
 * WordMeaningPopup. A single Scroller drives both phases: its x value first gives the board's
 * vertical position, and once that ends drawPanel restarts it from 0 to 160 for the cards'
 * horizontal position. slideFinished tells the phases apart, and drawWords and onTap work only in
 * the second phase. The skip and close buttons both end the panel through close.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.menu.LevelScreen;
import com.ralrozo.an.menu.LivesCounter;
import com.ralrozo.an.widget.PageTransition;

public class WordInfoPanel {

	GameScreen game;
	private boolean active;
	
	float cardWidth, cardHeight;
	/**
	 * Board top in screen pixels, read from the scroller's x during the first phase.
	 */
	float slideOffset;
	float baseHeight;
	float scrollX;
	/**
	 * Odd rows use designWidth minus scrollX, so they enter from the opposite side of the screen.
	 */
	float mirroredScrollX;
	Scroller scroller;
	com.ralrozo.an.widget.AnimatedButton skipButton;
	com.ralrozo.an.widget.AnimatedButton closeButton;
	TextDrawer wordText, titleText, noteText;
	float titleOffset, noteOffset, wordTextHeight;
	Paint dimPaint ;

	boolean slideFinished;
	
	float panelX;
	/**
	 * Count of board rows for the word list, set by layoutWords.
	 */
	int rowCount;
	float leftBoardX, rightBoardX;
	float boardRowHeight;
	
	
	/**
	 * Sets the game and level screen modes, adds one life and shows an ad; both buttons call it.
	 */
	public void close()
	{
		Ad_Handler.ad_ints_displayAd();
		com.ralrozo.an.menu.GameScreen.setGameState(4);
		com.ralrozo.an.menu.GameScreen.screenMode = 1;
		LevelScreen.setMode(1);
		LivesCounter.addLives(1);
	}
	
	public WordInfoPanel (Context context, GameScreen game)
	{
		
		this.game = game;
		
		scroller = new Scroller(context);
		
		wordText = new TextDrawer(context,
				"Aclonica.ttf",
				13 , Color.rgb(77, 20, 0),
				1,Color.rgb(255, 131, 17),
				1);
		
		// scaleY turns the measured height into design units, the space that card positions use.
		wordTextHeight = BitmapCache.scaleY(wordText.measureHeight("A"));
		
		dimPaint = new Paint();
		dimPaint.setColor(Color.RED);
		dimPaint.setAlpha(100);
		
		active = false;
		
		titleText = new TextDrawer(context,
				"Nunito-Bold.ttf",
				13,
				Color.WHITE, 1, Color.BLACK,
				1);
		
		noteText = new TextDrawer(context,
				"Nunito-Bold.ttf",
				11 , Color.WHITE, 1,Color.rgb(180, 130, 30),
				1);
		
		titleOffset = (BitmapCache.toScreenY(28));
		noteOffset = (BitmapCache.toScreenY(48));
		
		skipButton = new com.ralrozo.an.widget.AnimatedButton(context, R.drawable.g_btn_skip, 0);
		
		skipButton.setEnabled(true);
		skipButton.setBounds(116, 394, 88, 64);
		skipButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		skipButton.setTapListener(new com.ralrozo.an.widget.AnimatedButton.OnTapListener() {
			@Override
			public void onTap(com.ralrozo.an.widget.AnimatedButton button) {
				close();
				GameScreen.maybePublishToFacebook();
			}
		});
		
		closeButton = new com.ralrozo.an.widget.AnimatedButton(context, R.drawable.btn_wiki_close, 0);
		
		closeButton.setEnabled(true);
		// Placed off-screen here; drawPanel moves it to the board's corner every frame.
		closeButton.setBounds(-116, 394, 26, 26);
		
		closeButton.setTapListener(new com.ralrozo.an.widget.AnimatedButton.OnTapListener() {
			@Override
			public void onTap(com.ralrozo.an.widget.AnimatedButton button) {
				close();
				GameScreen.maybePublishToFacebook();
			}
		});
		
		dismissed = false;
	}

	boolean dismissed;
	
	
	/**
	 * Returns the board's target top in design units, which is higher up for longer lists: 5 words
	 * give 400 - 7.2*32*1.2 = 123.52. boardRowHeight must already be set, as open does before
	 * calling this.
	 */
	public float layoutWords()
	{
		cardWidth = 192;
		cardHeight = 32;
		
		baseHeight = 190;
		
		float rowsVisible;
		
		rowsVisible = (game.wordList.size() + 0.2f) * BitmapCache.toScreenYFloat(cardHeight) *1.2f  / (boardRowHeight * 0.8f);
		
		rowCount = Math.round(rowsVisible + 0.5f);
		
		return 400 - (game.wordList.size()+2.2f) * cardHeight * 1.2f;
	}
	

	public void open() {
		
		leftBoardX= BitmapCache.toScreenX(85);
		rightBoardX = BitmapCache.toScreenX( 225);
		boardRowHeight = BitmapCache.toScreenYFloat(70);
		
		
		
		// The scroller's x axis carries vertical motion: the board starts at 490 design units and
		// reaches about the layoutWords top after 1000 ms.
		scroller.startScroll( BitmapCache.toScreenY(480 + 10),
				0, 
						BitmapCache.toScreenY(layoutWords() - 490),0, 1000);
		
		active = true;
		
		slideFinished = false;
		
		panelX = BitmapCache.toScreenX( 34);
	}

	public void draw(Canvas canvas) {

		drawPanel(canvas);
		
		if(slideFinished)
			drawWords(canvas);
		
	}
	
	private void drawWords(Canvas canvas) {
		
		scroller.computeScrollOffset();
		scrollX = scroller.getCurrX();
		mirroredScrollX = BitmapCache.getDesignWidth() - scroller.getCurrX();
		
		// Cards begin 80 design units below the board top, which is converted back from screen
		// pixels.
		float slideY = BitmapCache.scaleY(slideOffset) + 80;
		
		

		for (int i = 0; i < game.wordList.size(); i++) {

			String word = game.wordList.get(i).title;
			// even rows use the upper half of the card image, odd rows the lower half
			if(i%2==0)
			{
				BitmapCache.drawImageRegion(canvas, R.drawable.g_wiki_subboard, 
						scrollX - cardWidth  / 2, 
						slideY,
						cardWidth, cardHeight, 0, 0, 1, 0.5f, true);

				wordText.drawText(canvas, word, scrollX , 
						slideY + cardHeight / 2
						+ wordTextHeight / 2);
			}
			else
			{
				BitmapCache.drawImageRegion(canvas, R.drawable.g_wiki_subboard, 
						 
						mirroredScrollX - cardWidth  / 2, 
						slideY,
						cardWidth, cardHeight, 
						0, 0.5f, 1, 1,
						true);

				wordText.drawText(canvas, word, mirroredScrollX , 
						 
						
						slideY + cardHeight / 2
						+ wordTextHeight / 2);
			}

			// Rows are 1.2 card heights apart, 38.4 design units; onTap must keep the same pitch.
			slideY += cardHeight * 1.2f;
			

		}

	
	}

	public boolean isActive()
	{
		return active;
	}
	
	public void deactivate()
	{
		active = false;
	}
	
	public void drawPanel(Canvas canvas) {

		
		
		// In phase one, once slideOffset equals the final x the board is in place, and the
		// scroller restarts for the cards, running 0 to 160 over 1000 ms.
		if ( (!slideFinished) && scroller.computeScrollOffset()) {
			
			slideOffset = scroller.getCurrX();
			

			if (scroller.getFinalX() == slideOffset) {
				slideFinished = true;
				
				scroller.forceFinished(true);
				scroller.startScroll(0, 0, 160, 0, 1000);
			}
		}

		// Hanging strips, cut from the right 4% of the board image, are tiled at half a row pitch
		// from 30 below the board top down to 20% into the holder. If the board is already below
		// that line, none are drawn.
		float nailY = slideOffset + BitmapCache.toScreenY(30);
		
		while(nailY < game.holderTop + 0.20f * game.holderHeight)
		{
			BitmapCache.drawImageRegionFitted(canvas, R.drawable.g_wiki_board,
					leftBoardX, nailY,
					BitmapCache.toScreenX( 10), boardRowHeight,
					0.96f ,0, 1, 1, true);
			
			BitmapCache.drawImageRegionFitted(canvas, R.drawable.g_wiki_board,
					rightBoardX, nailY,
					BitmapCache.toScreenX( 10), boardRowHeight,
					0.96f ,0, 1, 1, true);
			
			nailY += boardRowHeight * 0.5f;
		}
		
		// The board itself uses the left 96% of the image, the part the strips do not use.
		BitmapCache.drawImageRegionFitted(canvas, R.drawable.g_wiki_board, 
				panelX, slideOffset, 
				BitmapCache.toScreenX( 252) , BitmapCache.toScreenY(80),
				0,0, 0.96f, 1, true);
		
		titleText.drawTextUnscaled(canvas, "TAP ON WORD FOR MEANING",
				BitmapCache.toScreenX(160), slideOffset + titleOffset);

		noteText.drawMultiline(canvas, "note: some words may not fetch \nmeaning from online dictionary.",
				320*0.5f,
				BitmapCache.scaleY(slideOffset + noteOffset), 5);

		
		// Positioned in design units about 93% across the 252-wide board and 5 above its top, so
		// it tracks the board while it slides.
		closeButton.setPosition((int) (BitmapCache.scaleX(panelX) + 252  * 0.932f) , 
				(int) BitmapCache.scaleY(slideOffset) - 5);
		
		// Shown only after the cards have stopped moving, the same condition that enables onTap.
		if(slideFinished)			
			if(!scroller.computeScrollOffset())
				closeButton.draw(canvas);
	}

	public void preloadImages() {

		BitmapCache.load(R.drawable.g_wiki_board, 262, 80, false);
		
		BitmapCache.load(R.drawable.g_wiki_subboard, 192, 64, false);
	}

	public void onTap(float x, float y) {
		if(slideFinished && (!scroller.computeScrollOffset()))
		{
			// Tap coordinates are converted to design units to compare with card positions.
			float designX = BitmapCache.scaleX(x);
			float designY = BitmapCache.scaleY(y);
			
			RectF cardBounds = new RectF();
			
				

			// Hit rows are rebuilt with the same start and pitch that drawWords uses; the first
			// card hit is looked up and the method returns.
			float wordCardTop = BitmapCache.scaleY( slideOffset) +  80;
			cardBounds.left =  scrollX - cardWidth  / 2;
			cardBounds.right = cardBounds.left + cardWidth ;
			
			for(int i=0;i< game.wordList.size() ; i++)
			{
				cardBounds.top = wordCardTop;
				cardBounds.bottom = cardBounds.top + cardHeight;
				
				if(cardBounds.contains(designX, designY))
				{
					WordMeaningPopup.lookUp(game.wordList.get(i).title);
					SoundManager.playSound(R.raw.button_21, 2);
					return;
				}
				
				wordCardTop += cardHeight * 1.2f;
			}
		
		}
		
	}

}
