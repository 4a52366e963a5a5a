/*
 * Paint brush preset with the same settings as the Stella marker: 0.025f spacing, start angle on,
 * a 2f size cap and 0.5f opacity. Pressure and velocity drive alpha instead of size. It uses head
 * 3 and brush 203.
 */
package com.dalvetec.painter.brushes.paintbrushes;

import com.dalvetec.bristle.brushes.templates.PaintBrush;

public class Pablo extends PaintBrush {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        this.headSettings.spacing = 0.025f;
        this.headSettings.rotator.useStartAngle = true;
        this.strokeSettings.maximumSize = 2f;
        this.strokeSettings.opacity = 0.5f;

        this.dynamicsSettings.pressureEffectsAlpha = true;
        this.dynamicsSettings.pressureEffectsSize = false;
        this.dynamicsSettings.velocityEffectsAlpha = true;
    }

    @Override
    public String getDefaultName() {
        return "Pablo";
    }

    @Override
    public int getHeadId() {
        return 3;
    }

    @Override
    public int getBrushId() {
        return 203;
    }

}
