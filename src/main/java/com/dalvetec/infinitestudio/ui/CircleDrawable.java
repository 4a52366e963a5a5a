package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A filled circle centred in its bounds.
 */
public class CircleDrawable extends ShapeDrawable {

    public CircleDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }
}
