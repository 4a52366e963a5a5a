/*
 * Hosts the ink renderer in a GLSurfaceView that asks for a single-buffered window surface and,
 * where supported, a mutable-render-buffer config, and renders only on request. Key and touch
 * handlers on the UI thread pass renderer calls through queueEvent, so renderer methods run on the
 * GL thread in event order, and the touch handlers and the clear key then call requestRender.
 * Finger touches pan the canvas, and any other tool type draws a stroke, with historical samples
 * batched into one call. On surface change, when the device supports it, the display rotation is
 * folded to 0 or 90 and given to both the buffer and the renderer.
 */
package com.dalvetec.painter.zeroLatency.gpu;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.dalvetec.painter.zeroLatency.InkPoint;
import com.dalvetec.painter.zeroLatency.ZeroLatencyCompat;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class InkGLView extends GLSurfaceView {
    /**
     * Called directly only in the constructor, before setRenderer starts the GL thread; afterwards
     * only through queueEvent.
     */
    private final InkGLRenderer mRenderer;
    /**
     * Prediction target in ms, starting at 20 and moved in steps of 5 within 0 to 50 by the J and
     * K keys.
     */
    private int mPredictionTarget;
    private boolean mHasRotationSupport;

    public InkGLView(Context context) {
        this(context, null);
    }

    /**
     * With a source view, the new renderer shares the source's vertex buffer, so strokes already
     * drawn carry over.
     */
    public InkGLView(Context context, InkGLView source) {
        super(context);

        // Setup renderer and OpenGL
        if (source != null) {
            mRenderer = new InkGLRenderer(source.mRenderer);
        } else {
            mRenderer = new InkGLRenderer();
        }
        setEGLContextClientVersion(2);
        // GLSurfaceView requires the config chooser and surface factory to be set before
        // setRenderer.
        setEGLConfigChooser(new MutableRenderBufferConfigChooser(context));
        setEGLWindowSurfaceFactory(new SingleBufferWindowSurfaceFactory());
        setZOrderOnTop(true);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Setup prediction target
        mPredictionTarget = 20;
        mRenderer.setPredictionTarget(mPredictionTarget);
        setRenderer(mRenderer);
        // Frames are drawn only when requestRender is called.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // Get rotation support
        mHasRotationSupport = ZeroLatencyCompat.hasZeroLatencyWithRotationSupport(context);
    }

    private void displayMessage(String message) {
        final Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        // Cancelled after 100 ms so the message only flashes.
        postDelayed(toast::cancel, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            queueEvent(() -> mRenderer.clear());
            requestRender();
        } else if (keyCode == KeyEvent.KEYCODE_D) {
            // Toggling debug mode requests no render; the change shows on the next input-driven
            // frame.
            queueEvent(() -> mRenderer.toggleDebugMode());
            displayMessage("Debug Mode Changed");
        } else if (keyCode == KeyEvent.KEYCODE_J) {
            mPredictionTarget -= 5;
            if (mPredictionTarget < 0)
                mPredictionTarget = 0;
            // The lambda reads the field when it runs on the GL thread, so it sends the latest
            // value even if another key press came first.
            queueEvent(() -> mRenderer.setPredictionTarget(mPredictionTarget));
            displayMessage("Prediction target: " + mPredictionTarget + "ms.");
        } else if (keyCode == KeyEvent.KEYCODE_K) {
            mPredictionTarget += 5;
            if (mPredictionTarget > 50)
                mPredictionTarget = 50;
            queueEvent(() -> mRenderer.setPredictionTarget(mPredictionTarget));
            displayMessage("Prediction target: " + mPredictionTarget + "ms.");
        } else {
            // Returning false leaves other keys to default handling.
            return false;
        }

        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer's tool type decides: a finger pans, and every other tool type
        // draws ink.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)
            return onTouchFinger(event);
        else
            return onTouchStylus(event);
    }


    public boolean onTouchFinger(final MotionEvent event) {
        int action = event.getAction();
        // Coordinates are copied now because the queued lambda runs later on the GL thread.
        final float x = event.getX(), y = event.getY();
        // Secondary-pointer down and up actions match none of these branches and only trigger a
        // redraw.
        if (action == MotionEvent.ACTION_DOWN)
            queueEvent(() -> mRenderer.beginPanning(x, y));
        else if (action == MotionEvent.ACTION_UP)
            queueEvent(() -> mRenderer.endPanning());
        else if (action == MotionEvent.ACTION_MOVE)
            queueEvent(() -> mRenderer.doPanning(x, y));

        requestRender();

        return true;
    }

    public boolean onTouchStylus(final MotionEvent event) {
        final InkPoint inkPoint = new InkPoint(event.getEventTime(), event.getX(), event.getY(), event.getPressure(), event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Asks for this gesture's events to be delivered as soon as they are available rather
            // than batched per frame.
            requestUnbufferedDispatch(event);
            queueEvent(() -> mRenderer.beginInking(inkPoint));
        }
        else if (action == MotionEvent.ACTION_UP)
            queueEvent(() -> mRenderer.endInking(inkPoint));
        else if (action == MotionEvent.ACTION_MOVE) {
            final List<InkPoint> inkPoints = new ArrayList<>();
            // History comes oldest first and the current sample is added last, so the batch stays
            // in time order: two history entries give three points.
            for (int l=0; l < event.getHistorySize(); l++) {
                inkPoints.add(new InkPoint(event.getHistoricalEventTime(l), event.getHistoricalX(l), event.getHistoricalY(l), event.getHistoricalPressure(l), event));
            }
            inkPoints.add(inkPoint);
            queueEvent(() -> mRenderer.addInkPoints(inkPoints));
        }

        requestRender();

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // support rotation
        if (mHasRotationSupport) {
            // 180 and 270 fold into 0 and 90, the only rotations the renderer builds matrices for.
            int rotation = this.getDisplay().getRotation();
            if (rotation == Surface.ROTATION_180)
                rotation = Surface.ROTATION_0;
            if (rotation == Surface.ROTATION_270)
                rotation = Surface.ROTATION_90;

            // Set buffer rotation
            ZeroLatencyCompat.setBufferRotation(this, rotation);

            // Update our renderer rotation
            final int finalRotation = rotation;
            // Queued before the base class handles the size change.
            queueEvent(() -> mRenderer.rotate(finalRotation));
        }

        super.surfaceChanged(holder, format, w, h);
    }

    private class MutableRenderBufferConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private Context mContext;

        public MutableRenderBufferConfigChooser(Context context) {
            mContext = context;
        }

        /**
         * Tries the mutable-render-buffer config only where the compat check allows it, then the
         * plain config, and throws if neither matches.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

            EGLConfig config = null;
            if (ZeroLatencyCompat.hasZeroLatencySupport(mContext)) {
                config = tryChooseMutableBufferConfig(egl, display);
                if (config != null)
                    Log.d("EGLConfig", "Mutable Render Buffer Config chosen.");
            }
            if (config == null) {
                Log.d("EGLConfig", "Fallback Config chosen.");
                config = fallbackConfigChooser(egl, display);
            }

            if (config == null) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }

            return config;
        }

        /**
         * Two-pass query that counts matches first and then fetches them, taking the first config
         * in EGL's sorted order. A failed count query or zero matches gives null, but a failed
         * second query throws.
         */
        public EGLConfig chooseConfigBySpec(EGL10 egl, EGLDisplay display, int[] configSpec) {
            int[] num_config = new int[1];
            if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
                return null;
            }

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                return null;
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                    num_config)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }

            return configs[0];
        }

        public EGLConfig fallbackConfigChooser(EGL10 egl, EGLDisplay display) {
            // 24-bit RGB with no alpha, depth or stencil, renderable by ES 2.
            int[] configSpec = new int[]{
                    EGL10.EGL_BUFFER_SIZE, 24,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 0,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            return chooseConfigBySpec(egl, display, configSpec);
        }

        public EGLConfig tryChooseMutableBufferConfig(EGL10 egl, EGLDisplay display) {
            // Same as the fallback, plus a surface type that must have both the bit named in the
            // comment and window support.
            int[] configSpec = new int[]{
                    EGL10.EGL_BUFFER_SIZE, 24,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 0,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_SURFACE_TYPE, 0x1000 | EGL10.EGL_WINDOW_BIT,    // EGL_MUTABLE_RENDER_BUFFER_BIT_KHR | EGL_WINDOW_BIT
                    EGL10.EGL_NONE
            };

            return chooseConfigBySpec(egl, display, configSpec);
        }
    }

    private class SingleBufferWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
        public SingleBufferWindowSurfaceFactory() {

        }

        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            // The render buffer attribute is only a request, so the renderer checks the buffer
            // actually in use on every frame.
            int[] attrib_list = { EGL14.EGL_RENDER_BUFFER, EGL10.EGL_SINGLE_BUFFER, EGL10.EGL_NONE };
            return egl.eglCreateWindowSurface(display, config, nativeWindow, attrib_list);
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }
}
