/*
 * Holds a changeable snapshot of one pointer from a MotionEvent: position plus pressure, contact
 * and tool size, orientation, tilt, hover distance and tool type. update reads the current sample
 * for a pointer index, and updateFromHistory reads one batched earlier sample. copy makes an
 * independent snapshot that still shares the same event, transform moves only the position through
 * a matrix, and equality depends only on id.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

public class Pointer extends PointF {

    /**
     * The event last read from; copy shares this reference rather than cloning it.
     */
    public MotionEvent event;
    /**
     * Capped at 1.0 by update and updateFromHistory; there is no lower limit.
     */
    public float pressure;
    public long eventTime = 0;
    public int tool = MotionEvent.TOOL_TYPE_UNKNOWN;
    public float size;
    public float toolMajor;
    public float toolMinor;
    public float touchMajor;
    public float touchMinor;
    public float rotation;

    public float tilt;
    public float distance;
    /**
     * Identifies the pointer for equals.
     */
    public int id;

    /**
     * Not set by update or updateFromHistory; copy is the only method here that reads them.
     */
    public boolean primaryPressed = false;
    public boolean secondaryPressed = false;
    public boolean tertiaryPressed = false;

    public Pointer(int id) {
        this.id = id;
    }

    /**
     * Fields are copied one at a time, so any new field must be added here too.
     */
    public Pointer copy() {
        Pointer copy = new Pointer(id);
        copy.event = event;
        copy.eventTime = eventTime;
        copy.x = x;
        copy.y = y;
        copy.pressure = pressure;
        copy.tool = tool;
        copy.size = size;
        copy.touchMajor = touchMajor;
        copy.touchMinor = touchMinor;
        copy.toolMajor = toolMajor;
        copy.toolMinor = toolMinor;
        copy.rotation = rotation;

        copy.tilt = tilt;
        copy.distance = distance;

        copy.primaryPressed = primaryPressed;
        copy.secondaryPressed = secondaryPressed;
        copy.tertiaryPressed = tertiaryPressed;
        return copy;
    }

    /**
     * i is the pointer index within this event, not the pointer id.
     */
    public void update(MotionEvent event, int i) {
        this.event = event;
        x = event.getX(i);
        y = event.getY(i);
        // pressure can exceed 1.0; clamp it to the max value
        pressure = event.getPressure(i);
        if (pressure > 1.0f) {
            pressure = 1.0f;
        }
        size = event.getSize(i);
        eventTime = event.getEventTime();
        touchMajor = event.getTouchMajor(i);
        touchMinor = event.getTouchMinor(i);
        toolMajor = event.getToolMajor(i);
        toolMinor = event.getToolMinor(i);
        rotation = event.getOrientation(i);
        tool = event.getToolType(i);

        tilt = event.getAxisValue(MotionEvent.AXIS_TILT, i);
        distance = event.getAxisValue(MotionEvent.AXIS_DISTANCE, i);
    }

    /**
     * h is the index of the historical sample. Tool type is not refreshed here and keeps its
     * earlier value.
     */
    public void updateFromHistory(MotionEvent event, int i, int h) {
        this.event = event;
        x = event.getHistoricalX(i, h);
        y = event.getHistoricalY(i, h);
        // pressure can exceed 1.0; clamp it to the max value
        pressure = event.getHistoricalPressure(i, h);
        if (pressure > 1.0f) {
            pressure = 1.0f;
        }
        size = event.getHistoricalSize(i, h);
        // Historical time depends only on h, since all pointers share it.
        eventTime = event.getHistoricalEventTime(h);
        touchMajor = event.getHistoricalTouchMajor(i, h);
        touchMinor = event.getHistoricalTouchMinor(i, h);
        toolMajor = event.getHistoricalToolMajor(i, h);
        toolMinor = event.getHistoricalToolMinor(i, h);
        rotation = event.getHistoricalOrientation(i, h);

        tilt = event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i, h);
        distance = event.getHistoricalAxisValue(MotionEvent.AXIS_DISTANCE, i, h);
    }

    /**
     * Only x and y are mapped; size, orientation and the contact ellipse stay in screen terms.
     */
    public void transform(Matrix matrix) {
        float[] data = new float[2];
        data[0] = x;
        data[1] = y;
        matrix.mapPoints(data);
        x = data[0];
        y = data[1];
    }

    public boolean isStylus() {
        return tool == MotionEvent.TOOL_TYPE_STYLUS;
    }

    public boolean isFinger() {
        return tool == MotionEvent.TOOL_TYPE_FINGER;
    }

    public boolean isEraser() {
        return tool == MotionEvent.TOOL_TYPE_ERASER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (obj instanceof Integer) {
            return ((Integer)obj == id);
        }
        if (!(obj instanceof Pointer))
            return false;
        Pointer other = (Pointer) obj;
        return (other.id == id);
    }

}
