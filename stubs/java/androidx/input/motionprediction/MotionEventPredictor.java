/*
 * Stand-in for androidx.input:input-motionprediction (MotionEventPredictor), which no registry
 * serves. It keeps the members that painter.ui.MainViewX calls and predicts the next position of
 * a moving pointer by carrying on the motion of the last two events recorded for one frame
 * (16 ms) ahead.
 */
package androidx.input.motionprediction;

import android.view.MotionEvent;
import android.view.View;

public class MotionEventPredictor {

    private static final long PREDICTION_MS = 16;

    private MotionEvent previous, last;

    public static MotionEventPredictor newInstance(View view) {
        return new MotionEventPredictor();
    }

    public void record(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clear();
        }
        if (previous != null) previous.recycle();
        previous = last;
        last = MotionEvent.obtain(event);
    }

    /**
     * Returns a new event at the predicted position, or null before two events are recorded.
     * The caller recycles it.
     */
    public MotionEvent predict() {
        if (previous == null || last == null) return null;
        long dt = last.getEventTime() - previous.getEventTime();
        if (dt <= 0) return null;
        float f = PREDICTION_MS / (float) dt;
        float x = last.getX() + (last.getX() - previous.getX()) * f;
        float y = last.getY() + (last.getY() - previous.getY()) * f;
        return MotionEvent.obtain(last.getDownTime(), last.getEventTime() + PREDICTION_MS, MotionEvent.ACTION_MOVE, x, y, last.getPressure(), last.getSize(), last.getMetaState(), last.getXPrecision(), last.getYPrecision(), last.getDeviceId(), last.getEdgeFlags());
    }

    private void clear() {
        if (previous != null) previous.recycle();
        if (last != null) last.recycle();
        previous = null;
        last = null;
    }
}
