package com.ralrozo.commonlibrary;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

/**
 * Tap detector helper class
 */
public class TapDetector
{
    TapListener listener;
    float screenHeight;
    float screenWidth;
    float downX;
    float downY;
    long downTime;
    
    /**
     * Constructor
     * @param context The context for this object
     * @param listener The event listener for this object
     */
    public TapDetector(Context context, TapListener listener)
    {
        // get screen dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an Activity; any other Context throws ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        this.listener = listener;
    }
    
    /**
     * Delegate for detecting touches
     * @param event The touch event
     */
    public void handleTouch(MotionEvent event)
    {
        float deltaX, deltaY;
        // Only down and up are handled. Move and cancel are ignored, so the last down position and
        // time stay in place.
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_UP:
            // Presses held longer than 1000 ms count as long presses and never report a tap.
            if(System.currentTimeMillis() - downTime > 1000)
            {
                // a long press
                break;
            }
            deltaX = event.getX() - downX;
            deltaY = event.getY() - downY;
            // The tolerance is 25 units of a 320-unit screen. The horizontal limit comes from
            // width and the vertical from height: on 1080x1920 that is 84.375 px in x and 150 px
            // in y.
            if(Math.abs(deltaX) <= scaleWidth(25) && Math.abs(deltaY) <= scaleHeight(25))
            {
                listener.onTap(event);
            }
            break;
        }
        
    }

    /**
     * Scales a value that assumes a total height of 320 to a different 
     * height.
     * @param value The value to scale
     * @return The new value
     */
    private float scaleHeight(float value)
    {
        // Example: value 25 on a 1920-pixel-high screen gives 1920 * 25 / 320 = 150.
        return screenHeight * value / 320;
    }

    /**
     * Scales a value that assumes a total width of 320 to a different 
     * width.
     * @param value The value to scale
     * @return The new value
     */    
    private float scaleWidth(float value)
    {
        return screenWidth * value / 320;        
    }


    /**
     * Listener interface for tap detector events
     *
     */
    public interface TapListener
    {
        /**
         * Called when a tap is detected
         * @param event The touch event
         */
        public void onTap(MotionEvent event);
    }
}
