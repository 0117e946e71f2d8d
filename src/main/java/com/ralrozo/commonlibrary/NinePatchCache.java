package com.ralrozo.commonlibrary;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;

import java.util.HashMap;

/**
 * A class that will manage and draw 9-patch bitmaps
 */
public class NinePatchCache
{
    private static HashMap<Integer, NinePatchDrawable> drawables = new HashMap<Integer,NinePatchDrawable>();
    
    /**
     * Loads a 9-patch
     * @param id The resource id for the 9-patch
     */
    public static void preload(int id)
    {
        // Each id is loaded once; later calls reuse the cached drawable.
        if(!drawables.containsKey(id))
        {
            // The resource must be a nine-patch, or the cast throws ClassCastException.
            NinePatchDrawable drawable = (NinePatchDrawable)BitmapCache.getContext().getResources().getDrawable(id);
            drawables.put(id, drawable);
        }
    }
    

    /**
     * Draws a 9-patch using a canvas
     * @param canvas The canvas to draw
     * @param id The id of the 9-patch
     * @param x The left coordinate (on a 320x480 screen)
     * @param y The top coordinate (on a 320x480 screen)
     * @param width The width (on a 320x480 screen)
     * @param height The height (on a 320x480 screen)
     */
    public static void drawNinePatch(Canvas canvas, int id, float x, float y, float width, float height)
    {
        float l = BitmapCache.toScreenX(x);
        float t = BitmapCache.toScreenY(y);
        // Width and height are scaled like positions, then added to left and top to give the right
        // and bottom edges.
        float scaledWidth = BitmapCache.toScreenX(width);
        float scaledHeight = BitmapCache.toScreenY(height);
        // The id must have been preloaded; otherwise get returns null and the next line throws
        // NullPointerException.
        NinePatchDrawable drawable = drawables.get(id);
        drawable.setBounds(Math.round(l), Math.round(t), Math.round(l + scaledWidth), Math.round(t + scaledHeight));
        drawable.draw(canvas);
    }
    
}
