package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown softly blurred, as a background behind text: the image is drawn small and
 * stretched back over the view.
 */
public class BlurImageView extends ImageView {

    private static final int SCALE = 10;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap small;

    public BlurImageView(Context context) {
        this(context, null);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        int w = Math.max(1, getWidth() / SCALE), h = Math.max(1, getHeight() / SCALE);
        if (small == null || small.getWidth() != w || small.getHeight() != h) {
            small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        small.eraseColor(0);
        Canvas c = new Canvas(small);
        c.scale(1f / SCALE, 1f / SCALE);
        super.onDraw(c);
        canvas.save();
        canvas.scale(SCALE, SCALE);
        canvas.drawBitmap(small, 0, 0, paint);
        canvas.restore();
    }
}
