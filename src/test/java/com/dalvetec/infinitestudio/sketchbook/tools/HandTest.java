/*
 * Drives the static Camera through the Hand touch entry points under Robolectric with native
 * graphics, and checks zoom, rotation, flipping and which canvas point sits under the fingers.
 * Camera keeps its sizes in static fields, so setUp puts every test back on the same camera first.
 * That camera is a 1000 by 500 canvas on a 500 by 500 screen with an identity matrix. toCanvas
 * maps screen points back into canvas units for the checks. Settling animations are run to their
 * end by idling the main looper.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandTest {

    @Before
    public void setUp() {
        // Canvas sizes come first and screen sizes second. The canvas is twice as wide as the
        // screen, which the centring test relies on.
        Camera.w = 1000;
        Camera.h = 500;
        Camera.screen_w = 500;
        Camera.screen_h = 500;
        // An identity matrix means zoom 1 and no rotation, which is where the pinch tests start.
        Camera.setMatrix(new Matrix());
    }

    /**
     * Maps a screen point into canvas coordinates by applying the camera's reverse matrix to a new
     * Point.
     */
    private static Point toCanvas(float x, float y) {
        Point p = new Point(x, y);
        p.transform(Camera.getReverseMatrix());
        return p;
    }

    @Test
    public void centeredCanvasFitsTheScreen() {
        // Fitting the 1000-wide canvas to the 500-wide screen gives zoom 500 / 1000 = 0.5, and the
        // screen centre (250, 250) then lands on the canvas centre (500, 250).
        Camera.center();
        assertEquals(0.5f, Camera.getZoom(), 1e-4);
        Point middle = toCanvas(250, 250);
        assertEquals(500f, middle.x, 1e-3);
        assertEquals(250f, middle.y, 1e-3);
    }

    @Test
    public void pinchZoomsAndTurnsAboutTheFingers() {
        // The fingers start 100 px apart on a horizontal line centred at (250, 250).
        Hand.onMultiDown(200, 250, 300, 250);
        // The fingers spread to twice their distance and turn a quarter about their middle.
        Hand.onMultiMove(250, 150, 250, 350);
        // After the move the fingers are 200 px apart on a vertical line. 200 / 100 gives zoom 2
        // from the identity start, and the horizontal-to-vertical turn gives 90 degrees.
        assertEquals(2f, Camera.getZoom(), 1e-4);
        assertEquals(90f, Camera.getRotationInDegrees(), 1e-3);
        // The canvas point under the middle of the fingers stays there.
        Point middle = toCanvas(250, 250);
        assertEquals(250f, middle.x, 1e-3);
        assertEquals(250f, middle.y, 1e-3);
    }

    @Test
    public void nearlyUprightViewSettlesUpright() {
        Hand.onMultiDown(200, 250, 300, 250);
        // Rotating both finger points 5 degrees about their middle makes a pinch that only turns,
        // with no scaling and no shift.
        Matrix turned = new Matrix();
        turned.setRotate(5, 250, 250);
        float[] fingers = {200, 250, 300, 250};
        turned.mapPoints(fingers);
        Hand.onMultiMove(fingers[0], fingers[1], fingers[2], fingers[3]);
        assertEquals(5f, Camera.getRotationInDegrees(), 1e-3);

        // Lifting the fingers at 5 degrees starts an animation. One second of main-looper time
        // lets it finish back at upright.
        Hand.onMultiUp();
        assertTrue(Camera.isAnimating());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(Camera.isAnimating());
        assertEquals(0f, Camera.getRotationInDegrees(), 1e-2);
    }

    @Test
    public void flipMirrorsTheView() {
        // Flips about screen point (250, 250). With the identity matrix, screen x 0 then maps to
        // canvas x 500, which is 0 mirrored about 250.
        Camera.flip(250, 250, true, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Camera.isFlipped());
        assertEquals(500f, toCanvas(0, 0).x, 1e-2);
    }

    /** Fingers put down while the view settles, then held still, leave the view as it settled. */
    @Test
    public void pinchStartedWhileTheViewSettlesStartsFromTheSettledView() {
        // The first pinch turns 5 degrees and doubles the finger spread. Lifting the fingers then
        // starts the settling animation.
        Hand.onMultiDown(200, 250, 300, 250);
        Matrix turned = new Matrix();
        turned.setRotate(5, 250, 250);
        turned.postScale(2, 2, 250, 250);
        float[] fingers = {200, 250, 300, 250};
        turned.mapPoints(fingers);
        Hand.onMultiMove(fingers[0], fingers[1], fingers[2], fingers[3]);
        Hand.onMultiUp();
        assertTrue(Camera.isAnimating());

        // The new fingers go down mid-animation, and the move only comes after the animation has
        // finished. Zoom 2 and rotation 0 show the move started from the settled view.
        Hand.onMultiDown(100, 250, 400, 250);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Hand.onMultiMove(100, 250, 400, 250);
        assertEquals(2f, Camera.getZoom(), 1e-4);
        assertEquals(0f, Camera.getRotationInDegrees(), 1e-2);
    }
}
