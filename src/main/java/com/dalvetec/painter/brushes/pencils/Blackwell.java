/*
 * Pencil preset named Blackwell with head id 42 and brush id 102; its settings override only
 * applies the Pencil defaults.
 */
package com.dalvetec.painter.brushes.pencils;

import com.dalvetec.bristle.brushes.templates.Pencil;

public class Blackwell extends Pencil {
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
    }

    public String getDefaultName() {
        return "Blackwell";
    }

    public int getHeadId() {
        return 42;
    }

    public int getBrushId() {
        return 102;
    }

}
