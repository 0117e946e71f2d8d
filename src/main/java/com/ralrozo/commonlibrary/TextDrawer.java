package com.ralrozo.commonlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Utility class to draw text efficiently with a fill color + stroke combination
 */
public class TextDrawer
{
    /**
     * Starts true. The constructor switches it off when the stroke color is fully transparent.
     */
    protected boolean strokeEnabled = true;
    protected Paint fillPaint;
    protected Paint strokePaint;
    /**
     * Keeps the size given to the constructor, before scaling. setTextSize and resetTextSize
     * change only the paints, so getTextSize keeps returning this value.
     */
    protected float textSize;
    
    /**
     * Scratch rectangle shared by the measure methods; each call overwrites it.
     */
    Rect bounds;

    /**
     * Constructor
     * @param context The context for the calling object
     * @param fontPath The path of the font file
     * @param textSize The size of the text
     * @param fillColor The ARGB color value for the fill color
     * @param strokeWidth The width of the stroke
     * @param strokeColor The ARGB color value for the stroke color
     * @param align 0: Left align text (draw), 1: Center (draw), 2: Right (draw)
     */
    public TextDrawer(Context context, String fontPath, float textSize, int fillColor, float strokeWidth, int strokeColor, int align)
    {
        // setup fill
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // The size is scaled like an x coordinate, so text grows with screen width.
        fillPaint.setTextSize(BitmapCache.toScreenXFloat(textSize));
        this.textSize = textSize;
        fillPaint.setColor(fillColor);
        
        // setup stroke
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // The stroke copies the fill's already-scaled size so both passes cover the same glyphs.
        strokePaint.setTextSize(fillPaint.getTextSize());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(BitmapCache.toScreenXFloat(strokeWidth));
        // A stroke color with alpha 0 would draw nothing, so the stroke pass is skipped entirely.
        if(Color.alpha(strokeColor) == 0)
        {
            strokeEnabled = false;
        }
        
        // setup font  
        if(fontPath != null && fontPath.length() > 0)
        {
            // If the font asset fails to load, the exception is swallowed and both paints keep the
            // default typeface.
            try
            {
                Typeface typeface = Typeface.createFromAsset(
                        context.getAssets(), fontPath);
                fillPaint.setTypeface(typeface);
                strokePaint.setTypeface(typeface);
            }
            catch(Exception e)
            {
                // just use the default font
            }
        }
        
        // setup alignment
        switch(align)
        {
        // Any align value other than 0, 1 or 2 leaves Paint's default LEFT alignment.
        case 0:
            fillPaint.setTextAlign(Paint.Align.LEFT);
            strokePaint.setTextAlign(Paint.Align.LEFT);
            break;
        case 1:
            fillPaint.setTextAlign(Paint.Align.CENTER);
            strokePaint.setTextAlign(Paint.Align.CENTER);
            break;
        case 2:
            fillPaint.setTextAlign(Paint.Align.RIGHT);
            strokePaint.setTextAlign(Paint.Align.RIGHT);
            break;
        }
        
        bounds = new Rect();
    }
    
    /**
     * Sets the size of the text
     * @param textSize The size of the text 
     */
    public void setTextSize(float textSize)
    {
        fillPaint.setTextSize(BitmapCache.toScreenXFloat(textSize));
        strokePaint.setTextSize(fillPaint.getTextSize());
    }
    
    /**
     * Gets the size of the text
     * @return float - the size of the text
     */
    public float getTextSize()
    {
        return this.textSize;
    }
    
    /**
     * Draws text at the given position
     * @param canvas The canvas class to draw the text
     * @param text The text string to draw
     * @param x The x coordinate (on a 320x480 screen)
     * @param y The y coordinat (on a 320x480 screen)
     */
    public void drawText(Canvas canvas, String text, float x, float y)
    {
        float xp = BitmapCache.toScreenX(x);
        float yp = BitmapCache.toScreenY(y);
        if(text != null)
        {
            if(strokeEnabled)
            {
                // The stroke is drawn first so the fill lands on top of the outline.
                canvas.drawText(text, xp, yp, strokePaint);
            }
            canvas.drawText(text, xp, yp, fillPaint);
        }
    }

    /**
     * Draws text with a certain alpha
     * @param canvas The canvas to draw the text
     * @param text The text to draw
     * @param x The x coordinate
     * @param y The y coordinate
     * @param alpha The alpha level (0-255)
     */
    public void drawTextWithAlpha(Canvas canvas, String text, float x, float y, int alpha)
    {
        float xp = BitmapCache.toScreenX(x);
        float yp = BitmapCache.toScreenY(y);
        if(text != null)
        {
            // The alpha stays on both paints after this call and affects every later draw until it
            // is changed again.
            fillPaint.setAlpha(alpha);
            strokePaint.setAlpha(alpha);
            if(strokeEnabled)
            {
                canvas.drawText(text, xp, yp, strokePaint);
            }
            canvas.drawText(text, xp, yp, fillPaint);
        }
    }
    
    /**
     * Draws text with no scaling
     * @param canvas The canvas to draw on
     * @param text The text string to draw
     * @param x The x coordinate (NOT scaled from 320x480)
     * @param y The y coordinate (NOT scaled from 320x480)
     */
    public void drawTextUnscaled(Canvas canvas, String text, float x, float y)
    {
        // x and y are used as screen pixels here, unlike drawText.
        if(text != null)
        {
            if(strokeEnabled)
            {
                canvas.drawText(text, x, y, strokePaint);
            }
            canvas.drawText(text, x, y, fillPaint);
        }
    }
    
    /**
     * Draws text as a multiline entry
     * @param canvas The canvas to draw to
     * @param text The text string to draw
     * @param x The x coordinate (on a 320x480 screen)
     * @param y The y coordinate (on a 320x480 screen)
     * @param lineSpacing The number of pixels (on a 320x480 screen) down
     *  to move to the next line
     */
    public void drawMultiline(Canvas canvas, String text, float x, float y, float lineSpacing)
    {
        float xp = BitmapCache.toScreenX(x);
        float yp = BitmapCache.toScreenY(y);
        // Unlike the other draw methods, text is not checked for null here; split on null throws
        // NullPointerException.
        String[] lines = text.split("\n");
        for(String line : lines)
        {
            if(strokeEnabled)
            {
                canvas.drawText(line, xp, yp, strokePaint);
            }
            canvas.drawText(line, xp, yp, fillPaint);
            // Each line advances by the fill height of "AA" plus the scaled spacing, so the pitch
            // does not depend on each line's own glyphs.
            yp += measureHeight("AA");
            yp += BitmapCache.toScreenXFloat(lineSpacing);
        }
    }
    
    /**
     * Measures the width of a string of text at the current text size
     * @param text The text string to measure
     * @return float - The width in screen pixels
     */
    public float measureWidth(String text)
    {
        if(strokeEnabled)
        {
            // Uses the stroke paint while stroking, otherwise the fill paint. Both share size,
            // typeface and alignment.
            strokePaint.getTextBounds(text, 0, text.length(), bounds);
        }
        else
        {
            fillPaint.getTextBounds(text, 0, text.length(), bounds);
        }
        
        return Math.abs(bounds.width());
    }
    
    /**
     * Measures the height of a string of text at the current text size
     * @param text The text string to measure
     * @return float - The height in screen pixels
     */
    public float measureHeight(String text)
    {
        // Always measures with the fill paint, whatever the stroke setting.
        fillPaint.getTextBounds(text, 0, text.length(), bounds);
        return Math.abs(bounds.height());
    }

    /**
     * Returns the fillPaint member
     * @return Paint - The Paint member
     */
    public Paint getFillPaint()
    {
        return fillPaint;
    }
    
    /**
     * Sets the shadow on the text drawn by this class
     * @param shadowColor The ARGB color for the shadow
     * @param radius The radius of the shadow blur (on a 320x480 screen)
     * @param horzOffset The number of pixels (on a 320x480 screen) to shift the shadow horizontally (right)
     * @param vertOffset The number of pixels (on a 320x480 screen) to shift the shadow vertically (down)
     */
    public void setShadow(int shadowColor, float radius, float horzOffset, float vertOffset)
    {
        // The shadow is set on the stroke paint only, so it shows only while the stroke is
        // enabled.
        strokePaint.setShadowLayer(BitmapCache.toScreenXFloat(radius), 
                BitmapCache.toScreenXFloat(horzOffset), 
                BitmapCache.toScreenYFloat(vertOffset), shadowColor);
    }
    
    /**
     * Changes the fill text size. This is meant to be used if you 
     * have a method that gets fill paint and will then get called
     * multiple times to set text sizes
     * @param textSize The text size
     */
    public void resetTextSize(float textSize)
    {
        // Same effect as setTextSize; the stored textSize field is not updated.
        fillPaint.setTextSize(BitmapCache.toScreenXFloat(textSize));
        strokePaint.setTextSize(fillPaint.getTextSize());        
    }

    /**
     * Sets the alpha levels for the fill and stroke paints
     * @param alpha The alpha level (0-255)
     */
    public void setAlpha(int alpha)
    {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    /**
     * Enables or disables the drawing stroke for the drawer
     * @param strokeEnabled True to enable drawing the stroke
     */
    public void setStrokeEnabled(boolean strokeEnabled)
    {
        this.strokeEnabled = strokeEnabled;
    }    
}
