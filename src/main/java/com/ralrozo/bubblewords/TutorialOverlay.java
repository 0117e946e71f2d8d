/*
 * Draws the game's tutorial and hint overlays on a canvas and records which one-shot hints have
 * been seen. The constructor builds every path and paint once, converting design coordinates to
 * screen units with BitmapCache, and loads four seen flags from a private SharedPreferences file.
 * Each tutorial draw method dims the screen outside a cut-out, draws a speech box with a caption,
 * and animates a sample bubble or icon by advancing an angle with the frame time. The hand
 * animation also drives the game's aim and shot. advanceHint turns pending hint flags into
 * persisted used flags once three seconds have passed since hintStartTime, and the touch and word
 * methods share the reported flags on game.wordList.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.ralrozo.an.cache.MotionState;
import com.ralrozo.an.cache.Vector2;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.menu.BlinkingText;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;

public class TutorialOverlay {
	/**
	 * Used both by the constructor's load and by advanceHint's store, so the two stay on one key.
	 * The bomb and empty-bubble keys are repeated as literals in both places and must be edited
	 * together.
	 */
	public final String thornHintKey = "is_thorn_hint_used";
	public final String timeBombHintKey = "is_time_bomb_hint_used";
	boolean ready;
	public boolean touchDown;
	boolean hintDismissed;
	GameScreen game;
	Path speechBoxPath;
	Path holePath;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	long timeMark;
	/**
	 * Each hint has a pending flag and a used flag mirrored from preferences. advanceHint turns
	 * the first into the second.
	 */
	boolean emptyBubbleHintPending, emptyBubbleHintUsed;
	boolean bombHintPending, bombHintUsed, timeBombHintPending;
	boolean timeBombHintUsed;
	boolean thornHintPending, thornHintUsed;
	long hintStartTime;
	boolean hintActive;
	/**
	 * Scratch bubble shared by every draw method. Each call overwrites its layer, position and
	 * size fields before drawing, so none of them carries state between frames.
	 */
	MotionState hintItem;
	float iconAngle;

	// hand animation showing swapping
	float swipeAngle;
	/**
	 * Three targets filled by initHandPoints. pointIndex picks the one the hand animation aims at.
	 */
	Vector2 handPoints[] = new Vector2[3];
	ArrayList<Vector2> points = new ArrayList<Vector2>();
	int pointIndex;
	float pathDistance, animOffset;
	float pathOffset;
	PathMeasure pathMeasure;
	boolean animating;
	boolean showing, waitingInput;
	long animStartTime;
	Path tracePath;
	private boolean paused;
	float[] sizeBuffer = new float[2];
	float[] handSize = new float[2];
	/**
	 * reset starts angleLimit at the first entry.
	 */
	float angleLimits[] = { 360, 450, 540 };
	float angleLimit;
	int counter;
	Paint dimOutlinePaint;
	float pulseAngle;
	Paint bitmapPaint;
	Path boxPath;
	boolean finished;
	Paint outlinePaint, fillPaint;
	Path arrowUpPath, arrowDownPath;
	Paint arrowPaint, bubbleFillPaint;
	TextDrawer bodyText, hintText, continueText, timerText;
	BlinkingText titleText;
	TextDrawer symbolText;
	Paint handPaint;
	Path frameRect;
	Paint highlightPaint, alertPaint;
	Vector2 swapStart, swapEnd;
	int dashPhase;

	boolean handArrived;
	String matchedWord = "", messageText = "";

	float regions[][] = {
			{ 57, 221, 57, 221 },
			{ 33, 205, 60, 200 },
			{ 72, 171, 123, 174 },
			{ 138, 161, 161, 168 },
			{ 188, 157, 207, 165 },
			{ 241, 157, 159, 174 },
			{ 280, 183, 266, 202 },
			{ 255, 229, 239, 248 },
			{ 204, 245, 164, 264 },
			{ 127, 254, 89, 255 },
			{ 65, 244, 39, 234 }
			
	};

	/**
	 * Reads game.bubbleBoard and game.pivotY through initHandPoints, so the GameScreen must have
	 * those in place before this is constructed.
	 */
	public TutorialOverlay(Context context, GameScreen a_game) {
		game = a_game;
		Path path = new Path();
		// Quadratic curve from design (34,287) to (283,287), bulging up toward the control point
		// at y 231. It is only read through pathMeasure.
		path.moveTo(BitmapCache.toScreenX(34), BitmapCache.toScreenY(287));
		path.quadTo(BitmapCache.toScreenX(160), BitmapCache.toScreenY(231),
				BitmapCache.toScreenX(283), BitmapCache.toScreenY(287));

		// Must run after game is assigned, because the second hand point reads the board ceiling
		// and pivot.
		initHandPoints();

		pathMeasure = new PathMeasure(path, false);
		pathDistance = pathOffset = 0;
		handSize[0] = handSize[1] = BitmapCache.toScreenXFloat(60);

		tracePath = new Path();
		dimOutlinePaint = new Paint();
		dimOutlinePaint.setColor(Color.argb(100, 0, 0, 0));
		dimOutlinePaint.setStyle(Paint.Style.STROKE);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);

		frameRect = new Path();
		// Banner rectangle across the full 320-unit design width, from y 39 to 76. drawWordResult
		// keeps it undimmed and outlines it.
		RectF rect = new RectF(BitmapCache.toScreenX(0),
				BitmapCache.toScreenY(39), BitmapCache.toScreenX(320),
				BitmapCache.toScreenY(76));
		frameRect.addRoundRect(rect, BitmapCache.toScreenX(8),
				BitmapCache.toScreenY(8), Path.Direction.CW);

		highlightPaint = new Paint();
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStrokeWidth(BitmapCache.toScreenXFloat(3));
		highlightPaint.setColor(Color.YELLOW);

		alertPaint = new Paint();
		alertPaint.setStyle(Paint.Style.STROKE);
		alertPaint.setAntiAlias(true);
		alertPaint.setStrokeWidth(BitmapCache.toScreenXFloat(3));
		alertPaint.setColor(Color.RED);
		dashPhase = 0;

		boxPath = new Path();
		// Box from y 187 to 283, with a spike rising to (113,125) between x 93 and 110.
		boxPath.moveTo(BitmapCache.toScreenX(34), BitmapCache.toScreenY(187));
		boxPath.lineTo(BitmapCache.toScreenX(93), BitmapCache.toScreenY(187));
		boxPath.lineTo(BitmapCache.toScreenX(113), BitmapCache.toScreenY(125));
		boxPath.lineTo(BitmapCache.toScreenX(110), BitmapCache.toScreenY(187));
		boxPath.lineTo(BitmapCache.toScreenX(280), BitmapCache.toScreenY(187));
		boxPath.lineTo(BitmapCache.toScreenX(280), BitmapCache.toScreenY(283));
		boxPath.lineTo(BitmapCache.toScreenX(34), BitmapCache.toScreenY(283));
		boxPath.close();

		outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStrokeWidth(BitmapCache.toScreenXFloat(2.5f));
		outlinePaint.setColor(Color.rgb(3, 54, 88));
		outlinePaint.setPathEffect(new CornerPathEffect(BitmapCache
				.toScreenXFloat(10)));

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.rgb(117, 198, 251));
		fillPaint.setPathEffect(new CornerPathEffect(BitmapCache
				.toScreenXFloat(10)));

		symbolText = new TextDrawer(context, "WebSymbols-Regular.otf", 150f,
				Color.rgb(117, 198, 251), 3f, Color.argb(0, 3, 54, 88), 1);
		bodyText = new TextDrawer(context, "alpha_echo.ttf", 20f,
				Color.rgb(3, 54, 88), 1f, Color.argb(255, 255, 255, 255), 1);
		titleText = new BlinkingText(context, "alpha_echo.ttf", 28,
				Color.rgb(3, 54, 88), 1, Color.argb(255, 255, 255, 255), 0);
		titleText.setBlink(Color.rgb(237, 27, 37), Color.rgb(255, 104, 4), 500);
		hintText = new TextDrawer(context, "alpha_echo.ttf", 17f,
				Color.rgb(3, 54, 88), 1f, Color.argb(255, 255, 255, 255), 0);

		continueText = new TextDrawer(context, "alpha_echo.ttf", 17f, Color.rgb(
				255, 255, 255), 1f, Color.argb(255, 3, 54, 88), 1);
		finished = false;

		speechBoxPath = new Path();
		// Speech box from y 265 to about 343. Its tail runs down to (129,375), just inside the top
		// edge of the holePath cut-out at y 371.
		speechBoxPath.moveTo(BitmapCache.toScreenX(13),
				BitmapCache.toScreenY(265));
		speechBoxPath.lineTo(BitmapCache.toScreenX(275),
				BitmapCache.toScreenY(265));
		speechBoxPath.lineTo(BitmapCache.toScreenX(275),
				BitmapCache.toScreenY(340));
		speechBoxPath.lineTo(BitmapCache.toScreenX(106),
				BitmapCache.toScreenY(340));
		speechBoxPath.lineTo(BitmapCache.toScreenX(129),
				BitmapCache.toScreenY(375));
		speechBoxPath
				.lineTo(BitmapCache.toScreenX(85), BitmapCache.toScreenY(343));
		speechBoxPath.lineTo(BitmapCache.toScreenX(13),
				BitmapCache.toScreenY(343));
		speechBoxPath.close();

		holePath = new Path();

		// Rounded cut-out that the tutorial overlays leave undimmed.
		RectF rectF = new RectF(BitmapCache.toScreenX(83),
				BitmapCache.toScreenY(371), BitmapCache.toScreenX(240),
				BitmapCache.toScreenY(478));
		holePath.addRoundRect(rectF,
				BitmapCache.toScreenXFloat(18), BitmapCache.toScreenYFloat(18),
				Path.Direction.CW);

		hintItem = new MotionState();
		// The draw methods cast userData to BubbleTag, so it is set once here.
		hintItem.userData = new GameScreen.BubbleTag();

		arrowUpPath = new Path();
		arrowDownPath = new Path();

		arrowUpPath.moveTo(BitmapCache.toScreenX(38), BitmapCache.toScreenY(306));
		arrowUpPath.quadTo(BitmapCache.toScreenX(41),
				BitmapCache.toScreenY(298), BitmapCache.toScreenX(51),
				BitmapCache.toScreenY(294));

		arrowUpPath.lineTo(BitmapCache.toScreenX(46),
				BitmapCache.toScreenY(293));
		arrowUpPath.lineTo(BitmapCache.toScreenX(51),
				BitmapCache.toScreenY(294));
		arrowUpPath.lineTo(BitmapCache.toScreenX(48),
				BitmapCache.toScreenY(298));

		arrowDownPath.moveTo(BitmapCache.toScreenX(62),
				BitmapCache.toScreenY(302));
		arrowDownPath.quadTo(BitmapCache.toScreenX(59),
				BitmapCache.toScreenY(311), BitmapCache.toScreenX(51),
				BitmapCache.toScreenY(317));
		arrowDownPath.lineTo(BitmapCache.toScreenX(55),
				BitmapCache.toScreenY(317));
		arrowDownPath.lineTo(BitmapCache.toScreenX(51),
				BitmapCache.toScreenY(317));
		arrowDownPath.lineTo(BitmapCache.toScreenX(52),
				BitmapCache.toScreenY(312));

		arrowPaint = new Paint();
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setColor(Color.rgb(136, 0, 21));
		arrowPaint.setStrokeWidth(BitmapCache.toScreenXFloat(2));
		arrowPaint.setAntiAlias(true);

		bubbleFillPaint = new Paint();
		bubbleFillPaint.setColor(Color.rgb(34, 167, 255));
		bubbleFillPaint.setAntiAlias(true);

		// A missing key reads as false, so a hint that was never stored counts as not yet used.
		prefs = context.getSharedPreferences("pref_game_hint",
				Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime. advanceHint puts a value and commits on it
		// each time.
		prefsEditor = prefs.edit();
		timeBombHintUsed = prefs.getBoolean(timeBombHintKey,
				false);
		bombHintUsed = prefs.getBoolean("is_bomb_hint_used", false);
		emptyBubbleHintUsed = prefs.getBoolean("is_empty_bubble_hint_used",
				false);
		thornHintUsed = prefs.getBoolean(thornHintKey, false);

		timerText = new TextDrawer(context, "Nunito-Bold.ttf", 12f,
				Color.rgb(249, 33, 2), 1f, Color.rgb(247, 113, 55), 1);

		handPaint = new Paint();
		handPaint.setFilterBitmap(true);
		handPaint.setAlpha(255);

		// swapStart is where drawSwapTutorial places the pulsing hand.
		swapStart = new Vector2(BitmapCache.toScreenX(139),
				BitmapCache.toScreenY(447));
		swapEnd = new Vector2(BitmapCache.toScreenX(210),
				BitmapCache.toScreenY(445));

		handArrived = false;
		ready = false;
	}

	/**
	 * Restarts the hand and pulse animations from their first state. Pending and used hint flags
	 * and the word flags are left unchanged.
	 */
	public void reset() {
		pathOffset = 0;
		animOffset = 0;
		showing = false;
		waitingInput = false;
		angleLimit = angleLimits[0];
		pointIndex = 0;
		animating = true;
		swipeAngle = 0;
		hintActive = false;
		paused = false;
		pulseAngle = 0;
		hintDismissed = false;
		finished = false;
	}

	public void drawHandAnimation(Canvas canvas) {
		// While paused, nothing is drawn and swipeAngle does not advance, so the animation resumes
		// where it stopped.
		if (paused)
			return;

		float alpha = 0;
		if (animating) {
			// draw hand
			float factor = (float) Math.abs(Math.cos(Math.toRadians(swipeAngle)));
			float maxScale = 1;
			float width = handSize[0] + handSize[0] * maxScale * factor;
			float height = handSize[1] + handSize[1] * maxScale * factor;
			float diff = width - handSize[0];
			if (diff > 1)
				alpha = (int) (255 * (1 - diff / (handSize[0])));
			else
				alpha = 255;
			handPaint.setAlpha((int) alpha);

			// Advances 180 degrees per 1000 units of frame time, so one full pass lasts 1000
			// units.
			swipeAngle += PageTransition.getFrameTime() * 180f / 1000.0f;

			// From the midpoint on, the game re-aims at the target every frame.
			if (swipeAngle > 90)
				game.aimAt(handPoints[pointIndex].x, handPoints[pointIndex].y);

			// Clamped to 180 so the last frame uses the end state. The shot is aimed once here,
			// and animating goes false, so later frames skip the hand until reset.
			if (swipeAngle >= 180) {
				swipeAngle = 180;
				animating = false;
				game.bubbleBoard.aimShot(handPoints[pointIndex].x,
						handPoints[pointIndex].y);
				animStartTime = 0;
				handArrived = true;
			}

			// The image starts 20 percent of its current width left of the target and 12.5 percent
			// of its height above it, so the same spot of the image stays on the point while it
			// scales.
			BitmapCache.drawImageFittedPaint(
					canvas,
					R.drawable.g_hand,
					handPoints[pointIndex].x - 0.2f * width,
					handPoints[pointIndex].y - 0.25f / 2 * height, width,
					height, handPaint);
		}
	}

	public void drawSwapTutorial(Canvas canvas) {
		canvas.save();
		// XOR of the full clip with holePath leaves everything except the cut-out, so only the
		// surroundings are dimmed. Save and restore drop the clip before the rest is drawn; the
		// other tutorial methods repeat this step.
		canvas.clipPath(holePath, Region.Op.XOR);
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		canvas.restore();

		// pulseAngle gains 360 degrees per 2000 units of frame time. The absolute sine repeats
		// every 180 degrees, so the hand pulses once per 1000 units and grows up to 1.5 times its
		// base size.
		pulseAngle += 360f * PageTransition.getFrameTime() / 2000.0f;
		float p = Math.abs((float) Math.sin(Math.toRadians(pulseAngle)));
		float scale = 0.5f;
		float sizex = handSize[0] + handSize[0] * scale * p;
		float sizey = handSize[1] + handSize[1] * scale * p;

		// Anchored by half the base size, not the current size, so the image grows right and down
		// from a fixed top-left corner.
		BitmapCache.drawImageFitted(canvas, R.drawable.g_hand, swapStart.x
				- handSize[0] / 2, swapStart.y - handSize[1] / 2, sizex, sizey, true);

		// speech box
		canvas.drawPath(speechBoxPath, fillPaint);
		canvas.drawPath(speechBoxPath, outlinePaint);

		RectF rect = new RectF(BitmapCache.toScreenX(19),
				BitmapCache.toScreenY(269), BitmapCache.toScreenX(87),
				BitmapCache.toScreenY(339));
		canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(10),
				BitmapCache.toScreenYFloat(10), bubbleFillPaint);

		hintText.drawMultiline(canvas, "Tap to\nSwap Bubbles...", 100, 296, 15);

		// draw the two sample bubbles and the swap arrows
		hintItem.layer = 0;
		hintItem.gravity = BitmapCache.toScreenX(72);
		hintItem.bounce = BitmapCache.toScreenY(285);
		hintItem.friction = BitmapCache.toScreenX(13);

		char ch = 'A';
		char ch2 = 'B';
		// Sample letters come from the bubble being shot and the first bubble of the launcher's
		// left row. They fall back to 'A' and 'B' when either is missing.
		if (game.bubbleBoard.getShooting() != null)
			ch = ((GameScreen.BubbleTag) game.bubbleBoard.getShooting().userData).letter;
		if (game.launcher.leftRow.size() > 0) {
			MotionState item = game.launcher.leftRow.get(0);
			if (item != null)
				ch2 = ((GameScreen.BubbleTag) item.userData).letter;
		}
		((GameScreen.BubbleTag) hintItem.userData).letter = ch;
		game.launcher.drawBubble(canvas, hintItem);
		// The second bubble sits lower left, at (33,326). The two arrows drawn next curve between
		// the two positions.
		hintItem.gravity = BitmapCache.toScreenX(33);
		hintItem.bounce = BitmapCache.toScreenY(326);
		((GameScreen.BubbleTag) hintItem.userData).letter = ch2;
		game.launcher.drawBubble(canvas, hintItem);
		canvas.drawPath(arrowUpPath, arrowPaint);
		canvas.drawPath(arrowDownPath, arrowPaint);
	}

	public void drawPowerTutorial(Canvas canvas) {
		canvas.save();
		canvas.clipPath(holePath, Region.Op.XOR);
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		canvas.restore();
		canvas.drawPath(speechBoxPath, fillPaint);
		canvas.drawPath(speechBoxPath, outlinePaint);

		RectF rect = new RectF(BitmapCache.toScreenX(19),
				BitmapCache.toScreenY(269), BitmapCache.toScreenX(87),
				BitmapCache.toScreenY(339));
		canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(10),
				BitmapCache.toScreenYFloat(10), bubbleFillPaint);

		hintText.drawMultiline(canvas, "This power clears \nAll the Bubbles \nit touches...", 100,
				282, 12);

		hintItem.layer = 1;
		// Size swings between 18 and 27 scaled units with the absolute sine of iconAngle, one
		// swell per 1000 frame-time units.
		hintItem.friction = BitmapCache.toScreenXFloat(18)
				+ (float) Math.abs(Math.sin(Math.toRadians(iconAngle))
						* BitmapCache.toScreenXFloat(9));
		iconAngle += PageTransition.getFrameTime() * 360f / 2000.0f;
		// Wrapping keeps the angle bounded over long sessions; the sine is periodic, so the pulse
		// is unaffected.
		iconAngle %= 360f;
		hintItem.gravity = BitmapCache.toScreenX(50);
		hintItem.bounce = BitmapCache.toScreenY(305);
		game.launcher.drawBubble(canvas, hintItem);
	}

	/**
	 * Same layout as drawPowerTutorial, with layer 3 and a different caption.
	 */
	public void drawPowerMeetTutorial(Canvas canvas) {
		canvas.save();
		canvas.clipPath(holePath, Region.Op.XOR);
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		canvas.restore();
		canvas.drawPath(speechBoxPath, fillPaint);
		canvas.drawPath(speechBoxPath, outlinePaint);

		RectF rect = new RectF(BitmapCache.toScreenX(19),
				BitmapCache.toScreenY(269), BitmapCache.toScreenX(87),
				BitmapCache.toScreenY(339));
		canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(10),
				BitmapCache.toScreenYFloat(10), bubbleFillPaint);

		hintText.drawMultiline(canvas, "This power clears \nAll the Bubbles \nit meets...", 100,
				282, 12);

		hintItem.layer = 3;
		hintItem.friction = BitmapCache.toScreenXFloat(18)
				+ (float) Math.abs(Math.sin(Math.toRadians(iconAngle))
						* BitmapCache.toScreenXFloat(9));
		iconAngle += PageTransition.getFrameTime() * 360f / 2000.0f;
		iconAngle %= 360f;
		hintItem.gravity = BitmapCache.toScreenX(50);
		hintItem.bounce = BitmapCache.toScreenY(305);
		game.launcher.drawBubble(canvas, hintItem);
	}

	/**
	 * Draws the bomb image and its countdown directly instead of through drawBubble.
	 */
	public void drawTimeBombTutorial(Canvas canvas) {
		canvas.save();
		canvas.clipPath(holePath, Region.Op.XOR);
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		canvas.restore();
		canvas.drawPath(speechBoxPath, fillPaint);
		canvas.drawPath(speechBoxPath, outlinePaint);

		RectF rect = new RectF(BitmapCache.toScreenX(19),
				BitmapCache.toScreenY(269), BitmapCache.toScreenX(87),
				BitmapCache.toScreenY(339));
		canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(10),
				BitmapCache.toScreenYFloat(10), bubbleFillPaint);

		hintText.drawMultiline(canvas, "This Bomb will \nexplode when \ntime reaches '0'.",
				100, 282, 12);

		hintItem.layer = 4;
		hintItem.frameIndex = 20;
		float size = BitmapCache.toScreenXFloat(18);
		hintItem.friction = size
				+ (float) Math.abs(Math.sin(Math.toRadians(iconAngle))
						* BitmapCache.toScreenXFloat(9));
		iconAngle += PageTransition.getFrameTime() * 360f / 2000.0f;
		iconAngle %= 360f;
		// The font grows with the pulse: 9 at the smallest size and 13.5 at the largest, since
		// friction runs from size to 1.5 times size.
		float fontSize = 9f * hintItem.friction / size;
		hintItem.gravity = BitmapCache.toScreenX(50);
		hintItem.bounce = BitmapCache.toScreenY(305);
		// size is reused as the half-width of the bomb image, slightly larger than the pulsing
		// radius. The image is centred on gravity and bounce.
		size = 1.0732f * hintItem.friction;
		BitmapCache.drawImageFitted(canvas, R.drawable.g_timed_bomb,
				hintItem.gravity - size, hintItem.bounce - size, 2 * size,
				2 * size, true);
		// Resized every frame so the digits follow the pulse.
		timerText.resetTextSize(fontSize);
		// The baseline sits half a capital height below the centre, so the number is vertically
		// centred on the bomb. The time shown is what game.timeLeft returns for the scratch
		// hintItem.
		timerText.drawTextUnscaled(canvas, game.timeLeft(hintItem) + "",
				hintItem.gravity, hintItem.bounce + timerText.measureHeight("A")/2);
	}

	public void drawEmptyBubbleTutorial(Canvas canvas) {
		canvas.save();
		canvas.clipPath(holePath, Region.Op.XOR);
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		canvas.restore();
		canvas.drawPath(speechBoxPath, fillPaint);
		canvas.drawPath(speechBoxPath, outlinePaint);

		RectF rect = new RectF(BitmapCache.toScreenX(19),
				BitmapCache.toScreenY(269), BitmapCache.toScreenX(87),
				BitmapCache.toScreenY(339));
		canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(10),
				BitmapCache.toScreenYFloat(10), bubbleFillPaint);

		hintText.drawMultiline(canvas, "Empty bubble will\nturn into the most \nneeded bubble.", 100,
				282, 12);

		hintItem.layer = 2;
		hintItem.friction = BitmapCache.toScreenXFloat(18)
				+ (float) Math.abs(Math.sin(Math.toRadians(iconAngle))
						* BitmapCache.toScreenXFloat(9));
		iconAngle += PageTransition.getFrameTime() * 360f / 2000.0f;
		iconAngle %= 360f;
		hintItem.gravity = BitmapCache.toScreenX(50);
		hintItem.bounce = BitmapCache.toScreenY(305);
		game.launcher.drawBubble(canvas, hintItem);
	}

	public void drawWordResult(Canvas canvas) {
		canvas.save();
		// Inverse of the tutorial dim: everything except the top banner is darkened.
		canvas.clipPath(frameRect, Region.Op.XOR);
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		canvas.restore();
		canvas.drawPath(frameRect, alertPaint);
		// A new dash effect each frame, with the phase advanced by one, makes the yellow dashes
		// crawl along the red outline.
		highlightPaint.setPathEffect(new DashPathEffect(new float[] {
				BitmapCache.toScreenXFloat(4), BitmapCache.toScreenXFloat(2),
				BitmapCache.toScreenXFloat(4), BitmapCache.toScreenXFloat(2) },
				dashPhase++));
		// Keeps the phase counter from growing without bound.
		dashPhase %= 1000000;
		canvas.drawPath(frameRect, highlightPaint);

		symbolText.drawText(canvas, "C", 160, 275);

		// Each newline-separated line of messageText is stacked down from y 215, and y is not
		// advanced after the last line. With two lines, they sit at 215 and 215+step, and the
		// title lands at 215+3*step.
		String[] messages = messageText.split("\n");
		// Line spacing is the height of "AA" passed through scaleY, plus 10.
		float step = bodyText.measureHeight("AA");
		step = 10f + BitmapCache.scaleY(step);
		float y = 215;
		float x=155;
		for (int i = 0; i < messages.length; i++) {
			bodyText.drawText(canvas, messages[i], x, y);
			if (i < messages.length - 1)
				y += step;
		}
		String titleMessage = "'" + matchedWord + "'";
		// Centres the quoted word on x by starting it half its scaled width to the left.
		float halfTextWidth = 0.5f*BitmapCache.scaleX(titleText.measureWidth(titleMessage));
		titleText.drawBlinkingText(canvas,titleMessage , x - halfTextWidth, y+2*step);
		continueText.drawText(canvas, "Tap to continue...", 160, 360);
	}

	public void onTouch(MotionEvent event) {
		// Only the release is handled. touchDown must have been set first, through setTouchDown or
		// the public field, so a release without it is ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (touchDown) {
				touchDown = false;
				// Clears the reported mark on words that are still hidden.
				clearWordFlags();

				// Before any word has been solved, a release also marks the hint as dismissed.
				if (GameScreen.solvedCount==0)
					hintDismissed = true;
			}

			break;
		}

	}

	// returns true while the current hint is still within its 3 second display time
	public boolean advanceHint() {
		long now = System.currentTimeMillis();
		// Before three seconds pass, the result is always true. After that, each call clears only
		// the first pending flag in the order bomb, empty bubble, thorn, time bomb, commits its
		// used key, and still returns true. False comes only once no flag is pending; with two
		// hints pending, the calls after three seconds return true, true, then false.
		boolean isHit = true;
		if (now - hintStartTime >= 3000) {
			if (bombHintPending) {
				bombHintPending = false;
				prefsEditor.putBoolean("is_bomb_hint_used", true);
				// commit writes synchronously before returning, so the flag is stored at once.
				prefsEditor.commit();
				bombHintUsed = true;
			} else if (emptyBubbleHintPending) {
				emptyBubbleHintPending = false;
				prefsEditor.putBoolean("is_empty_bubble_hint_used", true);
				prefsEditor.commit();
				emptyBubbleHintUsed = true;
			} else if (thornHintPending) {
				thornHintPending = false;
				prefsEditor.putBoolean(thornHintKey, true);
				prefsEditor.commit();
				thornHintUsed = true;
			} else if (timeBombHintPending) {
				timeBombHintPending = false;
				prefsEditor.putBoolean(timeBombHintKey, true);
				prefsEditor.commit();
				timeBombHintUsed = true;
			} else {
				isHit = false;
			}
		}
		return isHit;
	}

	public String takeNextWord() {
		// Returns the title of the first hidden word and marks it reported, or an empty string
		// when every word is visible or the list is empty. Reported words are not skipped, so
		// repeated calls return the same word while it stays hidden.
		String word = "";
		for (int i = 0; i < game.wordList.size(); i++)
			if (!game.wordList.get(i).visible) {
				game.wordList.get(i).reported = true;
				word = game.wordList.get(i).title;
				break;
			}
		return word;
	}

	private void clearWordFlags() {
		for (int i = 0; i < game.wordList.size(); i++) {
			AchievementRecord wordObject = game.wordList.get(i);
			// Visible words keep their reported flag; only hidden ones are cleared.
			if (!wordObject.visible && wordObject.reported)
				wordObject.reported = false;
		}
	}

	public boolean getPaused() {
		return paused;
	}

	public void setPaused(boolean a_paused) {
		paused = a_paused;
	}

	public boolean getTouchDown() {
		return touchDown;
	}

	public void setTouchDown(boolean a_val) {
		touchDown = a_val;
	}

	/**
	 * Drops every pending hint without marking it used, so nothing is written to preferences and
	 * those hints stay unseen. It also unpauses the hand animation and clears touchDown.
	 */
	public void clearHintFlags() {
		touchDown = false;
		emptyBubbleHintPending = false;
		paused = false;
		bombHintPending = false;
		thornHintPending= false;
		timeBombHintPending = false;
	}

	private void initHandPoints() {
		// set three points for hand movement
		// first point
		float x1 = BitmapCache.toScreenXFloat(160);
		float y1 = BitmapCache.toScreenYFloat(160);
		handPoints[0] = new Vector2(x1, y1);

		// second point: right-most, between the board rows and the pivot
		x1 = BitmapCache.toScreenXFloat(295);
		// The height is 62 percent of the way from the board ceiling down to the pivot; with a
		// ceiling of 100 and a pivot of 500, it is 100 + 400*0.62 = 348. Unlike the other two
		// points, it uses the game's live screen values instead of converted design coordinates.
		y1 = game.bubbleBoard.getCeiling()
				+ (game.pivotY - game.bubbleBoard.getCeiling()) * 0.62f;
		handPoints[1] = new Vector2(x1, y1);

		// third point
		x1 = BitmapCache.toScreenXFloat(180);
		y1 = BitmapCache.toScreenYFloat(180);
		handPoints[2] = new Vector2(x1, y1);

	}
}
