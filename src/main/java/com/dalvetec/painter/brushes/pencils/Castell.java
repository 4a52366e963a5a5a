/*
 * Pencil preset named Castell, head id 0 and brush id 100, that lowers flow to .4 and sets spacing
 * to .35 over the Pencil defaults.
 */
package com.dalvetec.painter.brushes.pencils;

import com.dalvetec.bristle.brushes.templates.Pencil;
import com.dalvetec.bristle.program.ProgramConstructor;

public class Castell extends Pencil {
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        headSettings.flow = .4f;
        headSettings.spacing = .35f;
    }

    public String getDefaultName() {
        return "Castell";
    }

    /**
     * The head shape comes from the inherited circle program built with .5.
     */
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return getCircleProgram(.5f);
    }

    public int getHeadId() {
        return 0;
    }

    public int getBrushId() {
        return 100;
    }

}
