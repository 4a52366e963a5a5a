/*
 * Turns touch, stylus, mouse and hover input into strokes, camera moves and tool changes, and
 * draws the result through a GLFrontBufferedRenderer. Input callbacks copy their Pointer and
 * append a Runnable to queuedEvents. Each draw callback of the front-buffered renderer swaps that
 * list out under the view's lock, runs the events on the GL thread (mapping screen points through
 * the camera's reverse matrix at that moment), then has PainterGraphicsRenderer draw. Stylus
 * points go to the front-buffered layer when single-buffer mode is on; everything else goes to the
 * multi-buffered layer. isWaitingToRender, renderWhenFinished and queuedFrontBufferPointer keep
 * one render request in flight, and the completion callbacks replay the newest deferred one.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.View;

import androidx.graphics.lowlatency.BufferInfo;
import androidx.graphics.lowlatency.GLFrontBufferedRenderer;
import androidx.graphics.opengl.egl.EGLManager;
import androidx.graphics.surface.SurfaceControlCompat;
import androidx.input.motionprediction.MotionEventPredictor;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.gestures.GestureViewController;
import com.dalvetec.infinitestudio.gestures.listeners.FingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.FourFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.HoverListener;
import com.dalvetec.infinitestudio.gestures.listeners.LongpressDragListener;
import com.dalvetec.infinitestudio.gestures.listeners.MouseScrollListener;
import com.dalvetec.infinitestudio.gestures.listeners.PullListener;
import com.dalvetec.infinitestudio.gestures.listeners.StylusButtonListener;
import com.dalvetec.infinitestudio.gestures.listeners.StylusListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideHorizontalListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideVerticalListener;
import com.dalvetec.infinitestudio.gestures.listeners.TwoFingerListener;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.sketchbook.PressureCooker;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.infinitestudio.utils.Todo;
import com.dalvetec.painter.GLRendererViewModel;
import com.dalvetec.painter.OpacityControl;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterZeroLatency;
import com.dalvetec.painter.R;
import com.dalvetec.painter.SharedMessageHandler;
import com.dalvetec.painter.nativeobjs.brushes.settings.HeadSettingsNative;
import com.dalvetec.painter.nativeobjs.tools.LiquifyToolNative;
import com.dalvetec.painter.nativeobjs.tools.ToolManagerNative;
import com.dalvetec.painter.sdks.SDKManager;
import com.dalvetec.painter.ui.viewcontrollers.ColorWheelViewController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the RenderView of PainterGraphicsRenderer: the renderer queues work and asks for frames
 * through this view, and the GL thread comes from viewModel.glRenderer rather than from the view.
 */
public class MainViewX extends SurfaceView implements PainterGraphicsRenderer.RenderView {

    /**
     * Its draw is only invoked from the two draw callbacks of callbacks, after the queued events
     * of that frame have run.
     */
    private final PainterGraphicsRenderer renderer = new PainterGraphicsRenderer(this);

    private GestureViewController controller;

    /**
     * stylusCooker reshapes raw stylus pressure in getPressure; finger input gets a fixed pressure
     * of 1 there.
     */
    private PressureCooker stylusCooker, fingerCooker;

    /**
     * Colour slot 0 as it was when a finger touched down in finger mode 3, so cancel can put it
     * back after the eyedropper run.
     */
    private int downColor;

    /**
     * Smoothed pressure shared by down, move, up and the predicted segment; written only inside
     * queued events, so only on the GL thread.
     */
    private float pressure;

    private MotionEventPredictor motionEventPredictor;
    /**
     * When true, stylus moves also send PainterLib a predicted point built from the
     * MotionEventPredictor.
     */
    private static final boolean usePredictedSegments = true;

    /**
     * Last raw screen position of a finger in finger mode 4, where moves pan the camera by the
     * delta from this point instead of drawing.
     */
    private float startX, startY;

    private OpacityControl opacityControl;

    /**
     * Counted in quarter turns: getTiltOrientationFromPointer multiplies it by PI/2.
     */
    private float screenRotation;

    private GLRendererViewModel viewModel;

    /**
     * Long-press reset (mode 2): prevOldResetMatrix holds the camera before the reset and
     * prevNewResetMatrix the camera at the end of its animation; onUp feeds the image corners
     * under both to Camera.animate.
     */
    private final Matrix
            prevOldResetMatrix = new Matrix(),
            prevNewResetMatrix = new Matrix();

    private SharedMessageHandler handler;

    /**
     * isWaitingToRender is true from a render request until its completion callback;
     * renderWhenFinished asks that callback for another multi-buffered render; surfaceCreated
     * stays true until the first updateSurface; overrideTwoFingerGesture records whether
     * PainterLib took the two-finger gesture for drawing.
     */
    private boolean
            isWaitingToRender    = false,
            renderWhenFinished   = false,
            surfaceCreated       = true,
            overrideTwoFingerGesture;

    /**
     * Newest stylus pointer whose front-buffered render was deferred while another request was in
     * flight; older deferred pointers are overwritten, not queued.
     */
    private Pointer queuedFrontBufferPointer = null;

    /**
     * The Long parameter carries the pointer's eventTime; null whenever the view is detached or
     * before the first attach.
     */
    private GLFrontBufferedRenderer<Long> frontBufferRenderer = null;

    /**
     * Written by down's queued event and read by cancel's, both on the GL thread, so it describes
     * the pointer of the last down that reached PainterLib.
     */
    private boolean isStylus;

    /**
     * Guarded by synchronized(this): queueEvent appends, and the draw callbacks replace the whole
     * list with a fresh one, so no event is run twice or lost between the two threads.
     */
    private LinkedList<Runnable> queuedEvents;

    private int surfaceWidth = 0, surfaceHeight = 0;

    /**
     * True while a stroke or hover is active; requestRender and startAnimation skip their renders
     * then, leaving rendering to the input paths.
     */
    private boolean isDrawing = false;

    /**
     * queuedEvents and viewModel are set before init, which installs the listeners that use them.
     */
    public MainViewX(Context context, GLRendererViewModel glRendererViewModel) {
        super(context);
        queuedEvents = new LinkedList<>();
        viewModel = glRendererViewModel;
        init(context);
    }

    /**
     * Aborts the current single-pointer action. The PainterLib side runs later on the GL thread,
     * while isDrawing is cleared at once so requestRender can start a frame that drains the queued
     * event.
     */
    private void cancel() {
        queueEvent(() -> {
            // Only a finger down in finger mode 3 switched to the eyedropper, so only then is the
            // previous tool and the colour saved at down restored.
            if (!isStylus) {
                // Alpha is dropped; for downColor 0xFF3366CC the channels are 0x33, 0x66, 0xCC,
                // i.e. 51, 102, 204, which become 0.2, 0.4 and 0.8 for setColor.
                int r = (downColor >> 16) & 0xFF;
                int g = (downColor >>  8) & 0xFF;
                int b =  downColor & 0xFF;
                if (PainterLib.getToolType() == 0 && PainterLib.getFingerMode() == 3) {
                    PainterLib.setTool(PainterLib.getPreviousToolType());
                    PainterLib.setColor(0, (float) r / 255f, (float) g / 255f, (float) b / 255f);
                    ColorWheelViewController.updateFloatingWheel();
                }
            }
            PainterLib.cancel();
            renderer.needsUpdate = true;
            handler.updateUI();
        });

        isDrawing = false;
        requestRender();
    }

    /**
     * Builds an Android Matrix from the 4x4 transform of the draw callbacks, which the existing
     * note calls column-major.
     */
    private Matrix fromMatrix4x4(float[] matrix) {
        // Drop the z row and column of the column-major 4x4 matrix
        float[] v = new float[] {
                matrix[0],
                matrix[4],
                matrix[12],
                matrix[1],
                matrix[5],
                matrix[13],
                matrix[3],
                matrix[7],
                matrix[15]
        };
        // Matrix.setValues reads row-major, so entry (row r, column c) comes from index c*4+r; the
        // x translation at row 0, column 3 is index 12, as listed above.
        Matrix m = new Matrix();
        m.setValues(v);
        return m;
    }

    /**
     * Maps the pointer's distance into 0..1 for the hover calls: 35 gives 0.35, 150 is clamped to
     * 1 and any negative value to 0.
     */
    private float getNormalizedHoverDistanceFromScreen(Pointer pointer) {
        float top = pointer.distance / 100f;
        if(top < 0) return 0;
        if(top > 1) return 1;
        return top;
    }

    /**
     * Overwrites pointer.pressure as a side effect: the stylus value goes through stylusCooker and
     * a finger always gets 1.0.
     */
    private float getPressure(Pointer pointer, boolean down) {
        if(pointer.isStylus()) pointer.pressure = stylusCooker.getAdjustedPressure(pointer.pressure);
        else pointer.pressure = 1.0f;
        // A down starts from the new value; later samples move a quarter of the way toward it, so
        // 0.4 followed by 0.8 gives 0.4 + 0.4 * 0.25 = 0.5.
        if(down) pressure = pointer.pressure;
        else pressure += (pointer.pressure - pressure) * 0.25f;
        return pressure;
    }

    /**
     * Divides the tilt by PI/2.5 (72 degrees) and clamps at 1: a tilt of 0.628 rad gives 0.5, and
     * 1.257 rad or more gives 1.
     */
    private float getTiltAngleFromPointer(Pointer pointer) {
        float tilt = (float) Math.abs(pointer.tilt / (Math.PI / 2.5));
        return tilt > 1f ? 1f : tilt;
    }

    /**
     * Turns the pointer's rotation into an angle on the image: rotation plus PI/2, negated when
     * the camera is flipped, minus the camera rotation (degrees, hence toRadians), minus the
     * screen quarter turns.
     */
    private float getTiltOrientationFromPointer(Pointer pointer) {
        float adjusted = (float) (pointer.rotation + Math.PI / 2.0f);
        float rotation = Camera.getRotation();
        // With rotation 0, no flip, a camera at 90 degrees and screenRotation 1, the result is
        // PI/2 - PI/2 - PI/2 = -PI/2.
        return (float) ((float) (Camera.isFlipped() ? -adjusted - Math.toRadians(rotation) : adjusted - Math.toRadians(rotation)) - (screenRotation * Math.PI/2));
    }

    /**
     * Runs once from the constructor; the GL renderer itself is only built later, by
     * setupFrontBufferRenderer.
     */
    private void init(Context context) {
        controller = new GestureViewController(this);

        stylusCooker = new PressureCooker(context, "STYLUS-COOKER");
        fingerCooker = new PressureCooker(context, "FINGER-COOKER");
        // The surface is declared opaque; nothing behind the view shows through it.
        getHolder().setFormat(PixelFormat.OPAQUE);
        setFocusable(true);
        setFocusableInTouchMode(true);

        setupGestureListeners();
        // The predictor is tied to this view; down seeds it with the stylus down event and move
        // records each stylus move before asking for a prediction.
        motionEventPredictor = MotionEventPredictor.newInstance(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // PainterZeroLatency.useSingleBufferMode is static, so the stored preference, default
        // false from shouldDefaultToSingleBuffer, applies to every instance;
        // renderFrontBufferedLayer also requires PainterLib.useSingleBufferMode().
        PainterZeroLatency.useSingleBufferMode     = sharedPreferences.getBoolean("PREFS_USE_LOW_LATENCY_SINGLE_BUFFER_1", shouldDefaultToSingleBuffer());
    }

    /**
     * Handles one move sample. start and end are what the listeners pass as size and index
     * (long-press drag passes 1, 1); only when they are equal does it predict and request a
     * render, otherwise the point is just queued.
     */
    private void move(Pointer pointer, int start, int end) {
        PainterLib.setPlaybackNeedsFrame(true);

        MotionEvent predictedEvent = null;
        if(usePredictedSegments && pointer.isStylus() && start == end) {
            try {
                motionEventPredictor.record(pointer.event);
                final MotionEvent tempPredictedEvent = motionEventPredictor.predict();
                if (tempPredictedEvent != null) {
                    // Predictions too far from the current point are discarded
                    float dst = Line.dist(pointer.x, pointer.y, tempPredictedEvent.getX(), tempPredictedEvent.getY());
                    // The limit is a tenth of the larger screen side: on a 2560 by 1600 screen, a
                    // predicted point 300 px away is discarded and one 200 px away is kept.
                    if (!(dst > Math.max(Camera.screen_w, Camera.screen_h) / 10f)) {
                        predictedEvent = tempPredictedEvent;
                    }
                }

            } catch (IllegalArgumentException e) {
                // A predictor error only loses the prediction for this sample; the real point is
                // still queued below.
                Debugger.print("MotionEventPredictor error: " + e);
            }
        }

        // The event runs later on the GL thread and transforms its pointer in place, so it works
        // on a copy taken now, not on the caller's pointer.
        final Pointer queuedPointer             = pointer.copy();
        final MotionEvent finalPredictedEvent   = predictedEvent;

        queueEvent(() -> {
            // Read when the event runs, so the point is mapped with the camera as it is at draw
            // time.
            Matrix touchMatrix = getTouchMatrix();

            // The untransformed screen position is kept because panning in finger mode 4 moves the
            // camera in screen space.
            final float old_x = queuedPointer.x, old_y = queuedPointer.y;
            queuedPointer.transform(touchMatrix);

            if(queuedPointer.isStylus()) {
                float tilt         = getTiltAngleFromPointer(queuedPointer);
                float orientation  = getTiltOrientationFromPointer(queuedPointer);
                // The last argument of PainterLib.move, down and up is false for stylus input and
                // true for finger input throughout this class.
                PainterLib.move(queuedPointer.x, queuedPointer.y, getPressure(queuedPointer, false), tilt, orientation, queuedPointer.eventTime, false);
            } else {
                // Finger mode 4 pans instead of drawing: the delta since the previous point is
                // post-concatenated onto Camera.matrix. Under the navigation lock nothing moves
                // and startX/startY keep their old values.
                if(PainterLib.getFingerMode() == 4) {
                    if (!PainterLib.getNavigationLock()) {
                        Matrix matrix = new Matrix();
                        matrix.setTranslate(old_x - startX, old_y - startY);
                        Camera.matrix.postConcat(matrix);
                        startX = old_x;
                        startY = old_y;
                    }
                } else {
                    PainterLib.move(queuedPointer.x, queuedPointer.y, getPressure(queuedPointer, false), 0.0f, 0.0f, queuedPointer.eventTime, true);
                }
            }

            // The predicted segment reuses the copied pointer: it takes the predicted raw
            // coordinates, the smoothed pressure of the real point just sent, and the same touch
            // matrix.
            if (usePredictedSegments && start == end && queuedPointer.isStylus() && finalPredictedEvent != null) {
                queuedPointer.x = finalPredictedEvent.getX();
                queuedPointer.y = finalPredictedEvent.getY();
                queuedPointer.pressure = pressure;

                final float old_x2 = queuedPointer.x, old_y2 = queuedPointer.y;
                queuedPointer.transform(touchMatrix);

                if(queuedPointer.isStylus()) {
                    PainterLib.predict(queuedPointer.x, queuedPointer.y, pressure);
                } else {
                    if(PainterLib.getFingerMode() == 4) {
                        if (!PainterLib.getNavigationLock()) {
                            Matrix matrix = new Matrix();
                            matrix.setTranslate(old_x2 - startX, old_y2 - startY);
                            Camera.matrix.postConcat(matrix);
                            startX = old_x2;
                            startY = old_y2;
                        }
                    } else {
                        PainterLib.predict(queuedPointer.x, queuedPointer.y, pressure);
                    }
                }
                // The predicted MotionEvent is recycled here, after its coordinates have been
                // read, which is why it is handed to the event rather than recycled in move.
                finalPredictedEvent.recycle();
            }
        });

        // Stylus samples go to the front-buffered path; finger samples reset the renderer
        // countdown and ask for a multi-buffered frame.
        if(start == end) {
            if(pointer.isStylus()) renderFrontBufferedLayer(queuedPointer);
            else {
                renderer.resetCountdown();
                renderMultiBufferedLayer();
            }
        }
    }

    /**
     * release(true) drops pending render requests. Nulling the field makes
     * renderMultiBufferedLayer and down skip rendering until setupFrontBufferRenderer runs again.
     */
    private void releaseFrontBufferRenderer() {
        if(frontBufferRenderer != null) {
            frontBufferRenderer.release(true);
            frontBufferRenderer = null;
        }
    }

    /**
     * Single-finger input: finger mode 5 makes every callback here a no-op, including cancel.
     */
    private void setFingerListener() {
        controller.setFingerListener(new FingerListener() {
            @Override
            public void onCancel() {
                if (PainterLib.getFingerMode() == 5) return;
                cancel();
            }

            @Override
            public void onDown(Pointer pointer) {
                if(PainterLib.getFingerMode() == 5) return;

                down(pointer);
            }

            @Override
            public void onMove(Pointer pointer, int size, int index) {
                if(PainterLib.getFingerMode() == 5) return;

                move(pointer, size, index);
            }

            @Override
            public void onUp(Pointer pointer) {
                if(PainterLib.getFingerMode() == 5) return;

                up(pointer);
            }
        });
    }

    /**
     * Only a four-finger lift the controller reports as successful does anything.
     */
    private void setFourFingerListener() {
        controller.setFourFingerListener(new FourFingerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDown(List<Pointer> pointers) {
            }

            @Override
            public void onMove(List<Pointer> pointers) {
            }

            @Override
            public void onUp(List<Pointer> pointers, boolean successUp) {
                if(successUp) {
                    //toggle interface
                    handler.toggleInterface();
                }
            }
        });
    }

    /**
     * Hover feeds PainterLib.hoverEnter, hoverMove and hoverExit, each dropped on the GL thread if
     * PainterLib.handlesHover() is false.
     */
    private void setHoverListener() {
        controller.setHoverListener(new HoverListener() {

            // Icon in place before hover began, restored by onExit; it stays null until the first
            // onEnter.
            PointerIcon prevPointerIcon = null;

            @Override
            public void onEnter(Pointer pointer) {
                prevPointerIcon = getPointerIcon();
                setPointerIcon(PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_CROSSHAIR));
                // Marks the view as drawing so requestRender and startAnimation stop issuing their
                // own frames while the pen hovers; onExit clears it.
                isDrawing = true;

                Pointer pointer1 = pointer.copy();
                // Each queued hover event copies again before transforming, so the captured
                // pointer1 is never mutated.
                queueEvent(() -> {
                    if(!PainterLib.handlesHover()) return;
                    Pointer copy = pointer1.copy();

                    Matrix touchMatrix  = getTouchMatrix();
                    copy.transform(touchMatrix);

                    float tiltAngle     = getTiltAngleFromPointer(copy);
                    float orientation   = getTiltOrientationFromPointer(copy);
                    float limitedDist   = getNormalizedHoverDistanceFromScreen(copy);

                    PainterLib.hoverEnter(copy.x, copy.y, limitedDist, tiltAngle, orientation);
                });
                renderMultiBufferedLayer();
            }

            @Override
            public void onExit() {
                // The exit is queued before isDrawing is cleared below, and the requestRender
                // inside it runs on the GL thread after the exit reaches PainterLib.
                queueEvent(() -> {
                    if(!PainterLib.handlesHover()) return;
                    PainterLib.hoverExit();
                    requestRender();
                });
                renderMultiBufferedLayer();
                isDrawing = false;

                setPointerIcon(prevPointerIcon);
            }

            @Override
            public void onMove(Pointer pointer) {
                Pointer pointer1 = pointer.copy();

                queueEvent(() -> {
                    if(!PainterLib.handlesHover()) return;
                    Pointer copy = pointer1.copy();

                    Matrix touchMatrix  = getTouchMatrix();
                    copy.transform(touchMatrix);

                    float tiltAngle     = getTiltAngleFromPointer(copy);
                    float orientation   = getTiltOrientationFromPointer(copy);
                    float limitedDist   = getNormalizedHoverDistanceFromScreen(copy);

                    PainterLib.hoverMove(copy.x, copy.y, limitedDist, tiltAngle, orientation);
                });
                renderMultiBufferedLayer();
            }
        });
    }

    /**
     * Finger long-press followed by drag. MainView.longPressMode 1 runs the eyedropper along the
     * drag; mode 2 shows the reset view while held. Stylus long-presses are declined by returning
     * false.
     */
    private void setLongpressDragListener() {
        controller.setOnLongpressDragListener(new LongpressDragListener() {
            @Override
            public boolean onDown(Pointer pointer) {
                if(pointer.isFinger()) {
                    Point pn = new Point(pointer.x, pointer.y);
                    Matrix touchMatrix = getTouchMatrix();
                    pn.transform(touchMatrix);

                    switch(MainView.longPressMode) {
                        case 1:
                            // The eyedropper is switched on before down, so the down and the
                            // following moves and up sample colour instead of painting.
                            PainterLib.setEyedropper(true, 0);
                            down(pointer);
                            return true;
                        case 2:
                            //reset
                            cancel();

                            // The camera before the reset is saved so onUp can use it; the reset's
                            // per-frame callback keeps overwriting prevNewResetMatrix, so it ends
                            // as the reset camera.
                            prevOldResetMatrix.set(Camera.getMatrix());

                            Camera.reset(PainterLib.getCropLeft(), PainterLib.getCropTop(), PainterLib.getCropRight(), PainterLib.getCropBottom(), false, animator -> {
                                MainViewX.this.prevNewResetMatrix.set(Camera.getMatrix());
                                MainViewX.this.handler.requestRender();
                            });

                            return true;
                        default:
                            //do nothing
                            return false;
                    }
                }

                return false;
            }

            @Override
            public void onMove(Pointer pointer) {
                // Long-press drag moves always pass 1, 1, so every sample predicts and renders.
                if(MainView.longPressMode == 1) move(pointer, 1, 1);
            }

            @Override
            public void onUp(Pointer pointer) {
                switch (MainView.longPressMode) {
                    case 1:
                        up(pointer);
                        ColorWheelViewController.updateFloatingWheel();
                        break;
                    case 2:
                        // Maps the image corners (0,0), (w,0), (w,h), (0,h) through both saved
                        // matrices; for a 1000 by 800 image these are the corners of that
                        // rectangle on screen under each camera.
                        Matrix matrix1 = prevNewResetMatrix;
                        int w = PainterLib.getImageWidth();
                        int h = PainterLib.getImageHeight();

                        Point tl1 = new Point(0, 0);
                        Point tr1 = new Point(w, 0);
                        Point br1 = new Point(w, h);
                        Point bl1 = new Point(0, h);
                        Point tl2 = tl1.copy();
                        Point tr2 = tr1.copy();
                        Point br2 = br1.copy();
                        Point bl2 = bl1.copy();
                        tl1.transform(matrix1);
                        tr1.transform(matrix1);
                        br1.transform(matrix1);
                        bl1.transform(matrix1);
                        // prevNewResetMatrix is reset to identity once its corners are read;
                        // prevOldResetMatrix is left as is until the next long-press reset
                        // overwrites it.
                        prevNewResetMatrix.reset();

                        Matrix matrix0 = prevOldResetMatrix;
                        tl2.transform(matrix0);
                        tr2.transform(matrix0);
                        br2.transform(matrix0);
                        bl2.transform(matrix0);

                        // The first array holds the corners under the reset camera and the second
                        // those under the camera saved before it, in that order.
                        Camera.animate(new float[]{tl1.x, tl1.y, tr1.x, tr1.y, br1.x, br1.y, bl1.x, bl1.y}, new float[]{tl2.x, tl2.y, tr2.x, tr2.y, br2.x, br2.y, bl2.x, bl2.y}, animator -> MainViewX.this.handler.requestRender());
                        break;
                    default:
                        //do nothing
                }
            }
        });
    }

    private void setLongpressListener() {
        // Plain long-press: only mode 3 acts, cancelling any stroke before flipping the camera
        // around the press point; any other mode returns false.
        controller.setOnLongpressListener(pointer -> {
            switch(MainView.longPressMode) {
                case 3:
                    //flip horizontally
                    cancel();
                    Camera.flip(pointer.x, pointer.y, true, animator -> MainViewX.this.handler.updateUI());
                    MainViewX.this.handler.requestRender();
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * Mouse wheel: only the horizontal delta acts, as zoom about the screen centre; onPan and dy
     * are ignored.
     */
    private void setMouseScrollListener() {
        controller.setMouseScrollListener(new MouseScrollListener() {
            @Override
            public void onPan(Pointer pointer, float dx, float dy) {
            }

            @Override
            public void onScroll(Pointer pointer, float dx, float dy) {
                if(dx != 0) {
                    // The factor is dx/64 + 1: dx 16 zooms in by 1.25, dx -32 halves the scale.
                    float scale = ((dx / 64f) + 1f);
                    Camera.matrix.postScale(scale, scale, Camera.screen_w * 0.5f,Camera.screen_h * 0.5f);
                    requestRender();
                }
                // Playback is asked for a frame on every scroll, even when dx is 0 and nothing
                // moved.
                PainterLib.setPlaybackNeedsFrame(true);
            }
        });
    }

    /**
     * Double tap reacts only to the ACTION_DOWN of the second tap, mapped to image coordinates
     * here on the calling thread rather than in a queued event.
     */
    private void setMultiTapListener() {
        controller.setOnDoubleTapListener(motionEvent -> {
            if(motionEvent.getAction() != MotionEvent.ACTION_DOWN) return false;

            Point pn = new Point(motionEvent.getX(), motionEvent.getY());
            Matrix touchMatrix = getTouchMatrix();
            pn.transform(touchMatrix);

            // PainterLib gets the tap first; MainView.doubleTapMode applies only if it returns
            // false.
            boolean isTriggered = PainterLib.doubleTap(pn.x, pn.y);
            if(isTriggered) return true;
            else switch(MainView.doubleTapMode) {
                case 1:
                    cancel();
                    // Mode 1 cancels the stroke and animates the camera back to the crop
                    // rectangle, requesting a frame on each animation step.
                    Camera.reset(PainterLib.getCropLeft(), PainterLib.getCropTop(), PainterLib.getCropRight(), PainterLib.getCropBottom(), false, animator -> MainViewX.this.handler.requestRender());
                    return true;
                case 2:
                    //flip
                    cancel();
                    Camera.flip(motionEvent.getX(), motionEvent.getY(), true, animator -> MainViewX.this.handler.updateUI());
                    MainViewX.this.handler.requestRender();
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * The two barrel buttons map to actions through the MainView settings, decoded in
     * handleStylusButton.
     */
    private void setStylusButtonListener() {
        controller.setStylusButtonListener(new StylusButtonListener() {
            @Override
            public void onPrimaryButtonClicked() {
                handleStylusButton(MainView.stylusPrimaryButton);
            }

            @Override
            public void onSecondaryButtonClicked() {
                handleStylusButton(MainView.stylusSecondaryButton);
            }
        });
    }

    /**
     * Stylus strokes use the same down, move and up as fingers, ignoring the rubber and barrel
     * flags. SDKManager is told when an interaction starts and ends, with the drawing tool type on
     * start.
     */
    private void setStylusListener() {
        controller.setStylusListener(new StylusListener() {
            @Override
            public void onCancel() {
                cancel();
                SDKManager.getInstance().notifyStylusInteractionEnded();
            }

            @Override
            public void onDown(Pointer pointer, boolean rubber, boolean barrel) {
                down(pointer);
                SDKManager.getInstance().notifyStylusInteractionStarted(PainterLib.getDrawingToolType());
            }

            @Override
            public void onMove(Pointer pointer, int size, int index, boolean rubber, boolean barrel) {
                move(pointer, size, index);
            }

            @Override
            public void onUp(Pointer pointer, boolean rubber, boolean barrel) {
                up(pointer);
                SDKManager.getInstance().notifyStylusInteractionEnded();
            }
        });
    }

    /**
     * Three-finger tap: a successful lift redoes one step if PainterLib can.
     */
    private void setThreeFingerListener() {
        controller.setThreeFingerListener(new ThreeFingerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDown(List<Pointer> pointers) {
                // On every three-finger down, GuideLines.onUp is called with null.
                GuideLines.onUp(null);
            }

            @Override
            public void onMove(List<Pointer> pointers) {
            }

            @Override
            public void onUp(List<Pointer> pointers, boolean successUp) {
                if(successUp && PainterLib.canRedo()) {
                    PainterLib.setRedo();
                    handler.updateUI();
                }
            }
        });
    }

    /**
     * Three-finger horizontal slide changes opacity, flow or softness, chosen by
     * opacityControl.affects (0, 1, 2). The value at down is kept and the drag offset added to it.
     */
    private void setThreeFingerSlideHorizontalListener() {
        controller.setThreeFingerSlideHorizontalListener(new ThreeFingerSlideHorizontalListener() {
            float downValue;
            // Wrapper over PainterLib's brush head settings, rebuilt on each down so flow and
            // softness edits go to the brush current at that time.
            HeadSettingsNative brushHeadSettings = null;

            @Override
            public void onCancel() {
                PainterLib.setChangingValue(false);
                requestRender();
            }

            @Override
            public void onDown(float x, float y) {
                brushHeadSettings = new HeadSettingsNative(PainterLib.getBrushHeadSettings());

                // Changing-value mode is switched on for the slide; onUp and onCancel switch it
                // off, and a new down also clears it.
                PainterLib.setChangingValue(true);
                requestRender();
                switch(opacityControl.affects) {
                    case 0:
                        downValue = PainterLib.getBrushOpacity();
                        break;
                    case 1:
                        downValue = brushHeadSettings.getFlow();
                        break;
                    case 2:
                        downValue = brushHeadSettings.getSoftness();
                        break;
                }
            }

            @Override
            public void onMove(float x) {
                x /= 2f;
                // The halved offset is scaled so half the shorter screen side spans 100 points. On
                // a 1600 px side, x 400 adds 200 * 0.25 = 50, so 0.5 at down becomes 1.0.
                float value = (downValue * 100) + ((x) * (400f / Math.min(Camera.screen_w, Camera.screen_h)));
                // The percentage is clamped to 1..100, so the value never drops below 0.01.
                if(value > 100) value = 100;
                if(value < 1) value = 1;
                float val = value / 100f;

                int stringID = 0;
                switch(opacityControl.affects) {
                    case 0:
                        PainterLib.setBrushOpacity(val);
                        stringID = R.string.opacity;
                        break;
                    case 1:
                        brushHeadSettings.setFlow(val);
                        stringID = R.string.flow;
                        break;
                    case 2:
                        brushHeadSettings.setSoftness(val);
                        stringID = R.string.softness;
                        break;
                }

                requestRender();
                handler.showMessage(Strings.get(stringID) + ": " + (int) (val * 100) + "%");
                handler.updateUI();
            }

            @Override
            public void onUp() {
                // The brush preview is flagged to be saved once the slide ends, not on every move.
                PainterGraphicsRenderer.saveBrushPreview = true;
                PainterLib.setChangingValue(false);
                requestRender();
                handler.updateUI();
            }
        });
    }

    /**
     * Three-finger vertical slide changes brush size, or the liquify intensity when the tool type
     * is 5. It works in square-root space so small sizes get finer steps.
     */
    private void setThreeFingerSlideVerticalListener() {
        controller.setThreeFingerSlideVerticalListener(new ThreeFingerSlideVerticalListener() {
            float downSize;
            LiquifyToolNative liquifyTool;

            @Override
            public void onCancel() {
                PainterLib.setChangingValue(false);
                requestRender();
            }

            @Override
            public void onDown(float x, float y) {
                PainterLib.setChangingValue(true);
                requestRender();
                ToolManagerNative managerNative = new ToolManagerNative(PainterLib.getToolManager());
                liquifyTool = managerNative.getLiquifyTool();
                boolean liquifyTest = PainterLib.getToolType() == 5;
                float value = PainterLib.getBrushSize() / 100f;
                // The start value is the liquify intensity or the brush size divided by 100; the
                // tool type is checked again on every move.
                downSize = liquifyTest ? liquifyTool.getIntensity() : value;
            }

            @Override
            public void onMove(float y) {
                y /= 2f;
                boolean liquifyTest = PainterLib.getToolType() == 5;
                // Upward drags (negative y) grow the value. Brush size 25 gives downSize 0.25 and
                // a start of 50; y -400 on a 1600 px side adds 50, giving 100, and squaring gives
                // size 100.
                float value = (float) (Math.pow(downSize, 0.5) * 100) - (y) * (400f / Math.min(Camera.screen_w, Camera.screen_h));
                if(value > 100) value = 100;
                if(value < 1) value = 1;
                if(liquifyTest) liquifyTool.setIntensity((float) Math.pow(value / 100f, 2));
                else PainterLib.setBrushSize((float) (Math.pow(value / 100f, 2) * 100f));
                requestRender();

                // For liquify the message shows the square-root-space percentage, not the squared
                // intensity actually set.
                if(liquifyTest) handler.showMessage(Strings.get(R.string.size) + ": " + (int) value + "%");
                else {
                    float pixelSize = PainterLib.getBrushPixelSize();
                    // Pixel sizes under 10 keep one decimal (4.5 px); larger ones are truncated to
                    // whole pixels (37 px).
                    String str = pixelSize < 10 ? String.format("%.1f", pixelSize) : String.format("%d", (int) pixelSize);
                    handler.showMessage(Strings.get(R.string.size) + ": " + str + " px");
                }
                handler.updateUI();
            }

            @Override
            public void onUp() {
                PainterGraphicsRenderer.saveBrushPreview = true;
                PainterLib.setChangingValue(false);
                requestRender();
                handler.updateUI();
            }
        });
    }

    /**
     * The top-edge pull is registered with callbacks that do nothing.
     */
    private void setTopEdgePullListener() {
        controller.setTopEdgePullListener(new PullListener() {
            @Override
            public void onPullStart() {
            }

            @Override
            public void onPull(float fraction, float x, float y, float width, float height) {
            }

            @Override
            public void onPullFinish() {
            }
        });
    }

    /**
     * Queued after onDown's event, so it reads the decision made there: a drawing gesture ends in
     * the engine through engineEnd, a navigating one lets the camera settle.
     */
    private void endTwoFingerGesture(Runnable engineEnd) {
        // Runs on the GL thread, after the twoDown decision queued by onDown.
        queueEvent(() -> {
            if(overrideTwoFingerGesture) {
                //Draw only
                engineEnd.run();
            } else {
                // Hand.onMultiUp and the camera icon update are posted through handler rather than
                // run on the GL thread, and the icon is refreshed on every step of the settle
                // animation.
                handler.post(() -> {
                    Hand.onMultiUp(animatorUpdate -> {
                        handler.updateCameraIcon();
                        handler.requestRender();
                    }, null);
                    handler.updateCameraIcon();
                });
            }
            // Navigating is cleared in both branches, because onDown sets it for drawing and
            // navigating gestures alike.
            PainterLib.setNavigating(false);
            handler.updateUI();
        });
        requestRender();
    }

    /**
     * Two fingers either draw through PainterLib's two-finger calls or move the camera through
     * Hand. The choice is made once per gesture, by twoDown, on the GL thread.
     */
    private void setTwoFingerListener() {
        controller.setTwoFingerListener(new TwoFingerListener() {
            @Override
            public void onCancel() {
                if(PainterLib.getNavigationLock()) return;

                endTwoFingerGesture(PainterLib::cancel);
            }

            @Override
            public void onClick(List<Pointer> pointers) {
                // A two-finger tap undoes one step, unless challenge corrections are disabled,
                // which shows a message instead.
                if(PainterLib.getChallengeCorrectionsDisabled()) {
                    handler.showMessage(Strings.get(R.string.no_undo_toast));
                } else if(PainterLib.canUndo()) {
                    PainterLib.setUndo();
                    handler.updateUI();
                }
            }

            @Override
            public void onDown(List<Pointer> pointers) {
                // Downs are dropped while the camera animates, with fewer than two pointers, or
                // under the navigation lock; move and up check the same conditions.
                if(Camera.isAnimating()) return;
                if(pointers.size() < 2) return;
                if(PainterLib.getNavigationLock()) return;

                PainterLib.setPlaybackNeedsFrame(true);

                Pointer downFirst = pointers.get(0).copy();
                Pointer downSecond = pointers.get(1).copy();
                // cancel queues PainterLib.cancel before the twoDown event below, so a one-finger
                // stroke begun by the first finger is aborted before the two-finger gesture
                // starts.
                cancel();

                queueEvent(() -> {
                    Matrix touchMatrix = getTouchMatrix();
                    Point p1 = new Point(downFirst.x, downFirst.y);
                    Point p2 = new Point(downSecond.x, downSecond.y);
                    p1.transform(touchMatrix);
                    p2.transform(touchMatrix);

                    overrideTwoFingerGesture = PainterLib.twoDown(p1.x, p1.y, p2.x, p2.y);
                    if(!overrideTwoFingerGesture) {
                        // Hand gets raw screen coordinates, while twoDown gets image coordinates.
                        Hand.onMultiDown(downFirst.x, downFirst.y, downSecond.x, downSecond.y);
                    }

                    PainterLib.setNavigating(true);
                });
                requestRender();
            }

            @Override
            public void onMove(List<Pointer> pointers) {
                if(pointers.size() < 2) return;
                if(Camera.isAnimating()) return;
                if(PainterLib.getNavigationLock()) return;
                PainterLib.setPlaybackNeedsFrame(true);

                Pointer firstPointer = pointers.get(0).copy();
                Pointer secondPointer = pointers.get(1).copy();

                queueEvent(() -> {
                    // overrideTwoFingerGesture was set by the down event earlier in the same
                    // queue, so every move follows the decision made at down.
                    if(overrideTwoFingerGesture) {
                        //Draw only
                        Matrix touchMatrix = getTouchMatrix();
                        Point p1 = new Point(firstPointer.x, firstPointer.y);
                        Point p2 = new Point(secondPointer.x, secondPointer.y);
                        p1.transform(touchMatrix);
                        p2.transform(touchMatrix);
                        PainterLib.twoMove(p1.x, p1.y, p2.x, p2.y);
                    } else {
                        //Navigate main view
                        Hand.onMultiMove(firstPointer.x, firstPointer.y, secondPointer.x, secondPointer.y);
                        // The camera icon is updated directly from the GL-thread event during
                        // navigation.
                        handler.updateCameraIcon();
                    }
                });
                requestRender();
            }

            @Override
            public void onUp(List<Pointer> pointers) {
                if(pointers.size() < 2) return;
                if(Camera.isAnimating()) return;
                if(PainterLib.getNavigationLock()) return;
                PainterLib.setPlaybackNeedsFrame(true);

                // A lift ends a drawing gesture with twoUp; a cancel ends it with
                // PainterLib.cancel.
                endTwoFingerGesture(PainterLib::twoUp);
            }
        });
    }

    /**
     * Hand.pinchListener is static, so the most recent view to install it owns it; the pinch
     * resets the camera to the crop rectangle.
     */
    public void setTwoFingerPinchListener() {
        Hand.pinchListener = () -> {
            Camera.reset(PainterLib.getCropLeft(), PainterLib.getCropTop(), PainterLib.getCropRight(), PainterLib.getCropBottom(), false, animator -> MainViewX.this.handler.requestRender());
        };
    }

    /**
     * Called on attach and resume. Any previous front-buffered renderer is released with its
     * pending requests before a new one is bound to this view, callbacks and the shared GL
     * renderer.
     */
    private void setupFrontBufferRenderer() {
        if(!viewModel.glRenderer.isRunning()) {
            viewModel.glRenderer.start();
        }
        releaseFrontBufferRenderer();
        frontBufferRenderer = new GLFrontBufferedRenderer<>(this, callbacks, viewModel.glRenderer);
        viewModel.glRenderer.start();

        // Reset all state when the front buffered renderer changes
        isWaitingToRender    = false;
        queuedFrontBufferPointer     = null;
        renderWhenFinished   = false;
        isDrawing            = false;
    }

    /**
     * Each setter installs one listener on controller; all fifteen are installed once, from init.
     */
    private void setupGestureListeners() {
        setTopEdgePullListener();
        setMouseScrollListener();
        setFingerListener();
        setStylusListener();
        setStylusButtonListener();
        setTwoFingerListener();
        setTwoFingerPinchListener();
        setThreeFingerListener();
        setThreeFingerSlideVerticalListener();
        setThreeFingerSlideHorizontalListener();
        setFourFingerListener();
        setMultiTapListener();
        setLongpressListener();
        setLongpressDragListener();
        setHoverListener();
    }

    /**
     * Default for the single-buffer preference when it has never been stored.
     */
    private boolean shouldDefaultToSingleBuffer() {
        return false;
    }

    /**
     * Ends a stroke. The stylus up uses the smoothed pressure as it stands, not a new sample.
     * Unlike down, up calls frontBufferRenderer.commit without a null check, so it requires a
     * renderer, which attach and resume create.
     */
    private void up(Pointer pointer) {
        PainterLib.setPlaybackNeedsFrame(true);
        final Pointer queuedPointer = pointer.copy();
        queueEvent(() -> {
            queuedPointer.transform(getTouchMatrix());

            if(queuedPointer.isStylus()) {
                float tilt         = getTiltAngleFromPointer(queuedPointer);
                float orientation  = getTiltOrientationFromPointer(queuedPointer);
                PainterLib.up(queuedPointer.x, queuedPointer.y, pressure, tilt, orientation, queuedPointer.eventTime, false);
            } else {
                // A finger up is not forwarded in finger mode 4, whose down started no stroke.
                if(PainterLib.getToolType() == 0) {
                    boolean f = PainterLib.getFingerMode() == 4;

                    if (!f)
                        PainterLib.up(queuedPointer.x, queuedPointer.y, pressure, 0.0f, 0.0f, queuedPointer.eventTime, true);
                } else if(PainterLib.getFingerMode() != 4) {
                    PainterLib.up(queuedPointer.x, queuedPointer.y, pressure, 0.0f, 0.0f, queuedPointer.eventTime, true);
                }
            }
            renderer.needsUpdate = true;
            handler.updateUI();
        });

        // Cleared before rendering so requestRender below is not suppressed by the stroke that
        // just ended.
        isDrawing = false;

        if(pointer.isStylus()) renderFrontBufferedLayer(queuedPointer);
        else {
            renderer.resetCountdown();
            renderMultiBufferedLayer();
        }

        // commit asks the front-buffered renderer to redraw the whole scene in the multi-buffered
        // layer and hide the front-buffered one.
        frontBufferRenderer.commit();
        requestRender();
    }

    /**
     * Each view draw pass is followed by a requestRender, posted so it runs after the pass rather
     * than inside it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        post(this::requestRender);
    }

    /**
     * Starts a stroke or a pan. Public, and also called by the long-press eyedropper path.
     */
    public void down(Pointer pointer) {
        // Asks Android to deliver this gesture's events unbatched, so moves reach the view as they
        // arrive.
        requestUnbufferedDispatch(pointer.event);
        if(pointer.isStylus()) {
            try {
                // The down is recorded so the predictor has history before the first move asks for
                // a prediction.
                motionEventPredictor.record(pointer.event);
            } catch (IllegalArgumentException e) {
                Debugger.print("MotionEventPredictor error: " + e);
            }
        }

        isDrawing = true;
        PainterLib.setPlaybackNeedsFrame(true);
        Pointer queuedPointer = pointer.copy();
        queueEvent(() -> {
            // Clears the changing-value state that the three-finger slides set, in case a slide
            // was left unfinished.
            PainterLib.setChangingValue(false);
            final float old_x = queuedPointer.x, old_y = queuedPointer.y;
            queuedPointer.transform(getTouchMatrix());

            isStylus = queuedPointer.isStylus();
            if(queuedPointer.isStylus()) {
                float tilt         = getTiltAngleFromPointer(queuedPointer);
                float orientation  = getTiltOrientationFromPointer(queuedPointer);
                PainterLib.down(queuedPointer.x, queuedPointer.y, getPressure(queuedPointer, true), tilt, orientation, queuedPointer.eventTime,false);
            } else {
                // Finger mode 3 with tool type 0 saves colour slot 0 for cancel and turns on the
                // eyedropper before the down reaches PainterLib.
                if(PainterLib.getToolType() == 0 && PainterLib.getFingerMode() == 3) {
                    downColor = PainterLib.getColor(0);
                    PainterLib.setEyedropper(true, 0);
                }

                // In finger mode 4 no stroke begins; only the raw start of the pan is stored.
                if(PainterLib.getFingerMode() == 4) {
                    startX = old_x;
                    startY = old_y;
                } else {
                    PainterLib.down(queuedPointer.x, queuedPointer.y, getPressure(queuedPointer, true), 0.0f, 0.0f, queuedPointer.eventTime,true);
                }
            }
        });

        // Before the first attach, or after detach, the point is only queued and drawn by a later
        // frame.
        if(frontBufferRenderer != null) {
            if (pointer.isStylus()) renderFrontBufferedLayer(queuedPointer);
            else {
                renderer.resetCountdown();
                renderMultiBufferedLayer();
            }
        }
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * Camera's reverse matrix, taking view coordinates to the coordinates PainterLib works in;
     * every input path maps through it before calling PainterLib.
     */
    Matrix getTouchMatrix() {
        return Camera.getReverseMatrix();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stylus button actions: 1 toggles blend, 2 toggles the interface, 3 redoes or else undoes, 4
     * toggles erase, 5 turns on the eyedropper; any other value does nothing.
     */
    public void handleStylusButton(int which) {
        switch(which) {
            case 1:
                PainterLib.setBlend(!PainterLib.isBlending());
                handler.updateUI();
                break;
            case 2:
                handler.toggleInterface();
                break;
            case 3:
                //undo/redo
                if(PainterLib.canRedo()) PainterLib.setRedo();
                else if(PainterLib.canUndo()) PainterLib.setUndo();
                break;
            case 4:
                PainterLib.setErase(!PainterLib.isErasing());
                handler.updateUI();
                break;
            case 5:
                PainterLib.setEyedropper(true, 0);
                handler.updateUI();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets PainterLib's preview-segment style to 2 before the renderer is created.
        PainterLib.setPreviewSegmentsStyle(2);
        setupFrontBufferRenderer();
        post(this::requestRender);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        post(this::requestRender);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The renderer is released before the window detaches, while the surface still exists.
        releaseFrontBufferRenderer();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if(controller.onGenericMotionEvent(event)) return true;
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hover events go only to controller, with no fallback to the superclass.
        return controller.onHoverEvent(event);
    }

    /**
     * Only cancels pending work; the renderer is kept until onResume rebuilds it, and onPause
     * requires one to exist.
     */
    @Override
    public void onPause() {
        frontBufferRenderer.cancel();
    }

    @Override
    public void onResume() {
        setupFrontBufferRenderer();
        post(this::requestRender);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(controller.onTouchEvent(event)) return true;
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        controller.onWindowFocusChanged(hasFocus);
    }

    /**
     * Events run on the GL thread in the order queued, in the next draw callback; the
     * front-buffered callback takes them only when there are some.
     */
    @Override
    public void queueEvent(Runnable runnable) {
        synchronized (this) {
            queuedEvents.add(runnable);
        }
    }

    @Override
    public void registerContentReceiver() {
        //TODO: add content receiver drag and drop support
        Todo.warn("ADD SUPPORT FOR DRAG AND DROP");
    }

    /**
     * Renders a stylus point in the front-buffered layer when both PainterLib and the stored
     * preference enable single-buffer mode; otherwise it falls back to a multi-buffered frame.
     */
    public void renderFrontBufferedLayer(Pointer pointer) {
        renderer.resetCountdown();

        if(PainterLib.useSingleBufferMode() && PainterZeroLatency.useSingleBufferMode) {
            // While a request is in flight the pointer is parked for the completion callback, and
            // any pending multi-buffered request is dropped, since the replay will draw.
            if (isWaitingToRender) {
                renderWhenFinished = false;
                queuedFrontBufferPointer = pointer;
            } else {
                queuedFrontBufferPointer = null;
                renderWhenFinished = false;
                isWaitingToRender = true;

                if (PainterZeroLatency.useSingleBufferMode) {
                    // The pointer's eventTime becomes the Long parameter of the front-buffered
                    // draw.
                    frontBufferRenderer.renderFrontBufferedLayer(pointer.eventTime);
                } else {
                    frontBufferRenderer.renderMultiBufferedLayer(new ArrayList<>(0));
                }
            }
        } else {
            renderMultiBufferedLayer();
        }
    }

    /**
     * Does nothing without a renderer; otherwise issues a request or, if one is in flight, marks
     * one to run when it completes.
     */
    public void renderMultiBufferedLayer() {
        if(frontBufferRenderer != null) {
            if (isWaitingToRender) {
                // A request to render is in progress, wait for its completion
                // before rendering again
                renderWhenFinished = true;
            } else {
                renderWhenFinished = false;
                isWaitingToRender = true;
                frontBufferRenderer.renderMultiBufferedLayer(new ArrayList<>(0));
            }
        }
    }

    /**
     * Starts the renderer's animation on the UI thread, but only when no stroke or hover is active
     * and no request is in flight; the completion callbacks cover the other cases.
     */
    @Override
    public void requestRender() {
        if(!isDrawing && !isWaitingToRender) {
            post(() -> {
                renderer.startAnimation();
            });
        }
    }

    @Override
    public void setOpacityControl(OpacityControl opacityControl) {
        this.opacityControl = opacityControl;
    }

    @Override
    public void setScreenRotation(int screenRotation) {
        this.screenRotation = screenRotation;
    }

    @Override
    public void setSharedMessageHandler(SharedMessageHandler handler) {
        this.handler = handler;
        renderer.setSharedMessageHandler(handler);
    }

    /**
     * Called as a RenderView method and from the completion callbacks; during a stroke the input
     * paths drive rendering, so this does nothing.
     */
    @Override
    public void startAnimation() {
        if(!isDrawing) renderMultiBufferedLayer();
    }

    @Override
    public void stopAnimation() {

    }

    /**
     * Callbacks of the front-buffered renderer, run on the GL thread of viewModel.glRenderer.
     */
    private GLFrontBufferedRenderer.Callback<Long> callbacks = new GLFrontBufferedRenderer.Callback<Long>() {

        // The first call runs renderer.onSurfaceCreated once, and each new size runs
        // onSurfaceChanged. It is only called from the multi-buffered draw, with null GL
        // arguments.
        private void updateSurface(int width, int height) {
            boolean changed = false;
            if(surfaceWidth != width || surfaceHeight != height) {
                surfaceWidth  = width;
                surfaceHeight = height;
                changed = true;
            }

            if(surfaceCreated) {
                surfaceCreated = false;
                renderer.onSurfaceCreated(null, null);
            }

            if(changed) {
                renderer.onSurfaceChanged(null, surfaceWidth, surfaceHeight);
            }
        }

        // Front-buffered draw: with no queued events it returns without drawing at all.
        @Override
        public void onDrawFrontBufferedLayer(EGLManager eglManager, int width, int height, BufferInfo bufferInfo, float[] transform, Long param) {
            List<Runnable> events;
            synchronized (MainViewX.this) {
                events = queuedEvents;
                queuedEvents = new LinkedList<>();
            }
            if(!events.isEmpty()) {
                Matrix transformMatrix = fromMatrix4x4(transform);
                // postScale(1, -1) about the buffer centre mirrors y: in a 1600 px tall buffer, y
                // 100 becomes 1500.
                transformMatrix.postScale(1.0f, -1.0f, bufferInfo.getWidth() * 0.5f, bufferInfo.getHeight() * 0.5f);
                renderer.setTransformSurfaceMatrix(transformMatrix);

                for (Runnable event : events) {
                    event.run();
                }

                PainterLib.setScreenFramebuffer(bufferInfo.getFrameBufferId());
                // The second draw argument is true here and false in the multi-buffered draw.
                renderer.draw(true, true);

                // The viewport is set back to the full buffer after drawing.
                GLES20.glViewport(0, 0, bufferInfo.getWidth(), bufferInfo.getHeight());
            }
        }

        // Multi-buffered draw: unlike the front-buffered one, it draws even when no events were
        // queued, so camera moves and animations still reach the screen.
        @Override
        public void onDrawMultiBufferedLayer(EGLManager eglManager, int width, int height, BufferInfo bufferInfo, float[] transform, Collection<? extends Long> params) {
            updateSurface(bufferInfo.getWidth(), bufferInfo.getHeight());

            List<Runnable> events;
            synchronized (MainViewX.this) {
                events = queuedEvents;
                queuedEvents = new LinkedList<>();
            }
            Matrix transformMatrix = fromMatrix4x4(transform);
            transformMatrix.postScale(1.0f, -1.0f, bufferInfo.getWidth() * 0.5f, bufferInfo.getHeight() * 0.5f);
            renderer.setTransformSurfaceMatrix(transformMatrix);

            for (Runnable event : events) {
                event.run();
            }

            PainterLib.setScreenFramebuffer(bufferInfo.getFrameBufferId());
            renderer.draw(true, false);
            GLES20.glViewport(0, 0, bufferInfo.getWidth(), bufferInfo.getHeight());
        }

        @Override
        public void onFrontBufferedLayerRenderComplete(SurfaceControlCompat frontBufferedLayerSurfaceControl, SurfaceControlCompat.Transaction transaction) {
            // Completion frees the single request slot; a parked stylus pointer is replayed before
            // any pending multi-buffered request.
            isWaitingToRender = false;

            Pointer pointer = queuedFrontBufferPointer;
            if(pointer != null) {
                // queuedFrontBufferPointer is not cleared here; renderFrontBufferedLayer clears it
                // when it issues the replay.
                renderFrontBufferedLayer(pointer);
            } else {
                if (renderWhenFinished) {
                    renderWhenFinished = false;
                    startAnimation();
                }
            }
        }

        @Override
        public void onMultiBufferedLayerRenderComplete(SurfaceControlCompat frontBufferedLayerSurfaceControl, SurfaceControlCompat multiBufferedLayerSurfaceControl, SurfaceControlCompat.Transaction transaction) {
            isWaitingToRender = false;

            Pointer pointer = queuedFrontBufferPointer;
            if(pointer != null) {
                renderFrontBufferedLayer(pointer);
            } else {
                if (renderWhenFinished) {
                    renderWhenFinished = false;
                    startAnimation();
                } else {
                    // While PainterGraphicsRenderer reports an animation, each completed
                    // multi-buffered render starts the next one, keeping frames coming until it
                    // stops.
                    if(renderer.isAnimating()) startAnimation();
                }
            }
        }
    };
}
