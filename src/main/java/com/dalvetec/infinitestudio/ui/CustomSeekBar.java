package com.dalvetec.infinitestudio.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A seek bar drawn in the theme's colours: a track, the filled part up to the thumb (from the
 * middle when it has a middle pivot, for values that run both ways) and a round thumb. It keeps
 * its listener so that callers can read it back, and reports changes made by its own gestures as
 * coming from the user.
 */
public class CustomSeekBar extends SeekBar {

    /** Scale of the thumb or button while pressed (setScaleValue(1)). */
    static final float PRESSED_SCALE = 1.1f;

    protected OnSeekBarChangeListener listener;
    /** Set while the view's own gesture changes the progress. */
    protected boolean userChange;
    protected boolean middlePivot;
    protected boolean horizontalable = true;
    protected boolean verticalable = true;
    protected int trackColor = ThemeManager.getTrackColor();
    protected int fillColor = ThemeManager.getActiveColor();
    protected boolean shader;
    protected boolean drawText = true;
    protected String valueLabel;
    protected float trackStrokeSize = ResourceHelper.dp(4);
    /** Current draw scale: 1 at rest, growing while the control is pressed. */
    public float scaleValue = 1f;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator scaleAnimator;

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackground(null);
        setThumb(null);
        setProgressDrawable(null);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                invalidate();
                if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser || userChange);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    public OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return listener;
    }

    /** Sets progress as the user would, so listeners see fromUser. */
    protected void setProgressFromUser(int progress) {
        userChange = true;
        try {
            setProgress(Math.max(0, Math.min(getMax(), progress)));
        } finally {
            userChange = false;
        }
    }

    public void setMiddlePivot(boolean middlePivot) {
        this.middlePivot = middlePivot;
        invalidate();
    }

    public boolean isMiddlePivot() {
        return middlePivot;
    }

    public void setTrackColor(int color) {
        trackColor = color;
        invalidate();
    }

    /** The colour of the filled part and the thumb. */
    public void setColorFilter(int color) {
        fillColor = color;
        invalidate();
    }

    /** Draws the track as a fade from transparent to the fill colour, as for opacity. */
    public void useShader(boolean use) {
        shader = use;
        invalidate();
    }

    public void setTrackStrokeSize(float size) {
        trackStrokeSize = size;
        invalidate();
    }

    public void setValueLabel(String label) {
        valueLabel = label;
        invalidate();
    }

    public void setDrawText(boolean draw) {
        drawText = draw;
        invalidate();
    }

    public void setHorizontalable(boolean horizontalable) {
        this.horizontalable = horizontalable;
    }

    public void setVerticalable(boolean verticalable) {
        this.verticalable = verticalable;
    }

    /** 1 grows the control as while it is dragged, 0 returns it to rest. */
    public void setScaleValue(int state) {
        float target = state > 0 ? PRESSED_SCALE : 1f;
        if (scaleAnimator != null) scaleAnimator.cancel();
        scaleAnimator = ValueAnimator.ofFloat(scaleValue, target);
        scaleAnimator.setDuration(80);
        scaleAnimator.addUpdateListener(a -> {
            scaleValue = (float) a.getAnimatedValue();
            invalidate();
        });
        scaleAnimator.start();
    }

    /** The progress as a fraction of the maximum. */
    protected float fraction() {
        return getMax() > 0 ? (float) getProgress() / getMax() : 0f;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawSlider(canvas, getWidth(), getHeight());
    }

    /** Draws the horizontal slider into a frame of that size. */
    protected void drawSlider(Canvas canvas, int width, int height) {
        float radius = Math.min(height / 2f, ResourceHelper.dp(10)) * scaleValue;
        float left = getPaddingLeft() + radius;
        float right = width - getPaddingRight() - radius;
        float cy = height / 2f;
        float x = left + (right - left) * fraction();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(trackStrokeSize);
        paint.setShader(shader ? new LinearGradient(left, 0, right, 0, fillColor & 0x00FFFFFF, fillColor, Shader.TileMode.CLAMP) : null);
        paint.setColor(trackColor);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setShader(null);
        if (!shader) {
            paint.setColor(fillColor);
            canvas.drawLine(middlePivot ? (left + right) / 2f : left, cy, x, cy, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(x, cy, radius, paint);
        if (drawText && valueLabel != null) {
            paint.setColor(ThemeManager.getIconColor());
            paint.setTextSize(ResourceHelper.dp(11));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(valueLabel, width - getPaddingRight(), cy - radius - ResourceHelper.dp(2), paint);
        }
    }
}
