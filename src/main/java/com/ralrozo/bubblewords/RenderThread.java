/*
 * Runs a draw loop on its own thread: while running is true it locks the SurfaceHolder's canvas,
 * has GameView draw into it while holding the holder's lock, and then posts it. setRunning ends
 * the loop and mirrors the state in a static flag, and setPaused makes the loop idle in 500 ms
 * sleeps instead of drawing.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {

    GameView renderer;
    volatile boolean running;
    private boolean paused = false;
    public SurfaceHolder surfaceHolder;
    public static boolean anyThreadRunning = false;
    private boolean awaitingFirstFrame;
    /**
     * Static, reset to false by each new thread and set once that thread draws its first frame.
     */
    public static boolean firstFrameDrawn;

    public RenderThread(SurfaceHolder surfaceHolder, GameView renderer) {
        this.surfaceHolder = surfaceHolder;
        this.renderer = renderer;
        awaitingFirstFrame = true;
        firstFrameDrawn = false;
    }

    public void setRunning(boolean run) {

        running = run;
        anyThreadRunning = running;


    }

    @Override
    public void run() {

        Canvas c;

        while (running) {
            c = null;
            try {

                if (paused) {
                    sleep(500);
                    continue;
                }
                c = surfaceHolder.lockCanvas(null);


                if (c != null) {
                    synchronized (surfaceHolder) {

                        renderer.draw(c);
                        if (awaitingFirstFrame) {
                            firstFrameDrawn = true;
                            awaitingFirstFrame = false;
                        }

                    }
                } else {
                    // When no canvas is available, the loop retries after 100 ms instead of
                    // spinning.
                    sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state

                if (c != null) {
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

}
