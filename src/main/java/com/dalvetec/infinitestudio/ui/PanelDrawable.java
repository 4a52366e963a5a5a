package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * The background of panels and popups: a rounded rectangle in the theme's foreground colour, or
 * in the given colour.
 */
public class PanelDrawable extends ShapeDrawable {

    private final RectF rect = new RectF();

    public PanelDrawable() {
        this(ThemeManager.getForegroundColor());
    }

    public PanelDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = ResourceHelper.dp(12);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
