/*
 * Holds one stylus sample: position, pressure, serial, the caller's event time, and the uptime
 * clock reading taken when it was built.
 */
package com.dalvetec.painter.prediction;

import android.os.SystemClock;

public class InkPoint {

    public long mEventTime;
    public long mReceivedTime;
    public float mX;
    public float mY;
    public float mPressure;
    public int mSerial;

    public InkPoint(long eventTime, float x, float y, float pressure, int serial) {
        mEventTime = eventTime;
        mReceivedTime = SystemClock.uptimeMillis();
        mX = x;
        mY = y;
        mPressure = pressure;
        mSerial = serial;
    }

}
