/*
 * Extrapolates a stroke beyond its latest input point. addPoints keeps the five newest points,
 * newest first; calculatePrediction differentiates position and pressure, clamps the newest
 * acceleration and jerk, and steps the motion forward over a distance scaled by recent speed.
 * reset clears the history, so points from an earlier stroke are not mixed in.
 */
package com.dalvetec.painter.prediction;

import java.util.ArrayList;
import java.util.List;

public class BasicInkPredictor implements InkPredictor {

    static final boolean DEBUG = false;
    static final String TAG = "BasicInkPredictor";
    static final int HISTORY_SIZE = 5;

    protected int mPredictionDistance;
    /**
     * Newest point at index 0; never longer than HISTORY_SIZE after addPoints returns.
     */
    protected List<InkPoint> mHistoricalPoints = new ArrayList<>();

    public BasicInkPredictor(int predictionDistance) {
        mPredictionDistance = predictionDistance;
    }

    public void reset() {
        mHistoricalPoints.clear();
    }

    public void addPoints(List<InkPoint> newPoints) {
        for(InkPoint point : newPoints) {
            // Front insertion makes the last point of each batch the newest entry.
            mHistoricalPoints.add(0, point);
        }
        while(mHistoricalPoints.size() > HISTORY_SIZE) {
            mHistoricalPoints.remove(mHistoricalPoints.size() - 1);
        }
    }

    public List<InkPoint> calculatePrediction() {
        List<InkPoint> prediction = new ArrayList<>();

        // With fewer than five points an empty list is returned.
        if(mHistoricalPoints.size() >= HISTORY_SIZE) {
            float[] x = new float[HISTORY_SIZE];
            for(int i = 0; i < x.length; i++) {
                x[i] = mHistoricalPoints.get(i).mX;
            }
            float[] y = new float[HISTORY_SIZE];
            for(int i = 0; i < y.length; i++) {
                y[i] = mHistoricalPoints.get(i).mY;
            }
            float[] p = new float[HISTORY_SIZE];
            for(int i = 0; i < p.length; i++) {
                p[i] = mHistoricalPoints.get(i).mPressure;
            }

            movingAverage(x);
            movingAverage(y);

            // diff takes newer minus older, so dx[0], ddx[0] and dddx[0] are the latest velocity,
            // acceleration and jerk.
            float[] dx = diff(x);
            float[] dy = diff(y);
            float[] dp = diff(p);
            float[] ddx = diff(dx);
            float[] ddy = diff(dy);
            float[] ddp = diff(dp);
            float[] dddx = diff(ddx);
            float[] dddy = diff(ddy);

            // Only index 0 drives the extrapolation: magnitudes under 0.2 become zero, and those
            // above 1 are scaled down to 1.
            limitNorm(ddx, ddy, 0.2f, 1f);
            limitNorm(dddx, dddy, 0.2f, 1f);

            float averagedNorm = 0;
            for(int i = 0; i < dx.length; i++) {
                averagedNorm += norm(dx[i], dy[i]);
            }
            averagedNorm /= dx.length;
            // E.g. a mean speed of 2 gives 0.6, so 60% of mPredictionDistance is used.
            averagedNorm *= 0.3f;
            if(averagedNorm > 1) {
                averagedNorm = 1;
            }

            int distance = (int)(mPredictionDistance * averagedNorm);

            // step between emitted points, so that at most about 80 are added
            int d = distance;
            // d is 0 only when distance is at most 0, and then the loop never runs. For distance
            // 50, 50/80 is 0 and is raised to 1, so d is 50 and points are emitted at i 0 and 49.
            if(d > 0) {
                d /= 80;
                if(d < 1) {
                    d = 1;
                }
                d = distance / d;
            }

            // new points
            float rx = mHistoricalPoints.get(0).mX;
            float ry = mHistoricalPoints.get(0).mY;
            float rp = mHistoricalPoints.get(0).mPressure;
            // Each step adds jerk to acceleration, acceleration to velocity and velocity to
            // position; pressure uses a fixed second difference.
            for(int i = 0; i < distance; i++) {
                ddx[0] += dddx[0];
                ddy[0] += dddy[0];
                dx[0] += ddx[0];
                dy[0] += ddy[0];
                dp[0] += ddp[0];
                rx += dx[0];
                ry += dy[0];
                rp += dp[0];

                if(rp > 1.0) {
                    rp = 1.0f;
                }
                // Non-positive pressure ends the prediction with the points collected so far.
                if(rp <= 0) {
                    return prediction;
                }

                if(i == distance - 1 || (i % d) == 0) {
                    prediction.add(new InkPoint(0L, rx, ry, rp, 0));
                }
            }
        }

        return prediction;
    }

    /**
     * Averages each entry with its older neighbour in place; working upward reads x[i+1] before it
     * changes, and the oldest entry is kept.
     */
    private void movingAverage(float[] x) {
        for(int i = 0; i < x.length - 1; i++) {
            x[i] = (x[i + 1] + x[i]) / 2f;
        }
    }

    private void limitNorm(float[] x, float[] y, float min, float max) {
        float mag = norm(x[0], y[0]);
        if(mag < min) {
            x[0] = 0;
            y[0] = 0;
        } else if(mag > max) {
            x[0] *= (max / mag);
            y[0] *= (max / mag);
        }
    }

    private float norm(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    private float[] diff(float[] f) {
        float[] diff = new float[f.length - 1];
        for(int i = 0; i < diff.length; i++) {
            diff[i] = f[i] - f[i + 1];
        }
        return diff;
    }

}
