/*
 * Animates a score counter and short-lived floating text popups. The score values are static, so
 * addScore and subtractScore work without an instance and every instance draws the same number.
 * drawScore moves displayScore towards targetScore each frame at a rate set by the last gain.
 * addPopup queues a text that drawPopups moves upward, pulses in size and fades until it is
 * removed.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;
import java.util.Random;

public class FloatingScore {
	/**
	 * displayScore is the value drawn and targetScore where it is heading; they differ while a
	 * gain animates.
	 */
	static int displayScore, targetScore;
	static boolean scoreDirty;
	static int lastGain;
	TextDrawer scoreTextRenderer;
	private final int maxPopups = 10;
	private final int popupSpacing = 4;

	TextDrawer smallTextRenderer, brightTextRenderer, dimTextRenderer;
	int scoreX, scoreY, spawnX, spawnY;

	ArrayList<ScorePopup> popups = new ArrayList<ScorePopup>();
	ArrayList<ScorePopup> expiredPopups = new ArrayList<ScorePopup>();

	Random random = new Random();

	class ScorePopup {
		String text;
		float x, y, size, alpha;
		float age;
		float[] velocity;
		float scale;

		ScorePopup(String text, float x, float y, float[] velocity, float scale) {
			this.velocity = velocity;
			this.scale = scale;
			this.text = text;
			this.x = x;
			this.y = y;
			alpha = 255;
			// Random size between 3 and 10 design units, converted to screen y.
			size = BitmapCache.toScreenYFloat(3 + random.nextInt(8));
			age = 0;
		}
	}

	public FloatingScore(Context context) {
		scoreDirty = false;
		scoreX = 235;
		scoreY = 25;
		spawnX = 300;
		spawnY = 22;

		initFonts(context);
		popups.clear();

		brightTextRenderer = new TextDrawer(context, "Lemon-Regular.ttf", 14f, Color.rgb(0xFF, 0xFF, 0xFa), 2, Color.argb(0xFF, 0, 0, 0), 1);
		dimTextRenderer = new TextDrawer(context, "Lemon-Regular.ttf", 14f, Color.rgb(0xDE, 0xDE, 0xDE), 2, Color.argb(0xFF, 0, 0, 0), 1);
	}

	public void initFonts(Context context) {
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.label = "Aclonica.ttf";
		itemInfo.weight = 10;
		itemInfo.count = Color.rgb(0x7F, 0x3C, 0);
		itemInfo.ratio = 1.2f;
		itemInfo.index = Color.rgb(0xFF, 0xEA, 0xAA);
		smallTextRenderer = new TextDrawer(context, itemInfo.label, itemInfo.weight, itemInfo.count, itemInfo.ratio, itemInfo.index, 1);

		itemInfo.weight = 16;
		itemInfo.count = Color.rgb(0, 0x34, 0x5D);
		itemInfo.index = 0xFFFFFFFF;
		itemInfo.ratio = 2.2f;
		scoreTextRenderer = new TextDrawer(context, itemInfo.label, itemInfo.weight, itemInfo.count, itemInfo.ratio, itemInfo.index, 0);
	}

	public void resetScore() {
		displayScore = 5000;
		targetScore = 5000;

		popups.clear();
	}

	public void drawScore(Canvas canvas) {

		// The step spreads lastGain over 1500 frame-time units, with at least 1 per frame; a gain
		// of 300 at frame time 16 adds 3.2, rounded to 3.
		if (displayScore < targetScore) {
			float increment;
			increment = getGain() / 1500f * PageTransition.getFrameTime();
			if (increment < 1)
				increment = 1;

			displayScore = Math.round(increment + displayScore);
		}

		// Clamps any overshoot from rounding or the minimum step.
		if (displayScore > targetScore)
			displayScore = targetScore;

		scoreTextRenderer.drawText(canvas, displayScore + "", scoreX, scoreY);
	}

	public int getTargetScore() {
		return targetScore;
	}

	/**
	 * A gain arriving mid-animation first completes the previous one, so the new target is the
	 * full old target plus c.
	 */
	public static void addScore(int c) {
		if (targetScore > displayScore)
			displayScore = targetScore;

		scoreDirty = true;
		targetScore = displayScore + c;

		setGain(c);
	}

	public void addPopup(String text, float x, float y) {
		float speed;

		// Texts containing "+" rise 40 design units per 1500 frame-time units, others 80; scale
		// holds that magnitude and velocity the unit direction, straight up.
		if (text.contains("+")) {
			speed = -BitmapCache.toScreenYFloat(40);
		} else {
			speed = -BitmapCache.toScreenYFloat(80);
		}

		float scale = 0 - speed;
		float[] velocity = new float[] { 0 / scale, speed / scale };

		popups.add(new ScorePopup(text, x, y, velocity, scale));
	}

	public void drawPopups(Canvas canvas) {

		expiredPopups.clear();

		for (int i = 0; i < popups.size(); i++) {
			ScorePopup popup = popups.get(i);

			// age is a phase in degrees, one full cycle per 1500 frame-time units, so the size
			// pulses between 14 and 18.
			popup.age += 360 * PageTransition.getFrameTime() / 1500f;

			// keep the angle within 0..360
			popup.age %= 360;

			float size = 14 + (float) ((1 + Math.sin(Math.toRadians(popup.age))) / 2) * 4;
			int alpha = (int) popup.alpha;

			brightTextRenderer.setTextSize(size);
			brightTextRenderer.setAlpha(alpha);

			if (popup.text.contains("+")) {
				dimTextRenderer.setTextSize(size);
				dimTextRenderer.setAlpha(alpha);

				dimTextRenderer.drawTextUnscaled(canvas, popup.text, popup.x, popup.y);

				popup.x += popup.velocity[0] * popup.scale * PageTransition.getFrameTime() / 1500f;
				popup.y += popup.velocity[1] * popup.scale * PageTransition.getFrameTime() / 1500f;

				// Alpha falls 150 per 500 frame-time units, so a popup starting at 255 is gone
				// after 850.
				popup.alpha -= 150 * PageTransition.getFrameTime() / 500f;
			} else {
				brightTextRenderer.drawTextUnscaled(canvas, popup.text, popup.x, popup.y);

				popup.x += popup.velocity[0] * popup.scale * PageTransition.getFrameTime() / 1500f;
				popup.y += popup.velocity[1] * popup.scale * PageTransition.getFrameTime() / 1500f;

				popup.alpha -= 150 * PageTransition.getFrameTime() / 500f;
			}

			if (popup.alpha <= 0) {
				popup.alpha = 0;
				expiredPopups.add(popup);
			}
		}

		// Removal happens after the loop so indices stay valid while iterating.
		for (int i = 0; i < expiredPopups.size(); i++)
			popups.remove(expiredPopups.get(i));
	}

	public static int calculateBonus(int turns, int avoided) {
		int factor = Math.round((50000f + avoided * 300f) / turns);

		return 1000;
	}

	/**
	 * Unlike addScore, this changes the displayed value at once and cancels any pending animation.
	 */
	public static void subtractScore(int c) {
		displayScore -= c;
		targetScore = displayScore;
	}

	public static void setGain(int c) {
		lastGain = c;
	}

	public int getGain() {
		return lastGain;
	}
}
