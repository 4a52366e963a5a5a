package com.dalvetec.painter.tools.fill;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcFillTest {

    @Test
    public void theMiddleArcHandleStaysWhereItWasDragged() {
        Camera.setMatrix(new Matrix());
        // The gradient runs from (300, 0) to (300, 200); the arc handles sit at (0, 100),
        // (200, 100) and (400, 100).
        ArcFill fill = new ArcFill();
        fill.reset(new RectF(0, 0, 400, 200));
        fill.resetColors();
        fill.onDown(200, 100);
        fill.onMove(200, 160);
        fill.onUp();

        // Picked up again where it was left, the handle moves on and the gradient stays put.
        fill.onDown(200, 160);
        fill.onMove(200, 220);
        fill.onUp();
        assertEquals(0f, fill.y1, 0f);
        assertEquals(200f, fill.y2, 0f);
    }
}
