/*
 * Marker preset tuned for dense strokes: 0.025f spacing, the rotator's start angle turned on, a 2f
 * size cap and 0.5f opacity. Its head program is the one it inherits.
 */
package com.dalvetec.painter.brushes.markers;

import com.dalvetec.bristle.brushes.templates.Marker;

public class Stella extends Marker {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        this.headSettings.spacing = 0.025f;
        this.headSettings.rotator.useStartAngle = true;
        this.strokeSettings.maximumSize = 2f;
        this.strokeSettings.opacity = 0.5f;

        // Pressure now drives alpha instead of size, and velocity also drives alpha, so both
        // inputs act on the same channel.
        this.dynamicsSettings.pressureEffectsAlpha = true;
        this.dynamicsSettings.pressureEffectsSize = false;
        this.dynamicsSettings.velocityEffectsAlpha = true;
    }

    public String getDefaultName() {
        return "Stella";
    }

    public int getHeadId() {
        return 29;
    }

    public int getBrushId() {
        return 307;
    }
}
