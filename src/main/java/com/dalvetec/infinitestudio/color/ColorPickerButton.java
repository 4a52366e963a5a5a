/*
 * Draws a half-and-half disc of the current and previous colour and turns touches into one of
 * three outcomes: a drag of the current colour, a pick of the previous colour, or an ordinary
 * click. The touch handler tracks the down point and a dragging flag from ACTION_DOWN until UP or
 * CANCEL. Drag callbacks get raw screen coordinates, so a listener can follow the finger outside
 * the button.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A round swatch: the current colour on its left half and the previous colour on its right. A
 * tap on the previous colour picks it; a drag carries the current colour out (OnColorDragListener).
 * With compareValues set both halves show the tones of their colours in grey, to compare values.
 */
public class ColorPickerButton extends View {

    /**
     * Static, so it switches every button at once; it takes effect the next time each button
     * draws.
     */
    public static boolean compareValues = false;

    public interface OnColorClickListener {
        void onColorClick(View view, int color);
    }

    public interface OnColorDragListener {
        void onDragStarted(float x, float y, int color);

        void onDragMoved(float x, float y);

        void onDragEnded();

        void onDragCancelled();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int color = Color.BLACK, previousColor = Color.BLACK;
    private OnColorClickListener clickListener;
    private OnColorDragListener dragListener;
    private float downX, downY;
    private boolean dragging;

    public ColorPickerButton(Context context) {
        super(context);
    }

    public ColorPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setPreviousColor(int color) {
        previousColor = color;
        invalidate();
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        clickListener = listener;
    }

    public void setOnColorDragListener(OnColorDragListener listener) {
        dragListener = listener;
    }

    /**
     * Example: opaque pure blue has brightness 0.114, so its tone is round(29.07) = 29 and it
     * shows as grey (29, 29, 29); alpha is kept.
     */
    private static int shown(int color) {
        if (!compareValues) return color;
        int tone = Math.round(ColorUtils.getBrightness(color) * 255);
        return Color.argb(Color.alpha(color), tone, tone, tone);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setColor(shown(color));
        // On an Android canvas 90° points down and arcs run clockwise, so 90 + 180 fills the left
        // half and 270 + 180 fills the right half; useCenter makes each a filled half-disc.
        canvas.drawArc(oval, 90, 180, true, paint);
        paint.setColor(shown(previousColor));
        canvas.drawArc(oval, 270, 180, true, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger has moved past the touch slop from the down
                // point. It always carries the current colour, even if the drag began on the
                // previous-colour half.
                if (!dragging && dragListener != null
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    dragListener.onDragStarted(event.getRawX(), event.getRawY(), color);
                }
                // dragging becomes true only when a listener is present.
                if (dragging) dragListener.onDragMoved(event.getRawX(), event.getRawY());
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragListener.onDragEnded();
                } else if (event.getX() >= getWidth() / 2f && clickListener != null) {
                    clickListener.onColorClick(this, previousColor);
                } else {
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends a drag through onDragCancelled, not onDragEnded.
                if (dragging) dragListener.onDragCancelled();
                dragging = false;
                return true;
        }
        // Other actions, such as extra fingers, get the default View handling.
        return super.onTouchEvent(event);
    }
}
