/*
 * Draws a pull button as a full track circle with an arc in the fill colour over it, plus the
 * value text when enabled; touch handling is inherited from PullButton.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A pull button that shows its value as an arc around its edge, starting at the top (and running
 * both ways from the top with a middle pivot).
 */
public class RadialSeek extends PullButton {

    private final RectF oval = new RectF();

    public RadialSeek(Context context) {
        super(context);
    }

    public RadialSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = ResourceHelper.dp(3);
        // The stroke is taken off the radius so the 3 dp ring, drawn centred on the oval, stays
        // inside the view.
        float radius = (size / 2f - getPaddingLeft() / 2f - stroke) * scaleValue;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(trackColor);
        canvas.drawOval(oval, paint);
        paint.setColor(fillColor);
        float f = fraction();
        if (middlePivot) {
            // With a middle pivot the arc starts at the top and sweeps (f - 0.5) * 360 degrees: f
            // 0.75 gives +90 clockwise, f 0.25 gives -90 counter-clockwise, and f 0.5 draws
            // nothing.
            canvas.drawArc(oval, -90, (f - 0.5f) * 360f, false, paint);
        } else {
            canvas.drawArc(oval, -90, f * 360f, false, paint);
        }
        if (drawText && valueLabel != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ThemeManager.getIconColor());
            paint.setTextSize(radius * 0.6f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting the baseline by half of descent plus ascent centres the text vertically on
            // cy.
            canvas.drawText(valueLabel, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
