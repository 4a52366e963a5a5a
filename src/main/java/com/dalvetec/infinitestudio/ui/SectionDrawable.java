package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * The background of a group of settings: a rounded rectangle a step lighter than the panel.
 */
public class SectionDrawable extends ShapeDrawable {

    private final RectF rect = new RectF();

    public SectionDrawable() {
        super(ThemeManager.getLighterColor(ThemeManager.getForegroundColor()));
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = ResourceHelper.dp(8);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
