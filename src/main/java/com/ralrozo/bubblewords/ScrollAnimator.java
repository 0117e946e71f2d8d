/*
 * Grows a rectangle outward from its centre to full size over a given duration, with an Android
 * Scroller animating the half-width and half-height. The scroll starts only on the first
 * getScrolledBounds call after construction or reset, so reset must be called before reuse.
 */
package com.ralrozo.bubblewords;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

public class ScrollAnimator {
	Scroller scroller;
    private RectF bounds;
    private boolean started;
    private boolean finished;
    private boolean arrived;
    public boolean isRunning;
    ScrollAnimator(Context context) {
            scroller = new Scroller(context);
            bounds = new RectF();
    }

    public void reset() {
            bounds.set(0, 0, 0, 0);
            scroller.forceFinished(true);
            finished = false;
            arrived = false;
            isRunning = false;
            started = false;
    }

    /**
     * Returns one shared RectF that is overwritten on every call; once the scroller finishes, it
     * equals the full x, y, w, h rectangle.
     */
    public RectF getScrolledBounds(float x, float y, float w, float h,
                    int duration) {
            float cx = x + w / 2;
            float cy = y + h / 2;
            if (!started) { // First Time
                    // Scroll offsets stand for half-sizes truncated to int; a width of 101 gives a
                    // target half-width of 50.
                    scroller.startScroll(0, 0, (int) (w / 2), (int) (h / 2),
                                    duration);
                    started = true;
                    isRunning = true;
            }
            if (scroller.computeScrollOffset()) {
                    finished = false;
                    float cw = scroller.getCurrX();
                    float ch = scroller.getCurrY();
                    bounds.left = cx - cw;
                    bounds.right = cx + cw;
                    bounds.top = cy - ch;
                    bounds.bottom = cy + ch;
            } else {
                    finished = true;
                    isRunning = false;
            }
            if (finished) {
            		bounds.left = x;
                    bounds.right = x + w;
                    bounds.top = y;
                    bounds.bottom = y + h;
            }
            return bounds;
    }
}
