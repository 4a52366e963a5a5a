package com.dalvetec.painter.zeroLatency;

/**
 * A touch point of the low-latency ink. The tag names the event the point came from, so that a
 * renderer can tell which points it has drawn.
 */
public class InkPoint extends com.dalvetec.painter.prediction.InkPoint {

    public Object mTag;

    public InkPoint(long eventTime, float x, float y, float pressure, Object tag) {
        super(eventTime, x, y, pressure, 0);
        mTag = tag;
    }
}
