package com.dalvetec.infinitestudio.sketchbook;

import android.view.MotionEvent;

import com.dalvetec.infinitestudio.gestures.listeners.FingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.FourFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.LongpressDragListener;
import com.dalvetec.infinitestudio.gestures.listeners.MouseScrollListener;
import com.dalvetec.infinitestudio.gestures.listeners.PullListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.TwoFingerListener;

import java.util.List;

/**
 * The listeners of the gesture views (GestureView, GestureImageView, GestureGLSurfaceView) and of
 * their GestureViewController. The views implement this so that their subclasses name the
 * listeners directly, as OnFingerListener or GestureView.OnLongpressListener. Most are the
 * listeners of com.dalvetec.infinitestudio.gestures in their older form.
 */
public interface GestureListeners {

    interface OnFingerListener extends FingerListener {
        void onMove(Pointer pointer);

        @Override
        default void onMove(Pointer pointer, int sample, int samples) {
            onMove(pointer);
        }
    }

    /**
     * The eraser end of a stylus.
     */
    interface OnEraserListener {
        void onDown(Pointer pointer);

        void onMove(Pointer pointer);

        void onUp(Pointer pointer);

        void onCancel();
    }

    /**
     * The tip of a stylus (stylus is false for a mouse), and its two buttons.
     */
    interface OnStylusListener {
        void onDown(Pointer pointer, boolean stylus);

        void onMove(Pointer pointer, boolean stylus);

        void onUp(Pointer pointer, boolean stylus);

        void onCancel();

        void onButton1Click();

        void onButton2Click();
    }

    interface OnTwoFingerListener extends TwoFingerListener {
        @Override
        default void onClick(List<Pointer> pointers) {
        }
    }

    interface OnThreeFingerListener extends ThreeFingerListener {
        void onUp(List<Pointer> pointers);

        @Override
        default void onUp(List<Pointer> pointers, boolean complete) {
            onUp(pointers);
        }
    }

    interface OnFourFingerListener extends FourFingerListener {
        void onUp(List<Pointer> pointers);

        @Override
        default void onUp(List<Pointer> pointers, boolean complete) {
            onUp(pointers);
        }
    }

    interface OnFiveFingerListener extends OnFourFingerListener {
    }

    /**
     * Three fingers sliding; onMove gets the point they have slid to.
     */
    interface OnThreeFingerSlideHorizontalListener {
        void onDown(float x, float y);

        void onMove(float x, float y);

        void onUp();

        void onCancel();
    }

    interface OnThreeFingerSlideVerticalListener {
        void onDown(float x, float y);

        void onMove(float x, float y);

        void onUp();

        void onCancel();
    }

    interface HoverListener extends com.dalvetec.infinitestudio.gestures.listeners.HoverListener {
    }

    interface OnMouseScrollListener extends MouseScrollListener {
    }

    interface OnSingleTapListener {
        boolean singleTap(MotionEvent event);
    }

    interface OnDoubleTapListener {
        boolean doubleTap(MotionEvent event);
    }

    interface OnLongpressListener {
        void longpress(MotionEvent event);
    }

    interface OnLongpressMoveListener extends LongpressDragListener {
    }

    /**
     * A finger that has touched down and not yet moved or lifted.
     */
    interface OnShowPressListener {
        void showPress(MotionEvent event);
    }

    /**
     * A tap on an edge or a corner.
     */
    interface OnClickListener {
        void onClick();
    }

    /**
     * A finger pulled in from an edge or a corner.
     */
    interface OnPullListener extends PullListener {
    }

    /**
     * A finger sliding along an edge.
     */
    interface OnSlideListener extends com.dalvetec.infinitestudio.gestures.GestureViewController.SlideListener {
    }
}
