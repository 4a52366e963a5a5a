package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A colour swatch: a circle (or a rounded square, a squircle) filled with its colour, or with its
 * image cut to that shape, and an optional thin border.
 */
public class ColorSwatchView extends ImageView {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shape = new Path();
    private final RectF rect = new RectF();
    private boolean squircle;
    private boolean drawBorder;

    public ColorSwatchView(Context context) {
        this(context, null);
    }

    public ColorSwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(ResourceHelper.dp(1));
    }

    public void setColor(int color) {
        fill.setColor(color);
        setImageDrawable(null);
        invalidate();
    }

    public void setIsSquircle(boolean squircle) {
        this.squircle = squircle;
        invalidate();
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = border.getStrokeWidth();
        rect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        float radius = squircle ? Math.min(rect.width(), rect.height()) * 0.3f : Math.min(rect.width(), rect.height()) / 2f;
        shape.reset();
        shape.addRoundRect(rect, radius, radius, Path.Direction.CW);
        if (getDrawable() != null) {
            canvas.save();
            canvas.clipPath(shape);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            canvas.drawPath(shape, fill);
        }
        if (drawBorder) {
            border.setColor(ThemeManager.getInactiveColor());
            canvas.drawPath(shape, border);
        }
    }
}
