/*
 * Paint brush preset with 0.1f spacing whose head program is the inherited circle program built
 * with 0.5f, the same call the Berol marker makes. It uses head 35 and brush 205.
 */
package com.dalvetec.painter.brushes.paintbrushes;

import com.dalvetec.bristle.brushes.templates.PaintBrush;
import com.dalvetec.bristle.program.ProgramConstructor;

public class Vermeer extends PaintBrush {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        this.headSettings.spacing = 0.1f;
    }

    public String getDefaultName() {
        return "Vermeer";
    }

    public int getHeadId() {
        return 35;
    }

    /**
     * Replaces the template's head program, and 0.5f is passed straight to getCircleProgram.
     */
    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return getCircleProgram(0.5f);
    }

    public int getBrushId() {
        return 205;
    }

}
