/*
 * Marker preset that changes three template defaults (spacing, flow and size cap) and supplies its
 * own name, head and brush ids. Its head program is the inherited circle program built with 0.5f.
 */
package com.dalvetec.painter.brushes.markers;

import com.dalvetec.bristle.brushes.templates.Marker;
import com.dalvetec.bristle.program.ProgramConstructor;

public class Berol extends Marker {

    @Override
    public void loadDefaultSettings() {
        // The parent defaults load first, so the three assignments below overwrite whatever values
        // it set.
        super.loadDefaultSettings();
        this.headSettings.spacing = 0.15f;
        this.headSettings.flow = 0.6f;
        this.strokeSettings.maximumSize = 1f;
    }

    public String getDefaultName() {
        return "Berol";
    }

    public int getHeadId() {
        return 57;
    }

    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return getCircleProgram(0.5f);
    }

    public int getBrushId() {
        return 306;
    }
}
