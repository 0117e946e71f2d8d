package com.ralrozo.commonlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * Handles displaying a message banner 
 */
public class MessageBanner 
{
	// the message box visible flag
	protected static boolean visible;

	// the paint objects for the box outline, background and text
	protected static Paint strokePaint, backgroundPaint, textPaint;	
	protected static int lineHeight;
	/** the lines of text for this message*/
	protected static ArrayList<String> lines;
	
	protected static RectF bounds;
	
	/** The time the message was shown*/
	protected static long showTime;
	/** The alpha (transparency) level of the message*/
	protected static int alpha;
	
	protected static int displayDuration;
	
	protected static long lastFrameTime;
	
	public static Context appContext;
	/**
	 * Must run before setStyle, show or draw, since it creates the paints, the line list and the
	 * bounds.
	 */
	public static void init(Context context) 
	{
		appContext = context;
		
		strokePaint = new Paint();
		// The border paint fills until setStyle switches it to STROKE.
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setStrokeWidth(BitmapCache.toScreenX(2));
		strokePaint.setColor(Color.rgb(0, 0, 0));
		strokePaint.setAntiAlias(true);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.rgb(0, 0, 0));

		textPaint = new Paint();
		textPaint.setTextSize(BitmapCache.toScreenX(15));
		textPaint.setShadowLayer(BitmapCache.toScreenX(1), 
				BitmapCache.toScreenX(1), 
				BitmapCache.toScreenY(1), Color.BLACK);
		textPaint.setColor(Color.rgb(255, 255, 255));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		Rect rect = new Rect();
		textPaint.getTextBounds("A", 0, 1, rect);
		// The initial line height is the height of a capital "A" at 15 units.
		lineHeight = Math.abs(rect.bottom - rect.top);
		
		visible = false;
		
		lines = new ArrayList<String>();
		
		bounds = new RectF();
		
		alpha = 255;
		
		lastFrameTime = System.currentTimeMillis();
	}
	
	/**
	 * Sets the style of the message banner
	 * @param backgroundColor The background color
	 * @param strokeColor The stroke color
	 * @param gradientColor The gradient color
	 * @param strokeWidth The width of the stroke in pixels (320x480 screen)
	 * @param gradient True to enable the gradient
	 * @param fontPath The path to the ttf file
	 */
	public static void setStyle(int backgroundColor, int strokeColor, int gradientColor, int strokeWidth, boolean gradient, String fontPath)
	{
		backgroundPaint.setColor(backgroundColor);
		
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(BitmapCache.toScreenX(strokeWidth));
		
		if(gradient == true)
		{
			// The gradient spans 50 units from the top of the canvas, not of the banner, and
			// mirrors beyond that.
			strokePaint.setShader(new LinearGradient(0, 0, 0, BitmapCache.toScreenYFloat(50), strokeColor, gradientColor, Shader.TileMode.MIRROR));
		}
		
        // setup font  
        if(fontPath != null && fontPath.length() > 0)
        {
            try
            {
                Typeface typeface = Typeface.createFromAsset(
                        appContext.getAssets(), fontPath);
                textPaint.setTypeface(typeface);
            }
            catch(Exception e)
            {
                // just use the default font
            }
        }		
		
	}

	/**
	 * Draws the message banner
	 * @param canvas The canvas to draw on
	 */
	public static void draw(Canvas canvas) 
	{
		if(visible)
		{
		    long elapsedTime = System.currentTimeMillis() - lastFrameTime;
		    // Gaps over 300 ms are treated as 25 ms, so a pause does not drop the fade in one
		    // step.
		    if (elapsedTime > 300L)
		    {
		      elapsedTime = 25L;
		    }
		    lastFrameTime = System.currentTimeMillis();			
			
			canvas.drawRoundRect(bounds, BitmapCache.toScreenX(6), BitmapCache.toScreenY(6), backgroundPaint);
			canvas.drawRoundRect(bounds, BitmapCache.toScreenX(6), BitmapCache.toScreenY(6), strokePaint);
			
			// Fading starts after 75% of the duration and runs over the last 25%. Example: 2000 ms
			// starts at 1500 ms at 0.51 alpha per ms, so a 25 ms frame removes 12.
			if((System.currentTimeMillis() - showTime) > (0.75 * displayDuration))
			{
				alpha = alpha -(int) (elapsedTime *(255 / (0.25 * displayDuration)));
				if (alpha < 0)
				{
					alpha = 0;
				}
				backgroundPaint.setAlpha(alpha);
				strokePaint.setAlpha(alpha);
				textPaint.setAlpha(alpha);
			}
			
			int textOffset = lineHeight + BitmapCache.toScreenY(5);
			int y = Math.round(bounds.top + BitmapCache.toScreenY(5) + lineHeight);
			
			for(int i = 0; i < lines.size(); i++)
			{
				canvas.drawText(lines.get(i), BitmapCache.screenWidth/2, y, textPaint);
				y += textOffset;
			}
			
			// Hides once fully faded; lines stay until the next show or dismiss.
			if(alpha <= 0)
			{
				visible = false;
			}
		}
		
	}

	/**
	 * Shows a popup message
	 * 
	 * @param message The message to show
	 * @param duration The duration to display
     */
	public static void show(String message, int duration)
	{
		// get the size of the text
		int width = 0, height = 0;
		Rect rect = new Rect();
		textPaint.getTextBounds(message, 0, message.length(), rect);
		// Runs before the blank check, so even an ignored message changes lineHeight, measured
		// from the whole message's glyphs.
		lineHeight = Math.abs(rect.bottom - rect.top);
		
		// Blank messages are ignored and any banner already showing stays.
		if (message.trim().length() == 0) 
		{
			return;
		}
		lines.clear();
		visible = true;
		showTime = System.currentTimeMillis();
		displayDuration = duration;

		String[] words = message.split(" ");
		String line = new String("");

		for (int wc = 0; wc < words.length; wc++)
		{
			// Words are packed while a line stays under 275 units wide; each kept line ends with a
			// space.
			if (line.length() == 0 || textPaint.measureText(line + words[wc]) < BitmapCache.toScreenX(275.0f))
			{
				line = line + words[wc] + " ";
			} 
			else
			{
				lines.add(line);
				line = new String(words[wc] + " ");
			}
		}
		
		// If everything fit on one line, the original message is used unchanged.
		if(lines.size() == 0) 
		{
			lines.add(message);
		}
		else
		{
			// The remaining line is added unless it is blank.
			if (line.trim().length() == 0) 
			{
			}
			else
			{
				lines.add(line);
			}
		}
		
		for (String line2 : lines)
		{
			height += lineHeight + BitmapCache.toScreenY(5);
			width = textPaint.measureText(line2) > width ? Math.round(textPaint.measureText(line2)) : width;
		}
		
		// Adds 5 units of padding above and below the text block, on top of the 5-unit gap per
		// line.
		height += BitmapCache.toScreenY(5)*2;
		
		// The box is centred horizontally with 5 units of padding on each side of the widest line.
		bounds.left = Math.round(BitmapCache.screenWidth / 2 - width / 2.0f) - BitmapCache.toScreenX(5);
		// The bottom edge is fixed at the vertical centre of the screen, and the box grows upward.
		bounds.top = BitmapCache.screenHeight / 2 - height;
		bounds.right = Math.round(BitmapCache.screenWidth / 2 + width / 2.0f) + BitmapCache.toScreenX(5);
		bounds.bottom = BitmapCache.screenHeight / 2;
		resetAlpha();
	}

	/**
	 * Resets the alpha levels for the drawn objects (since they fade over time)
	 */
	public static void resetAlpha() 
	{
		backgroundPaint.setAlpha(255);
		strokePaint.setAlpha(255);
		textPaint.setAlpha(255);
		alpha = 255;
	}
	
	/**
	 * Tests if the message banner is visble
	 * @return boolean - True if visible
	 */
	public static boolean isVisible() 
	{
		return visible;
	}
	
	/**
	 * Dismisses the message immediately (no fade out) 
	 */
	public static void dismiss()
	{
		visible = false;
		lines.clear();
	}	
}
