/*
 * Extends TextDrawer with two ways of drawing: word-wrapped text centred in a rectangle, cut off
 * with "..." after a line limit, and single-line text whose fill colour alternates between two
 * colours over time. setBlink supplies the colours and the period. drawBlinkingText then compares
 * the clock with lastToggleTime on every call and flips the shared blinking flag, so the rate only
 * holds if it is called regularly, such as once per frame. Both paths draw the inherited
 * strokePaint first when stroke is enabled, then fillPaint on top.
 */
package com.ralrozo.an.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;

public class BlinkingText extends TextDrawer{

	/**
	 * These are the colours drawBlinkingText writes into fillPaint; both stay 0 until setBlink is
	 * called.
	 */
	int normalColor, blinkColor;
	/**
	 * blinkPeriod is in milliseconds, compared against differences of System.currentTimeMillis;
	 * lastToggleTime marks the start of the current colour phase.
	 */
	long blinkPeriod, lastToggleTime;
	boolean blinking;
	
	public BlinkingText(Context context, String fontFileName, float textScale, int color, float strokeWidth, int strokeColor, int flags){
		super(context, fontFileName, textScale, color, strokeWidth, strokeColor, flags);
		// Starting the clock here means the first switch to blinkColor waits a full period after
		// construction.
		lastToggleTime = System.currentTimeMillis();
	}

	/**
	 * Calling this again restarts the cycle in the normal colour, so the new period counts from
	 * now rather than from the middle of a phase.
	 */
	public void setBlink(int normalColor, int blinkColor, long blinkPeriod){
		this.normalColor = normalColor;
		this.blinkColor = blinkColor;
		this.blinkPeriod = blinkPeriod;
		blinking = false;
		lastToggleTime = System.currentTimeMillis();
	}

	/**
	 * Words come from splitting on single spaces, and each is measured with strokePaint including
	 * its trailing space. The first baseline is destRect.top and each later line is toScreenY(15)
	 * lower. Lines are never clipped to destRect's height; only maxLinesCount limits them. A null
	 * text draws nothing.
	 */
	public void drawWrappedText(Canvas canvas, Rect destRect, String text_, int maxLinesCount){
		int linesCount = 0;
		if(text_!=null){
			String []words = text_.split(" ");
			String line = "";
			float currentLinePos = destRect.left + BitmapCache.toScreenX(5);
			float currentY = destRect.top;
			float rightMargin = destRect.right - BitmapCache.toScreenX(5);
			float wordW;
			int wordIndex;
			String ellipsis;
			for(wordIndex=0;wordIndex<words.length;wordIndex++){
				wordW = strokePaint.measureText(words[wordIndex] + " ");

				if(currentLinePos + wordW > rightMargin){
					currentLinePos = destRect.left;
					linesCount++;
					if(linesCount == 2)
						break;
				}
				currentLinePos += wordW;
			}
			linesCount = 0;
			ellipsis = "";
			currentLinePos = destRect.left;
			currentY = destRect.top;
			// Words are appended to the current line. A word that would cross the right margin
			// starts a new line after the current one is drawn. Once maxLinesCount is reached, "..." is added and the
			// remaining words are dropped.
			for(wordIndex=0;wordIndex<words.length;wordIndex++){
				wordW = strokePaint.measureText(words[wordIndex] + " ");

				// Example: with destRect.left 0, rightMargin 195 and three words of width 80, two
				// words reach 160 and the third gives 240 > 195. With maxLinesCount 2 the first
				// line is drawn and the third word starts line two; with maxLinesCount 1 the loop
				// stops and the first line gets "..." appended. If the very first word is already
				// too wide, an empty line is drawn before it.
				if(currentLinePos + wordW > rightMargin){
					linesCount++;
					if(linesCount >= maxLinesCount){
						ellipsis = "...";
						break;
					}else{
						currentLinePos = destRect.left;
						if(strokeEnabled)
							canvas.drawText(line, destRect.left + destRect.width()/2, currentY, strokePaint);
						canvas.drawText(line, destRect.left + destRect.width()/2, currentY, fillPaint);
						line = "";
						currentY += BitmapCache.toScreenY((15));
					}
				}
				line += words[wordIndex] + " ";
				currentLinePos += wordW;
			}
			line += ellipsis;
			// The last line is drawn at the last baseline, with x at the rectangle's
			// centre.
			if(strokeEnabled)
				canvas.drawText(line, destRect.left + destRect.width()/2, currentY, strokePaint);
			canvas.drawText(line, destRect.left + destRect.width()/2, currentY, fillPaint);
		}
	}
	
	/**
	 * Wraps and truncates exactly as drawWrappedText, after setting alpha (0 to 255) on both
	 * paints. The alpha stays on the paints after returning, until a later setColor or setAlpha
	 * replaces it. It is not applied when text is null.
	 */
	public void drawWrappedTextAlpha(Canvas canvas, Rect destRect, String text_, int maxLinesCount, int alpha){
		int linesCount = 0;
		if(text_!=null){
			fillPaint.setAlpha(alpha);
			strokePaint.setAlpha(alpha);
			String []words = text_.split(" ");
			String line = "";
			float currentLinePos = destRect.left + BitmapCache.toScreenX(5);
			float currentY = destRect.top;
			float rightMargin = destRect.right - BitmapCache.toScreenX(5);
			float wordW;
			int wordIndex;
			String ellipsis;
			for(wordIndex=0;wordIndex<words.length;wordIndex++){
				wordW = strokePaint.measureText(words[wordIndex] + " ");

				if(currentLinePos + wordW > rightMargin){
					currentLinePos = destRect.left;
					linesCount++;
					if(linesCount == 2)
						break;
				}
				currentLinePos += wordW;
			}
			linesCount = 0;
			ellipsis = "";
			currentLinePos = destRect.left;
			currentY = destRect.top;
			for(wordIndex=0;wordIndex<words.length;wordIndex++){
				wordW = strokePaint.measureText(words[wordIndex] + " ");

				if(currentLinePos + wordW > rightMargin){
					linesCount++;
					if(linesCount >= maxLinesCount){
						ellipsis = "...";
						break;
					}else{
						currentLinePos = destRect.left;
						if(strokeEnabled)
							canvas.drawText(line, destRect.left + destRect.width()/2, currentY, strokePaint);
						canvas.drawText(line, destRect.left + destRect.width()/2, currentY, fillPaint);
						line = "";
						currentY += BitmapCache.toScreenY((15));
					}
				}
				line += words[wordIndex] + " ";
				currentLinePos += wordW;
			}
			line += ellipsis;
			if(strokeEnabled)
				canvas.drawText(line, destRect.left + destRect.width()/2, currentY, strokePaint);
			canvas.drawText(line, destRect.left + destRect.width()/2, currentY, fillPaint);
		}
	}
	
	/**
	 * x and y are converted with BitmapCache.toScreenX/Y, so callers pass unconverted coordinates.
	 * Each phase lasts from its toggle until the first call at least blinkPeriod later. For
	 * example, with 500 and calls every 16 ms, the normal phase ends on the first frame at or past
	 * 500 ms, while the blink phase needs strictly more than 500.
	 */
	public void drawBlinkingText(Canvas canvas, String text, float x, float y){
		x = BitmapCache.toScreenX(x);
		y = BitmapCache.toScreenY(y);
		if(blinking == true && System.currentTimeMillis() - lastToggleTime > blinkPeriod){
			blinking = false;
			lastToggleTime = System.currentTimeMillis();
		}else if(blinking == false && System.currentTimeMillis() - lastToggleTime >= blinkPeriod){
			blinking = true;
			lastToggleTime = System.currentTimeMillis();
		}
		
		// setColor replaces the whole ARGB value, so this also discards any alpha left by
		// drawWrappedTextAlpha.
		if(blinking == true)
			fillPaint.setColor(blinkColor);
		else
			fillPaint.setColor(normalColor);
		
		if(strokeEnabled)
			canvas.drawText(text, x, y, strokePaint);
		canvas.drawText(text, x, y, fillPaint);
	}
	

}
