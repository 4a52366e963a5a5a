/*
 * Base drawable holding one anti-aliased paint whose colour, alpha and filter setters each request
 * a redraw; subclasses implement draw with that paint.
 */
package com.dalvetec.infinitestudio.ui;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base of the interface's one-colour drawables: a paint in one colour, alpha and filter.
 */
abstract class ShapeDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ShapeDrawable(int color) {
        paint.setColor(color);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour, since the shape need not cover its bounds
        // and alpha can change.
        return PixelFormat.TRANSLUCENT;
    }
}
