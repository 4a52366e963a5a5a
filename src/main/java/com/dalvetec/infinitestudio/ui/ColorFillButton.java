/*
 * A round color swatch built on RadialSeek. draw shows either an assigned drawable within the
 * circle's bounds, or a circle filled with color, with an optional inner circle in the saved
 * previous color, plus a translucent outline ring. Setting a background color also moves the seek
 * progress, and setPreviousColor snapshots the current color for the inner circle.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.HSLColor;

public class ColorFillButton extends RadialSeek {

    private Drawable drawable;
    public int color = 0xFFFF0000;
    public int prevColor = 0xFFFF0000;
    private Bitmap bitmap;
    boolean needsMeasurement = true;
    int prevW = 0;
    int prevH = 0;
    boolean showPreviousColor = false;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorFillButton (Context context) {
        super(context);
        // A new Paint starts out black, so the ring is black at alpha 100 of 255 and 2dp wide.
        stroke.setAlpha(100);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        needsMeasurement = true;
    }

    public ColorFillButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setAlpha(100);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        needsMeasurement = true;
    }

    @Override
    public void draw(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();

        int min = Math.min(w, h);
        if(min != prevW || min != prevH) {
            needsMeasurement = true;
        }
        prevW = min;
        prevH = min;

        if(needsMeasurement) {
            needsMeasurement = false;
        }

        int ww = (min / 2);
        // Half size of the circle, scaled around the center
        float radius = (ww - (getPaddingLeft() / 2)) * scaleValue;

        // ww serves as both center coordinates, so the circle sits in the top-left square of the
        // view; for example, a 200x100 view with left padding 20 and scale 1 gives center 50,50
        // and radius 40.
        final RectF limits = new RectF(ww - radius, ww - radius, ww + radius, ww + radius);

        paint.setColor(color);

        if(drawable != null) {
            Rect bounds = new Rect();
            limits.round(bounds);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        } else if (showPreviousColor) {

            canvas.drawOval(limits, paint);

            paint.setColor(prevColor);
            // With radius 40 the inner circle has radius 30, and the inset is undone right after
            // so the outline uses the full circle.
            float insetSize = radius / 4f;
            limits.inset(insetSize, insetSize);
            canvas.drawOval(limits, paint);
            limits.inset(-insetSize, -insetSize);

        } else {
            canvas.drawOval(limits, paint);
        }

        if(drawable == null) {
            // Insetting by half the stroke width keeps the whole ring inside the circle instead of
            // straddling its edge.
            float strokeInset = (stroke.getStrokeWidth() / 2);
            limits.inset(strokeInset, strokeInset);
            canvas.drawOval(limits, stroke);
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setBackgroundColor(int color) {
        float[] array = new float[3];
        HSLColor.fromRGB(color, array);
        // The progress is the third HSL component times 100, truncated.
        setProgress((int) (array[2] * 100));
        this.color = color;
        postInvalidate();
    }

    @Override
    public void setColorFilter(int color) {
        // SRC_IN recolors only the drawable's non-transparent pixels, and nothing happens when
        // there is no drawable.
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        if(drawable != null) drawable.setColorFilter(colorFilter);
    }

    public void setDrawable(Bitmap d, boolean perserve) {
        if(d == null) {
            this.drawable = null;
            postInvalidate();
            return;
        }
        final Bitmap reuse = this.bitmap;
        int w = getWidth();
        int h = getHeight();
        Bitmap bitmap = d;
        // perserve crops d to a circle: a circle is painted into a 100x100 bitmap and d is drawn
        // over it with SRC_IN. Only d's pixels inside the circle are kept, taken from d's top-left
        // corner.
        if(perserve) {
            int w2 = 100;
            int h2 = 100;
            if(reuse == null) {
                bitmap = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = reuse;
            }
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(w2 / 2f, h2 / 2f, w2 / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(d, 0, 0, paint);
        }
        drawable = new BitmapDrawable(Main.res, bitmap);
        Rect rect = new Rect(0, 0, w, h);
        // draw replaces these bounds, setting the drawable to the circle's bounds each time.
        drawable.setBounds(rect);
        postInvalidate();
    }

    public void setDrawable(Drawable d) {
        this.drawable = d;
        postInvalidate();
    }

    /**
     * The color at this moment stays in the inner circle while later color changes fill the outer
     * ring.
     */
    public void setPreviousColor(boolean showPreviousColor) {
        this.showPreviousColor = showPreviousColor;
        prevColor = color;
    }

}
