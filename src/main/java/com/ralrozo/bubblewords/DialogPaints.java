/*
 * Builds the paints and text renderer that dialogs draw with: a solid blue fill, a white stroke
 * whose width BitmapCache scales to the screen, and two vertical gradient paints. Every field is
 * created in the constructor, which also resets the shared static sLastTime to 0.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;

public class DialogPaints
{
	Paint fillPaint;
    Paint strokePaint;
	TextDrawer textRenderer;
	/**
	 * Static, so the constructor's reset to 0 is seen by every instance.
	 */
	static long sLastTime = 0;
	static boolean sEnabled = false;
	Paint gradientPaint;
	Paint mirrorGradientPaint;
	
	public DialogPaints(Context context)
	{
        fillPaint = new Paint();
        fillPaint.setColor(Color.rgb(63, 72, 204));
        fillPaint.setAntiAlias(true);
        sLastTime = 0;

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(BitmapCache.toScreenXFloat(4.0f));

        textRenderer = new TextDrawer(context, "ariblk.TTF", 18, Color.rgb(255, 255, 255), 2, Color.rgb(0, 0, 0), 1);

        gradientPaint = new Paint();
        mirrorGradientPaint = new Paint();
        gradientPaint.setDither(true);
        mirrorGradientPaint.setDither(true);
        gradientPaint.setFilterBitmap(true);
        mirrorGradientPaint.setFilterBitmap(true);

        // Start and end share x = toScreenX(160), so the colour changes only with height, from
        // near-opaque black at the top to blue at toScreenY(480); CLAMP holds the end colours
        // beyond that range.
        LinearGradient gradient = new LinearGradient(
        	BitmapCache.toScreenX(160), 0,
        	BitmapCache.toScreenX(160), 
        	BitmapCache.toScreenY(480),
        	Color.argb(225, 0, 0, 0),
        	Color.argb(225, 0, 0, 255),
        	Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        // Same line with the two colours swapped; MIRROR reflects the gradient past its ends
        // instead of holding the end colours.
        LinearGradient gradient1 = new LinearGradient(
                	BitmapCache.toScreenX(160), 0,
                	BitmapCache.toScreenX(160), 
                	BitmapCache.toScreenY(480),
                	Color.argb(225, 0, 0, 255),
                	Color.argb(225, 0, 0, 0),
                	Shader.TileMode.MIRROR);
        mirrorGradientPaint.setShader(gradient1);

	}
}
