/*
 * Declares a predictor that is fed InkPoint lists and returns a list of InkPoints.
 */
package com.dalvetec.painter.zeroLatency;

import java.util.List;

public interface InkPredictor {

    public void reset();

    public void addPoints(List<InkPoint> newPoints);

    public List<InkPoint> calculatePrediction();

}
