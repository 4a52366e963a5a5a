/*
 * Abstract colour-picker view that draws a hue wheel drawable, harmony markers, a hue knob and an
 * inner saturation/brightness shape supplied by a subclass. On each draw, onDraw reads the size
 * and calls updateRect. On the first draw with a non-zero size it also calls updatePaints, since
 * subclass gradients depend on rect. It then draws the inner shape, places the inner knob through
 * updateControlFromSaturationBrightness, and draws both knobs. onTouchEvent uses the distance from
 * the centre to route a gesture either to the hue ring or to updateSaturationBrightnessFromXY. It
 * writes the shared hsv array, rebuilds the paints and reports to the listener. The subclass hooks
 * all read and write the same hsv, rect, w, h and innerControl state.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public abstract class HSBCircleShape extends ColorPickerView {

    /**
     * The subclass updatePaints gives this paint its darkening gradient. Created in init.
     */
    protected Paint mBrightPaint;
    /**
     * The subclass updatePaints gives this paint its hue gradient. Created in init.
     */
    protected Paint mColorPaint;

    /**
     * Holds the current colour after toneLock. Its colour is copied to the inner knob drawable
     * before drawing.
     */
    protected Paint mPaint;
    /**
     * Ring stroked around the inner knob in prevColor.
     */
    protected Paint prevPaint;

    /**
     * Translucent black paint for every harmony marker.
     */
    private Paint mMarkerPaint;

    private Drawable wheel;

    /**
     * While true, a diamond marker is drawn opposite the hue.
     */
    private boolean drawComplimentary = true;

    /**
     * Bounds of the inner shape in view pixels. updateRect recomputes it on every draw, and
     * subclasses use it to map between positions and hsv.
     */
    protected Rect rect = new Rect();

    /**
     * Centre of the saturation/brightness knob in view coordinates.
     */
    protected Point innerControl = new Point();

    /**
     * Region where the current gesture began. It is reset to NONE on release and on multi-touch.
     */
    private int touchZone = NONE;
    private static final int NONE = -1;
    private static final int CENTER = 0;
    private static final int HUE = 1;

    public HSBCircleShape(Context context) {
        super(context);
    }

    public HSBCircleShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        // The subclass chooses the wheel image.
        wheel = getResources().getDrawable(getDrawableId());

        mBrightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBrightPaint.setStyle(Paint.Style.FILL);

        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setStyle(Paint.Style.FILL);

        mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkerPaint.setStyle(Paint.Style.FILL);
        mMarkerPaint.setColor(0xFF000000);
        // Alpha 100 of 255 after setColor makes the black about 39% opaque.
        mMarkerPaint.setAlpha(100);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        prevPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        prevPaint.setStyle(Paint.Style.STROKE);
        // This width also shrinks the ring radius in onDraw.
        prevPaint.setStrokeWidth(ResourceHelper.dp(4f));

        setFocusable(true);
    }

    protected abstract int getDrawableId();

    @Override
    protected abstract void updatePaints();

    protected abstract void updateSaturationBrightnessFromXY(float x, float y);

    protected abstract void updateControlFromSaturationBrightness();

    protected abstract void drawInnerShape(Canvas canvas);

    protected abstract void updateRect();

    @Override
    protected void onDraw(Canvas canvas) {
        // Read on every draw, so size changes are picked up without a separate layout hook.
        w = getWidth();
        h = getHeight();
        float cx = w * .5f;
        float cy = h * .5f;
        float radius = Math.min(cx, cy);

        // Must run before updatePaints, because the gradients use rect.
        updateRect();

        // Paints are built once, when the size is first known. Later rebuilds come from the touch
        // handler.
        if (!set && w > 0 && h > 0) {
            set = true;
            updatePaints();
        }

        // The wheel fills the largest square centred in the view.
        wheel.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
        wheel.draw(canvas);

        drawInnerShape(canvas);

        // Canvas y points down, so 360 - hue makes hue increase counterclockwise. Example: hue 90
        // gives angle 270, which puts the knob straight above the centre.
        float angle = 360.0f - hsv[0];
        // The hue knob track is the same radius that ACTION_DOWN uses to find the knob.
        float currentDistance = radius * .82857142857f;
        float x = (float) (cx + currentDistance * Math.cos(Math.toRadians(angle)));
        float y = (float) (cy + currentDistance * Math.sin(Math.toRadians(angle)));

        // One sixty-fourth of the width. Example: a 640 px wide view gives 10.
        int markerRadius = (int) (w * .015625f);

        if (drawSplitAnalogous) {
            Path path = new Path();
            // Half-disc, flipped 180 degrees for the second marker so the two face opposite ways.
            path.addArc(new RectF(-markerRadius, -markerRadius, markerRadius, markerRadius), 0, -180);
            canvas.save();
            canvas.translate(cx, cy);
            canvas.save();
            // Analogous markers sit 30 degrees either side of the hue.
            canvas.rotate(angle - 30);
            canvas.translate(currentDistance, 0);
            canvas.drawPath(path, mMarkerPaint);
            canvas.restore();
            canvas.rotate(angle + 30);
            canvas.translate(currentDistance, 0);
            canvas.save();
            canvas.rotate(180);
            canvas.drawPath(path, mMarkerPaint);
            canvas.restore();
            canvas.restore();
        }

        // Complementary marker sits 180 degrees from the hue.
        if (drawComplimentary) {
            Path path = new Path();
            path.moveTo(markerRadius, 0);
            path.lineTo(0, markerRadius * .8f);
            path.lineTo(-markerRadius, 0);
            path.lineTo(0, -markerRadius * .8f);
            path.close();
            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(angle + 180);
            canvas.translate(currentDistance, 0);
            canvas.drawPath(path, mMarkerPaint);
            canvas.restore();
        }

        // Split-complementary markers sit 30 degrees either side of the complement.
        if (drawSplitComplimentary) {
            Path path = new Path();
            path.moveTo(markerRadius, 0);
            path.lineTo(0, -markerRadius * .8f);
            path.lineTo(-markerRadius, 0);
            path.close();
            canvas.save();
            canvas.translate(cx, cy);
            canvas.save();
            canvas.rotate(angle + 180 - 30);
            canvas.translate(currentDistance, 0);
            canvas.drawPath(path, mMarkerPaint);
            canvas.restore();
            canvas.rotate(angle + 180 + 30);
            canvas.translate(currentDistance, 0);
            canvas.save();
            canvas.rotate(180);
            canvas.drawPath(path, mMarkerPaint);
            canvas.restore();
            canvas.restore();
        }

        if (drawTriadic) {
            Path path = new Path();
            path.moveTo(markerRadius, 0);
            path.lineTo(-markerRadius, -markerRadius);
            path.lineTo(-markerRadius, markerRadius);
            path.close();
            // Starts at i = 1 because the hue knob already marks 0 degrees. The markers land at
            // +120 and +240.
            for (int i = 1; i < 3; i++) {
                canvas.save();
                canvas.translate(cx, cy);
                canvas.rotate(i * 120 + angle);
                canvas.translate(currentDistance, 0);
                canvas.drawPath(path, mMarkerPaint);
                canvas.restore();
            }
        }

        if (drawSquare) {
            Path path = new Path();
            path.addRect(-markerRadius, -markerRadius, markerRadius, markerRadius, Path.Direction.CW);
            // Markers land at +90, +180 and +270.
            for (int i = 1; i < 4; i++) {
                canvas.save();
                canvas.translate(cx, cy);
                canvas.rotate(i * 90 + angle);
                canvas.translate(currentDistance, 0);
                canvas.drawPath(path, mMarkerPaint);
                canvas.restore();
            }
        }

        /**
         * Update control to reflect color paint
         */
        updateControlFromSaturationBrightness();

        /**
         * Draw the hue selector
         */
        canvas.save();
        canvas.translate(x, y);
        hueControl.draw(canvas);
        // The tone-lock overlay shares the hue knob's origin and fades to alpha 60 while unlocked.
        toneLockControl.setAlpha(toneLock ? 255 : 60);
        toneLockControl.draw(canvas);
        canvas.restore();

        /**
         * Draw the SB selector
         */

        control.setColor(mPaint.getColor());

        canvas.save();
        canvas.translate(innerControl.x, innerControl.y);
        control.draw(canvas);
        canvas.restore();
        // Example: knobSize 40 and an 8 px stroke give a ring radius of 40 - 12 = 28.
        canvas.drawCircle(innerControl.x, innerControl.y, knobSize - prevPaint.getStrokeWidth() * 1.5f, prevPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;

        // When handleMultiTouch claims the event during a gesture, hsv reverts to its value at the
        // start of the gesture and the listener is told.
        if(handleMultiTouch(event)) {
            if(touchZone != NONE) {
                hsv[0] = downHSV[0];
                hsv[1] = downHSV[1];
                hsv[2] = downHSV[2];
                setGamma(getColor());
                invalidate();
                if (listener != null) listener.colorChanged(toneLock(getColor()), true);
                touchZone = NONE;
            }
            else
                touchZone = NONE;
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        Line line = new Line(w / 2, h / 2, x, y);
        float lengthFromCenter = line.getLength();
        // Degrees, so the value matches the hue scale used at 360 - angle.
        float angle = (float) Math.toDegrees(line.getAngle());

        action = event.getAction();
        switch(action) {
            case MotionEvent.ACTION_UP:
                clearFocus();

                if(touchZone == HUE) {
                    // A tap on the ring that never counted as moving toggles tone lock instead of
                    // changing the hue.
                    if(!moving)
                        toggleToneLock();
                }

                touchZone = NONE;

                // The listener gets true on release and false while dragging.
                if(listener != null)
                    listener.colorChanged(toneLock(getColor()), true);
                touching = false;
                updatePaints();
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                moving = false;

                // Touches at least w / 2.8 from the centre edit hue. Example: w = 560 gives 200
                // px.
                if (lengthFromCenter >= w / 2.8f) {
                    touchZone = HUE;
                    int cx = getWidth() / 2;
                    int cy = getHeight() / 2;
                    int radius = Math.min(cx, cy);
                    // Recomputes the hue knob position that onDraw uses.
                    float hueAngleX = (float) (cx + radius * .82857142857f * Math.cos(Math.toRadians(360f - hsv[0])));
                    float hueAngleY = (float) (cy + radius * .82857142857f * Math.sin(Math.toRadians(360f - hsv[0])));
                    // Far from the knob, moving is set at once, so the hue jumps to the touch.
                    // Near the knob, a drag is needed first.
                    moving = UsefulMethods.dist(hueAngleX, hueAngleY, x, y) > hueControl.getBounds().width() * 2;
                } else {
                    touchZone = CENTER;
                }

                requestFocus();

                // Kept for the 10 px drag threshold and for the multi-touch revert.
                downX = x;
                downY = y;
                downHSV[0] = hsv[0];
                downHSV[1] = hsv[1];
                downHSV[2] = hsv[2];
                // the initial touch is handled like a move
            case MotionEvent.ACTION_MOVE:
                //Treat it like a slide if dragged far enough
                if(!moving)
                    moving = UsefulMethods.dist(downX, downY, x, y) > 10f;
                // Changing hue
                if (touchZone == HUE && moving) {

                    // Inverse of the drawing mapping, where angle = 360 - hue.
                    hsv[0] = 360 - angle;
                    // Keeps the hsl hue, on a 0..1 scale, in step with hsv.
                    hsl[0] = hsv[0] / 360f;

                    updateToneLock();

                    invalidate();
                    // Changing Saturation & brightness
                } else if (touchZone == CENTER) {
                    // Each subclass maps the point through its own shape.
                    updateSaturationBrightnessFromXY(x, y);
                    setGamma(getColor());
                    invalidate();
                }

                if (listener != null)
                    listener.colorChanged(toneLock(getColor()), false);

                // Rebuilds the gradients so the inner shape follows the new hue.
                updatePaints();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Clears touching without notifying the listener.
                touching = false;
                updatePaints();
                invalidate();
                return true;
        }

        // Any other action still refreshes the paints and view.
        updatePaints();
        invalidate();

        return true;
    }

}
