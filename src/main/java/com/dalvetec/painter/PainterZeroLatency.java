/*
 * Keeps the app-wide low-latency drawing state in static fields. setup builds the stroke predictor
 * by wrapping a BasicInkPredictor behind the InkPredictor interface and converting between the two
 * InkPoint types. setMode stores the mode and also passes it to the native library.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;

import com.dalvetec.painter.prediction.BasicInkPredictor;
import com.dalvetec.painter.zeroLatency.InkPoint;
import com.dalvetec.painter.zeroLatency.InkPredictor;

import java.util.ArrayList;
import java.util.List;

/**
 * The low-latency drawing state: the mode of the canvas surface (0 normal, 2 single buffer), the
 * single-buffer preference of the front-buffered canvas, and the predictor of the stroke.
 */
public class PainterZeroLatency {

    /** Steps that the predictor may look ahead. */
    private static final int PREDICTION_DISTANCE = 100;

    public static int mode = 0;
    public static boolean useSingleBufferMode = false;

    /**
     * Stays null until setup runs, so getPredictor returns null before then.
     */
    private static InkPredictor predictor;

    public static void setup(Activity activity) {
        BasicInkPredictor basic = new BasicInkPredictor(PREDICTION_DISTANCE);
        // An adapter: each method forwards to the basic predictor created just above.
        predictor = new InkPredictor() {
            @Override
            public void reset() {
                basic.reset();
            }

            @Override
            public void addPoints(List<InkPoint> newPoints) {
                // The points are copied into a new list before they are handed over.
                basic.addPoints(new ArrayList<>(newPoints));
            }

            @Override
            public List<InkPoint> calculatePrediction() {
                List<InkPoint> prediction = new ArrayList<>();
                for (com.dalvetec.painter.prediction.InkPoint p : basic.calculatePrediction()) {
                    // Each predicted point keeps its event time, position and pressure; the fifth
                    // argument is passed as null.
                    prediction.add(new InkPoint(p.mEventTime, p.mX, p.mY, p.mPressure, null));
                }
                return prediction;
            }
        };
    }

    public static void setMode(Context context, int mode) {
        // The field and the library are set together so that they hold the same mode.
        PainterZeroLatency.mode = mode;
        PainterLib.setZeroLatencyDrawingMode(mode);
    }

    public static InkPredictor getPredictor() {
        return predictor;
    }
}
