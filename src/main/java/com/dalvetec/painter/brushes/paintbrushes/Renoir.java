/*
 * Paint brush preset that sets smudge to 0f, spacing to 0.1f and the jitter step angle to 0.2f. It
 * also zeroes rotation and caps size at 2f, using head 8 and brush 207.
 */
package com.dalvetec.painter.brushes.paintbrushes;

import com.dalvetec.bristle.brushes.templates.PaintBrush;

public class Renoir extends PaintBrush {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        this.blendSettings.smudge = 0f;
        this.headSettings.spacing = 0.1f;
        this.jitterSettings.jitterStepAngle = 0.2f;
        this.headSettings.rotator.rotation = 0f;
        this.strokeSettings.maximumSize = 2f;
    }

    public String getDefaultName() {
        return "Renoir";
    }

    public int getHeadId() {
        return 8;
    }

    public int getBrushId() {
        return 207;
    }

}
