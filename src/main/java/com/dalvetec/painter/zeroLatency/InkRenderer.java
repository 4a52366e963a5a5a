package com.dalvetec.painter.zeroLatency;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Trace;

import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.PainterLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws ink in software into a bitmap, then copies only the damaged area to the surface.
 */
class InkRenderer {
    /**
     * Upper bound on pending points kept between renders.
     */
    private static final int CACHE_SIZE = 64;
    /**
     * Underlying rendering buffer.
     */
    protected Bitmap mBufferBitmap; // Backing for Surface.
    protected Canvas mBufferCanvas; // Convenient software rendering canvas hooked up to bitmap.

    /**
     * Paint instances that will be used in the course of rendering. Held here to avoid creating
     * them on the fly.
     */
    protected Paint mClearPaint;
    protected Paint mImageBlitPaint;

    /**
     * Used to hold the state of the ink being constructed.
     */
    protected List<InkPoint> mNewPoints = Collections.synchronizedList(new ArrayList<InkPoint>());
    public boolean mDrawing;

    /**
     * Holds the last InkPoint received, so points can be added in batches without "ending" the
     * stroke.
     */
    protected InkPoint mLastPoint;

    /**
     * Indicates that the buffer should be cleared before rendering anything else. Only influences
     * the next render pass.
     */
    protected boolean mNeedsClear = true;

    /**
     * Rect encompassing all damage applied to this renderer since the last clear.
     */
    protected Rect mOverallDamageRect = new Rect();

    /**
     * Implements InkRenderer's App-specific delegate methods.
     */
    protected InkDelegate mDelegate;

    public InkRenderer(InkDelegate delegate) {
        mDelegate = delegate;

        // Note that ImageBlitPaint doesn't use any anti-aliasing, so partially transparent
        // pixels are not written to the underlying bitmap.
        mImageBlitPaint = new Paint();
        // SRC replaces the target pixels, transparency included, instead of blending with them.
        mImageBlitPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        mClearPaint = new Paint();
        // With SRC, the transparent colour erases pixels. The default mode would leave them
        // unchanged.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mClearPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Runs on every surface size change. The old bitmap is recycled before a new one is allocated.
     */
    public void initialize(int width, int height) {
        if (mBufferBitmap != null) {
            mBufferBitmap.recycle();
            mBufferBitmap = null;
        }
        mBufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
        mBufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
    }

    public void beginInking(InkPoint pt) {
        // A new stroke discards leftover points. The first point becomes mLastPoint and is not
        // added to mNewPoints.
        mNewPoints.clear();
        mLastPoint = pt;
        mDrawing = true;
    }

    public void endInking(InkPoint pt) {
        mNewPoints.add(pt);
        mDrawing = false;
    }

    public void addInkPoint(InkPoint pt) {
        mNewPoints.add(pt);
    }

    public void clear() {
        mNeedsClear = true;
    }

    /**
     * Clears the buffer if requested, draws the pending ink and trims the points that have
     * already been rendered. Returns the damaged area.
     * 
     * Subclasses should only need to override renderInk().
     */
    public Rect render() {
        // Precondition: initialize must have run.
        if (mBufferCanvas == null) {
            throw new IllegalStateException("initialize has to be called before rendering.");
        }
        Debugger.startTracking();
        Trace.beginSection("InkRenderer.render");

        Rect damageRect = new Rect();

        // The erase covers everything drawn since the last clear, and that area is added to the
        // damage so the erase reaches the surface.
        if (mNeedsClear) {
            mNeedsClear = false;

            renderClear();

            damageRect.union(mOverallDamageRect);
            mOverallDamageRect.setEmpty();
        }

        Rect inkDamage = renderInk();
        mOverallDamageRect.union(inkDamage);
        damageRect.union(inkDamage);

        // After rendering, points are trimmed. Once the stroke has ended, one point is dropped per
        // render, and mLastPoint always holds the point before the remaining list.
        if (mNewPoints.size() != 0) {
            mLastPoint = mNewPoints.get(0);
            if (!mDrawing) {
                mLastPoint = mNewPoints.get(0);
                mNewPoints.remove(0);
            }
            int index = -1;
            for (int i = 0, l = mNewPoints.size(); i < l; i++) {
                InkPoint point = mNewPoints.get(i);
                if (point.mTag == mLastRenderedEvent) {
                    index = i;
                    break;
                }
            }
            // Keeps this many points before the last event the app reports as drawn: 64 in mode 3,
            // 12 in mode 2, otherwise 3. With that event at index 20 and size 12, 8 points go. An
            // unmatched tag gives index -1, and nothing is dropped.
            int size = 3;
            int mode = PainterLib.getZeroLatencyDrawingMode();
            if (mode == 3) {
                size = 64;
            } else if (mode == 2) {
                size = 12;
            }
            for (int i = 0; i < index - size; i++) {
                mLastPoint = mNewPoints.get(0);
                mNewPoints.remove(0);
            }
            // Drops the oldest points beyond CACHE_SIZE.
            while (mNewPoints.size() > CACHE_SIZE) {
                mLastPoint = mNewPoints.get(0);
                mNewPoints.remove(0);
            }
            // Once every point is gone, the whole stroke is erased.
            if (mNewPoints.isEmpty()) {
                renderClear();

                damageRect.union(mOverallDamageRect);
                mOverallDamageRect.setEmpty();
            }
        }

        Trace.endSection();
        Debugger.stopTracking("Ink Renderer");
        return damageRect;
    }

    protected Rect renderInk() {
        Rect damageRect = mDelegate.drawInk(mBufferCanvas, mLastPoint, mNewPoints, mDrawing);
        return damageRect;
    }

    protected void renderClear() {
        mBufferCanvas.drawRect(mOverallDamageRect, mClearPaint);
    }

    public void commitToCanvas(Canvas c, Rect committedRect) {
        Trace.beginSection("InkRenderer.commitToCanvas");
        // A null rect copies the whole clip area.
        if (committedRect == null) {
            committedRect = c.getClipBounds();
        }
        c.drawBitmap(mBufferBitmap, committedRect, committedRect, mImageBlitPaint);
        Trace.endSection();
    }

    public InkPoint getLastPoint() {
        return mLastPoint;
    }

    private Object mLastRenderedEvent;

    /**
     * The tag is compared by identity against InkPoint.mTag during trimming.
     */
    public void setRenderedEvent(Object o) {
        this.mLastRenderedEvent = o;
    }
}
