/*
 * Draws the launch splash frame by frame: a logo, then a bouncing dot with a tagline revealed left
 * to right, then a wave-filled loading label with a five-second skip countdown. The constructor
 * counts launches in shared preferences; the first three launches show a sixteen-frame sprite
 * logo, and later ones wipe in a still logo through a growing rounded clip. drawFrame is the
 * single entry point: phase 0 waits 700 ms, advances introProgress to 16 and loads the tagline,
 * and phase 1 animates the dot and tagline and, once the tagline is full, calls drawSkipCountdown.
 * Sizes are authored for a 320 by 480 design and scaled by scaleX and scaleY.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.widget.PageTransition;

public class SplashScreen {
	/** Reference to the context */
	Context context;

	/** Time when the first splash frame was drawn. */
	long taglineStartTime;

	/** Time when the skip countdown started. */
	long adTimerStart = 0;

	/** Logo and dot sizes and the dot position */
	float logoWidth = scaleX(160.0f), logoHalfSize = logoWidth / 2,
			dotSize = scaleX(16.0f),
			dotX = (GameActivity.screenWidth / 2.0f) - logoWidth / 2 + scaleX(3.0f),
			dotY = (GameActivity.screenHeight / 2.0f) - logoHalfSize + scaleY(14.0f);

	/** Logo, dot and tagline bitmaps */
	Bitmap logoBitmap, dotBitmap, taglineBitmap;
	Paint bitmapPaint;
	Rect textBounds;

	/** Different phases in animation */
	short phase;

	/**
	 * True on the first three launches, which selects the sprite-sheet logo over the still one.
	 */
	boolean showSpriteLogo;
	/** Frame index of the sprite logo animation. */
	float introProgress;

	/** Reveal progress of the tagline, up to 96. */
	float barProgress;

	/**
	 * waveOffset is the wave phase in degrees, dotAngle the bounce input capped at 10, and
	 * clipAngle the still-logo wipe angle capped at 90.
	 */
	float waveOffset, dotAngle, clipAngle;

	boolean barFull;
	Path clipPath, wavePath;

	float spareOffset;

	Paint outlinePaint, fillPaint;

	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;

	Rect logoRect;

	BitmapFactory.Options decodeOptions;

	public SplashScreen(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("LOADING_LAUNCH_COUNT", 0);
		prefsEditor = prefs.edit();
		// The launch counter is incremented and committed synchronously on each construction.
		int launchCount = prefs.getInt("key_loading_launches_count", 0) + 1;
		prefsEditor.putInt("key_loading_launches_count", launchCount);
		prefsEditor.commit();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		decodeOptions.inDither = false;
		// RGB_565 with scaling off keeps decoded bitmaps at their raw pixel size with two bytes
		// per pixel.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		if (launchCount <= 3) {
			showSpriteLogo = true;
			logoBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.logosprite, decodeOptions);
		} else {
			showSpriteLogo = false;
			logoBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.logofinal, decodeOptions);
		}
		dotBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.dot, decodeOptions);
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		taglineStartTime = 0;

		adTimerStart = 0;
		introProgress = 0.0f;
		phase = 0;
		barProgress = 0.0f;
		dotAngle = 0.0f;
		barFull = false;
		clipAngle = 0.0f;
		clipPath = new Path();
		wavePath = new Path();
		spareOffset = 0;
		textBounds = new Rect();
		outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.rgb(153, 104, 13));
		outlinePaint.setTextSize(scaleX(20.0f));
		outlinePaint.setTextAlign(Paint.Align.CENTER);
		outlinePaint.setFilterBitmap(true);
		outlinePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Insanibu.ttf"));
		outlinePaint.setStrokeWidth(scaleX(0.6f));
		outlinePaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.rgb(238, 173, 55));
		fillPaint.setTextSize(scaleX(20.0f));
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);
		fillPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Insanibu.ttf"));
		fillPaint.getTextBounds("LOADING...", 0, "LOADING...".length(),
				textBounds);

		logoRect = new Rect();
		logoRect.left = (int) ((GameActivity.screenWidth / 2.0f)
				- (logoWidth / 2));
		logoRect.top = (int) ((GameActivity.screenHeight / 2.0f) - logoHalfSize);
		logoRect.right = (int) (logoRect.left + logoWidth);
		// The logo rect is 160 by 80 scaled units, centred horizontally, running from 80 units
		// above the screen centre down to the centre.
		logoRect.bottom = (int) (logoRect.top + logoHalfSize);
	}

	public void drawFrame(Canvas canvas) {
		canvas.drawColor(Color.rgb(0, 0, 0));
		if (showSpriteLogo) {
			// The sprite sheet holds 8 frames per row in two rows
			int introIndex = (int) introProgress;
			float maxOffsetY = 0;
			float offsetFactor = 0;
			// Frames 8 to 15 come from the lower half of the sheet; frame 10, for example, takes
			// the source strip from 2/8 to 3/8 of the width.
			if (introIndex >= 8) {
				offsetFactor = ((float) introIndex - 8) / 8f;
				maxOffsetY = 0.5f;
			} else {
				offsetFactor = (float) introIndex / 8f;
			}

			canvas.drawBitmap(logoBitmap,
					new Rect(((int) (logoBitmap.getWidth() * offsetFactor)),
							((int) (logoBitmap.getHeight() * maxOffsetY)),
							((int) (((offsetFactor + 0.125f) * logoBitmap
									.getWidth()))), ((int) (logoBitmap
									.getHeight() * (maxOffsetY + 0.5)))),
					logoRect, bitmapPaint);

		} else {
			long elapse = PageTransition.getFrameTime();
			// Frame time is capped at 50 ms so a slow frame cannot jump the wipe; the clip reaches
			// 90 degrees after 2000 ms of capped time.
			if (elapse > 50)
				elapse = 50;
			clipAngle = clipAngle + (elapse * 90.0f) / 2000.0f;
			if (clipAngle > 90) {
				clipAngle = 90;
			}
			updateClipPath();
			canvas.save();
			canvas.clipPath(clipPath); // Clip Logo
			canvas.drawBitmap(logoBitmap, new Rect(0, 0,
					logoBitmap.getWidth(), logoBitmap.getHeight()), logoRect,
					bitmapPaint);
			canvas.restore();
		}
		switch (phase) {
		case 0:
			// introProgress gains one frame per 60 ms of frame time, but only once 700 ms have
			// passed since the first splash frame.
			float deltaTime = PageTransition.getFrameTime() / 60f;

			if (taglineStartTime == 0) {
				taglineStartTime = System.currentTimeMillis();
			}
			if ((System.currentTimeMillis() - taglineStartTime) > 700) {
				introProgress = introProgress + deltaTime;
			}

			// At frame 16 the sprite holds on its last frame, 15, and the tagline that phase 1
			// draws is decoded.
			if ((int) (introProgress) >= 16) {
				introProgress = 15;
				taglineBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.tagline,
						decodeOptions);
				phase = 1;
			}
			break;
		case 1:
			// Once the reveal passes 96 it is pinned, and the skip countdown draws on every later
			// frame.
			if (barProgress > 96) {
				barProgress = 96;
				barFull = true;
				drawSkipCountdown(canvas);
			}
			// Bounce height in design rows: a decaying sine that is zero at each quarter unit of
			// dotAngle, with dotAngle growing one unit per 900 ms.
			float animatingY = scaleY(bounceCurve(dotAngle));
			dotAngle = dotAngle + PageTransition.getFrameTime() / 900f;
			if (dotAngle > 10) {
				dotAngle = 10;
			}
			canvas.drawBitmap(
					dotBitmap,
					new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight()),
					new Rect((int) (dotX),
							(int) (dotY - animatingY),
							(int) (dotX + dotSize), (int) (dotY + dotSize - animatingY)), bitmapPaint);
			canvas.drawBitmap(
					taglineBitmap,
					new Rect(0, 0, (int) (taglineBitmap.getWidth()
							* (barProgress / 96f)), taglineBitmap.getHeight()),
					new RectF(scaleX(80.0f), logoRect.bottom, scaleX(240.0f),
							logoRect.bottom + scaleY(16.0f)), bitmapPaint);
			// The reveal grows one unit per 12 ms, so it fills in about 96*12 = 1152 ms.
			barProgress = barProgress
					+ (PageTransition.getFrameTime() / 12f);
			break;
		}
	}

	private void drawSkipCountdown(Canvas canvas) {
		float progress;
		if (adTimerStart == 0) // If it is the first time ad frame come.
			adTimerStart = System.currentTimeMillis();
		// The countdown runs only while the static flag is set; after 5000 ms the flag is cleared
		// and the ad handler's skip call is made, so the label stops being drawn.
		if (DialogPaints.sEnabled) {
			long elaspe = (System.currentTimeMillis() - adTimerStart);
			// Progress is the elapsed time as a percent of 5000 ms; 2500 ms gives 50.
			progress = ((float) (elaspe * 100)) / (float) 5000;
			if (progress > 100) {
				progress = 100;
			}
			if (elaspe > 5000) {
				DialogPaints.sEnabled = false;
				Ad_Handler.ad_ints_skip_butClicked(true);
			}
			drawLoadingText(canvas, progress);
		}
		return;

	}

	public float bounceCurve(float xPos) {
		// Two full sine turns per unit of xPos, damped by e^(2x); at xPos 0.125 the result is
		// 50/e^0.25, about 38.9.
		double val = 50 * Math.sin(xPos * 2 * Math.PI * 2);
		double e = Math.exp((double) xPos * 2);
		return (float) Math.abs(val / e);
	}

	private static float scaleX(float designX) {
		return (GameActivity.screenWidth * designX) / 320.0f;
	}

	private static float scaleY(float designY) {
		return (GameActivity.screenHeight * designY) / 480.0f;
	}

	private void updateClipPath() {
		float left = scaleX(5);
		// The clip is a rounded bar from x 5 whose right edge sweeps 320 design units times
		// sin(clipAngle), padded by 12% of the logo half size above and below.
		float top = logoRect.top - logoHalfSize * 0.12f;
		float right = left
				+ (scaleX(320.0f) * (float) Math.sin(Math.toRadians(clipAngle)));
		float bottom = logoRect.bottom + logoHalfSize * 0.12f;
		RectF barRect = new RectF(left, top, right, bottom);
		clipPath.reset();
		clipPath.addRoundRect(barRect, scaleX(35), scaleY(35),
				Path.Direction.CW);
	}

	/** Loading text image */
	private void drawLoadingText(Canvas canvas, float progress) {
		// Capped at 98 so the wave never quite fills the text.
		if (progress > 98.0f)
			progress = 98.0f;
		float left = scaleX(160) - textBounds.width() / 1.8f, top = scaleY(420)
				- textBounds.height(), w = textBounds.width(), h = textBounds
				.height();
		buildWavePath(left, top, w, h, progress);
		canvas.save();
		canvas.clipPath(wavePath);
		canvas.drawText("LOADING...", scaleX(160), scaleY(420), fillPaint);
		canvas.restore();
		canvas.drawText("LOADING...", scaleX(160), scaleY(420), outlinePaint);
	}

	private void buildWavePath(float left, float top, float width,
			float height, float percent) {
		wavePath.reset();
		float waveHeight = scaleY(1.8f), waveWidth = scaleX(1.2f), angle;
		int resolution = 30;
		waveOffset = waveOffset % 360f;
		float baseX, baseY, p1x, p1y, p2x, p2y;
		int angleRange = 3440;
		// Wave baseline rises with the percentage filled
		baseY = top + (100 - percent) * height / 100;
		baseX = left;
		angle = waveOffset;
		int i = (int) angle;
		// Segments are added until the angle range is covered and the path has passed the text's
		// right edge; each one advances 30 degrees and 2.4 scaled units.
		while (i < angleRange || baseX <= left + width) {
			if (i == (int) waveOffset) {
				wavePath.moveTo(baseX, baseY);
			} else {
				p1x = baseX + waveWidth;
				p1y = baseY
						+ (float) Math.sin(Math.toRadians(i)) * waveHeight;
				p2x = p1x + waveWidth;
				p2y = baseY
						+ (float) Math.sin(Math.toRadians(i + 15))
								* waveHeight;
				wavePath.quadTo(p1x, p1y, p2x, p2y);
				baseX = p2x;
			}

			i += resolution;
		}
		// Closing down to the text bottom makes the filled region everything below the wave line.
		wavePath.lineTo(baseX, top + height);
		wavePath.lineTo(left, top + height);
		wavePath.close();
		// The phase shifts 3 degrees per 25 ms of frame time to scroll the wave, and it is wrapped
		// below 360 at the next call.
		waveOffset += 3.0f * PageTransition.getFrameTime() / 25f;
	}
}
