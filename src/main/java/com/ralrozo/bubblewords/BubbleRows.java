/*
 * Manages the two queues of letter bubbles beside the launcher, the stacks of spare bubbles drawn
 * behind them, and the animations that carry a bubble to the pivot, where game.bubbleBoard
 * launches it. addBubble fills the shorter row and, when nothing is in flight, calls launchBubble,
 * which picks a side and starts launchScroller. Each frame, drawFrame advances that flight, any
 * swap begun by startLeftSwap or startRightSwap, the row grow-in and the stack slide. In every
 * MotionState here, gravity and bounce serve as the centre x and y and friction as the radius.
 * recordLevel and completedLevelCount keep a preference list of levels finished without swaps.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.cache.MotionState;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.menu.PackManager;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BubbleRows {
	/**
	 * Queued bubbles per side; index 0 is the front bubble that launches or swaps.
	 */
	public ArrayList<MotionState> leftRow;
	public ArrayList<MotionState> rightRow;
	/**
	 * 0 selects the left row and stack, 1 the right; drawFrame, the shift animation and the stack
	 * slide all read it.
	 */
	int activeSide;

	/**
	 * Spare bubbles drawn in each side's stack; addBubble decrements them and clamps at zero, and
	 * launchBubble compares them to choose a side.
	 */
	int leftCount, rightCount;

	float stackY, leftStackX, rightStackX, bubbleSize;

	float flipAngle = 0;
	
	/**
	 * launchScroller drives the front bubble's flight from a slot to the pivot; shiftScroller runs
	 * from 0 to the rounded minBubbleSize and is read both by the rows, to grow a new bubble in,
	 * and by the stacks, to shrink their first bubble away.
	 */
	Scroller launchScroller;
	Scroller shiftScroller;

	public float minBubbleSize;
	TextDrawer labelRenderer;
	float letterWidth;
	Random random;
	/**
	 * A single MotionState reused to position and size every stack bubble as it is drawn.
	 */
	MotionState stackBubble;

	GameScreen game;

	/**
	 * Static so that completedLevelCount can read it; it is assigned only in the constructor, so a
	 * BubbleRows must have been created before that static method is called.
	 */
	static SharedPreferences sharedPrefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Number of completed swaps; recordLevel stores the level only while this is zero.
	 */
	int moveCount;

	public BubbleRows(Context context, GameScreen game) {
		sharedPrefs = context.getSharedPreferences("igt_levels_wo_swaps", 0);
		prefsEditor = sharedPrefs.edit();

		this.game = game;
		leftRow = new ArrayList<MotionState>();
		rightRow = new ArrayList<MotionState>();
		launchScroller = new Scroller(context);
		shiftScroller = new Scroller(context);

		ItemInfo itemInfo = new ItemInfo();
		itemInfo.ratio = 2;
		itemInfo.label = "Nunito-Bold.ttf";
		itemInfo.weight = 14;
		itemInfo.count = Color.rgb(255, 0, 0);
		itemInfo.index = Color.rgb(0, 0, 0);
		labelRenderer = new TextDrawer(context, itemInfo.label, itemInfo.weight, itemInfo.count, itemInfo.ratio, itemInfo.index, 1);
		letterWidth = labelRenderer.measureHeight("II");

		random = new Random();
		stackBubble = new MotionState();
		// Stack and slot positions are fractions of the holder area, so they follow its size;
		// bubbleSize is the stack bubble radius.
		stackY = game.holderTop + game.holderHeight * 0.665f;
		leftStackX = game.holderX + game.holderWidth * 0.215f;
		rightStackX = game.holderX + game.holderWidth * 0.7875f;
		bubbleSize = 0.55f * game.cellSize;

		leftSlotX = game.holderX + game.holderWidth * 0.330f;
		leftSlotY = game.holderTop + game.holderHeight * 0.675f;
		rightSlotX = game.holderX + game.holderWidth * 0.670f;
		rightSlotY = game.holderTop + game.holderHeight * 0.675f;

		minBubbleSize = BitmapCache.toScreenXFloat(17);

		// Four quadratic curves join each slot and the pivot, each bent through a control point
		// given in design coordinates; a swap moves one bubble along a slot-to-center curve and
		// the other along the matching center-to-slot curve at the same time.
		Path path = new Path();
		path.moveTo(rightSlotX, rightSlotY);
		path.quadTo(BitmapCache.toScreenX(180), BitmapCache.toScreenY(450), game.pivotX, game.pivotY);
		rightToCenterPath = new PathMeasure(path, false);

		path.reset();
		path.moveTo(game.pivotX, game.pivotY);
		path.quadTo(BitmapCache.toScreenX(208), BitmapCache.toScreenY(411), rightSlotX, rightSlotY);
		centerToRightPath = new PathMeasure(path, false);

		path.reset();
		path.moveTo(leftSlotX, leftSlotY);
		path.quadTo(BitmapCache.toScreenX(137), BitmapCache.toScreenY(447), game.pivotX, game.pivotY);
		leftToCenterPath = new PathMeasure(path, false);

		path.reset();
		path.moveTo(game.pivotX, game.pivotY);
		path.quadTo(BitmapCache.toScreenX(109), BitmapCache.toScreenY(411), leftSlotX, leftSlotY);
		centerToLeftPath = new PathMeasure(path, false);

		centerToRightProgress = rightToCenterProgress = centerToLeftProgress = leftToCenterProgress = 0;

		leftSwapping = rightSwapping = false;
		flipOffset = 0;
		flipping = false;

		leftZone = new RectF(BitmapCache.toScreenX(-30), BitmapCache.toScreenY(425), BitmapCache.toScreenX(127), BitmapCache.toScreenY(480));
		rightZone = new RectF(BitmapCache.toScreenX(192), BitmapCache.toScreenY(425), BitmapCache.toScreenX(350), BitmapCache.toScreenY(480));

		// Black at alpha 80 of 255, antialiased.
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.rgb(0, 0, 0));
		shadowPaint.setAlpha(80);
		shadowPaint.setAntiAlias(true);
	}

	PathMeasure rightToCenterPath;
	PathMeasure centerToRightPath;
	PathMeasure leftToCenterPath;
	PathMeasure centerToLeftPath;

	float centerToRightProgress;
	float rightToCenterProgress;
	float centerToLeftProgress;
	float leftToCenterProgress;

	float flipOffset;
	boolean flipping;

	public float leftSlotX, leftSlotY;
	public float rightSlotX, rightSlotY;

	public void clearRows() {
		leftRow.clear();
		rightRow.clear();
	}

	/**
	 * Walks the word records that are not visible and, for each title, extends a prefix one
	 * character at a time. A character absent from the placed bubbles is returned at once; a
	 * present one is returned only when it is not the first character and r.iconName does not
	 * contain the prefix so far. For title "CAT" with C and A on the board and iconName lacking
	 * "CA", the result is 'A'. With no match it returns a random uppercase letter, 65 being 'A'.
	 */
	char nextLetter() {
		for (int i = 0; i < game.wordList.size(); i++) {
			AchievementRecord r = game.wordList.get(i);

			if (r.visible)
				continue;

			String rootString = "";
			for (int j = 0; j < r.title.length(); j++) {
				rootString = rootString + r.title.charAt(j);
				if (containsLetter(r.title.charAt(j)))
					if (j > 0 && !r.iconName.contains(rootString))
						return r.title.charAt(j);
					else;
				else
					return r.title.charAt(j);
			}
		}

		return (char) (random.nextInt(26) + 65);
	}

	/**
	 * Linear scan of the board's placed bubbles comparing the letter in each BubbleTag; the cast
	 * requires every placed bubble to carry one.
	 */
	private boolean containsLetter(char ch) {
		boolean contain = false;

		List<MotionState> bubbles = game.bubbleBoard.getPlaced();
		for (int i = 0; i < bubbles.size(); i++)
			if (((GameScreen.BubbleTag) bubbles.get(i).userData).letter == ch) {
				contain = true;
				break;
			}

		return contain;
	}

	boolean rightSwapping, leftSwapping;

	public void addBubble(final MotionState bubble) {
		if (GameScreen.isTutorial()) {
			// tutorial bubbles are drawn empty
			bubble.layer = 2;
		}

		// Stack counts are set only when both rows are empty. With 9 or more bubbles left each
		// stack shows 3; between 4 and 8, the remainder after 3 is split with the extra going
		// right, so 8 gives left 2 and right 3; with 3 or fewer the counts stay as they were.
		if (leftRow.size() == 0 && rightRow.size() == 0) {
			// distribute remaining bubbles from the beginning of the level
			if (game.bubblesLeft >= 9) {
				leftCount = rightCount = 3;
			} else if (game.bubblesLeft > 3) {
				leftCount = (game.bubblesLeft - 3) / 2;
				rightCount = game.bubblesLeft - 3 - leftCount;
			}
		}

		// The shorter row gets the bubble; ties go right, matching preferredSide.
		if (leftRow.size() < rightRow.size()) {
			leftRow.add(bubble);
			activeSide = 0;
			// Restarting shiftScroller replays the grow-in for this row and the shrink of this
			// side's first stack bubble.
			shiftScroller.startScroll(0, 0, Math.round(minBubbleSize), 0, 500);

			leftCount--;
			if (leftCount < 0)
				leftCount = 0;

			// With 9 or more bubbles left the decrement is undone, so the stack keeps showing the
			// same count while supply is ample.
			if (game.bubblesLeft >= 9)
				leftCount += 1;
		} else if (rightRow.size() + rightCount == 0 && game.bubblesLeft <= 0) {
			// do not add, do not give away bubbles
		} else {
			rightRow.add(bubble);
			activeSide = 1;

			shiftScroller.startScroll(0, 0, Math.round(minBubbleSize), 0, 500);

			rightCount--;
			if (rightCount < 0)
				rightCount = 0;

			if (game.bubblesLeft >= 9)
				rightCount += 1;
		}

		// On unlock level 0 at progress 1, an unfinished tutorial overlay is paused and its
		// counter set to 1 after a left add and 0 after a right add.
		if (PackManager.getUnlockLevel() == 0 && PackManager.getLevelProgress() == 1) {
			if (!game.tutorialOverlay.finished) {
				game.tutorialOverlay.setPaused(true);
				game.tutorialOverlay.counter = activeSide == 0 ? 1 : 0;
			}
		}

		// With nothing in flight the front bubble starts towards the pivot now; otherwise it waits
		// in its row.
		if (game.bubbleBoard.getShooting() == null)
			launchBubble();
	}

	/**
	 * True when both rows are empty, nothing is being shot and bubbles remain, or when at least
	 * one row is empty, the board is not moving, and there are 3 or more bubbles left or spare
	 * bubbles in the stacks.
	 */
	public boolean canAddBubble() {
		return leftRow.size() == 0 && rightRow.size() == 0 && game.bubbleBoard.getShooting() == null && game.bubblesLeft > 0
				|| (leftRow.size() < 1 || rightRow.size() < 1) && !game.bubbleBoard.moving && (game.bubblesLeft >= 3 || leftCount + rightCount > 0);
	}

	public int preferredSide() {
		return leftRow.size() < rightRow.size() ? 0 : 1;
	}

	public void drawFrame(Canvas canvas) {
		// search for the moving bubble
		MotionState bubble = null;
		// Only the front bubble of the active side can be in flight.
		if (leftRow.size() > 0 && activeSide == 0)
			bubble = leftRow.get(0);
		else if (rightRow.size() > 0 && activeSide == 1)
			bubble = rightRow.get(0);

		// computeScrollOffset advances the scroller and reports whether it is still running;
		// meanwhile the radius grows linearly with elapsed time from minBubbleSize to cellSize.
		if (bubble != null && launchScroller.computeScrollOffset()) {
			bubble.gravity = launchScroller.getCurrX();
			bubble.bounce = launchScroller.getCurrY();
			bubble.friction = minBubbleSize + (game.cellSize - minBubbleSize) * launchScroller.timePassed() / launchScroller.getDuration();

			// The flight ends once y reaches or passes the final y; the bubble is then snapped
			// exactly to the pivot at full size before the board takes it, so the scroller's
			// integer positions do not carry over.
			if (bubble.bounce <= launchScroller.getFinalY()) {
				launchScroller.forceFinished(true);

				bubble.gravity = game.pivotX;
				bubble.bounce = game.pivotY;
				bubble.friction = game.cellSize;

				if (GameScreen.isTutorial())
					bubble.layer = 2;

				game.bubbleBoard.launch(bubble);

				if (activeSide == 0)
					leftRow.remove(0);
				else if (activeSide == 1)
					rightRow.remove(0);

				// In the tutorial the launched bubble stays empty for 400 ms, after which a timer
				// thread gives it a letter from nextLetter and the normal layer; returning skips
				// drawing the rest of this frame.
				if (GameScreen.isTutorial()) {
					final MotionState _bubble = bubble;

					// turn the bubble into a normal letter after a short delay
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							_bubble.layer = 0;
							((GameScreen.BubbleTag) _bubble.userData).letter = nextLetter();
							timer.cancel();
						}
					}, 400);

					return;
				}
			}
		}

		// Left swap: the front left bubble follows leftToCenterPath, growing to cellSize, while
		// the shooting bubble follows centerToLeftPath, shrinking to minBubbleSize, both scaled by
		// distance travelled over path length. A missing bubble ends the frame without drawing the
		// rest.
		if (leftRow.size() > 0 && leftSwapping) {
			MotionState left = leftRow.get(0);
			MotionState right = game.bubbleBoard.getShooting();

			if (left == null || right == null)
				return;

			float[] pos = new float[2];
			leftToCenterPath.getPosTan(leftToCenterProgress, pos, null);
			left.gravity = pos[0];
			left.bounce = pos[1];
			left.friction = minBubbleSize + (game.cellSize - minBubbleSize) * leftToCenterProgress / leftToCenterPath.getLength();

			centerToLeftPath.getPosTan(centerToLeftProgress, pos, null);
			right.gravity = pos[0];
			right.bounce = pos[1];
			right.friction = game.cellSize - (game.cellSize - minBubbleSize) * centerToLeftProgress / centerToLeftPath.getLength();

			// When both curves are done, positions are snapped to their ends, the former front
			// bubble is launched and the former shooting bubble becomes the new front of the row,
			// counting one swap.
			if (leftToCenterProgress >= leftToCenterPath.getLength() && centerToLeftProgress >= centerToLeftPath.getLength()) {

				leftToCenterProgress = leftToCenterPath.getLength();
				centerToLeftProgress = centerToLeftPath.getLength();

				left.gravity = game.pivotX;
				left.bounce = game.pivotY;

				right.gravity = leftSlotX;
				right.bounce = leftSlotY;

				left.friction = game.cellSize;

				game.bubbleBoard.launch(left);

				right.friction = minBubbleSize;

				leftRow.remove(0);
				leftRow.add(0, right);

				leftSwapping = false;
				moveCount++;
			}

			// Progress grows by path length times frame time over 300, so each curve is covered in
			// 300 frame-time units whatever its length; getPosTan clamps the distance to the path,
			// so an overshoot draws at the end point.
			leftToCenterProgress += PageTransition.getFrameTime() * leftToCenterPath.getLength() / 300;
			centerToLeftProgress += PageTransition.getFrameTime() * centerToLeftPath.getLength() / 300;
		}

		for (int i = 0; i < leftRow.size(); i++) {
			bubble = leftRow.get(i);

			// While the shift animation runs, each bubble in the active row takes the scroller's x
			// as its radius, growing from 0, and is set to minBubbleSize once the final value is
			// reached.
			if (shiftScroller.computeScrollOffset() && activeSide == 0) {

				bubble.friction = shiftScroller.getCurrX();
				if (bubble.friction >= shiftScroller.getFinalX())
					bubble.friction = minBubbleSize;
			}

			drawBubble(canvas, bubble);
		}

		// Mirror of the left swap, using the right-side curves and slot.
		if (rightRow.size() > 0 && rightSwapping) {
			MotionState left = rightRow.get(0);
			MotionState right = game.bubbleBoard.getShooting();

			if (left == null || right == null)
				return;

			float[] pos = new float[2];
			rightToCenterPath.getPosTan(rightToCenterProgress, pos, null);
			left.gravity = pos[0];
			left.bounce = pos[1];
			left.friction = minBubbleSize + (game.cellSize - minBubbleSize) * rightToCenterProgress / rightToCenterPath.getLength();

			centerToRightPath.getPosTan(centerToRightProgress, pos, null);
			right.gravity = pos[0];
			right.bounce = pos[1];
			right.friction = game.cellSize - (game.cellSize - minBubbleSize) * centerToRightProgress / centerToRightPath.getLength();

			if (rightToCenterProgress >= rightToCenterPath.getLength() && centerToRightProgress >= centerToRightPath.getLength()) {
				rightToCenterProgress = rightToCenterPath.getLength();
				centerToRightProgress = centerToRightPath.getLength();

				left.gravity = game.pivotX;
				left.bounce = game.pivotY;

				right.gravity = rightSlotX;
				right.bounce = rightSlotY;

				left.friction = game.cellSize;

				game.bubbleBoard.launch(left);

				right.friction = minBubbleSize;
				rightRow.remove(0);
				rightRow.add(0, right);

				rightSwapping = false;
				moveCount++;
			}

			rightToCenterProgress += PageTransition.getFrameTime() * rightToCenterPath.getLength() / 300;
			centerToRightProgress += PageTransition.getFrameTime() * centerToRightPath.getLength() / 300;
		}

		for (int i = 0; i < rightRow.size(); i++) {
			bubble = rightRow.get(i);

			if (shiftScroller.computeScrollOffset() && activeSide == 1) {
				bubble.friction = shiftScroller.getCurrX();

				if (bubble.friction >= shiftScroller.getFinalX())
					bubble.friction = minBubbleSize;
			}

			drawBubble(canvas, bubble);
		}

		float x;

		// Every stack bubble shares this state and the same y.
		bubble = stackBubble;
		bubble.bounce = stackY;

		// draw left pack offset by flip animation
		x = leftStackX;
		float leftOffset = 0;
		float rightOffset = 0;
		// After a stack's first bubble shrinks away, that side's stack is offset by one spacing
		// scaled by cos(flipAngle), which decays from full to zero as the angle rises 90 degrees
		// per 300 frame-time units; at 60 degrees the offset is half the spacing. Only the active
		// side is offset.
		if (flipping) {
			rightOffset = flipOffset * (float) Math.cos(Math.toRadians(flipAngle));

			if (activeSide == 0) {
				leftOffset = rightOffset;
				rightOffset = 0;
			} else
				leftOffset = 0;

			flipAngle += 90f * PageTransition.getFrameTime() / 300f;
			if (flipAngle >= 90) {
				flipping = false;
				flipAngle = 0;
			}
		}

		x += leftOffset;

		// The left stack extends leftwards from leftStackX, one step of 2.2 times bubbleSize per
		// bubble.
		for (int i = 0; i < leftCount; i++) {
			bubble.friction = bubbleSize;

			// The first stack bubble shrinks as the shift proceeds, so at half of minBubbleSize
			// its radius is half of bubbleSize; when the shift reaches its end the scroller is
			// stopped and the slide begins.
			if (i == 0 && shiftScroller.computeScrollOffset() && activeSide == 0) {
				float shiftedX = shiftScroller.getCurrX();
				bubble.friction = bubbleSize * (1 - shiftedX / Math.round(minBubbleSize));

				if (shiftedX >= shiftScroller.getFinalX()) {
					flipping = true;
					flipOffset = -2.2f * bubbleSize;
					flipAngle = 0;
					shiftScroller.forceFinished(true);
				}
			}

			bubble.gravity = x;
			drawPlainBubble(canvas, bubble);
			x -= 2.2f * bubbleSize;
		}

		// draw right stack
		x = rightStackX + rightOffset;
		for (int i = 0; i < rightCount; i++) {
			bubble.friction = bubbleSize;

			if (i == 0 && shiftScroller.computeScrollOffset() && activeSide == 1) {
				float shiftedX = shiftScroller.getCurrX();
				bubble.friction = bubbleSize * (1 - shiftedX / Math.round(minBubbleSize));

				if (shiftedX >= shiftScroller.getFinalX()) {
					flipping = true;
					flipOffset = 2.2f * bubbleSize;
					flipAngle = 0;
					shiftScroller.forceFinished(true);
				}
			}

			bubble.gravity = x;
			drawPlainBubble(canvas, bubble);
			x += 2.2f * bubbleSize;
		}
	}

	/**
	 * Ignored in the tutorial. Resetting both progresses restarts the swap from its start;
	 * drawFrame needs a front left bubble and a shooting bubble to carry it out. Starting a swap
	 * also unpauses and finishes the tutorial overlay.
	 */
	public void startLeftSwap() {
		if (GameScreen.isTutorial()) {
			return;
		}

		leftSwapping = true;
		leftToCenterProgress = 0;
		centerToLeftProgress = 0;

		game.aimAngle = 90;

		if (game.tutorialOverlay.getPaused())
			game.tutorialOverlay.setPaused(false);

		if (!game.tutorialOverlay.finished)
			game.tutorialOverlay.finished = true;

		SoundManager.playSound(R.raw.bubbleswap_sud, 2);
	}

	/**
	 * Right-side counterpart of startLeftSwap, with the same tutorial check and side effects.
	 */
	public void startRightSwap() {
		if (GameScreen.isTutorial()) {
			return;
		}

		game.aimAngle = 90;

		rightSwapping = true;
		rightToCenterProgress = 0;
		centerToRightProgress = 0;

		if (game.tutorialOverlay.getPaused())
			game.tutorialOverlay.setPaused(false);

		if (!game.tutorialOverlay.finished)
			game.tutorialOverlay.finished = true;

		SoundManager.playSound(R.raw.bubbleswap_sud, 2);
	}

	/**
	 * Picks a random side, then leans away from a side whose stack is smaller than the other, or
	 * whose row is empty while fewer than 3 bubbles remain. The right check runs after the left
	 * one, so a switch to the right can be switched back: with leftCount 1 and rightCount 2, a
	 * left pick becomes right and stays so unless the right row is empty with fewer than 3 left.
	 */
	public void launchBubble() {
		if (leftRow.size() == 0 && rightRow.size() == 0)
			return;

		activeSide = random.nextBoolean() ? 0 : 1;

		// bias preferred side based on distributions
		if (activeSide == 0) {
			if (leftCount < rightCount)
				activeSide = 1;
			else if (leftRow.size() == 0 && game.bubblesLeft < 3)
				activeSide = 1;
		}

		if (activeSide == 1) {
			if (rightCount < leftCount)
				activeSide = 0;
			else if (rightRow.size() == 0 && game.bubblesLeft < 3)
				activeSide = 0;
		}

		float startX = activeSide == 0 ? leftSlotX : rightSlotX;
		float startY = activeSide == 0 ? leftSlotY : rightSlotY;

		// The flight from the chosen slot to the pivot takes 500 ms in integer coordinates;
		// drawFrame reads it and uses exact pivot values on arrival.
		launchScroller.startScroll((int) startX, (int) startY, (int) (game.pivotX - startX), (int) (game.pivotY - startY), 500);
	}

	/**
	 * Draws by layer: 3 and 4 as bomb images, 4 adding the count from game.timeLeft, 1 as a thorn,
	 * 2 through game.drawEmptyBubble, and 0 as the tag letter's region of plainBubbleBitmap; other
	 * layers draw nothing. The image radius is friction times 1.0732, so a radius of 10 fills a
	 * square about 21.5 wide.
	 */
	public void drawBubble(Canvas canvas, MotionState bubble) {
		GameScreen.BubbleTag tag = (GameScreen.BubbleTag) bubble.userData;

		float radius = bubble.friction * 1.0732f;

		switch (bubble.layer) {
			case 3:
				BitmapCache.drawImageFitted(canvas, R.drawable.g_bomb, bubble.gravity - radius, bubble.bounce - radius, radius * 2, radius * 2, true);
				break;

			case 4:
				BitmapCache.drawImageFitted(canvas, R.drawable.g_timed_bomb, bubble.gravity - radius, bubble.bounce - radius, radius * 2, radius * 2, true);
				game.timerFont.drawTextUnscaled(canvas, game.timeLeft(bubble) + "", bubble.gravity, bubble.bounce + (game.timerTextHeight / 2f));
				break;

			case 1:
				BitmapCache.drawImageFitted(canvas, R.drawable.g_thorn, bubble.gravity - radius, bubble.bounce - radius, radius * 2, radius * 2, true);
				break;

			case 2:
				game.drawEmptyBubble(canvas, bubble);
				break;

			case 0:
				FloatRect dest = game.letterCell(tag.letter);
				BitmapCache.drawBitmapRegion(canvas, game.plainBubbleBitmap, bubble.gravity - radius, bubble.bounce - radius, radius * 2, radius * 2, dest.left, dest.top,
						dest.right, dest.bottom, true);
		}
	}

	/**
	 * Stack bubbles use friction as the radius without the 1.0732 scale.
	 */
	private void drawPlainBubble(Canvas canvas, MotionState bubble) {
		float radius = bubble.friction;

		BitmapCache.drawImageFitted(canvas, R.drawable.g_bubble, bubble.gravity - radius, bubble.bounce - radius, radius * 2, radius * 2, true);
	}

	RectF leftZone, rightZone;

	Paint shadowPaint;

	/**
	 * Stores levels as "unlock_progress~" entries under one key, with "-1~" when nothing is
	 * stored. Only a level finished with moveCount zero is written: the first replaces the
	 * placeholder and later ones are appended if absent, up to 10 entries, so "2_3~" plus level 2
	 * progress 4 gives "2_3~2_4~". commit writes synchronously.
	 */
	public void recordLevel() {
		String oldValue = sharedPrefs.getString("igt_key_levels_wo_swaps", "-1" + "~");

		if (oldValue.contains("-1")) {
			if (moveCount > 0)
				return;

			prefsEditor.putString("igt_key_levels_wo_swaps", PackManager.getUnlockLevel() + "_" + PackManager.getLevelProgress() + "~");
			prefsEditor.commit();
		} else if (oldValue.split("~").length < 10) {
			if (moveCount > 0)
				return;

			// already done
			if (isLevelRecorded(oldValue))
				return;

			oldValue += PackManager.getUnlockLevel() + "_" + PackManager.getLevelProgress() + "~";
			prefsEditor.putString("igt_key_levels_wo_swaps", oldValue);
			prefsEditor.commit();
		}
	}

	/**
	 * Each entry must be two integers joined by "_"; otherwise parseInt throws
	 * NumberFormatException or the index access fails.
	 */
	private boolean isLevelRecorded(String levels) {
		boolean result = false;

		String[] levelArray = levels.split("~");
		for (int i = 0; i < levelArray.length; i++) {
			String[] ml = levelArray[i].split("_");

			int mainLevel = Integer.parseInt(ml[0]);
			int subLevel = Integer.parseInt(ml[1]);

			if (mainLevel == PackManager.getUnlockLevel() && subLevel == PackManager.getLevelProgress()) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 0 while the placeholder is stored, else the number of stored entries.
	 */
	public static int completedLevelCount() {
		String levels = sharedPrefs.getString("igt_key_levels_wo_swaps", "-1" + "~");

		return (levels.contains("-1")) ? 0 : levels.split("~").length;
	}
}
