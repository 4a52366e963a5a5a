/*
 * Renderer variant that draws the pending points followed by points predicted from them. The
 * predictor is reset at each stroke start, so it never works from an earlier stroke.
 */
package com.dalvetec.painter.zeroLatency;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

class PredictiveInkRenderer extends InkRenderer {
    private final InkPredictor mInkPredictor;

    public PredictiveInkRenderer(InkDelegate delegate, InkPredictor inkPredictor) {
        super(delegate);

        mInkPredictor = inkPredictor;
    }

    @Override
    public void beginInking(InkPoint pt) {
        super.beginInking(pt);

        mInkPredictor.reset();
    }

    @Override
    public Rect renderInk() {
        Rect damageRect = new Rect();
        if (mNewPoints.size() > 0) {
            mInkPredictor.addPoints(mNewPoints);
            List<InkPoint> prediction = mInkPredictor.calculatePrediction();
            List<InkPoint> newPointsAndPrediction = new ArrayList<InkPoint>(mNewPoints.size()
                    + prediction.size());
            // Iterating a synchronized list must hold the list's lock.
            synchronized (mNewPoints) {
                for (InkPoint pt : mNewPoints) {
                    newPointsAndPrediction.add(pt);
                }
            }
            for (InkPoint pt : prediction) {
                newPointsAndPrediction.add(pt);
            }

            // Unlike the base class, which passes mDrawing, this always passes true; with no
            // pending points an empty rectangle is returned.
            Rect drawInkDamageRect = mDelegate.drawInk(mBufferCanvas, mLastPoint,
                    newPointsAndPrediction, true);
            damageRect.union(drawInkDamageRect);
        }
        return damageRect;
    }
}
