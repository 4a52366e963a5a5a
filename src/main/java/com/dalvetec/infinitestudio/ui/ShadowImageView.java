/*
 * Image view that can draw a filled circle behind its picture, turned on by setShadow and
 * recoloured by setShadowColor.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that can sit on a soft round shadow, so it shows on any background.
 */
public class ShadowImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shadow;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x3C000000);
    }

    public void setShadow(boolean on) {
        shadow = on;
        invalidate();
    }

    public void setShadowColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadow) {
            // Drawn before super.onDraw so the image lands on top; the radius is 45% of the
            // shorter side, 18 px for a 48 by 40 view.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.45f, paint);
        }
        super.onDraw(canvas);
    }
}
