/*
 * Pencil preset named Adel, head id 45, brush id 109, keeping the Pencil default settings
 * unchanged.
 */
package com.dalvetec.painter.brushes.pencils;

import com.dalvetec.bristle.brushes.templates.Pencil;

public class Adel extends Pencil {
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
    }

    public String getDefaultName() {
        return "Adel";
    }

    public int getHeadId() {
        return 45;
    }

    public int getBrushId() {
        return 109;
    }
}
