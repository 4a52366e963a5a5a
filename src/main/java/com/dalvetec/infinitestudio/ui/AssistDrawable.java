/*
 * Paints press feedback for a view: a rounded outline inset from the bounds, plus a faint fill in
 * the same color while the drawable's state includes pressed, focused or hovered. onStateChange
 * turns the current state set into the down flag and invalidates, and draw reads that flag to
 * decide whether to add the fill. The size of the inset depends on whether the host view is a
 * ViewGroup.
 */
package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.infinitestudio.color.Colors;

public class AssistDrawable extends StateListDrawable implements Drawable.Callback {

    private View view;
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean down = false;

    private boolean needsRedraw;

    public AssistDrawable(View view) {
        this.view = view;

        // Outline and fill share one color, and the fill's alpha of 40 out of 255 keeps it a light
        // tint over the content.
        outlinePaint.setColor(Colors.HOLO_BLUE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f);

        backgroundPaint.setColor(Colors.HOLO_BLUE);
        backgroundPaint.setAlpha(40);

    }

    @Override
    protected boolean onStateChange(int[] stateSet)
    {
        int[] states = getState();

        // Pressed, focused and hovered all show the highlight
        boolean hasPress = false;
        for(int i : states){
            if(i == android.R.attr.state_pressed)
                hasPress = true;
            if(i == android.R.attr.state_focused)
                hasPress = true;
            if(i == android.R.attr.state_hovered)
                hasPress = true;
        }

        // After this step down always equals hasPress.
        if(hasPress && !down) {
            down = true;
        } else if(!hasPress && down) {
            down = false;
        }

        // Invalidating makes draw run again, so the fill appears or disappears with the new state.
        invalidateSelf();

        return super.onStateChange(stateSet);
    }

    private void startRipple(boolean selected) {

    }

    private void fadeOut() {

    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;

        // The inset applies to every side in pixels: for a plain view with bounds 0,0,100,50 the
        // shape spans 8,8 to 92,42.
        float padding = (view instanceof ViewGroup) ? 2 : 8;

        left += padding;
        top += padding;
        right -= padding;
        bottom -= padding;

        needsRedraw = false;
        canvas.drawRoundRect(left, top, right, bottom, 8, 8, outlinePaint);
        if(down) canvas.drawRoundRect(left, top, right, bottom, 8, 8, backgroundPaint);

    }

    @Override
    public void invalidateDrawable(Drawable drawable) {

    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {

    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {

    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean isStateful() {
        // Reporting stateful makes the framework pass state changes to onStateChange.
        return true;
    }
}
