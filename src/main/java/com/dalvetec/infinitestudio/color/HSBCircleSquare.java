/*
 * Draws the saturation/brightness picker as an axis-aligned square in the middle of the hue wheel.
 * Saturation runs left to right across the square, and brightness runs from the bottom up. The
 * position-to-value mapping and the value-to-position mapping are direct inverses over rect.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.dalvetec.infinitestudio.R;

public class HSBCircleSquare extends HSBCircleShape {

    public HSBCircleSquare(Context context) {
        super(context);
    }

    @Override
    protected void drawInnerShape(Canvas canvas) {
        // The hue/white fill goes first, then the black overlay darkens it toward the bottom.
        canvas.drawRect(rect, mColorPaint);
        canvas.drawRect(rect, mBrightPaint);
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.color_wheel;
    }

    @Override
    protected void updatePaints() {
        int color = Color.HSVToColor(new float[]{hsv[0], 1, 1});

        mBrightPaint.setShader(new LinearGradient(rect.left,
                rect.top, rect.left, rect.bottom, new int[]{0, 0xFF000000}, new float[] {0.0f, 1.0f}, Shader.TileMode.CLAMP));
        mColorPaint.setShader(new LinearGradient(rect.right,
                rect.top, rect.left, rect.top, color, 0xFFffffff, Shader.TileMode.CLAMP));

        mPaint.setColor(toneLock(getColor()));

        prevPaint.setColor(prevColor);

        postInvalidate();
    }

    @Override
    protected void updateControlFromSaturationBrightness() {
        // Example: with rect from 100 to 200 and hsv[1] = .25, x = 125.
        innerControl.x = rect.left + rect.width() * hsv[1];
        innerControl.y = rect.bottom - rect.height() * hsv[2];

        // Keeps the knob inside the square when hsv holds values outside 0..1.
        if(innerControl.x < rect.left) innerControl.x = rect.left;
        if(innerControl.y < rect.top) innerControl.y = rect.top;
        if(innerControl.x > rect.right) innerControl.x = rect.right;
        if(innerControl.y > rect.bottom) innerControl.y = rect.bottom;
    }

    @Override
    protected void updateSaturationBrightnessFromXY(float x, float y) {
        hsv[1] = (x - rect.left) / rect.width();
        hsv[1] = ColorUtils.clamp(hsv[1]);

        hsv[2] = (y - rect.top) / rect.height();
        hsv[2] = ColorUtils.clamp(hsv[2]);
        hsv[2] = 1 - hsv[2];
    }

    @Override
    protected void updateRect() {
        float cx = w * .5f;
        float cy = h * .5f;
        // Half of the wheel radius. Example: a 560x400 view gives a rect from (180, 100) to (380,
        // 300).
        float radius = Math.min(cx, cy) * .5f;

        rect.set((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
    }

}
