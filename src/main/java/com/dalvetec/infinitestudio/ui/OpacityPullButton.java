/*
 * Draws a pull button as a filled disc whose opacity follows the value, inside an outline ring;
 * all touch handling stays in PullButton.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * The opacity button: a disc of its colour at the opacity of its value, inside a ring.
 */
public class OpacityPullButton extends PullButton {

    public OpacityPullButton(Context context) {
        super(context);
    }

    public OpacityPullButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = (size / 2f - getPaddingLeft() / 2f) * scaleValue;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // setAlpha must come after setColor, which would otherwise overwrite the alpha with the
        // colour's own; a fraction of 0.5 gives round(127.5) = 128.
        paint.setAlpha(Math.round(255 * fraction()));
        canvas.drawCircle(cx, cy, radius * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResourceHelper.dp(2));
        // The ring is gray when shader is set, otherwise it takes the track colour.
        paint.setColor(shader ? Color.GRAY : trackColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
