/*
 * Draws the saturation/brightness picker as a disc turned 45 degrees inside the hue wheel, and
 * converts between stored hsv values and disc positions. updateRect and drawInnerShape use the
 * same radius, so the gradient square and the disc share one centre and size.
 * updateControlFromSaturationBrightness places the knob in the unrotated square, clamps it to the
 * disc and then rotates it by 45 degrees. updateSaturationBrightnessFromXY rotates a touch back by
 * -45 degrees before reading it, so the two mappings undo each other.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

public class HSBCircleOrb extends HSBCircleShape {

    public HSBCircleOrb(Context context) {
        super(context);
    }

    @Override
    protected void drawInnerShape(Canvas canvas) {
        float cx = w * .5f;
        float cy = h * .5f;
        // Example: a 560x400 view gives min(280, 200) = 200, and 200 / 2.8 * 2 ≈ 142.86.
        // updateRect repeats this formula.
        float radius = Math.min(cx, cy) / 2.8f * 2;
        canvas.save();
        // The rotation turns the gradient shaders, which are built on the unrotated rect. The
        // outline of the circle does not change.
        canvas.rotate(45, cx, cy);
        canvas.drawCircle(cx, cy, radius, mColorPaint);
        // Drawn second, so its transparent-to-black overlay darkens the hue/white fill below it.
        canvas.drawCircle(cx, cy, radius, mBrightPaint);
        canvas.restore();
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.color_wheel_circle;
    }

    @Override
    protected void updatePaints() {
        int color = Color.HSVToColor(new float[]{hsv[0], 1, 1});

        // Vertical gradient from transparent at rect.top to opaque black at rect.bottom.
        mBrightPaint.setShader(new LinearGradient(rect.left,
                rect.top, rect.left, rect.bottom, new int[]{0, 0xFF000000}, new float[] {0.0f, 1.0f}, Shader.TileMode.CLAMP));
        // Horizontal gradient from the pure hue at rect.right to white at rect.left, so x selects
        // saturation.
        mColorPaint.setShader(new LinearGradient(rect.right,
                rect.top, rect.left, rect.top, color, 0xFFffffff, Shader.TileMode.CLAMP));

        mPaint.setColor(toneLock(getColor()));

        prevPaint.setColor(prevColor);

        postInvalidate();
    }

    @Override
    protected void updateControlFromSaturationBrightness() {
        float cx = w * .5f;
        float cy = h * .5f;

        // Example: hsv[1] = .5 and hsv[2] = 1 give the top-centre point of the rect.
        float x = rect.left + rect.width() * hsv[1];
        float y = rect.top + rect.height() * (1 - hsv[2]);

        // Matches the disc radius, apart from the int truncation in updateRect.
        float radius = rect.width() * .5f;

        Line line = new Line(cx, cy, x, y);

        /**
         * Compute distance and angle of selector on orb
         */
        float distance = line.getLength();
        // The angle is passed straight to Math.cos/sin, so it is used as radians.
        float angle = line.getAngle();

        /**
         * Limit the bounds of the distance so control won't go
         * passed the edges of the orb
         */
        if(distance > radius) distance = radius;

        /**
         * Update inner control based on angle and distance
         */
        innerControl.x = cx + (float) Math.cos(angle) * distance;
        innerControl.y = cy + (float)Math.sin(angle) * (distance);

        /**
         * Rotate controller to match orb rotation
         */
        Matrix matrix = new Matrix();
        // Uses the same 45 degrees as drawInnerShape, so the knob sits over the colour it stands
        // for.
        matrix.setRotate(45, cx, cy);
        innerControl.transform(matrix);
    }

    @Override
    protected void updateSaturationBrightnessFromXY(float x, float y) {
        float cx = w * .5f;
        float cy = h * .5f;

        Point control = new Point(x, y);

        /**
         * Undo orb rotation when computing the location
         * of touch in HSV terms.
         */
        Matrix matrix = new Matrix();
        // Inverse of the 45 degree rotation used for drawing.
        matrix.setRotate(-45, cx, cy);
        control.transform(matrix);

        x = control.x;
        y = control.y;

        // A touch left of rect.left gives a negative value before clamping.
        hsv[1] = (x - rect.left) / rect.width();
        hsv[1] = ColorUtils.clamp(hsv[1]);

        hsv[2] = (y - rect.top) / rect.height();
        hsv[2] = ColorUtils.clamp(hsv[2]);
        // Inverted so the top of the rect is full brightness.
        hsv[2] = 1 - hsv[2];
    }

    @Override
    protected void updateRect() {
        float cx = w * .5f;
        float cy = h * .5f;
        float radius = Math.min(cx, cy) / 2.8f * 2;

        // Integer casts truncate the float bounds.
        rect.set((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
    }

}
