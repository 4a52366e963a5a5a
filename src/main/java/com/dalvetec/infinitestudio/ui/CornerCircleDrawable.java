package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A rectangle whose corners are rounded to half its shorter side, so a square becomes a circle.
 */
public class CornerCircleDrawable extends ShapeDrawable {

    private final RectF rect = new RectF();

    public CornerCircleDrawable() {
        this(ThemeManager.getForegroundColor());
    }

    public CornerCircleDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
