/*
 * Draws a rounded bar with a soft drop shadow whose side depends on where the host view sits
 * relative to the screen edges. draw compares the view's position in the window with the display
 * size and picks, for each axis, either a one-pixel inset step or a one-pixel offset step. It
 * stacks shadowSize translucent layers that move by that step, then draws the bar moved by the
 * full shadow size. getPadding reports shadowSize of space for each side that does not lie exactly
 * on a screen edge.
 */
package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvetec.infinitestudio.Main;

public class BarDrawable extends Drawable {

    private View view;

    private Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are 4dp converted to pixels, and corner is recomputed on every draw.
     */
    private float shadowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics());
    private float corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics());

    public BarDrawable(View view) {
        this.view = view;
        paint.setColor(ThemeManager.getForegroundColor());
        shadow.setColor(0xFF000000);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds == null) return;

        int[] locationInWindow = new int[2];
        view.getLocationInWindow(locationInWindow);

        int left = locationInWindow[0];
        int top = locationInWindow[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = view.getContext().getResources().getDisplayMetrics().heightPixels;

        // intLeft/intTop are the inset steps, intRight/intBottom the offset steps
        int intRight = 0;
        int intLeft = 0;
        int intTop = 0;
        int intBottom = 0;

        // If the view touches only the left edge, everything slides left and the shadow shows on
        // the right; touching only the right edge slides it right. If the view spans the full
        // width, the rect grows by 1 px per layer through a negative inset, and if it touches
        // neither edge, the rect shrinks.
        if(left <= 0 && right < screenWidth) {
            intLeft = 0;
            intRight = -1;
        } else if(left > 0 && right >= screenWidth) {
            intLeft = 0;
            intRight = 1;
        } else if(left <= 0 && right >= screenWidth) {
            intLeft = -1;
            intRight = 0;
        } else {
            intLeft = 1;
            intRight = 0;
        }

        // The vertical axis makes the same choice, with top and bottom in place of left and right.
        if(top <= 0 && bottom < screenHeight) {
            intTop = 0;
            intBottom = -1;
        } else if(top > 0 && bottom >= screenHeight) {
            intTop = 0;
            intBottom = 1;
        } else if(top <= 0 && bottom >= screenHeight) {
            intTop = -1;
            intBottom = 0;
        } else {
            intTop = 1;
            intBottom = 0;
        }

        // With an inset step on both axes the corners become half the shorter side, capped at
        // 24dp; for example, a bar 30 px high gets a 15 px radius.
        if(intLeft != 0 && intTop != 0) {
            corner = 0.5f * Math.min(bounds.width(), bounds.height());
            float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, Main.res.getDisplayMetrics());
            if(corner > max) corner = max;
        } else {
            corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics());
        }

        RectF rect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        RectF shadowRect = new RectF(rect);

        float lowerAlpha = 140f;
        // Layer alpha grows linearly as (i + 1) * 140 / shadowSize²; with shadowSize 8 px that
        // runs from about 2 up to 17, so the stacked layers build a gradient.
        float shadowAlphaRange = (lowerAlpha / (shadowSize * shadowSize));
        // The bar itself is drawn only inside this branch, so nothing is painted unless some step
        // is nonzero.
        if(intLeft != 0 || intTop != 0 || intRight != 0 || intBottom != 0) {
            for (int i = 0; i < shadowSize; i++) {
                shadow.setAlpha((int) (i * shadowAlphaRange + shadowAlphaRange));
                shadowRect.inset(intLeft, intTop);
                shadowRect.offset(intRight, intBottom);

                // The layer radius shrinks from corner + shadowSize at i = 0 toward plain corner
                // at the last layer.
                drawPath(canvas, shadowRect, (corner * 1f) + (shadowSize * (1f - (i / (shadowSize - 1f)))), shadow);
            }
            rect.inset(shadowSize * intLeft, shadowSize * intTop);
            rect.offset(shadowSize * intRight, shadowSize * intBottom);


            // A translucent bar would let the shadow layers beneath show through, so its shape is
            // first cleared to transparent pixels and then painted.
            if(paint.getAlpha() < 255) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRoundRect(rect, corner, corner, paint);
                paint.setXfermode(null);
            }

            canvas.drawRoundRect(rect, corner, corner, paint);
        }

    }

    void drawPath(Canvas canvas, RectF rect, float corner, Paint paint) {
        canvas.drawRoundRect(rect, corner, corner, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }


    @Override
    public boolean getPadding(Rect rect) {
        // Unlike draw, this uses the on-screen position and exact equality with the edges: with
        // shadowSize 8 px, a view at x = 0 that does not reach the right edge gets left 0 and
        // right 8.
        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = view.getContext().getResources().getDisplayMetrics().heightPixels;

        int[] locationOnScreen = new int[2];
        view.getLocationOnScreen(locationOnScreen);

        int left = locationOnScreen[0];
        int top = locationOnScreen[1];
        int right = locationOnScreen[0] + view.getWidth();
        int bottom = locationOnScreen[1] + view.getHeight();

        int phoneLeft = 0;
        int phoneTop = 0;
        int phoneRight = 0;
        int phoneBottom = 0;

        phoneLeft = left == 0 ? 0 : 1;
        phoneRight = right == screenWidth ? 0 : 1;
        phoneTop = top == 0 ? 0 : 1;
        phoneBottom = bottom == screenHeight ? 0 : 1;

        int size = (int)shadowSize;
        rect.set(phoneLeft * size, phoneTop * size, phoneRight * size, phoneBottom * size);
        return false;
    }

}
