/*
 * Draws a bitmap-backed button on a Canvas and turns raw touch events into tap or toggle
 * callbacks. The constructor fixes the kind: kinds 0 and 2 act as tap buttons and kind 1 acts as a
 * toggle. setBounds, setBoundsFit or setPosition place the button, and setPulse, setTransition,
 * setScale and setRaised add optional effects. Each draw call reloads a recycled bitmap through
 * BitmapCache, advances any PageTransition scroller to move or resize the bounds, then picks a
 * paint from the holding, enabled and pulse state. handleTouch sets the holding and pressed flags
 * on a press and fires listeners on a release, so draw and handleTouch share those flags and the
 * bounds fields.
 */
package com.ralrozo.an.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;

import java.util.Random;

public class AnimatedButton {
    public interface OnTapListener {
        void onTap(final AnimatedButton button);
    }

    public interface OnToggleListener {
        void onToggle(final AnimatedButton button, boolean value);
    }

    /**
     * Normal paint; its alpha carries the enabled state (255 or 100) and is set to 0 for a held
     * kind 2 button.
     */
    Paint paint = new Paint();
    Rect shadowRect;
    boolean raised;
    /**
     * Reused by every handleTouch call for the hit test, and grown around left and top when
     * setScale is active.
     */
    RectF hitRect = new RectF();
    /**
     * Shared by all instances and played once per tap.
     */
    public static int soundId;
    private int state;
    private float left;
    private float top;
    private float width;
    private float height;

    private int imageId;
    /**
     * Rectangle that draw uses; setBounds, setPosition and centerInParent rewrite it, and an
     * active transition changes it every frame.
     */
    RectF bounds;

    protected OnToggleListener toggleListener;

    /**
     * Region of the image to draw; kinds 0 and 2 get 0 to 1 on both axes at construction, and
     * setSourceRegion replaces it.
     */
    RectF sourceRect;
    BitmapFactory.Options decodeOptions;
    int kind;
    private boolean holding;
    private boolean enabled;
    private boolean selected;

    boolean animating;
    boolean useSourceRect;
    Paint animPaint;
    /**
     * Pulse amplitude in pixels, derived from the bounds width; pulse moves between 0 and this
     * value and rises while pulseUp is true.
     */
    float pulseRange;
    float pulse;
    boolean pulseUp;
    ColorMatrix colorMatrix;
    public Context context;
    boolean scrolling;
    /**
     * Time of the last draw; the gap to the next draw restarts transitions after one second and
     * reshuffles the pulse after three.
     */
    long lastFrameTime;
    public PageTransition transition;
    boolean scaled;
    /**
     * Percentages by which handleTouch widens the hit area, used only after setScale has set
     * scaled.
     */
    float scaleX;
    float scaleY;
    /**
     * Set by a press inside the hit area; a release triggers a tap only while it is still true.
     */
    public boolean pressed;

    /**
     * Shared by all instances and built once by the first constructor; held tap buttons are drawn
     * with it.
     */
    static Paint saturatedPaint;
    protected OnTapListener tapListener;

    /**
     * Builds the shared saturated paint on first use, then starts unselected and disabled with the
     * raised offset on; only kinds 0 and 2 get a default source region.
     */
    public AnimatedButton(Context context, int imageId, int kind) {
        if (saturatedPaint == null) {
            initFilters();
        }

        this.context = context;
        this.imageId = imageId;
        bounds = new RectF();
        sourceRect = new RectF();
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        decodeOptions.inSampleSize = 1;
        decodeOptions.inScaled = false;
        decodeOptions.inDensity = 0;
        holding = false;
        enabled = false;
        selected = false;
        this.kind = kind;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        if (kind == 0 || kind == 2)
            sourceRect = new RectF(0, 0, 1, 1);
        scaled = false;
        scaleY = 0;
        scaleY = 0;
        raised = true;
    }

    /**
     * pulseRange is a percentage of the current bounds width, so setBounds has to run first: 10
     * percent of a 200 pixel wide button gives 20. Turning the effect on picks a random starting
     * phase and creates the paint and matrix that the enabled branch of draw reuses.
     */
    public void setPulse(boolean animate, int rangePercentage) {
        pulseRange = (rangePercentage * (bounds.right - bounds.left) / 100);
        animating = animate;
        if (animating) {
            resetPulse();
            animPaint = new Paint();
            animPaint.setAntiAlias(true);
            animPaint.setFilterBitmap(true);
            colorMatrix = new ColorMatrix();
        }
    }

    /**
     * Starts the pulse at a random point in [0, pulseRange) moving in a random direction, so
     * several pulsing buttons do not move in step.
     */
    private void resetPulse() {
        Random rand = new Random();
        pulse = rand.nextFloat() * pulseRange;
        pulseUp = rand.nextBoolean();
    }

    /**
     * Changes both the image and the region, and makes a later reload in draw use
     * BitmapCache.loadFitted with this region instead of a plain load.
     */
    public void setSourceRegion(int imageId, float left, float top, float right, float bottom) {
        this.imageId = imageId;
        useSourceRect = true;
        sourceRect = new RectF(left, top, right, bottom);
    }

    /**
     * Stores the size that draw uses to reload the bitmap; the shadow rectangle is the same box
     * moved down by BitmapCache.toScreenY(1.0f).
     */
    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        bounds.left = left;
        bounds.right = left + width;
        bounds.top = top;
        bounds.bottom = top + height;
        shadowRect = new Rect();
        shadowRect.left = left;
        shadowRect.right = left + width;
        shadowRect.top = BitmapCache.toScreenY(1.0f) + top;
        shadowRect.bottom = shadowRect.top + height;
    }

    /**
     * Keeps the given width but derives the height from the box's aspect ratio: height divided by
     * width, times BitmapCache.toScreenXFloat(width), then passed through BitmapCache.scaleY. For
     * a 100 by 50 box that ratio is 0.5.
     */
    public void setBoundsFit(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = BitmapCache.scaleY(height * 1.0f / width * BitmapCache.toScreenXFloat(width));
        // centre the recomputed height vertically inside the given box
        this.top = top + height / 2.0f - this.height / 2;
        bounds.left = this.left;
        bounds.right = this.left + this.width;
        bounds.top = this.top;
        bounds.bottom = this.top + this.height;
        shadowRect = new Rect();
        shadowRect.left = (int) this.left;
        shadowRect.right = (int) (this.left + this.width);
        shadowRect.top = (int) (this.top + BitmapCache.toScreenY(1.0f));
        shadowRect.bottom = (int) (shadowRect.top + this.height);
    }

    /**
     * Moves the button without changing its size; draw calls it on each frame of a sliding
     * transition.
     */
    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
        bounds.left = left;
        bounds.right = left + width;
        bounds.top = top;
        bounds.bottom = top + height;
    }

    /**
     * Sizes the bounds to the given width and height around the centre of the transition's stored
     * rectangle, which is how ZOOM_IN grows the button from zero to full size. It also rewrites
     * left and top, which handleTouch uses for its hit area.
     */
    private void centerInParent(float width, float height) {
        float centerX = transition.bounds.left + this.width / 2;
        float centerY = transition.bounds.top + this.height / 2;
        left = centerX - width / 2;
        top = centerY - height / 2;
        bounds.left = left;
        bounds.right = left + width;
        bounds.top = top;
        bounds.bottom = top + height;
    }

    public void draw(Canvas canvas) {
        // A recycled bitmap is unloaded and reloaded at the current size before drawing, with the
        // fitted loader when a source region was set.
        if (BitmapCache.isRecycled(imageId)) {
            BitmapCache.unload(imageId);
            if (!useSourceRect) {
                BitmapCache.load(imageId, (int) width, (int) height, false);
            } else {
                BitmapCache.loadFitted(imageId, width, height, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, false);
            }
        }
        if (scrolling) {
            // A gap of more than one second since the last draw restarts the transition;
            // setTransition backdates lastFrameTime by five seconds, so the first draw starts it.
            long diff = System.currentTimeMillis() - lastFrameTime;
            if (diff > 1000) {
                transition.prepare();
                transition.start();
            }
            // computeScrollOffset returns false once the 800 ms scroll has ended, which leaves the
            // bounds at their final place.
            if (transition.scroller.computeScrollOffset()) {
                // Slide types treat the scroller values as a position, while ZOOM_IN treats them
                // as a width and height.
                if (transition.type != PageTransition.TransitionType.ZOOM_IN) {
                    setPosition(transition.scroller.getCurrX(), transition.scroller.getCurrY());
                } else {
                    centerInParent(transition.scroller.getCurrX(), transition.scroller.getCurrY());
                }
            }
        }
        if (holding) {
            if (kind == 2) { // hide the image while held
                paint.setAlpha(0);
            } else if (kind == 1) { // toggle buttons stay fully opaque while held
                paint.setAlpha(255);
                BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top, sourceRect.left, sourceRect.top,
                        sourceRect.right, sourceRect.bottom, paint);
            } else {
                // A raised button sinks 1.5 units while it is held.
                float offsetY = raised ? 1.5f : 0;
                if (animating) {
                    float pulseScale = 40;
                    // pulseAmount is 40 percent of pulseRange and is the most the height shrinks;
                    // with pulseRange 20 it is 8.
                    float pulseAmount = pulseScale * pulseRange / 100;
                    if (pulseUp) {
                        // Each frame moves the pulse by pulseRange times the frame duration in
                        // seconds, so one sweep from 0 to pulseRange takes about one second; the
                        // pulse clamps at each end and reverses.
                        pulse += pulseRange * PageTransition.getFrameTime() / 1000;
                        if (pulse >= pulseRange) {
                            pulseUp = false;
                            pulse = pulseRange;
                        }
                    } else {
                        pulse -= pulseRange * PageTransition.getFrameTime() / 1000;
                        if (pulse <= 0) {
                            pulseUp = true;
                            pulse = 0;
                        }
                    }
                    // Width grows by pulse and height shrinks by a matching share of pulseAmount,
                    // both centred on the bounds: with pulseRange 20 and pulse 10 the image is 10
                    // wider and 4 shorter, shifted 5 left and 2 down.
                    float wPulse = pulseAmount * pulse / pulseRange;
                    BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left - pulse / 2, bounds.top + wPulse / 2 + offsetY, pulse + (bounds.right - bounds.left),
                            bounds.bottom - bounds.top - wPulse, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, saturatedPaint);
                } else {
                    BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left, bounds.top + offsetY, bounds.right - bounds.left, bounds.bottom - bounds.top, sourceRect.left,
                            sourceRect.top, sourceRect.right, sourceRect.bottom, saturatedPaint);
                }
            }
        } else if (enabled) {
            if (animating) {
                long diffOfAnim = System.currentTimeMillis() - lastFrameTime;
                // After more than three seconds without a draw, the pulse takes a new random phase
                // instead of resuming where it stopped.
                if (diffOfAnim > 3000) {
                    resetPulse();
                }

                float pulseScale = 40;
                float pulseAmount = pulseScale * pulseRange / 100;
                if (pulseUp) {
                    pulse += pulseRange * PageTransition.getFrameTime() / 1000;
                    if (pulse >= pulseRange) {
                        pulseUp = false;
                        pulse = pulseRange;
                    }
                } else {
                    pulse -= pulseRange * PageTransition.getFrameTime() / 1000;
                    if (pulse <= 0) {
                        pulseUp = true;
                        pulse = 0;
                    }
                }
                float wPulse = pulseAmount * pulse / pulseRange;
                // Saturation goes from 1, which leaves colours unchanged, at pulse 0 to 2 at the
                // peak; a new filter is built each frame because the matrix changes.
                float saturation = 1.0f * pulse / pulseRange;
                colorMatrix.setSaturation(saturation + 1);
                animPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left - pulse / 2, bounds.top + wPulse / 2, bounds.right - bounds.left + pulse, bounds.bottom - bounds.top
                        - wPulse, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, animPaint);
            } else {
                BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top, sourceRect.left, sourceRect.top,
                        sourceRect.right, sourceRect.bottom, paint);
            }
        } else {
            // A disabled button draws with the normal paint, which setEnabled(false) dims to alpha
            // 100.
            BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top, sourceRect.left, sourceRect.top,
                    sourceRect.right, sourceRect.bottom, paint);
        }
        // Stamped after every draw so the next frame can measure the gap.
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Alpha 100 dims a disabled button; in draw, only enabled buttons pulse, and handleTouch only
     * fires callbacks for enabled buttons.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(100);
        }
    }

    public void setTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * Converts the touch point with BitmapCache.scaleX and scaleY before testing it against the
     * hit rectangle.
     */
    public void handleTouch(int x, int y, int action) {
        x = Math.round(BitmapCache.scaleX(x));
        y = Math.round(BitmapCache.scaleY(y));
        state = action;
        if (scaled) {
            // With scaling on, the hit area grows by scaleX and scaleY percent of the size, split
            // evenly on both sides: width 100 and scaleX 20 give a range from left minus 10 to
            // left plus 110.
            float scaledWidth = scaleX * width / 100;
            float scaledHeight = scaleY * height / 100;
            hitRect.left = left - scaledWidth / 2;
            hitRect.top = top - scaledHeight / 2;
            hitRect.right = hitRect.left + width + scaledWidth;
            hitRect.bottom = hitRect.top + height + scaledHeight;
        } else {
            hitRect.left = left;
            hitRect.top = top;
            hitRect.right = hitRect.left + width;
            hitRect.bottom = hitRect.top + height;
        }
        // action 5 releases the button, action 6 presses it
        if (state == 5) {
            holding = false;
            // A release always ends the held look and restores the enabled or disabled alpha,
            // including after the zero alpha set for a held kind 2 button.
            paint.setAlpha(enabled ? 255 : 100);
            // A tap needs the release inside the area, the button enabled, and an earlier press
            // inside the area; a press outside clears pressed, so dragging onto the button does
            // not count.
            if (hitRect.contains(x, y) && enabled && pressed) {
                if (kind == 0 || kind == 2) {
                    if (tapListener != null) {
                        // pressed is cleared before the callback, so a second release without a
                        // new press does nothing.
                        pressed = false;
                        SoundManager.playSound(AnimatedButton.soundId, 2);
                        tapListener.onTap(this);
                    }
                } else if (kind == 1) {
                    // A toggle button flips its selection on each qualifying release and reports
                    // the new value.
                    if (isSelected()) {
                        setSelected(false);
                    } else {
                        setSelected(true);
                    }
                    if (toggleListener != null)
                        toggleListener.onToggle(this, selected);
                }
            }
        } else if (state == 6) {
            if (hitRect.contains(x, y) && enabled) {
                holding = true;
                pressed = true;
            } else {
                pressed = false;
            }
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Saturation 3 makes held tap buttons look more vivid than the normal paint; the paint is
     * static and shared.
     */
    private void initFilters() {
        saturatedPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(3);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        saturatedPaint.setColorFilter(f);
        saturatedPaint.setFilterBitmap(true);
    }

    /**
     * Copies the current bounds into a new PageTransition, so setBounds or setBoundsFit must run
     * first; the backdated lastFrameTime makes the next draw start the scroll.
     */
    public void setTransition(PageTransition.TransitionType type) {
        scrolling = true;
        lastFrameTime = System.currentTimeMillis() - 5000;
        transition = new PageTransition(context);
        transition.setup(type, bounds);
    }

    /**
     * The values are percentages of width and height added to the touch area, not to the drawn
     * image.
     */
    public void setScale(float srcX, float srcY) {
        scaled = true;
        scaleX = srcX;
        scaleY = srcY;
    }

    /**
     * Controls only the 1.5 unit drop of a held tap button.
     */
    public void setRaised(boolean value) {
        raised = value;
    }
}
