package com.ralrozo.bubblewords;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralrozo.commonlibrary.MusicService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs GameActivity in Robolectric the way a device would: the GameView gets a surface whose
 * canvas is a bitmap, frames are drawn by the project's RenderThread (threaded) or one by one on
 * the test thread, the main looper runs between them, and touches and Back come in as a user's.
 */
public class Host implements SurfaceHolder {
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	final Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	final Bitmap shown = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	final Canvas frameCanvas = new Canvas(frame);
	final Canvas shownCanvas = new Canvas(shown);
	final boolean threaded;

	public Host(boolean threaded) {
		this.threaded = threaded;
		// The host binds the music service the way a device would.
		MusicService music = Robolectric.buildService(MusicService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), music.onBind(null));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		if (threaded) {
			activity.gameView.surfaceCreated(this);
		}
	}

	public GameView view() {
		return activity.gameView;
	}

	/** Lets the program run for ms milliseconds of wall-clock time. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		do {
			if (threaded) {
				pause(16);
			} else {
				// One frame, then the rest of a 60 Hz display's 16 ms.
				Canvas c = lockCanvas();
				view().draw(c);
				unlockCanvasAndPost(c);
				pause(16 - (System.currentTimeMillis() - last));
			}
			// The Android clock moves on with the wall clock, as on a device.
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		} while (System.currentTimeMillis() < end);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2, long ms) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		int steps = (int) Math.max(1, ms / 16);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			waitMs(16);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
		waitMs(16);
	}

	public void back() {
		activity.onBackPressed();
		waitMs(16);
	}

	/** The last finished frame, as the screen shows it. */
	public synchronized Bitmap screen() {
		return shown.copy(Bitmap.Config.ARGB_8888, false);
	}

	public void shot(String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Override
	public Canvas lockCanvas() {
		frameCanvas.restoreToCount(1);
		return frameCanvas;
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		synchronized (this) {
			shownCanvas.drawBitmap(frame, 0, 0, null);
		}
		if (threaded) {
			pause(16);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(Math.max(0, ms));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override public void addCallback(Callback callback) {}
	@Override public void removeCallback(Callback callback) {}
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) {}
	@Override public void setFixedSize(int width, int height) {}
	@Override public void setSizeFromLayout() {}
	@Override public void setFormat(int format) {}
	@Override public void setKeepScreenOn(boolean screenOn) {}
	@Override public Surface getSurface() { return null; }
	@Override public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 480); }

	// The device plays the app's sound files: MediaPlayer.create gets a player for each of them,
	// an hour long, so Robolectric's player doesn't loop the music within a run.
	{
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				dataSource -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3600000, 0));
	}
}
