/*
 * A thumbnail of a canvas size in the template dialog. setWidthHeight stores the size, swapping it
 * on portrait screens when asked, and writes "W x H" into the given label. It also installs a
 * click handler that sets PainterLib's new-project size before calling the supplied listener.
 * draw() fits a shadowed white rectangle of the same aspect ratio into the view's top-left square.
 * drawFrame and init are protected and can be overridden to change the drawing.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.PainterLib;

public class TemplateView extends View {

    private Paint backgroundPaint;
    private Paint shadowPaint;
    /**
     * Until setWidthHeight runs, the size is 100 x 100 and draws as a square.
     */
    protected int width = 100;
    protected int height = 100;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Software rendering lets the shadow layer on shadowPaint show on drawRect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        init();
    }

    @Override
    public void draw(Canvas canvas) {
        //Find appropriate rect
        int min = Math.min(getWidth(), getHeight());
        // Anchored at the top-left with a 10 px inset, not centred. In a 120 x 120 view, 1920 x
        // 1080 becomes the rectangle from (10, 10) to (110, 66.25).
        float offset = 10;
        float space = min - offset * 2;
        float aspectRatio = Math.min(width, height) / (float) Math.max(width, height);
        float sideW = 1;
        float sideH = 1;
        if (width < height) {
            sideW = aspectRatio;
        } else {
            sideH = aspectRatio;
        }
        RectF rect = new RectF(offset, offset, offset + sideW * space, offset + sideH * space);
        drawFrame(canvas, rect);
    }

    protected void drawFrame(Canvas canvas, RectF rect) {
        canvas.drawRect(rect, shadowPaint);
        canvas.drawRect(rect, backgroundPaint);
    }

    protected void init() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShadowLayer(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Main.res.getDisplayMetrics()), 0, 0, Color.BLACK);
    }

    public void setWidthHeight(int[] widthHeight, boolean respectsOrientation, TextView sizeView, final View.OnClickListener listener) {
        // The swap happens only when the screen is taller than wide: {4, 3} shows as 3 x 4 on a
        // portrait screen.
        if (respectsOrientation) {
            if (Camera.screen_h > Camera.screen_w) {
                //SWAP FOR PORTRAIT
                width = widthHeight[1];
                height = widthHeight[0];
            } else {
                width = widthHeight[0];
                height = widthHeight[1];
            }
        } else {
            width = widthHeight[0];
            height = widthHeight[1];
        }
        sizeView.setText(width + " x " + height);
        // Replaces any earlier listener. width and height are read at click time, so a later
        // setWidthHeight changes what a click applies.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project size is set before the listener runs, so the listener already sees
                // the new size.
                PainterLib.setNewProjectWidth(width);
                PainterLib.setNewProjectHeight(height);
                listener.onClick(v);
            }
        });
    }

}
