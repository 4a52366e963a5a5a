package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetec.infinitestudio.gestures.listeners.TwoFingerListener;
import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the colour pickers: holds the colour as hue (0..360), saturation and brightness, the
 * knobs the subclasses draw, tone lock, and hands a two-finger touch to a TwoFingerListener.
 *
 * Tone lock keeps the tone (perceived brightness) of the colour while its hue changes: the tone
 * is taken whenever the colour is set or its saturation and brightness are picked (setGamma).
 */
public abstract class ColorPickerView extends View {

    public interface OnColorChangeListener {
        /**
         * fromUser is false while a drag goes on and true once a colour is picked.
         */
        void colorChanged(int color, boolean fromUser);
    }

    public static boolean toneLock = false;

    protected float[] hsv = new float[]{0, 0, 0};
    protected float[] downHSV = new float[3];
    protected float[] hsl = new float[3];
    protected int w, h;
    protected OnColorChangeListener listener;
    protected boolean moving, touching, set;
    protected float downX, downY;
    protected int prevColor;
    protected float knobSize;

    protected boolean drawSquare, drawTriadic, drawSplitAnalogous, drawSplitComplimentary;

    protected KnobDrawable control;
    protected KnobDrawable hueControl;
    protected KnobDrawable toneLockControl;

    private float gamma;

    private TwoFingerListener twoFingerListener;
    private boolean multiTouch;
    private final List<Pointer> pointers = new ArrayList<>();

    public ColorPickerView(Context context) {
        super(context);
        setup();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        float dp = getResources().getDisplayMetrics().density;
        knobSize = 14 * dp;
        control = new KnobDrawable(knobSize, Color.WHITE, 0xFFFFFFFF, 3 * dp);
        hueControl = new KnobDrawable(10 * dp, Color.TRANSPARENT, 0xFFFFFFFF, 3 * dp);
        toneLockControl = new KnobDrawable(3 * dp, 0xFFFFFFFF, Color.TRANSPARENT, 0);
        init();
    }

    /**
     * Called once from the constructors, to make the paints.
     */
    public void init() {
    }

    protected abstract void updatePaints();

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setPreviousColor(int color) {
        prevColor = color;
        invalidate();
    }

    /**
     * Shows the colour without telling the listener.
     */
    public void update(int color) {
        Color.colorToHSV(color, hsv);
        hsl[0] = hsv[0] / 360f;
        setGamma(color);
        update();
    }

    public void update() {
        if (set) updatePaints();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTwoFingerListener(TwoFingerListener listener) {
        twoFingerListener = listener;
    }

    /**
     * Takes the tone that tone lock keeps.
     */
    protected void setGamma(int color) {
        gamma = getTone(color);
    }

    private static float getTone(int color) {
        return ColorUtils.getBrightness(color);
    }

    public void toggleToneLock() {
        toneLock = !toneLock;
        if (toneLock) setGamma(getColor());
        updateToneLock();
        invalidate();
    }

    /**
     * With tone lock on, moves saturation and brightness to the locked colour of the current hue.
     */
    protected void updateToneLock() {
        if (!toneLock) return;
        float[] locked = new float[3];
        Color.colorToHSV(toneLock(getColor()), locked);
        hsv[1] = locked[1];
        hsv[2] = locked[2];
    }

    /**
     * The colour with its lightness changed so that its tone is the locked one (when tone lock is
     * on).
     */
    protected int toneLock(int color) {
        if (!toneLock) return color;
        float[] colorHsl = new float[3];
        HSLColor.fromRGB(color, colorHsl);
        float low = 0, high = 1;
        for (int i = 0; i < 20; i++) {
            float mid = (low + high) / 2f;
            if (getTone(HSLColor.toRGB(colorHsl[0], colorHsl[1], mid)) < gamma) low = mid;
            else high = mid;
        }
        return HSLColor.toRGB(colorHsl[0], colorHsl[1], (low + high) / 2f);
    }

    /**
     * Hands touches with more than one finger to the two-finger listener; true while such a
     * touch goes on, so the picker leaves it alone.
     */
    protected boolean handleMultiTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (!multiTouch && event.getPointerCount() > 1 && action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
            if (twoFingerListener != null) twoFingerListener.onDown(getPointers(event));
            return true;
        }
        if (!multiTouch) return false;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (twoFingerListener != null) twoFingerListener.onMove(getPointers(event));
                break;
            case MotionEvent.ACTION_UP:
                multiTouch = false;
                if (twoFingerListener != null) twoFingerListener.onUp(getPointers(event));
                break;
            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                if (twoFingerListener != null) twoFingerListener.onCancel();
                break;
        }
        return true;
    }

    /**
     * The event's pointers in raw screen coordinates.
     */
    private List<Pointer> getPointers(MotionEvent event) {
        pointers.clear();
        float dx = event.getRawX() - event.getX();
        float dy = event.getRawY() - event.getY();
        for (int i = 0; i < event.getPointerCount(); i++) {
            Pointer pointer = new Pointer(event.getPointerId(i));
            pointer.update(event, i);
            pointer.x += dx;
            pointer.y += dy;
            pointers.add(pointer);
        }
        return pointers;
    }

    /**
     * A round knob centred on (0, 0): a filled circle with a ring.
     */
    protected static class KnobDrawable extends Drawable {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;

        KnobDrawable(float radius, int color, int ringColor, float ringWidth) {
            this.radius = radius;
            fill.setColor(color);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(ringColor);
            ring.setStrokeWidth(ringWidth);
            ring.setShadowLayer(ringWidth, 0, 0, 0x80000000);
            int r = (int) Math.ceil(radius + ringWidth);
            setBounds(-r, -r, r, r);
        }

        public void setColor(int color) {
            fill.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle(0, 0, radius, fill);
            if (ring.getStrokeWidth() > 0) canvas.drawCircle(0, 0, radius, ring);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            ring.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
