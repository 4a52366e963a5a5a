/*
 * Drawing canvas that paints the shared LayersManager.top bitmap at the origin after the base
 * class draws, so it covers the strokes; while that bitmap is null, only the base drawing appears.
 */
package com.samsung.sdraw.example4;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.drabelio.sketch.LayersManager;
import com.samsung.sdraw.CanvasView;

public class CustomCanvas extends CanvasView {

    public CustomCanvas(Context context ) {
        super(context);
    }

    public CustomCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(LayersManager.top != null){
            canvas.drawBitmap(LayersManager.top, 0, 0, null);
        }
    }

}
