package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * The background of a floating action button that opens into a panel: a rounded rectangle whose
 * roundness runs from a panel's corners (0) to a round button (1).
 */
public class FloatingButtonDrawable extends ShapeDrawable {

    private final RectF rect = new RectF();
    private float roundness = 1f;

    public FloatingButtonDrawable() {
        super(ThemeManager.getFABButtonColor());
    }

    public void setRadus(float roundness) {
        this.roundness = roundness;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float corner = ResourceHelper.dp(12);
        float round = Math.min(rect.width(), rect.height()) / 2f;
        float radius = corner + (round - corner) * roundness;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
