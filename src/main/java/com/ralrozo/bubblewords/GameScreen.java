package com.ralrozo.bubblewords;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.ralrozo.an.cache.BubbleBoard;
import com.ralrozo.an.cache.MotionState;
import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The play scene. The level's words come from the pack category's word list; the launcher deals
 * letter and special bubbles, and letters joined on the board into a listed word are found,
 * scored and struck off. PauseMenuScreen wraps it as the scene of game state 3.
 */
public class GameScreen implements BubbleBoard.BoardListener {

	/**
	 * Kept in MotionState.userData of every bubble: its letter and how it is drawn (linked: part of
	 * a found word, visited: part of a word begun on the board, marked: on the path being searched).
	 */
	public static class BubbleTag {
		public char letter;
		public boolean linked, marked, visited;
	}

	static boolean tutorial;
	public static int solvedCount;
	static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	// Shared with FacebookAchievements, so any post made counts for the day.
	public static String dailyPublishKey = "igt_fbpublish_action_time";

	Context context;
	public GameOverlay overlay;
	public TutorialOverlay tutorialOverlay;
	public WordInfoPanel wordInfoPanel;
	public BubbleRows launcher;
	public BubbleBoard bubbleBoard;
	public WordBubbleView wordView;
	public ArrayList<AchievementRecord> wordList;
	public DifficultyManager difficulty;
	public FloatingScore scoreView;
	public StarRatingBar starRating;
	public PathBubbleLayer pathLayer;
	public WaterEffect waterEffect;
	public BirdLayer birdLayer;
	public AmbientBubbles ambientBubbles;
	public ReadyGoOverlay readyGo;
	public BubbleField bubbleField;
	public TextDrawer letterFont, timerFont;
	public Bitmap plainBubbleBitmap, linkedBubbleBitmap, markedBubbleBitmap;
	public Random random;

	public int bubblesLeft, baseBubbleCount, moveCount, startBubbles, finalBubbles;
	public float cellSize, pivotX, pivotY, holderX, holderTop, holderWidth, holderHeight, boardBottom, panelPadding, aimAngle, wordRowY, timerTextHeight;
	public boolean actionTaken;

	String levelId;
	float rowHeight, panelTarget;
	long lastId, lastTick, lastSpawn;
	boolean won, wordBusy, timedBombsRunning;
	ArrayList<Integer> specials = new ArrayList<Integer>();
	Paint panelPaint, aimPaint, strikePaint;

	public GameScreen(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("igt_game_prefs", 0);
		prefsEditor = prefs.edit();
		random = new Random();

		// Screen pixels from the 320x480 layout; cellSize is a bubble's radius.
		cellSize = BitmapCache.toScreenXFloat(15);
		rowHeight = cellSize * (float) Math.sqrt(3);
		pivotX = BitmapCache.toScreenXFloat(160);
		pivotY = BitmapCache.toScreenYFloat(435);
		holderX = BitmapCache.toScreenXFloat(0);
		holderTop = BitmapCache.toScreenYFloat(400);
		holderWidth = BitmapCache.toScreenXFloat(320);
		holderHeight = BitmapCache.toScreenYFloat(80);
		boardBottom = BitmapCache.toScreenYFloat(100);
		panelPadding = 5;
		wordRowY = BitmapCache.toScreenYFloat(50);
		aimAngle = 90;

		bubbleBoard = new BubbleBoard(context, 12, 10, new Rect(0, (int) boardBottom, BitmapCache.toScreenX(320), (int) holderTop), this);
		wordList = new ArrayList<AchievementRecord>();

		letterFont = new TextDrawer(context, "Nunito-Bold.ttf", 13, Color.WHITE, 1, Color.BLACK, 0);
		timerFont = new TextDrawer(context, "Nunito-Bold.ttf", 12, Color.rgb(249, 33, 2), 1, Color.rgb(247, 113, 55), 1);
		timerTextHeight = timerFont.measureHeight("0");
		plainBubbleBitmap = buildLetters(Color.rgb(117, 198, 251));
		markedBubbleBitmap = buildLetters(Color.rgb(255, 220, 90));
		linkedBubbleBitmap = buildLetters(Color.rgb(255, 104, 4));

		// The tutorial reads the board's ceiling and the pivot when it is built.
		launcher = new BubbleRows(context, this);
		tutorialOverlay = new TutorialOverlay(context, this);
		overlay = new GameOverlay(context, this);
		wordView = new WordBubbleView(this, context);
		wordInfoPanel = new WordInfoPanel(context, this);
		starRating = new StarRatingBar(this);
		pathLayer = new PathBubbleLayer(this);
		waterEffect = new WaterEffect(this);
		birdLayer = new BirdLayer(context, this);
		ambientBubbles = new AmbientBubbles();
		readyGo = new ReadyGoOverlay(context);
		scoreView = new FloatingScore(context);
		difficulty = new DifficultyManager(context);

		panelPaint = new Paint();
		panelPaint.setColor(Color.argb(150, 3, 54, 88));
		aimPaint = new Paint();
		aimPaint.setAntiAlias(true);
		aimPaint.setColor(Color.argb(150, 255, 255, 255));
		strikePaint = new Paint();
		strikePaint.setColor(Color.rgb(237, 27, 37));
		strikePaint.setStrokeWidth(BitmapCache.toScreenXFloat(2));
	}

	/**
	 * 8 x 4 cells: A to Z, then blank bubbles. letterCell gives a letter's cell.
	 */
	private Bitmap buildLetters(int color) {
		int size = 64;
		Bitmap bitmap = Bitmap.createBitmap(size * 8, size * 4, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		Paint text = new Paint();
		text.setAntiAlias(true);
		text.setTextSize(size * 0.55f);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTypeface(Typeface.DEFAULT_BOLD);
		text.setColor(Color.rgb(3, 54, 88));
		for (int i = 0; i < 32; i++) {
			float x = (i % 8 + 0.5f) * size;
			float y = (i / 8 + 0.5f) * size;
			canvas.drawCircle(x, y, size * 0.46f, paint);
			if (i < 26)
				canvas.drawText(String.valueOf((char) ('A' + i)), x, y + size * 0.2f, text);
		}
		return bitmap;
	}

	public FloatRect letterCell(char letter) {
		int i = (letter >= 'A' && letter <= 'Z') ? letter - 'A' : 26;
		FloatRect cell = new FloatRect();
		cell.left = (i % 8) / 8f;
		cell.top = (i / 8) / 4f;
		cell.right = cell.left + 1 / 8f;
		cell.bottom = cell.top + 1 / 4f;
		return cell;
	}

	/**
	 * The first level of the first pack plays itself with the hand until a word is found.
	 */
	public static boolean isTutorial() {
		return tutorial;
	}

	public int countLetters() {
		int letters = 0;
		for (int i = 0; i < wordList.size(); i++)
			letters += wordList.get(i).title.length();
		return letters;
	}

	public int timeLeft(MotionState bubble) {
		return bubble.frameIndex;
	}

	public void startTimedBombs() {
		timedBombsRunning = true;
		lastTick = System.currentTimeMillis();
	}

	public void pauseTimedBombs() {
		timedBombsRunning = false;
	}

	/**
	 * Runs each time the level is loaded (PauseMenuScreen.onLoad): new words, bubbles and board.
	 */
	public void resetLevel(Context context) {
		levelId = "P" + PackManager.getUnlockLevel() + "_L" + PackManager.getLevelProgress();
		difficulty.prepareLevel();
		// The words and moves of the level just played are still held here.
		difficulty.updateDifficultyFromResult(this);
		difficulty.powerUsed = false;
		int[] shape = difficulty.getShapeValues();
		pickWords(context, difficulty.pickWordCount(), shape[0]);

		// Two bubbles per letter; getShapeValues also gives the thorns, bombs and empty bubbles dealt.
		startBubbles = bubblesLeft = 2 * countLetters();
		specials.clear();
		for (int i = 0; i < shape[1]; i++)
			specials.add(1);
		for (int i = 0; i < shape[2]; i++)
			specials.add(i % 2 == 0 ? 3 : 4);
		for (int i = 0; i < shape[3]; i++)
			specials.add(2);
		Collections.shuffle(specials, random);

		solvedCount = finalBubbles = moveCount = baseBubbleCount = 0;
		actionTaken = won = wordBusy = false;
		aimAngle = 90;
		bubbleBoard.reset();
		bubbleBoard.setCeiling(boardBottom);
		panelTarget = boardBottom;
		launcher.clearRows();
		launcher.leftCount = launcher.rightCount = 0;
		launcher.moveCount = 0;
		wordView.clear();
		pathLayer.paths.clear();
		scoreView.resetScore();
		starRating.reset();
		overlay.setOutOfBubbles(false);
		overlay.setBottomReached(false);
		wordInfoPanel.deactivate();
		tutorial = PackManager.getUnlockLevel() == 0 && PackManager.getLevelProgress() == 0;
		tutorialOverlay.clearHintFlags();
		tutorialOverlay.reset();
		readyGo.startReady();
		startTimedBombs();
	}

	private void pickWords(Context context, int count, int maxLength) {
		ArrayList<String> words = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(
					"words/" + PackManager.packs[PackManager.getUnlockLevel()].title + ".txt"), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim().toUpperCase(Locale.US);
				if (line.length() >= 2 && line.length() <= maxLength && line.matches("[A-Z]+") && !words.contains(line))
					words.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Collections.shuffle(words, random);
		while (words.size() > count)
			words.remove(words.size() - 1);

		wordList.clear();
		for (int i = 0; i < words.size(); i++)
			wordList.add(new AchievementRecord(words.get(i), false));
		WordDatabase.clearWords(context, levelId);
		WordDatabase.saveWords(context, levelId, words);
	}

	public void preloadAssets() {
		BitmapCache.load(R.drawable.g_bubble, 40, 40, false);
		BitmapCache.load(R.drawable.g_bomb, 40, 40, false);
		BitmapCache.load(R.drawable.g_timed_bomb, 40, 40, false);
		BitmapCache.load(R.drawable.g_thorn, 40, 40, false);
		BitmapCache.load(R.drawable.g_bubbleblast, 160, 40, false);
		BitmapCache.load(R.drawable.g_link1, 14, 7, false);
		BitmapCache.load(R.drawable.g_empty_bubble_anim, 176, 44, false);
		BitmapCache.load(R.drawable.g_hand, 60, 60, false);
		birdLayer.loadBirdSprite();
		waterEffect.preload();
		starRating.preload();
		wordInfoPanel.preloadImages();
		overlay.loadImages();
		pathLayer.showStarBlast();
	}

	private MotionState newBubble() {
		MotionState bubble = new MotionState();
		BubbleTag tag = new BubbleTag();
		bubble.id = ++lastId;
		bubble.userData = tag;
		if (specials.size() > 0 && random.nextInt(bubblesLeft) < specials.size())
			bubble.layer = specials.remove(0);
		if (bubble.layer == 0)
			tag.letter = launcher.nextLetter();
		if (bubble.layer == 4)
			bubble.frameIndex = 20;
		bubble.friction = launcher.minBubbleSize;
		// The row addBubble picks is the one preferredSide names.
		bubble.gravity = launcher.preferredSide() == 0 ? launcher.leftSlotX : launcher.rightSlotX;
		bubble.bounce = launcher.leftSlotY;
		return bubble;
	}

	/**
	 * Fills the launcher's rows, never dealing more bubbles than are left, and sends a bubble to
	 * the pivot when none waits there.
	 */
	private void dealBubbles() {
		int queued = launcher.leftRow.size() + launcher.rightRow.size() + (bubbleBoard.getShooting() != null ? 1 : 0);
		while (launcher.canAddBubble() && queued < bubblesLeft) {
			launcher.addBubble(newBubble());
			queued++;
		}
		if (bubbleBoard.getShooting() == null && launcher.launchScroller.isFinished())
			launcher.launchBubble();
	}

	public void aimAt(float x, float y) {
		aimAngle = (float) Math.toDegrees(Math.atan2(pivotY - y, x - pivotX));
		if (aimAngle > 170 || aimAngle < -90)
			aimAngle = 170;
		else if (aimAngle < 10)
			aimAngle = 10;
	}

	/**
	 * A bubble waits at the pivot and nothing else runs: it may be swapped, and shot unless the
	 * swap tutorial waits for a swap.
	 */
	private boolean canSwap() {
		return bubbleBoard.getShooting() != null && !bubbleBoard.moving && !won && !wordBusy && !tutorial && !readyGo.isActive()
				&& !launcher.leftSwapping && !launcher.rightSwapping && !hintPending();
	}

	private boolean canShoot() {
		return canSwap() && !tutorialOverlay.getPaused();
	}

	private boolean hintPending() {
		return tutorialOverlay.bombHintPending || tutorialOverlay.emptyBubbleHintPending || tutorialOverlay.thornHintPending || tutorialOverlay.timeBombHintPending;
	}

	public void onTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (wordInfoPanel.isActive()) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				wordInfoPanel.onTap(x, y);
			return;
		}
		if (!canSwap())
			return;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			aimAt(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (launcher.leftZone.contains(x, y)) {
				actionTaken = true;
				launcher.startLeftSwap();
			} else if (launcher.rightZone.contains(x, y)) {
				actionTaken = true;
				launcher.startRightSwap();
			} else if (canShoot()) {
				actionTaken = true;
				aimAt(x, y);
				double angle = Math.toRadians(aimAngle);
				bubbleBoard.aimShot(pivotX + (float) Math.cos(angle) * holderWidth, pivotY - (float) Math.sin(angle) * holderWidth);
			}
			break;
		}
	}

	/**
	 * Down (6) and up (5) from PauseMenuScreen: the word panel's buttons.
	 */
	public void forwardTouch(int x, int y, int action) {
		if (wordInfoPanel.isActive()) {
			wordInfoPanel.skipButton.handleTouch(x, y, action);
			wordInfoPanel.closeButton.handleTouch(x, y, action);
		}
	}

	@Override
	public void onBubbleSettled(MotionState bubble) {
		bubblesLeft--;
		moveCount++;
		switch (bubble.layer) {
		case 1:
			// The thorn passed through: every bubble it touched goes.
			for (MotionState placed : new ArrayList<MotionState>(bubbleBoard.getPlaced()))
				if (placed.blasted)
					pop(placed);
			dropLoose();
			break;
		case 2:
			// An empty bubble turns into the most needed letter.
			bubble.layer = 0;
			((BubbleTag) bubble.userData).letter = launcher.nextLetter();
			break;
		case 3:
			blast(bubble);
			break;
		}
		updatePanelTarget();
		resolveWords();
	}

	private void pop(MotionState bubble) {
		if (((BubbleTag) bubble.userData).linked)
			return;
		bubbleBoard.removePlaced(bubble.id);
		if (bubbleField != null)
			bubbleField.addBubble(bubble.gravity, bubble.bounce);
	}

	/**
	 * A bomb clears itself and every bubble it meets.
	 */
	private void blast(MotionState bomb) {
		ArrayList<Long> neighbors = bubbleBoard.neighborsOf(bomb);
		for (int i = 0; i < neighbors.size(); i++)
			pop(bubbleBoard.getBubble(neighbors.get(i)));
		pop(bomb);
		SoundManager.playSound(R.raw.bubbleblast_sud, 2);
		dropLoose();
	}

	private void dropLoose() {
		bubbleBoard.rebuildGrid();
		bubbleBoard.dropUnanchored();
		updatePanelTarget();
	}

	/**
	 * The top panel comes down a row for every ten bubbles placed since baseBubbleCount.
	 */
	public void updatePanelTarget() {
		int rows = (bubbleBoard.getPlaced().size() - baseBubbleCount) / 10;
		panelTarget = boardBottom + Math.max(rows, 0) * rowHeight;
	}

	/**
	 * Clears the given number of the lowest rows.
	 */
	public void dropRows(int count) {
		float lowest = 0;
		for (MotionState bubble : new ArrayList<MotionState>(bubbleBoard.getPlaced()))
			lowest = Math.max(lowest, bubble.bounce);
		for (MotionState bubble : new ArrayList<MotionState>(bubbleBoard.getPlaced()))
			if (bubble.bounce > lowest - (count - 0.5f) * rowHeight)
				pop(bubble);
		dropLoose();
	}

	/**
	 * Looks for each hidden word along chains of touching letters. The longest start of a word is
	 * kept in its iconName (the launcher deals what follows it); a whole word starts the word view
	 * unless one is already on its way.
	 */
	public void resolveWords() {
		List<MotionState> placed = new ArrayList<MotionState>(bubbleBoard.getPlaced());
		for (int i = 0; i < placed.size(); i++)
			((BubbleTag) placed.get(i).userData).visited = false;
		for (int w = 0; w < wordList.size(); w++) {
			AchievementRecord word = wordList.get(w);
			if (word.visible)
				continue;
			ArrayList<Long> best = new ArrayList<Long>();
			for (int i = 0; i < placed.size(); i++) {
				ArrayList<Long> path = new ArrayList<Long>();
				followWord(placed.get(i), word.title, 0, path);
				if (path.size() > best.size())
					best = path;
			}
			word.iconName = word.title.substring(0, best.size());
			if (best.size() == word.title.length() && !wordBusy && WordDatabase.containsWord(context, word.title, levelId)) {
				wordBusy = true;
				for (int i = 0; i < best.size(); i++)
					((BubbleTag) bubbleBoard.getBubble(best.get(i)).userData).linked = true;
				wordView.layoutWord(new ArrayList<Long>(best), word.title);
			} else if (best.size() >= 2) {
				for (int i = 0; i < best.size(); i++)
					((BubbleTag) bubbleBoard.getBubble(best.get(i)).userData).visited = true;
			}
		}
	}

	private void followWord(MotionState bubble, String word, int index, ArrayList<Long> path) {
		BubbleTag tag = (BubbleTag) bubble.userData;
		if (bubble.layer != 0 || tag.marked || tag.linked || tag.letter != word.charAt(index))
			return;
		tag.marked = true;
		path.add(bubble.id);
		ArrayList<Long> best = new ArrayList<Long>(path);
		if (index + 1 < word.length()) {
			ArrayList<Long> neighbors = bubbleBoard.neighborsOf(bubble);
			for (int i = 0; i < neighbors.size() && best.size() < word.length(); i++) {
				ArrayList<Long> next = new ArrayList<Long>(path);
				followWord(bubbleBoard.getBubble(neighbors.get(i)), word, index + 1, next);
				if (next.size() > best.size())
					best = next;
			}
		}
		tag.marked = false;
		path.clear();
		path.addAll(best);
	}

	/**
	 * Called when a found word lands in the list: it is scored, and once every word is found the
	 * level is won and the bubbles left fly off for a bonus.
	 */
	public void checkAllWordsDone() {
		if (wordBusy) {
			int points = Math.round(wordView.currentWord.length() * 1000 * difficulty.getScoreMultiplier());
			FloatingScore.addScore(points);
			scoreView.addPopup("+" + points, BitmapCache.toScreenX(160), wordRowY);
			wordBusy = false;
			dropLoose();
		}
		solvedCount = 0;
		for (int i = 0; i < wordList.size(); i++)
			if (wordList.get(i).visible)
				solvedCount++;
		if (solvedCount > 0)
			tutorial = false;
		if (solvedCount == wordList.size() && !won) {
			won = true;
			finalBubbles = bubblesLeft;
			AchievementUnlocker.spareBubbles = finalBubbles;
			launcher.clearRows();
			launcher.leftCount = launcher.rightCount = 0;
			if (bubblesLeft <= 0)
				startLevel();
		}
		starRating.updateRating(solvedCount);
	}

	/**
	 * The level's end once the bubbles left have flown: the result is recorded and the word panel
	 * opens; its buttons lead to the result screen.
	 */
	public void startLevel() {
		PackManager.completeLevel(scoreView.getTargetScore(), starRating.getRating());
		PackManager.unlockNextLevel();
		PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].status = 1;
		PackManager.packs[PackManager.getUnlockLevel()].cells[PackManager.getLevelProgress()].winCount++;
		difficulty.recordAttempt(PackManager.getUnlockLevel(), PackManager.getLevelProgress());
		difficulty.finishLevel(!difficulty.powerUsed);
		launcher.recordLevel();
		AchievementUnlocker.awardAchievements(context);
		FacebookAchievements.checkAchievements();
		wordInfoPanel.open();
	}

	/**
	 * Shows the hint of a kind of bubble the first time one waits on the launcher.
	 */
	public void maybeShowHelp() {
		MotionState bubble = bubbleBoard.getShooting();
		if (bubble == null || hintPending() || tutorial)
			return;
		switch (bubble.layer) {
		case 1:
			tutorialOverlay.thornHintPending = !tutorialOverlay.thornHintUsed;
			break;
		case 2:
			tutorialOverlay.emptyBubbleHintPending = !tutorialOverlay.emptyBubbleHintUsed;
			break;
		case 3:
			tutorialOverlay.bombHintPending = !tutorialOverlay.bombHintUsed;
			break;
		case 4:
			tutorialOverlay.timeBombHintPending = !tutorialOverlay.timeBombHintUsed;
			break;
		}
		if (hintPending())
			tutorialOverlay.hintStartTime = System.currentTimeMillis();
	}

	public void drawEmptyBubble(Canvas canvas, MotionState bubble) {
		// The empty bubble shimmers through the eight frames of its strip.
		float frame = (System.currentTimeMillis() / 120 % 8) / 8f;
		float radius = bubble.friction * 1.0732f;
		BitmapCache.drawImageRegionFitted(canvas, R.drawable.g_empty_bubble_anim, bubble.gravity - radius, bubble.bounce - radius,
				radius * 2, radius * 2, frame, 0, frame + 1 / 8f, 1, true);
	}

	/**
	 * Steps the play and draws it; PauseMenuScreen calls it every frame of state 3 while no panel
	 * is up.
	 */
	public void drawScene(Canvas canvas) {
		if (!won && !wordInfoPanel.isActive()) {
			bubbleBoard.advanceShot();
			dealBubbles();
			tickTimedBombs();
			movePanel();
			maybeShowHelp();
			checkEnd();
		}
		if (won && bubblesLeft > 0 && System.currentTimeMillis() - lastSpawn > 100) {
			pathLayer.spawnBubbles(1);
			lastSpawn = System.currentTimeMillis();
		}

		BitmapCache.drawImage(canvas, R.drawable.g_bg_pause, 0, 0, 320, 480, true);
		birdLayer.draw(canvas);
		canvas.drawRect(0, 0, BitmapCache.getScreenWidth(), bubbleBoard.getCeiling(), panelPaint);
		drawWordList(canvas);
		scoreView.drawScore(canvas);
		starRating.drawStars(canvas);
		// The launcher sits in the water.
		waterEffect.draw(canvas);

		List<MotionState> placed = new ArrayList<MotionState>(bubbleBoard.getPlaced());
		for (int i = 0; i < placed.size(); i++) {
			// The letters of a found word are drawn by the word view.
			if (((BubbleTag) placed.get(i).userData).linked)
				continue;
			if (placed.get(i).layer == 0)
				wordView.drawBubble(placed.get(i), canvas);
			else
				launcher.drawBubble(canvas, placed.get(i));
		}
		if (canShoot())
			for (float d = 3 * cellSize; pivotY - d * Math.sin(Math.toRadians(aimAngle)) > bubbleBoard.getCeiling(); d += 2 * cellSize)
				canvas.drawCircle(pivotX + d * (float) Math.cos(Math.toRadians(aimAngle)), pivotY - d * (float) Math.sin(Math.toRadians(aimAngle)),
						cellSize / 5, aimPaint);
		if (bubbleBoard.getShooting() != null && !won)
			launcher.drawBubble(canvas, bubbleBoard.getShooting());
		launcher.drawFrame(canvas);
		timerFont.drawText(canvas, bubblesLeft + "", 160, 472);
		pathLayer.draw(canvas);
		scoreView.drawPopups(canvas);
		wordView.draw(canvas);

		if (tutorial && !readyGo.isActive()) {
			if (!tutorialOverlay.animating && canShootInTutorial()) {
				tutorialOverlay.reset();
			}
			tutorialOverlay.drawHandAnimation(canvas);
		}
		if (tutorialOverlay.getPaused())
			tutorialOverlay.drawSwapTutorial(canvas);
		if (tutorialOverlay.advanceHint()) {
			if (tutorialOverlay.bombHintPending)
				tutorialOverlay.drawPowerMeetTutorial(canvas);
			else if (tutorialOverlay.emptyBubbleHintPending)
				tutorialOverlay.drawEmptyBubbleTutorial(canvas);
			else if (tutorialOverlay.thornHintPending)
				tutorialOverlay.drawPowerTutorial(canvas);
			else if (tutorialOverlay.timeBombHintPending)
				tutorialOverlay.drawTimeBombTutorial(canvas);
		}
		if (wordInfoPanel.isActive()) {
			wordInfoPanel.draw(canvas);
			wordInfoPanel.skipButton.draw(canvas);
		}
	}

	private boolean canShootInTutorial() {
		return bubbleBoard.getShooting() != null && !bubbleBoard.moving && !wordBusy;
	}

	private void drawWordList(Canvas canvas) {
		// The same layout WordBubbleView finds a word's place in: lines wrap past x 308 and are
		// centred on x 160, 18 apart; a single line sits half a line lower.
		float spacing = BitmapCache.toScreenX(15);
		float lineHeight = BitmapCache.toScreenYFloat(18);
		ArrayList<ArrayList<AchievementRecord>> lines = new ArrayList<ArrayList<AchievementRecord>>();
		ArrayList<Float> widths = new ArrayList<Float>();
		float width = BitmapCache.toScreenX(12);
		for (int i = 0; i < wordList.size(); i++) {
			float wordWidth = letterFont.measureWidth(wordList.get(i).title) + spacing;
			if (lines.size() == 0 || width + wordWidth > BitmapCache.toScreenX(308)) {
				lines.add(new ArrayList<AchievementRecord>());
				widths.add(0f);
				width = BitmapCache.toScreenX(12);
			}
			width += wordWidth;
			lines.get(lines.size() - 1).add(wordList.get(i));
			widths.set(lines.size() - 1, widths.get(lines.size() - 1) + wordWidth);
		}
		float y = wordRowY + (lines.size() == 1 ? lineHeight / 2 : 0);
		for (int l = 0; l < lines.size(); l++) {
			float x = BitmapCache.toScreenX(160) - (widths.get(l) - spacing) / 2;
			for (int i = 0; i < lines.get(l).size(); i++) {
				AchievementRecord word = lines.get(l).get(i);
				float wordWidth = letterFont.measureWidth(word.title);
				letterFont.drawTextUnscaled(canvas, word.title, x, y);
				if (word.visible)
					canvas.drawLine(x, y - letterFont.measureHeight("A") / 2, x + wordWidth, y - letterFont.measureHeight("A") / 2, strikePaint);
				x += wordWidth + spacing;
			}
			y += lineHeight;
		}
	}

	private void tickTimedBombs() {
		if (!timedBombsRunning || System.currentTimeMillis() - lastTick < 1000)
			return;
		lastTick = System.currentTimeMillis();
		List<MotionState> placed = new ArrayList<MotionState>(bubbleBoard.getPlaced());
		for (int i = 0; i < placed.size(); i++) {
			MotionState bubble = placed.get(i);
			if (bubble.layer == 4 && bubbleBoard.getPlaced().contains(bubble) && --bubble.frameIndex <= 0)
				blast(bubble);
		}
	}

	private void movePanel() {
		float ceiling = bubbleBoard.getCeiling();
		if (ceiling == panelTarget || bubbleBoard.moving)
			return;
		float step = rowHeight * PageTransition.getFrameTime() / 500f;
		float delta = panelTarget > ceiling ? Math.min(step, panelTarget - ceiling) : -Math.min(step, ceiling - panelTarget);
		List<MotionState> placed = new ArrayList<MotionState>(bubbleBoard.getPlaced());
		for (int i = 0; i < placed.size(); i++)
			placed.get(i).bounce += delta;
		bubbleBoard.setCeiling(ceiling + delta);
		bubbleBoard.rebuildGrid();
	}

	/**
	 * A level is lost when its bubbles run out or a bubble reaches the launcher; the panels offer
	 * more for lives first.
	 */
	private void checkEnd() {
		if (wordBusy || bubbleBoard.moving)
			return;
		if (bubblesLeft <= 0 && !overlay.isOutOfBubbles()) {
			overlay.setOutOfBubbles(true);
			return;
		}
		List<MotionState> placed = new ArrayList<MotionState>(bubbleBoard.getPlaced());
		for (int i = 0; i < placed.size(); i++)
			if (placed.get(i).bounce + placed.get(i).friction > holderTop && !overlay.isBottomReached()) {
				overlay.setBottomReached(true);
				return;
			}
	}

	/**
	 * At most one Facebook post prompt a day: both answers store the time under dailyPublishKey.
	 */
	public static void maybePublishToFacebook() {
		if (System.currentTimeMillis() - prefs.getLong(dailyPublishKey, 0) > 24 * 60 * 60 * 1000L)
			GameView.bonusActive = true;
	}

	public static List<String> buildPublishMessage() {
		List<String> message = new ArrayList<String>();
		message.add("Bubble Words");
		message.add("I scored " + FloatingScore.targetScore + " in " + PackManager.packs[PackManager.getUnlockLevel()].title + " level "
				+ (PackManager.getLevelProgress() + 1));
		message.add("Click here to play Bubble Words");
		message.add("https://cdn.example/apps/android/miscimages/bubblewords_fb_image.png");
		return message;
	}
}
