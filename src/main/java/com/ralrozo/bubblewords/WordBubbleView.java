/*
 * Animates a word the player has formed: for each letter it takes a bubble from the board, eases
 * it into a centred row, fades in links between neighbours, blasts it and removes it from the
 * board. After the blasts a text copy of the word flies to that word's slot in the word list while
 * fading out, and when it vanishes the word's tile is revealed and the game checks progress.
 * Position, radius and blast counter are read and written through the board's MotionState fields:
 * gravity as x, bounce as y, friction as radius and alpha as blast counter. layoutWord starts each
 * sequence; draw must then be called every frame to advance it.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ralrozo.bubblewords.GameScreen.BubbleTag;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.an.cache.MotionState;
import com.ralrozo.an.cache.Vector2;

import java.util.ArrayList;

public class WordBubbleView {

	class FloatingWord {
		/**
		 * Moves along the unit vector towards the word's slot; since each step is scaled by
		 * distance over 1200 ms, the text arrives after 1200 ms of frame time.
		 */
		FloatingWord(String letter, float x, float y) {
			Vector2 destPos = findLetterPosition(letter);
			destPos.x += game.letterFont.measureWidth(letter)/2;
			float dx = destPos.x - x;
			float dy = destPos.y - y;
			float distance = (float)GeometryUtils.distance(x,  y, destPos.x, destPos.y);
			velocity = new float[2];
			velocity[0] = dx/distance;
			velocity[1] = dy/distance;
			this.distance = distance;
			this.letter = letter;
			this.x = x;
			this.y = y;
			alpha = 255;
			angle = 0;
		}

		float[] velocity;
		float distance;
		String letter;
		float x, y;
		float alpha;
		float angle;
	}
	
	private class BubbleSprite {
		Long letterId;
		float originX, originY;
		float radius;
		/**
		 * dx and dy are offsets from the origin to the row slot, so origin plus offset at full
		 * progress lands on the slot.
		 */
		float dx, dy;
		float targetRadius;
		/**
		 * time is an easing angle from 0 to 90 degrees; popTime drives the fade-in of the link
		 * that follows.
		 */
		float time;
		float blastFrame = 0;
		float popTime = 0;
		boolean popping = false;
		boolean popped = false;
	}

	ArrayList<BubbleSprite> bubbles = new ArrayList<BubbleSprite>();
	GameScreen game;
	Paint paint;
	TextDrawer textRenderer;
	ArrayList<FloatingWord> floatingWords;
	ArrayList<FloatingWord> finishedWords;
	ArrayList<BubbleSprite> poppingBubbles;
	/**
	 * The most recent word; its tile is revealed when its floating text ends or when the next word
	 * is laid out.
	 */
	String currentWord;

	public WordBubbleView(GameScreen game, Context context) {
		this.game = game;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		poppingBubbles = new ArrayList<BubbleSprite>();

		textRenderer = new TextDrawer(context, "Lemon-Regular.ttf", 14, Color.rgb(222, 222, 222),  2, Color.argb(255, 0, 0, 0), 1);
		floatingWords = new ArrayList<FloatingWord>();
		finishedWords = new ArrayList<FloatingWord>();
		
		currentWord = "";
	}

	public void clear() {
		currentWord = "";
		bubbles.clear();
		poppingBubbles.clear();
		floatingWords.clear();
	}

	public void layoutWord(ArrayList<Long> bubbleIds, String wordString) {
		//Reveal the tile of the previously made word
		AchievementRecord tile = findTile(currentWord);
		if(tile != null){
			tile.visible = true;
		}

		//Set the new current word string
		currentWord = wordString;
		
		tile = findTile(currentWord);
		if(tile != null){
			tile.earned = false;
		}
		
		//Gather contributing bubbles
		ArrayList<Long> components = new ArrayList<Long>();
		// Each letter claims its own bubble, so repeated letters use different bubbles; letters
		// with no bubble are skipped, while the layout still spaces slots for the full word
		// length.
		for(int i = 0; i < wordString.length(); i++){
			Long id = findBubbleForLetter(wordString.charAt(i), bubbleIds);
			if(id != null){
				components.add(id);
			}
		}
		
		//Clear the current list and begin laying out
		//the items neatly
		bubbles.clear();
		// Half of each letter's share of 90% of the screen width, capped at 1.3 cells; for example
		// 320 px and 4 letters give 320*0.9/4/2 = 36.
		float size =  BitmapCache.getScreenWidth()*0.9f/((float)wordString.length())/2; 
		if(size > game.cellSize*1.3f){
			size = game.cellSize*1.3f; 
		}
		// Centre of the first slot: with size 36 and 4 letters the row is 288 wide, so x = 160 -
		// 144 + 36 = 52.
		float x = BitmapCache.toScreenXFloat(160) - ((float)wordString.length()*(size*2))/2 + size;
		for(int i=0; i<components.size(); i++){
			BubbleSprite sprite = new BubbleSprite();
			sprite.letterId = components.get(i);
			MotionState state = game.bubbleBoard.getBubble(sprite.letterId);
			sprite.dx = x + (i*(size*2)) - state.gravity;
			sprite.dy = BitmapCache.toScreenYFloat(260) - state.bounce;
			sprite.originX = state.gravity;
			sprite.originY = state.bounce;
			sprite.time = 0;
			sprite.targetRadius = size;
			sprite.radius = state.friction;
			bubbles.add(sprite);
		}
		
		SoundManager.playSound(R.raw.clap_sud1, 2);
	}
	
	/**
	 * Returns the first id whose bubble carries the letter, or null, and removes that id from the
	 * caller's list so it cannot be claimed twice.
	 */
	public Long findBubbleForLetter(char letter, ArrayList<Long> bubbleIds){
		Long result = null;
		for(Long id : bubbleIds){
			if(letter == ((BubbleTag)game.bubbleBoard.getBubble(id).userData).letter){
				result = id;
				break;
			}
		}
		if(result != null){
			bubbleIds.remove(result);
		}
		return result;
	}

	public void draw(Canvas c) {
		poppingBubbles.clear();
		
		//Draw a dark overlay if there are any bubbles
		if(bubbles.size() > 0){
			c.drawColor(Color.argb(80,  0, 0, 0));
		}

		for (int j = 0; j < bubbles.size(); j++) {
			BubbleSprite sprite = bubbles.get(j);
			MotionState typed = game.bubbleBoard.getBubble(sprite.letterId);
			if (!sprite.popping) {
				// Easing takes 1500 ms of frame time; at 90 degrees the bubble has reached its
				// slot and starts popping.
				sprite.time += PageTransition.getFrameTime() * 90f/1500f;
				if (sprite.time > 90f) {
					sprite.time = 90f;
					sprite.popping = true;
				}
				float pct = (float)Math.sin(Math.toRadians(sprite.time));
				typed.gravity = sprite.originX + sprite.dx * pct;
				typed.bounce = sprite.originY + sprite.dy * pct;
				// The radius grows or shrinks from its board size to the slot size on the same
				// sine curve.
				typed.friction = sprite.radius + pct * (sprite.targetRadius - sprite.radius);
			}

			if (sprite.popped) {
				// Fit a bubble blast frame in the bubble
				drawBlast(c, typed, sprite);
			} else {
				drawBubble(typed, c);
			}

		}
		
		for (int j = 0; j < bubbles.size(); j++) {
			BubbleSprite sprite = bubbles.get(j);
			// The pop phase takes 700 ms; during it the link to the next bubble fades in as
			// sin(popTime), and the last bubble gets none.
			if (sprite.time >= 89f && sprite.popping) {
				sprite.popTime += PageTransition.getFrameTime() * 90f/700f;
				// popped is set once, so the blast sound plays once per bubble and drawBlast takes
				// over from the next frame.
				if (sprite.popTime > 90f && !sprite.popped) {
					sprite.popTime = 90f;
					sprite.time = 90f;
					sprite.popping = false;
					sprite.popped = true;
					SoundManager.playSound(R.raw.bubbleblast_sud, 2);
				} else {
					int alpha = (int) ((float)Math.sin(Math.toRadians(sprite.popTime)) * 255f);
					paint.setAlpha(alpha);
					// Link to the next bubble
					if (j < bubbles.size() - 1) {
						if (!sprite.popped) {
							drawLink(c, game.bubbleBoard.getBubble(sprite.letterId), paint);
						}
					}
				}
			}

		}
		// Bubbles whose blast ended are removed after both loops, from this list and from the
		// board.
		if (poppingBubbles.size() > 0) {
			// Remove all the popping bubbles from the board
			for (BubbleSprite sprite : poppingBubbles) {
				bubbles.remove(sprite);
				game.bubbleBoard.removePlaced(sprite.letterId);
			}
		}
		drawFloatingWords(c);
	}

	public void drawBubble(MotionState state, Canvas canvas) {
		if (state != null) {
			float px = state.gravity;
			float py = state.bounce;

			BubbleTag tag = (BubbleTag) state.userData;

			// Only layer 0 is drawn; linked or marked bubbles use the linked bitmap, visited ones
			// the marked bitmap, and the rest the plain one, with letterCell choosing the letter's
			// region.
			switch (state.layer) {
			case 0:
				Bitmap bubbleBitmap;

				if (tag.linked | tag.marked) {
					bubbleBitmap = game.linkedBubbleBitmap;
				} else if (tag.visited) {
					bubbleBitmap = game.markedBubbleBitmap;
				} else {
					bubbleBitmap = game.plainBubbleBitmap;
				}
				
				final float size = state.friction * 1.0732f; 
				FloatRect jam = game.letterCell(tag.letter);
				BitmapCache.drawBitmapRegion(canvas, bubbleBitmap, px - size, py - size, 2*size, 2 * size, jam.left, jam.top, jam.right, jam.bottom, true);
				break;
			default:
				break;
			}
		}
	}

	private void drawLink(Canvas c, MotionState state, Paint paint) {
		// The link is 14 by 7 scaled units, centred on the bubble's right edge and its y.
		BitmapCache.drawImageFittedPaint(c, R.drawable.g_link1, state.gravity + state.friction - BitmapCache.toScreenX(7f),
				 state.bounce - BitmapCache.toScreenYFloat(3.5f), BitmapCache.toScreenX(7f * 2), BitmapCache.toScreenY(3.5f * 2), paint);
	}

	private void drawBlast(Canvas canvas, MotionState res, BubbleSprite sprite) {
		// Uses the state's alpha as the blast counter, stepping 0.3 per draw over four frames as
		// in PathBubbleLayer.
		float frame = Math.min(3, ((int)(0.5f + res.alpha)))/4f;
		final float size = res.friction * 1.0732f;
		BitmapCache.drawImageRegion(canvas, R.drawable.g_bubbleblast,
				BitmapCache.scaleX(res.gravity - size), BitmapCache.scaleY(res.bounce - size),
				BitmapCache.scaleX(2 * size), BitmapCache.scaleY(2 * size),
				frame, 0, frame + 0.25f, 1, false);

		res.alpha += 0.3f;
		if(res.alpha >= 4){
			res.alpha = 0;
			poppingBubbles.add(sprite);
			
			// A floating word is made only when none is active, so bubbles ending their blast
			// together produce a single text.
			if(floatingWords.size() == 0){
				floatingWords.add(new FloatingWord(currentWord, BitmapCache.toScreenX(160), res.bounce));
			}
		}
	}

	/**
	 * Repeats the word list layout to find the matching word's top-left, matching
	 * case-insensitively. Words fill lines between scaled x 12 and 308, each followed by a 15-unit
	 * gap; when a word overflows, the finished line is centred on x 160 and searched before the
	 * overflowing word starts the next line, 18 units lower. The last line is searched after the
	 * loop.
	 */
	private Vector2 findLetterPosition(String word) {
		// Figure out the layout of all the words
		// track the bounds of the selected word
		float firstLineLeft = BitmapCache.toScreenX(12); 
		float maxWidthLeft = BitmapCache.toScreenX(308);
		float y = game.wordRowY;
		float lineHeight = BitmapCache.toScreenYFloat(18);
		float spaceBetweenWords = BitmapCache.toScreenX(15);
		float currentWidth = firstLineLeft;
		float currentWordWidth = 0;
		int wordIndex = 0;
		int lineNumber = 0;
		float x;

		for (int index = 0; index < game.wordList.size(); index++) {
			AchievementRecord w = game.wordList.get(index);
			float wordWidth = game.letterFont.measureWidth(w.title) + spaceBetweenWords;
			currentWidth = game.letterFont.measureWidth(w.title) + currentWidth + spaceBetweenWords;
			if (currentWidth > maxWidthLeft) {
				x = BitmapCache.toScreenX(160) - (currentWordWidth - spaceBetweenWords) / 2;
				int firstWord = wordIndex;
				int lastWord = index - 1;

				for (int t = firstWord; t <= lastWord && t >= 0 && t < game.wordList.size(); t++) {
					AchievementRecord other = game.wordList.get(t);
					
					if (other.title.equalsIgnoreCase(word)) {
						return new Vector2(x, y);
					}
					x += game.letterFont.measureWidth(other.title) + spaceBetweenWords;
				}

				//Reset the width and move on to the next line
				y += lineHeight;
				lineNumber++;
				wordIndex = index;
				currentWordWidth = wordWidth;
				currentWidth = firstLineLeft;
			} else {
				currentWordWidth += wordWidth;
			}
		}
		
		x = BitmapCache.toScreenX(160) - (currentWordWidth - spaceBetweenWords) / 2;
		
		// A single line is moved down by half a line height
		if(lineNumber == 0){
			y += lineHeight / 2;
		}
		for (int t = wordIndex; t <= game.wordList.size() - 1  && t>=0 && t<game.wordList.size(); t++) {
			AchievementRecord other = game.wordList.get(t);
			if (other.title.equalsIgnoreCase(word)) {
				return new Vector2(x, y);
			}
			x += game.letterFont.measureWidth(other.title) + spaceBetweenWords;
		}
		
		//If we get here we couldn't find the word
		return new Vector2(BitmapCache.toScreenXFloat(160), BitmapCache.toScreenYFloat(100));
	}

	private void drawFloatingWords(Canvas canvas) {
		for (int t = 0; t < floatingWords.size(); t++) {
			if(t == 0){
				finishedWords.clear();
			}
			FloatingWord w = floatingWords.get(t);
			// One turn every 1200 ms makes the text size pulse between 14 and 18.
			w.angle += PageTransition.getFrameTime() * 360f/1200f;
			w.angle = w.angle % 360;
			float textSize = 14 + (float)((1 + Math.sin(Math.toRadians(w.angle)))/2) * 4;
			textRenderer.setTextSize(textSize);
			textRenderer.setAlpha((int)w.alpha);
			textRenderer.drawTextUnscaled(canvas, w.letter, w.x, w.y);
			
			w.x += w.velocity[0] * w.distance * PageTransition.getFrameTime()/1200f;
			w.y += w.velocity[1] * w.distance * PageTransition.getFrameTime()/1200f;
			
			// Alpha reaches 0 after 1200 ms, just as the text reaches its slot.
			w.alpha -= 255 * PageTransition.getFrameTime()/1200f;
			if(w.alpha <= 0){
				w.alpha = 0;
				finishedWords.add(w);
				// Revealing the tile comes before the game checks for completion, so that check
				// sees the word as visible.
				AchievementRecord tile =findTile(currentWord);
				if(  tile != null){
					tile.visible = true;
					game.checkAllWordsDone();
					game.resolveWords();
					game.maybeShowHelp();
				}
			}
		}
		for(int i = 0; i < finishedWords.size(); i++){
			floatingWords.remove(finishedWords.get(i));
		}
	}

	/**
	 * Returns the first list entry whose title matches, ignoring case, or null.
	 */
	private AchievementRecord findTile(String currentWord) {
		int wordCount = game.wordList.size();
		for(int i = 0; i < wordCount; i++){
			if(game.wordList.get(i).title.equalsIgnoreCase(currentWord)){
				return game.wordList.get(i);
			}
		}
		return null;
	}

}
