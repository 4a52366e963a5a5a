/*
 * Sprayer brush that keeps the Sprayer template's default settings unchanged and supplies only its
 * name, head id 52 and brush id 454.
 */
package com.dalvetec.painter.brushes.sprayers;

import com.dalvetec.bristle.brushes.templates.Sprayer;

public class Inkie extends Sprayer {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

    }

    @Override
    public String getDefaultName() {
        return "Inkie";
    }

    @Override
    public int getHeadId() {
        return 52;
    }

    @Override
    public int getBrushId() {
        return 454;
    }

}
