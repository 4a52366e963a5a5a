/*
 * Holds the shared state of an eyedropper loupe. It draws a thick ring in the sampled colour and a
 * thin ring in the previous colour, both centred on the last point given to update. init must run
 * before draw, since it sizes both rings from the screen.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;

public class Eyedropper {

    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint previousPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static int size, previousSize;

    public static int color;
    public static float x, y;

    public static ColorPickerView.OnColorChangeListener listener;
    public static View.OnClickListener clickListener;

    public static void draw(Canvas c) {
        c.drawCircle(x, y, size, paint);
        c.drawCircle(x, y, previousSize, previousPaint);
    }

    public static void init() {
        // One sixteenth of the larger screen side, so a 1920 px screen gives a 120 px radius.
        size = (int) (Math.max(Camera.screen_w, Camera.screen_h) / 16F);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 2F);
        paint.setShadowLayer(5, 0, 0, Color.BLACK);

        previousPaint.setStyle(Paint.Style.STROKE);
        previousPaint.setStrokeWidth(size / 8F);
        // With size 120 the inner stroke is 15 wide at radius 105, so it lies inside the thick
        // ring's 60 px band and draw paints it on top.
        previousSize = (int) (size - previousPaint.getStrokeWidth());
    }

    public static void onUp() {
        if(listener != null) {
            listener.colorChanged(color, true);
            if(Eyedropper.clickListener != null) {
                Eyedropper.clickListener.onClick(null);
            }

            // Both listeners are one-shot, so clearing them sends the next release to the
            // paint-colour branch.
            listener = null;
            clickListener = null;
        } else {
            int result = PaintManager.getOpaqueColor(color);
            PaintManager.color = result;
            PaintManager.create();
        }
    }

    public static void updateColor(int c) {
        color = c;
        paint.setColor(color);
        paint.setAlpha(255);
    }

    public static void updatePreviousColor(int c) {
        int result = PaintManager.getOpaqueColor(c);
        previousPaint.setColor(result);
    }

    public static void update(float x, float y) {
        Eyedropper.x = x;
        Eyedropper.y = y;
    }
}
