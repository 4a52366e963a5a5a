/*
 * Sprayer brush that keeps the template's default settings but replaces the head program with the
 * section getCircleProgram builds for 0.5f, and reports head id 2 and brush id 450.
 */
package com.dalvetec.painter.brushes.sprayers;

import com.dalvetec.bristle.brushes.templates.Sprayer;
import com.dalvetec.bristle.program.ProgramConstructor;

public class Mirando extends Sprayer {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

    }

    @Override
    public String getDefaultName() {
        return "Mirando";
    }

    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return getCircleProgram(0.5f);
    }

    @Override
    public int getHeadId() {
        return 2;
    }

    @Override
    public int getBrushId() {
        return 450;
    }

}
