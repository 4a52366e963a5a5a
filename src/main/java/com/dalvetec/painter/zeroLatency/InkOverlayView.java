/*
 * Turns touch events into InkPoints for a renderer, which draws them into its own buffer; doRender
 * then copies the damaged rectangle onto a translucent surface on top of the window. A predictive
 * renderer is used when a predictor is given. At most one render is posted at a time. There are
 * two kinds of clear: syncClear hides the view and shows it cleared after WORST_CASE_LATENCY ms,
 * and asyncClear clears after a delay that each incoming event postpones.
 */
package com.dalvetec.painter.zeroLatency;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Creates a view in which the user can draw with low latency.
 */
public class InkOverlayView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "InkOverlayView";
    private static final boolean DEBUG = false;

    private InkRenderer mRenderer = null;
    private InkDelegate delegate;

    public InkOverlayView(Context context, InkDelegate delegate, InkPredictor inkPredictor) {
        super(context);

        this.delegate = delegate;

        if (inkPredictor != null) {
            mRenderer = new PredictiveInkRenderer(delegate, inkPredictor);
        } else {
            mRenderer = new InkRenderer(delegate);
        }

        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    /**
     * mRenderIsScheduled stays true from scheduleRender until doRender ends, and also while a
     * clear-and-show is pending, so further render requests are dropped.
     */
    private boolean mRenderIsScheduled = false;
    private long mRenderScheduledTime = 0;

    private boolean mClearAndShowRequested = false;
    private long mClearAndShowRequestedTime = 0;

    private boolean mNeedsAsyncClear = false;

    /**
     * A second request while one is pending only restarts the wait.
     */
    public void syncClear() {
        if (mClearAndShowRequested) {
            mClearAndShowRequestedTime = System.currentTimeMillis();
        } else {
            // The view is moved off-screen at once and is shown again, cleared, only after the
            // wait.
            hide();
            mClearAndShowRequestedTime = System.currentTimeMillis();
            mClearAndShowRequested = true;

            scheduleRender();
        }
    }

    /**
     * Replaces any pending clear with one due in WORST_CASE_LATENCY ms.
     */
    public void asyncClear() {
        removeCallbacks(mAsyncClearRunnable);
        postDelayed(mAsyncClearRunnable, WORST_CASE_LATENCY);
        mNeedsAsyncClear = true;
    }

    private Runnable mAsyncClearRunnable = new Runnable() {
        @Override
        public void run() {
            mRenderer.clear();
            scheduleRender();
            mNeedsAsyncClear = false;
        }
    };

    /**
     * Processes a set of touch events and renders the corresponding ink to the view. This method
     * expects to receive motion events from a single user only. Telltale signs of getting bad
     * input are if you see inconsistent strokes (with skipping) appear in the view. Note that
     * sequential-based filtering (Kalman, traveling window etc.) will not work correctly when the
     * input data is all over the place.
     */
    public void drawInkForEvent(MotionEvent event, Object tag) {
        // Cancel a pending async clear; it is rescheduled once the stroke ends.
        if (mNeedsAsyncClear) {
            removeCallbacks(mAsyncClearRunnable);
        }

        // The tag is stored with each point so that setRenderedEvent can later be matched against
        // it.
        InkPoint touchPoint = new InkPoint(event.getEventTime(), event.getX(), event.getY(),
                event.getPressure(), tag);
        // A second finger ends the stroke, and a pending async clear is restarted with the full
        // delay.
        if (event.getPointerCount() > 1) {
            mRenderer.endInking(touchPoint);
            if (mNeedsAsyncClear) {
                removeCallbacks(mAsyncClearRunnable);
                postDelayed(mAsyncClearRunnable, WORST_CASE_LATENCY);
            }
        } else if (event.getPointerCount() > 1) {
            if (mRenderer.mDrawing) {
                mRenderer.endInking(touchPoint);
                if (mNeedsAsyncClear) {
                    removeCallbacks(mAsyncClearRunnable);
                    postDelayed(mAsyncClearRunnable, 20);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Down starts a new stroke and drops the points left from the previous one.
            mRenderer.beginInking(touchPoint);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On up or cancel, a pending async clear is moved to 20 ms after the stroke ends.
            mRenderer.endInking(touchPoint);
            if (mNeedsAsyncClear) {
                removeCallbacks(mAsyncClearRunnable);
                postDelayed(mAsyncClearRunnable, 20);
            }
        } else {
            // Batched historical samples go in oldest first, before the current sample, so no
            // sample of the stroke is lost.
            for (int i = 0; i < event.getHistorySize(); ++i) {
                InkPoint historicalPoint = new InkPoint(event.getHistoricalEventTime(i),
                        event.getHistoricalX(i), event.getHistoricalY(i), event
                                .getHistoricalPressure(i), tag);
                mRenderer.addInkPoint(historicalPoint);
            }
            mRenderer.addInkPoint(touchPoint);
        }

        scheduleRender();
    }

    private void scheduleRender() {
        if (!mRenderIsScheduled) {
            mRenderScheduledTime = System.nanoTime();
            mRenderIsScheduled = true;
            post(new Runnable() {
                public void run() {
                    doRender();
                }
            });
        }
    }

    /**
     * Delay in ms, 5 × 24 = 120, used before a synced clear is shown and for async clears.
     */
    private static final int WORST_CASE_LATENCY = 5 * 24;

    private void doRender() {
        long damageStartTime = System.nanoTime();

        Surface surface = getHolder().getSurface();

        if (surface != null && surface.isValid() && mRenderer != null) {
            // Only the rectangle that the renderer reports as damaged is locked and redrawn.
            Rect updatedRect = mRenderer.render();

            long lockCanvasTime = System.nanoTime();

            Canvas canvas = surface.lockCanvas(updatedRect);

            long commitToCanvasTime = System.nanoTime();

            mRenderer.commitToCanvas(canvas, updatedRect);

            long unlockCanvasTime = System.nanoTime();

            surface.unlockCanvasAndPost(canvas);
        }

        // While a clear-and-show is pending, the render flag stays set; the doRender call inside
        // doClearAndShow clears it.
        if (mClearAndShowRequested) {
            long elapsedTime = System.currentTimeMillis() - mClearAndShowRequestedTime;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doClearAndShow();
                }
            }, WORST_CASE_LATENCY - elapsedTime);
        } else {
            mRenderIsScheduled = false;
        }

        // If there are more points, schedule another draw.
        if (!mRenderer.mDrawing && !mRenderer.mNewPoints.isEmpty()) {
            scheduleRender();
        }
    }

    private void doClearAndShow() {
        long currentTime = System.currentTimeMillis();

        long elapsedTime = currentTime - mClearAndShowRequestedTime;
        // Re-posts itself until the full latency has passed since the latest request, which
        // syncClear may have moved later.
        if (elapsedTime < WORST_CASE_LATENCY) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doClearAndShow();
                }
            }, WORST_CASE_LATENCY - elapsedTime);
            return;
        }

        mClearAndShowRequested = false;

        // Shows the view, then forces a clear and renders it at once.
        show();
        mRenderer.clear();

        doRender();
    }

    private void show() {
        setTranslationX(0);
    }

    private void hide() {
        setTranslationX(-100000);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Surface surface = holder.getSurface();

        if (surface != null) {
            // The renderer buffer is sized to the new surface; initialize must run before any
            // render, which throws otherwise.
            SharedBufferModeHelper.setSharedBufferMode(surface, true);

            mRenderer.initialize(width, height);
            scheduleRender();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Blank on purpose.
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blank on purpose.
    }

    /**
     * Only flags a clear, which takes effect on the next render; this method does not schedule
     * one.
     */
    public void resetInking() {
        mRenderer.clear();
    }

    /**
     * Passes the tag of the last event drawn elsewhere; the renderer drops pending points more
     * than a window before it.
     */
    public void setRenderedEvent(Object o) {
        mRenderer.setRenderedEvent(o);
    }

}
