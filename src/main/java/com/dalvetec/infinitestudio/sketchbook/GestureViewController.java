/*
 * Adapts the older listener forms of GestureListeners to the inherited gesture controller. Each
 * setter wraps its listener in the form the base setter takes, or passes it straight through when
 * the types already fit, and passes a null listener on as null so the slot is cleared. The stylus
 * and eraser listeners share one wrapper. That wrapper is rebuilt whenever either field changes
 * and reads both fields on each event, so the order in which the two are set does not matter.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.view.View;

import com.dalvetec.infinitestudio.gestures.listeners.StylusButtonListener;
import com.dalvetec.infinitestudio.gestures.listeners.StylusListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideHorizontalListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideVerticalListener;

/**
 * The gesture controller of the gesture views, with the listeners in their older form
 * (GestureListeners); com.dalvetec.infinitestudio.gestures.GestureViewController tells the
 * gestures apart.
 */
public class GestureViewController extends com.dalvetec.infinitestudio.gestures.GestureViewController implements GestureListeners {

    /**
     * Read by the stylus wrapper on every event; the button wrapper exists only while this is
     * non-null.
     */
    private OnStylusListener stylusListener;
    private OnEraserListener eraserListener;

    public GestureViewController(View view) {
        super(view);
    }

    /**
     * Rebuilding the wrappers here keeps the button listener in step, so setting null removes the
     * button callbacks.
     */
    public void setStylusListener(OnStylusListener listener) {
        stylusListener = listener;
        updateStylus();
    }

    public void setEraserListener(OnEraserListener listener) {
        eraserListener = listener;
        updateStylus();
    }

    /**
     * The eraser end goes to the eraser listener when there is one, else to the stylus listener.
     */
    private void updateStylus() {
        // The argument is a StylusListener, so this call goes to the inherited setter, not back to
        // setStylusListener above. The wrapper is installed even when both fields are null; its
        // callbacks then do nothing.
        setStylusListener(new StylusListener() {
            @Override
            public void onDown(Pointer pointer, boolean eraser, boolean barrel) {
                // An eraser event with no eraser listener falls through to the stylus listener.
                // The barrel flag is dropped, and the stylus flag comes from the pointer itself,
                // which tells a pen from a mouse.
                if (eraser && eraserListener != null) eraserListener.onDown(pointer);
                else if (stylusListener != null) stylusListener.onDown(pointer, pointer.isStylus());
            }

            @Override
            public void onMove(Pointer pointer, int sample, int samples, boolean eraser, boolean barrel) {
                // The sample index and count are dropped, so each sample arrives as a plain move.
                if (eraser && eraserListener != null) eraserListener.onMove(pointer);
                else if (stylusListener != null) stylusListener.onMove(pointer, pointer.isStylus());
            }

            @Override
            public void onUp(Pointer pointer, boolean eraser, boolean barrel) {
                if (eraser && eraserListener != null) eraserListener.onUp(pointer);
                else if (stylusListener != null) stylusListener.onUp(pointer, pointer.isStylus());
            }

            @Override
            public void onCancel() {
                // A cancel carries no eraser flag, so both listeners hear it.
                if (eraserListener != null) eraserListener.onCancel();
                if (stylusListener != null) stylusListener.onCancel();
            }
        });
        // Null when there is no stylus listener, so the button callbacks below never read a null
        // field.
        setStylusButtonListener(stylusListener == null ? null : new StylusButtonListener() {
            @Override
            public void onPrimaryButtonClicked() {
                stylusListener.onButton1Click();
            }

            @Override
            public void onSecondaryButtonClicked() {
                stylusListener.onButton2Click();
            }
        });
    }

    public void setFiveFingerListener(OnFiveFingerListener listener) {
        // The five-finger form is the four-finger one, so its onUp drops the complete flag just as
        // OnFourFingerListener does.
        setFiveFingers(listener);
    }

    public void setThreeFingerSlideHorizontalListener(final OnThreeFingerSlideHorizontalListener listener) {
        // The base reports only the slide distance. The wrapper keeps the down point and adds the
        // distance to x, so a slide of 30 from (100, 200) reaches onMove(130, 200).
        setThreeFingerSlideHorizontalListener(listener == null ? null : new ThreeFingerSlideHorizontalListener() {
            // Each onDown sets these and onMove reads them; each call of this setter makes a new
            // wrapper.
            float x, y;

            @Override
            public void onDown(float x, float y) {
                this.x = x;
                this.y = y;
                listener.onDown(x, y);
            }

            @Override
            public void onMove(float distance) {
                listener.onMove(x + distance, y);
            }

            @Override
            public void onUp() {
                listener.onUp();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public void setThreeFingerSlideVerticalListener(final OnThreeFingerSlideVerticalListener listener) {
        // Works like the horizontal form, but adds the distance to y: a slide of 30 from (100,
        // 200) gives (100, 230).
        setThreeFingerSlideVerticalListener(listener == null ? null : new ThreeFingerSlideVerticalListener() {
            float x, y;

            @Override
            public void onDown(float x, float y) {
                this.x = x;
                this.y = y;
                listener.onDown(x, y);
            }

            @Override
            public void onMove(float distance) {
                listener.onMove(x, y + distance);
            }

            @Override
            public void onUp() {
                listener.onUp();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        setTap(listener == null ? null : listener::singleTap);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        // The cast picks the inherited setter; the method reference alone could also fit this
        // method's own parameter type.
        setOnDoubleTapListener(listener == null ? null : (DoubleTapListener) listener::doubleTap);
    }

    /**
     * The listener hears the long press; a long-press move listener may still take the drag.
     */
    public void setOnLongpressListener(OnLongpressListener listener) {
        // The cast is needed for the same reason as above. Every long press returns false,
        // whatever the listener does.
        setOnLongpressListener(listener == null ? null : (LongpressListener) pointer -> {
            listener.longpress(pointer.event);
            return false;
        });
    }

    public void setOnLongpressMoveListener(OnLongpressMoveListener listener) {
        // OnLongpressMoveListener is already a LongpressDragListener, so it passes straight
        // through.
        setOnLongpressDragListener(listener);
    }

    public void setOnShowPressListener(OnShowPressListener listener) {
        setShowPress(listener == null ? null : listener::showPress);
    }

    private static Runnable click(OnClickListener listener) {
        // Keeps null as null, so a null listener clears the click for that edge or corner.
        return listener == null ? null : listener::onClick;
    }

    public void setTopEdgeClickListener(OnClickListener listener) {
        setClick(TOP, click(listener));
    }

    public void setBottomEdgeClickListener(OnClickListener listener) {
        setClick(BOTTOM, click(listener));
    }

    public void setLeftEdgeClickListener(OnClickListener listener) {
        setClick(LEFT, click(listener));
    }

    public void setRightEdgeClickListener(OnClickListener listener) {
        setClick(RIGHT, click(listener));
    }

    public void setTopLeftCornerClickListener(OnClickListener listener) {
        setClick(TOP_LEFT, click(listener));
    }

    public void setTopRightCornerClickListener(OnClickListener listener) {
        setClick(TOP_RIGHT, click(listener));
    }

    public void setBottomLeftClickListener(OnClickListener listener) {
        setClick(BOTTOM_LEFT, click(listener));
    }

    public void setBottomRightCornerClickListener(OnClickListener listener) {
        setClick(BOTTOM_RIGHT, click(listener));
    }

    public void setBottomEdgePullListener(OnPullListener listener) {
        // Pull listeners are already of the base type and pass through unchanged.
        setPull(BOTTOM, listener);
    }

    public void setLeftEdgePullListener(OnPullListener listener) {
        setPull(LEFT, listener);
    }

    public void setRightEdgePullListener(OnPullListener listener) {
        setPull(RIGHT, listener);
    }

    public void setTopLeftPullListener(OnPullListener listener) {
        setPull(TOP_LEFT, listener);
    }

    public void setTopRightCornerPullListener(OnPullListener listener) {
        setPull(TOP_RIGHT, listener);
    }

    /**
     * Shares its name with the BOTTOM_LEFT click setter; the parameter type picks which one runs,
     * so a bare null argument needs a cast.
     */
    public void setBottomLeftClickListener(OnPullListener listener) {
        setPull(BOTTOM_LEFT, listener);
    }

    public void setBottomRightPullListener(OnPullListener listener) {
        setPull(BOTTOM_RIGHT, listener);
    }

    public void setTopEdgeSlideListener(OnSlideListener listener) {
        // Slide listeners pass straight through to the base, one per edge.
        setSlide(TOP, listener);
    }

    public void setBottomEdgeSlideListener(OnSlideListener listener) {
        setSlide(BOTTOM, listener);
    }

    public void setLeftEdgeSlideListener(OnSlideListener listener) {
        setSlide(LEFT, listener);
    }

    public void setRightEdgeSlideListener(OnSlideListener listener) {
        setSlide(RIGHT, listener);
    }
}
