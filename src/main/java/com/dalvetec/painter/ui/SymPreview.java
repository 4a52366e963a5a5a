package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;

/**
 * A small picture of the symmetry in use: its mirror lines in a circle. Types 1 and 2 mirror
 * across one axis, 3 (radial) repeats the planes around the centre, spread by the fan, and 4
 * (kaleidoscope) mirrors within each plane.
 */
public class SymPreview extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SymPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        if (r <= 0) return;
        paint.setColor(ThemeManager.getIconColor());
        canvas.drawCircle(cx, cy, r, paint);

        SymmetryManagerNative symmetry = new SymmetryManagerNative(PainterLib.getSymmetryManager());
        paint.setColor(ThemeManager.getHighlightColor());
        switch (symmetry.getType()) {
            case 1:
                canvas.drawLine(cx, cy - r, cx, cy + r, paint);
                break;
            case 2:
                canvas.drawLine(cx - r, cy, cx + r, cy, paint);
                break;
            case 3:
            case 4:
                int planes = Math.max(1, symmetry.getPlanes());
                // The radial fan narrows the spread of the planes: fan 0 covers the full turn.
                double spread = symmetry.getType() == 3 ? 2 * Math.PI * (1 - symmetry.getFan()) : 2 * Math.PI;
                for (int i = 0; i < planes; i++) {
                    double angle = -Math.PI / 2 + spread * i / planes;
                    canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * r), cy + (float) (Math.sin(angle) * r), paint);
                }
                break;
        }
    }
}
