/*
 * Maps a 0..1 input onto a min..max range, then applies optional random jitter, clamping, curve
 * shaping and reversal, in that order. The setters keep min no greater than max.
 */
package com.dalvetec.bristle.brushes;

public class DynamicValue {
    public final static int NONE = 0;
    public final static int EXPONENTIAL = 1;
    public final static int SIGMOID = 2;

    public float max = 1;
    public float min = 0;
    public float jitter = 0;
    public boolean reverse;
    public int interpolationMethod = NONE;
    public float interpolationCurve = 1;

    public float getValue(float amount) {
        float range = max - min;
        float value = min + range * amount;
        // With a zero range there is nothing to spread or shape, and returning here also keeps
        // interpolate from dividing by zero.
        if(range == 0) return value;

        if(jitter > 0) {
            // Jitter is a fraction of the range: with jitter 0.1 and range 10, the offset falls
            // between -1 and +1 before clamping.
            value += (float) ((-jitter + Math.random() * 2 * jitter) * range);
        }
        if(value < min) value = min;
        if (value > max) value = max;

        // The curve works on the offset from min, and reverse mirrors from max. With min 0, max
        // 10, amount 0.5, EXPONENTIAL and curve 2, the value is 10 * 0.5^2 = 2.5, or 7.5 when
        // reversed.
        value = interpolate(value - min, range);
        value = reverse ? max - value : min + value;
        return value;
    }

    private float interpolate(float value, float range) {
        float vr = value / range;
        if(interpolationMethod == NONE) {
            // linear: value stays as it is
        } else if(interpolationMethod == EXPONENTIAL) {
            value = range * (float) Math.pow(vr, interpolationCurve);
        } else if(interpolationMethod == SIGMOID) {
            double A = 1;
            float k = interpolationCurve;
            // A logistic curve centred on the middle of the range: at vr 0.5 the exponent is zero
            // and the result is half the range, and a larger curve value steepens it.
            value = range * (float) (1.0 / (A * Math.pow(Math.E, -(2 * vr * k - k)) + 1.0));
        }
        return value;
    }

    public void setMax(float max) {
        this.max = max;
        if(min > max) {
            min = max;
        }
    }

    public void setMin(float min) {
        this.min = min;
        if(max < min) {
            max = min;
        }
    }

    public void setJitter(float jitter) {
        this.jitter = jitter;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setInterpolationMethod(int interpolationMethod) { this.interpolationMethod = interpolationMethod; }
    public void setInterpolationCurve(float interpolationCurve) {this.interpolationCurve = interpolationCurve; }

}
