/*
 * Pencil preset named Gilbert, head id 33 and brush id 105, keeping Pencil defaults except a
 * jitter step angle of .05.
 */
package com.dalvetec.painter.brushes.pencils;

import com.dalvetec.bristle.brushes.templates.Pencil;

public class Gilbert extends Pencil {
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        jitterSettings.jitterStepAngle = .05f;
    }

    public String getDefaultName() {
        return "Gilbert";
    }

    public int getHeadId() {
        return 33;
    }

    public int getBrushId() {
        return 105;
    }
}
