/*
 * Draws the saturation/brightness picker as a triangle with vertices at 0, 120 and 240 degrees
 * from the centre. It layers a grey-to-hue fill with white and black overlay gradients. Saturation
 * is the horizontal position from the left edge to the right vertex. Brightness is the vertical
 * position within the triangle's column at that x, and that column gets shorter as saturation
 * rises. The knob-placement method and the touch-mapping method share the same g1x, gw, gh and
 * column formulas.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.dalvetec.infinitestudio.R;

public class HSBCircleTriangle extends HSBCircleShape {

    private Paint mWhitePaint;
    private Paint mBlackPaint;

    public HSBCircleTriangle(Context context) {
        super(context);
    }

    @Override
    protected void drawInnerShape(Canvas canvas) {
        float cx = w * .5f;
        float cy = h * .5f;
        // Truncated to int here, while updateRect and the mapping methods keep the float radius.
        int radius = (int)(Math.min(cx, cy) / 2.8f * 2);

        // Canvas y points down: 0 degrees is the right vertex, 120 the lower-left vertex and 240
        // the upper-left vertex.
        float a1 = (float)Math.toRadians(0);
        float a2 = (float)Math.toRadians(120);
        float a3 = (float)Math.toRadians(240);

        Path triangle = new Path();
        triangle.moveTo(cx + radius * (float)Math.cos(a1), cy + radius * (float)Math.sin(a1));
        triangle.lineTo(cx + radius * (float)Math.cos(a2), cy + radius * (float)Math.sin(a2));
        triangle.lineTo(cx + radius * (float)Math.cos(a3), cy + radius * (float)Math.sin(a3));
        triangle.close();
        // Order matters: the grey/hue fill is drawn first, then the white and black overlays are
        // laid on top.
        canvas.drawPath(triangle, mColorPaint);
        canvas.drawPath(triangle, mWhitePaint);
        canvas.drawPath(triangle, mBlackPaint);
    }

    @Override
    protected void updateRect() {
        float cx = w * .5f;
        float cy = h * .5f;
        float radius = Math.min(cx, cy) / 2.8f * 2;
        // Bounds of the triangle drawn in drawInnerShape: from the left edge at cos(120) to the
        // right vertex, and between the vertices at 240 and 120 degrees.
        rect.set((int) (cx - radius * .5f), (int) (cy - radius * .8660254f), (int) (cx + radius), (int) (cy + radius * .8660254f));
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.color_wheel_triangle;
    }

    @Override
    public void init() {
        // The shared paints must exist before the two overlays are added.
        super.init();

        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setStyle(Paint.Style.FILL);

        mBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlackPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void updatePaints() {
        float cx = w * .5f;
        float cy = h * .5f;
        float radius = Math.min(cx, cy) / 2.8f * 2;

        int color = Color.HSVToColor(new float[]{hsv[0], 1, 1});

        // Transparent to black, running from the upper right toward the lower left of the
        // triangle.
        mBlackPaint.setShader(new LinearGradient(
                cx + (float)Math.cos(Math.toRadians(-60)) * radius,
                cy + (float)Math.sin(Math.toRadians(-60)) * (radius / 2),
                cx + (float)Math.cos(Math.toRadians(120)) * (radius / 2),
                cy + (float)Math.sin(Math.toRadians(120)) * radius,
                new int[]{0, 0xFF000000}, new float[] {0.0f, 1.0f}, Shader.TileMode.CLAMP));

        // Transparent to white, running from the lower right toward the upper left.
        mWhitePaint.setShader(new LinearGradient(
                cx + (float)Math.cos(Math.toRadians(60)) * radius,
                cy + (float)Math.sin(Math.toRadians(60)) * (radius / 2),
                cx + (float)Math.cos(Math.toRadians(-120)) * (radius / 2),
                cy + (float)Math.sin(Math.toRadians(-120)) * radius,
                new int[]{0, 0xFFffffff}, new float[] {0.0f, 1.0f}, Shader.TileMode.CLAMP));

        // Both sine terms are zero, so this runs horizontally from grey at cx - r to the pure hue
        // at cx + r/2.
        mColorPaint.setShader(new LinearGradient(
                cx + (float)Math.cos(Math.toRadians(180)) * radius,
                cy + (float)Math.sin(Math.toRadians(180)) * (radius / 2),
                cx + (float)Math.cos(Math.toRadians(0)) * (radius / 2),
                cy + (float)Math.sin(Math.toRadians(0)) * radius,
                new int[]{0xFF888888, color}, new float[] {0.0f, 1.0f}, Shader.TileMode.CLAMP));

        mPaint.setColor(toneLock(getColor()));

        prevPaint.setColor(prevColor);
    }

    @Override
    protected void updateControlFromSaturationBrightness() {
        float cx = w * .5f;
        float cy = h * .5f;
        float radius = Math.min(cx, cy) / 2.8f * 2;

        //rgb tri points
        float a1 = (float)Math.toRadians(0);
        float a2 = (float)Math.toRadians(120);
        float a3 = (float)Math.toRadians(240);

        // Example: r = 100 gives g1x = cx - 50, gw = 150 and gh ≈ 173.2, which is the left edge,
        // the width and the height of the left side.
        float g1x = cx + (float)Math.cos(a2) * radius;
        float gw = (float)Math.cos(a1) * radius - (float)Math.cos(a3) * radius;
        float gh = Math.abs((float)Math.sin(a2) * radius - radius * (float)Math.sin(a3));

        // height of the triangle at the current saturation, centered vertically
        float columnHeight = (1 - hsv[1]) * gh;
        // Example: hsv[1] = .5 gives a column height of 86.6 and top = cy - 43.3.
        float top = cy - .5f * columnHeight;

        innerControl.x = g1x + gw * hsv[1];
        // The offset is scaled by the full height gh. Any value that would fall past the column is
        // clamped to its bottom.
        innerControl.y = gh * (1 - hsv[2]) + top;

        if(innerControl.y < top) innerControl.y = top;
        if(innerControl.y > top + columnHeight) innerControl.y = top + columnHeight;
    }

    @Override
    protected void updateSaturationBrightnessFromXY(float x, float y) {
        float cx = w * .5f;
        float cy = h * .5f;
        float radius = Math.min(cx, cy) / 2.8f * 2;

        //rgb tri points
        float a1 = (float)Math.toRadians(0);
        float a2 = (float)Math.toRadians(120);
        float a3 = (float)Math.toRadians(240);

        float g1x = cx + (float)Math.cos(a2) * radius;
        float gw = (float)Math.cos(a1) * radius - (float)Math.cos(a3) * radius;
        float gh = Math.abs((float)Math.sin(a2) * radius - radius * (float)Math.sin(a3));

        float rx = x;
        float ry = y;

        // Limits x to the triangle's horizontal extent.
        if(rx < g1x) rx = g1x;
        if(rx > g1x + gw) rx = g1x + gw;

        hsv[1] = (rx - g1x) / gw;
        hsv[1] = ColorUtils.clamp(hsv[1]);

        // height of the triangle at the current saturation, centered vertically
        float columnHeight = (1 - hsv[1]) * gh;
        float top = cy - .5f * columnHeight;

        if(ry < top) ry = top;
        if(ry > columnHeight + top) ry = columnHeight + top;

        // Because ry stays inside the column, the result is at least hsv[1]. Example: hsv[1] = .5
        // allows brightness only from .5 to 1.
        hsv[2] = (ry - top) / gh;
        hsv[2] = ColorUtils.clamp(hsv[2]);
        hsv[2] = 1 - hsv[2];
    }

}
