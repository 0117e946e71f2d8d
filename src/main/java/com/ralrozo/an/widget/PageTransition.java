/*
 * Computes a start point and offset for a button that enters from an edge or zooms in, and drives
 * them with a Scroller over 800 ms. AnimatedButton calls setup to copy its bounds, then prepare
 * and start, and reads the scroller on each frame. The static tick method records the last frame
 * duration, which the button's pulse uses as its time step, and keeps an averaged
 * frames-per-second count.
 */
package com.ralrozo.an.widget;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

public class PageTransition {
    public enum TransitionType {
        LEFT_IN, RIGHT_IN, TOP_IN, BOTTOM_IN, ZOOM_IN
    };

    TransitionType type;
    float startX;
    float startY;
    float deltaX;
    float deltaY;
    /**
     * Duration of the last frame in milliseconds as passed to tick; it is static, so every
     * instance shares it.
     */
    private static long frameTime;
    RectF bounds;
    private static int fps;
    private static long frameTimeSum;
    private static long frameCount;
    Scroller scroller;

    public PageTransition(Context context) {
        scroller = new Scroller(context);
        bounds = new RectF();
    }

    /**
     * setup must run first so that type and bounds are set. Edge types start just off the edge and
     * slide to bounds.left or bounds.top: LEFT_IN with left 40 and width 100 starts at x -100 with
     * deltaX 140. RIGHT_IN and BOTTOM_IN start at the fixed coordinates 320 and 480.
     */
    public void prepare() {
        switch (type) {
            case LEFT_IN:
                startX = 0 - (bounds.right - bounds.left);
                startY = bounds.top;
                deltaX = bounds.left - startX;
                deltaY = 0;
                break;
            case RIGHT_IN:
                startX = 320;
                startY = bounds.top;
                deltaX = bounds.left - startX;
                deltaY = 0;
                break;
            case TOP_IN:
                startX = bounds.left;
                startY = 0 - (bounds.bottom - bounds.top);
                deltaX = 0;
                deltaY = bounds.top - startY;
                break;
            case BOTTOM_IN:
                startX = bounds.left;
                startY = 480;
                deltaX = 0;
                deltaY = bounds.top - startY;
                break;
            // For ZOOM_IN the scroller values are a size that grows from 0 to the full width and
            // height.
            case ZOOM_IN:
                startX = 0;
                startY = 0;
                deltaX = bounds.right - bounds.left;
                deltaY = bounds.bottom - bounds.top;
                break;
        }
    }

    /**
     * Copies the edges instead of keeping the caller's RectF, so later moves of the button do not
     * change the animation's target.
     */
    public void setup(TransitionType type, RectF bounds) {
        this.type = type;
        this.bounds.left = bounds.left;
        this.bounds.top = bounds.top;
        this.bounds.right = bounds.right;
        this.bounds.bottom = bounds.bottom;
    }

    public void start() {
        // The values are truncated to int because Scroller works in whole pixels.
        scroller.startScroll((int) startX, (int) startY, (int) deltaX, (int) deltaY, 800);
    }

    public static void tick(long millis) {
        frameTime = millis;
        frameTimeSum += frameTime;
        frameCount++;
        // fps is recomputed once more than 1.5 seconds of frames have built up: 90 frames over
        // 1510 ms give 90000 / 1510 = 59.
        if (frameTimeSum > 1500) {
            fps = (int) (frameCount * 1000 / frameTimeSum);
            frameTimeSum = 0;
            frameCount = 0;
        }
    }

    public static long getFrameTime() {
        return frameTime;
    }
}
