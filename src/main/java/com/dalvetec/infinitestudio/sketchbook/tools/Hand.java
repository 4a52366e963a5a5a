/*
 * Turns one- and two-finger drags into camera movement through shared static state. Each gesture
 * stores the camera matrix at touch-down. Every move then sets the camera to that stored matrix
 * followed by a transform from the down points to the current ones, so steps never pile up error.
 * lock drops all input, and while the camera animates down stays false, so each move retries the
 * down handler. A two-finger release either fires pinchListener or settles the camera orientation.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

public class Hand {

    private static final Matrix downMatrix = new Matrix();

    private static final Point downPoint1 = new Point();
    private static final Point downPoint2 = new Point();

    private static final Point prevPoint1 = new Point();
    private static final Point prevPoint2 = new Point();

    private static boolean down = false, multi;

    private static float startLength;
    private static long startTime;

    public static OnPinchListener pinchListener;

    public static boolean lock = false;

    public static void onDown(float x, float y) {
        if(lock) return;
        // Cleared here and set by onMultiDown; once a second finger has touched, one-finger moves
        // are ignored until the next onDown.
        multi = false;
        if(Camera.isAnimating()) return;
        down = true;
        downPoint1.set(x, y);
        downMatrix.set(Camera.getMatrix());
    }

    public static void onMove(float x, float y) {
        if(lock) return;
        if(!down) onDown(x,y);
        if(!down) return;
        if(multi) return;

        Matrix matrix = new Matrix();
        // Uses the total offset since touch-down, then scales it by Camera.hardwareScale.
        matrix.setTranslate(x-downPoint1.x,y-downPoint1.y);
        matrix.postScale(Camera.hardwareScale, Camera.hardwareScale);
        Matrix preMatrix = new Matrix();
        preMatrix.set(downMatrix);
        preMatrix.postConcat(matrix);
        Camera.setMatrix(preMatrix);
    }

    public static void onMultiDown(float x1, float y1, float x2, float y2) {
        if(lock) return;
        // Start time and finger spacing are taken even while the camera animates, for the pinch
        // test in onMultiUp.
        startTime = System.currentTimeMillis();
        startLength = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        multi = true;

        // Set after the animation check, so onMultiMove retries onMultiDown while the camera animates.
        if(Camera.isAnimating()) return;
        down = true;
        downPoint1.set(x1, y1);
        downPoint2.set(x2, y2);

        prevPoint1.set(x1, y1);
        prevPoint2.set(x2, y2);
        downMatrix.set(Camera.getMatrix());
    }

    public static void onMultiMove(float x1, float y1, float x2, float y2) {
        if(lock) return;
        if(!down) onMultiDown(x1,y1,x2,y2);
        if(!down) return;

        prevPoint1.set(x1, y1);
        prevPoint2.set(x2, y2);

        Matrix matrix = new Matrix();
        float[] src = new float[]{downPoint1.x, downPoint1.y, downPoint2.x, downPoint2.y};
        float[] dst = new float[]{x1,y1,x2,y2};
        // Two point pairs give the translation, rotation and uniform scale that carry the down
        // fingers onto the current ones.
        matrix.setPolyToPoly(src, 0, dst, 0, 2);

        matrix.postScale(Camera.hardwareScale, Camera.hardwareScale);

        Matrix preMatrix = new Matrix();
        preMatrix.set(downMatrix);
        preMatrix.postConcat(matrix);
        Camera.setMatrix(preMatrix);

        float x = (prevPoint1.x + prevPoint2.x) / 2F;
        float y = (prevPoint1.y + prevPoint2.y) / 2F;

        // With rotation off, the camera snaps to an orthogonal direction about the fingers'
        // midpoint.
        if(!Camera.rotate) Camera.snapToOrthagonalDirection(x,y);
    }

    public static void onMultiUp(ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener animatorListener) {
        if(!down) return;
        float length = (float) Math.sqrt(Math.pow(prevPoint2.x-prevPoint1.x,2)+Math.pow(prevPoint2.y-prevPoint1.y,2));

        // Maps the last finger points back through the reverse camera matrix before taking their
        // midpoint.
        prevPoint1.transform(Camera.getReverseMatrix());
        prevPoint2.transform(Camera.getReverseMatrix());

        float x = (prevPoint1.x + prevPoint2.x) * 0.5F;
        float y = (prevPoint1.y + prevPoint2.y) * 0.5F;

        float deltaLength = Math.abs(length - startLength) / ResourceHelper.dp(1);
        float deltaTime = System.currentTimeMillis() - startTime;
        // A pinch is a change in spacing of more than 280 dp within 10 to 100 ms. Fingers going
        // from 100 dp to 420 dp apart in 50 ms qualify.
        if(pinchListener != null && deltaLength > 280 && deltaTime > 10 && deltaTime < 100) {
            pinchListener.onPinch();
        } else {
            Camera.settleOrientation(x, y, updateListener, animatorListener);
        }

        down = false;
    }

    public static void onMultiUp() {
        onMultiUp(null, null);
    }

    public static void onUp() {
        down = false;
    }

    public interface OnPinchListener {
        void onPinch();
    }
}
