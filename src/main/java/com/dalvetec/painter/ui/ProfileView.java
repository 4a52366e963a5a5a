package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;

/**
 * The response curve of one brush dynamic (pressure, velocity or tilt against size, flow, scatter
 * or texture depth), named by its profile id: input left to right, output bottom to top.
 */
public class ProfileView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int profileId = -1;
    private float[] curve = {0, 1};

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProfileID(int id) {
        profileId = id;
        invalidate();
    }

    public int getProfileID() {
        return profileId;
    }

    /**
     * Output values at evenly spaced inputs from 0 to 1.
     */
    public void setCurve(float[] curve) {
        this.curve = curve;
        invalidate();
    }

    public float[] getCurve() {
        return curve;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(ThemeManager.getIconColor());
        path.reset();
        for (int i = 0; i < curve.length; i++) {
            float x = w * i / (curve.length - 1), y = h * (1 - curve[i]);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
