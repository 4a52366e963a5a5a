package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The background of messages and of the undo history bar: a pill in the theme's background
 * colour, mostly opaque.
 */
public class ToastDrawable extends ShapeDrawable {

    private final RectF rect = new RectF();

    public ToastDrawable() {
        super(ThemeManager.getBackgroundColor());
        paint.setAlpha(230);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
