package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A round button that is also a seek bar: a tap clicks it, and a drag moves its value relative to
 * where the finger went down (right and up raise it). A direction switched off with
 * setHorizontalable or setVerticalable pulls the finger out of the button instead, which an
 * OnOutListener receives (the colour button's eyedropper). With setSweepable the drag runs along
 * one diagonal, as in the corner layout.
 */
public class PullButton extends CustomSeekBar {

    public interface OnOutListener {
        void onOutStarted(float x, float y);
        void onOutMove(float x, float y);
        void onOutEnded();
    }

    private static final int MODE_NONE = 0, MODE_VALUE = 1, MODE_OUT = 2;

    /** The last touch point on the screen. */
    public float previousX, previousY;

    private OnOutListener outListener;
    private boolean sweepable;
    private float sweepAngle, sweepDirection, sweepRadius;
    private float downX, downY;
    private int downProgress;
    private int mode = MODE_NONE;
    private final int touchSlop;

    public PullButton(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnOutListener(OnOutListener listener) {
        outListener = listener;
    }

    /**
     * Makes the drag run along the direction at angle degrees (screen axes, y down); a drag of
     * radius pixels that way covers the whole range, upwards for a positive direction.
     */
    public void setSweepable(boolean sweepable, float angle, float direction, float radius) {
        this.sweepable = sweepable;
        sweepAngle = angle;
        sweepDirection = direction;
        sweepRadius = radius;
    }

    /** The change of progress for a drag of dx, dy pixels. */
    int dragDelta(float dx, float dy) {
        if (sweepable && sweepRadius > 0) {
            double a = Math.toRadians(sweepAngle);
            double along = dx * Math.cos(a) + dy * Math.sin(a);
            return (int) Math.round(along / sweepRadius * getMax() * Math.signum(sweepDirection));
        }
        float d = 0;
        if (horizontalable) d += dx;
        if (verticalable) d -= dy;
        return Math.round(d / ResourceHelper.dp(200) * getMax());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                previousX = x;
                previousY = y;
                downProgress = getProgress();
                mode = MODE_NONE;
                setPressed(true);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                previousX = x;
                previousY = y;
                float dx = x - downX, dy = y - downY;
                if (mode == MODE_NONE && Math.hypot(dx, dy) > touchSlop) {
                    boolean alongValue = sweepable
                            || (Math.abs(dx) >= Math.abs(dy) ? horizontalable : verticalable);
                    if (!alongValue && outListener != null) {
                        mode = MODE_OUT;
                        outListener.onOutStarted(x, y);
                    } else {
                        mode = MODE_VALUE;
                        if (listener != null) listener.onStartTrackingTouch(this);
                    }
                }
                if (mode == MODE_VALUE) {
                    setProgressFromUser(downProgress + dragDelta(dx, dy));
                } else if (mode == MODE_OUT) {
                    outListener.onOutMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mode == MODE_VALUE) {
                    if (listener != null) listener.onStopTrackingTouch(this);
                } else if (mode == MODE_OUT) {
                    outListener.onOutEnded();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = (size / 2f - getPaddingLeft() / 2f) * scaleValue;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResourceHelper.dp(2));
        paint.setColor(trackColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(cx, cy, radius * (0.2f + 0.7f * fraction()), paint);
        if (drawText && valueLabel != null) {
            paint.setColor(ThemeManager.getIconColor());
            paint.setTextSize(radius * 0.6f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(valueLabel, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
