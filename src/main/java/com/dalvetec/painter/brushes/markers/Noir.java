/*
 * Marker preset with 0.14f spacing, a 0.5f size cap and pressure no longer driving alpha. It uses
 * head 0 and brush 305, and its head program is the circle program built with 0.3f.
 */
package com.dalvetec.painter.brushes.markers;

import com.dalvetec.bristle.brushes.templates.Marker;
import com.dalvetec.bristle.program.ProgramConstructor;

public class Noir extends Marker {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        this.headSettings.spacing = 0.14f;
        this.strokeSettings.maximumSize = 0.5f;

        // Only the pressure-to-alpha link is switched off here, so every other dynamics flag keeps
        // the value the parent defaults gave it.
        this.dynamicsSettings.pressureEffectsAlpha = false;
    }

    public String getDefaultName() {
        return "Noir";
    }

    public int getHeadId() {
        return 0;
    }

    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return getCircleProgram(0.3f);
    }

    public int getBrushId() {
        return 305;
    }
}
