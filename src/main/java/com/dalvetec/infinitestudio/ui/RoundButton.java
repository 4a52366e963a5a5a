/*
 * Draws an ImageView's image, cropped to fill, clipped to a circle, with an optional ring in the
 * theme's icon colour on the circle's edge. setBorder switches the ring on or off and redraws.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A round image button: its image is cut to a circle, with a ring around it when it has a
 * border.
 */
public class RoundButton extends ImageView {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private boolean border;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(ResourceHelper.dp(2));
    }

    public void setBorder(boolean border) {
        this.border = border;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The ring width is taken off so the 2 dp stroke, centred on the circle, stays inside the
        // view: a 48 by 40 view gives r = 20 - 2 = 18.
        float r = Math.min(cx, cy) - ring.getStrokeWidth();
        circle.reset();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        // save and restore limit the circular clip to the image alone, so the ring drawn
        // afterwards is not cut by it.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        if (border) {
            ring.setColor(ThemeManager.getIconColor());
            canvas.drawCircle(cx, cy, r, ring);
        }
    }
}
