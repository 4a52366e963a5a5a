/*
 * Makes a plain View into a gesture surface by routing its input through a GestureViewController
 * built in each constructor. Touch and generic motion events go to the controller first and fall
 * back to View's own handling only when it returns false, while focus changes reach View before
 * the controller. The view holds no listeners itself: setters forward to the controller,
 * setHistorySize writes one of its fields, and setOnClickListener becomes a single-tap listener
 * whose callbacks name this view as the clicked one.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GestureView extends View implements GestureListeners {

    /**
     * Set in both constructors and never changed, so the event and setter methods rely on it being
     * present.
     */
    private GestureViewController controller;

    public GestureView(Context context) {
        super(context);
        controller = new GestureViewController(this);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same construction in both constructors keeps layout-inflated and code-created views
        // behaving alike.
        controller = new GestureViewController(this);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // A true result returns immediately; View.onGenericMotionEvent only runs for events the
        // controller passes on.
        if (controller.onGenericMotionEvent(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because a consumed touch never reaches super, View's built-in press, click and
        // long-click tracking only applies to touches the controller declines.
        if (controller.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This order puts the platform's focus handling before the controller's reaction.
        super.onWindowFocusChanged(hasFocus);
        controller.onWindowFocusChanged(hasFocus);
    }

    /**
     * These setters forward to the controller method of the same name and keep nothing locally; a
     * null is passed on as is.
     */
    public void setBottomEdgeClickListener(GestureViewController.OnClickListener listener) {
        controller.setBottomEdgeClickListener(listener);
    }

    public void setBottomEdgePullListener(GestureViewController.OnPullListener listener) {
        controller.setBottomEdgePullListener(listener);
    }

    public void setBottomEdgeSlideListener(GestureViewController.OnSlideListener listener) {
        controller.setBottomEdgeSlideListener(listener);
    }

    public void setBottomLeftClickListener(GestureViewController.OnClickListener listener) {
        controller.setBottomLeftClickListener(listener);
    }

    /**
     * An overload taking a pull listener under the same name; the argument's type selects it, and
     * it forwards to the controller's pull-listener overload.
     */
    public void setBottomLeftClickListener(GestureViewController.OnPullListener listener) {
        controller.setBottomLeftClickListener(listener);
    }

    public void setBottomRightCornerClickListener(GestureViewController.OnClickListener listener) {
        controller.setBottomRightCornerClickListener(listener);
    }

    public void setBottomRightPullListener(GestureViewController.OnPullListener listener) {
        controller.setBottomRightPullListener(listener);
    }

    public void setEraserListener(GestureViewController.OnEraserListener listener) {
        controller.setEraserListener(listener);
    }

    public void setFingerListener(GestureViewController.OnFingerListener listener) {
        controller.setFingerListener(listener);
    }

    public void setFiveFingerListener(GestureViewController.OnFiveFingerListener listener) {
        controller.setFiveFingerListener(listener);
    }

    public void setFourFingerListener(GestureViewController.OnFourFingerListener listener) {
        controller.setFourFingerListener(listener);
    }

    public void setHistorySize(int historySize) {
        // Assigns the controller's field with no validation here, so any int, zero and negative
        // included, reaches the controller as given.
        controller.historySize = historySize;
    }

    public void setHoverListener(GestureViewController.HoverListener listener) {
        controller.setHoverListener(listener);
    }

    public void setLeftEdgeClickListener(GestureViewController.OnClickListener listener) {
        controller.setLeftEdgeClickListener(listener);
    }

    public void setLeftEdgePullListener(GestureViewController.OnPullListener listener) {
        controller.setLeftEdgePullListener(listener);
    }

    public void setLeftEdgeSlideListener(GestureViewController.OnSlideListener listener) {
        controller.setLeftEdgeSlideListener(listener);
    }

    public void setMouseScrollListener(GestureViewController.OnMouseScrollListener listener) {
        controller.setMouseScrollListener(listener);
    }

    /**
     * Does not call super, so no click listener is registered with the platform. Clicks arrive as
     * single taps from the controller, set through the same setter that setOnSingleTapListener
     * uses. A null listener is allowed; taps are then still consumed but nothing is called.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Since super is skipped, View's own click listener stays unset and this call does not
        // make the view clickable; the controller gets the wrapper even when listener is null.
        controller.setOnSingleTapListener(new GestureViewController.OnSingleTapListener() {

            @Override
            public boolean singleTap(MotionEvent event) {
                if (listener != null) {
                    // The view itself is the argument to onClick, as it would be for a platform
                    // click listener.
                    listener.onClick(GestureView.this);
                }
                // Unlike the GestureGLSurfaceView wrapper, this returns true even with no listener
                // set.
                return true;
            }

        });
    }

    public void setOnDoubleTapListener(GestureViewController.OnDoubleTapListener listener) {
        controller.setOnDoubleTapListener(listener);
    }

    public void setOnLongpressListener(GestureViewController.OnLongpressListener listener) {
        controller.setOnLongpressListener(listener);
    }

    public void setOnLongpressMoveListener(GestureViewController.OnLongpressMoveListener listener) {
        controller.setOnLongpressMoveListener(listener);
    }

    public void setOnShowPressListener(GestureViewController.OnShowPressListener listener) {
        controller.setOnShowPressListener(listener);
    }

    public void setOnSingleTapListener(GestureViewController.OnSingleTapListener listener) {
        controller.setOnSingleTapListener(listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Bypasses View's own touch-listener slot, so dispatchTouchEvent never calls a listener
        // given here; only the controller holds it.
        controller.setOnTouchListener(listener);
    }

    public void setRightEdgeClickListener(GestureViewController.OnClickListener listener) {
        controller.setRightEdgeClickListener(listener);
    }

    public void setRightEdgePullListener(GestureViewController.OnPullListener listener) {
        controller.setRightEdgePullListener(listener);
    }

    public void setRightEdgeSlideListener(GestureViewController.OnSlideListener listener) {
        controller.setRightEdgeSlideListener(listener);
    }

    /**
     * Sorting pointers into stylus, eraser or finger is done by the controller; the view just
     * forwards.
     */
    public void setStylusListener(GestureViewController.OnStylusListener listener) {
        controller.setStylusListener(listener);
    }

    public void setThreeFingerListener(GestureViewController.OnThreeFingerListener listener) {
        controller.setThreeFingerListener(listener);
    }

    public void setThreeFingerSlideHorizontalListener(GestureViewController.OnThreeFingerSlideHorizontalListener listener) {
        controller.setThreeFingerSlideHorizontalListener(listener);
    }

    public void setThreeFingerSlideVerticalListener(GestureViewController.OnThreeFingerSlideVerticalListener listener){
        controller.setThreeFingerSlideVerticalListener(listener);
    }

    /**
     * Edge and corner click, pull and slide setters all follow this pattern; which touches count
     * as an edge or corner is up to the controller.
     */
    public void setTopEdgeClickListener(GestureViewController.OnClickListener listener) {
        controller.setTopEdgeClickListener(listener);
    }

    public void setTopEdgePullListener(GestureViewController.OnPullListener listener) {
        controller.setTopEdgePullListener(listener);
    }

    public void setTopEdgeSlideListener(GestureViewController.OnSlideListener listener) {
        controller.setTopEdgeSlideListener(listener);
    }

    public void setTopLeftCornerClickListener(GestureViewController.OnClickListener listener) {
        controller.setTopLeftCornerClickListener(listener);
    }

    public void setTopLeftPullListener(GestureViewController.OnPullListener listener) {
        controller.setTopLeftPullListener(listener);
    }

    public void setTopRightCornerClickListener(GestureViewController.OnClickListener listener) {
        controller.setTopRightCornerClickListener(listener);
    }

    public void setTopRightCornerPullListener(GestureViewController.OnPullListener listener) {
        controller.setTopRightCornerPullListener(listener);
    }

    /**
     * As with the other listener setters, calling it again gives the controller a different
     * listener.
     */
    public void setTwoFingerListener(GestureViewController.OnTwoFingerListener listener) {
        controller.setTwoFingerListener(listener);
    }
}
