package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A control point on the canvas: a disc of its colour with a white ring and a dark edge, so it
 * shows on any picture.
 */
public class KnobDrawable extends ShapeDrawable {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KnobDrawable() {
        super(Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        ring.setStrokeWidth(r * 0.25f);
        canvas.drawCircle(cx, cy, r * 0.8f, paint);
        ring.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * 0.8f, ring);
        ring.setStrokeWidth(r * 0.08f);
        ring.setColor(0x99000000);
        canvas.drawCircle(cx, cy, r * 0.96f, ring);
    }
}
