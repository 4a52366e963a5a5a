/*
 * Pencil preset named Escher, head id 41, brush id 106, keeping the Pencil default settings
 * unchanged.
 */
package com.dalvetec.painter.brushes.pencils;

import com.dalvetec.bristle.brushes.templates.Pencil;

public class Escher extends Pencil {
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
    }

    public String getDefaultName() {
        return "Escher";
    }

    public int getHeadId() {
        return 41;
    }

    public int getBrushId() {
        return 106;
    }
}
