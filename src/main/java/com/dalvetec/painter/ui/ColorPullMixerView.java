package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * Mixes the colour in use with black or white: a strip from black through the colour to white,
 * and the point the finger pulls to is the new colour. Mixing is in RGB, or in LAB while
 * test_isLabVersion is set (a setting of the colour panel).
 */
public class ColorPullMixerView extends View {

    public static boolean test_isLabVersion = false;

    private static final int STEPS = 64;

    public interface Delegate {
        void onColorChangedFromPullMixer(int color);
    }

    private final Paint paint = new Paint();
    private int baseColor = Color.GRAY;
    private float position = .5f;
    private Delegate delegate;

    public ColorPullMixerView(Context context) {
        this(context, null);
    }

    public ColorPullMixerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The colour the strip mixes from; the pull returns to its middle.
     */
    public void setBaseColor(int color) {
        baseColor = color;
        position = .5f;
        invalidate();
    }

    /**
     * 0 is black, 0.5 the base colour, 1 white.
     */
    public int getColorAt(float p) {
        p = Math.max(0, Math.min(1, p));
        int end = p < .5f ? Color.BLACK : Color.WHITE;
        float ratio = Math.abs(p - .5f) * 2f;
        if (!test_isLabVersion) return ColorUtils.blendARGB(baseColor, end, ratio);
        double[] from = new double[3], to = new double[3], mixed = new double[3];
        ColorUtils.colorToLAB(baseColor, from);
        ColorUtils.colorToLAB(end, to);
        ColorUtils.blendLAB(from, to, ratio, mixed);
        return ColorUtils.LABToColor(mixed[0], mixed[1], mixed[2]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) STEPS;
        for (int i = 0; i < STEPS; i++) {
            paint.setColor(getColorAt((i + .5f) / STEPS));
            canvas.drawRect(i * step, 0, (i + 1) * step + 1, getHeight(), paint);
        }
        paint.setColor(getColorAt(position));
        float x = position * getWidth();
        canvas.drawCircle(x, getHeight() / 2f, getHeight() / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) return false;
        position = Math.max(0, Math.min(1, event.getX() / getWidth()));
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && delegate != null) {
            delegate.onColorChangedFromPullMixer(getColorAt(position));
        }
        return true;
    }
}
