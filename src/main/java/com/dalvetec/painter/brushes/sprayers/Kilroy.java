/*
 * Sprayer brush that keeps the Sprayer template's default settings unchanged and supplies only its
 * name, head id 54 and brush id 452.
 */
package com.dalvetec.painter.brushes.sprayers;

import com.dalvetec.bristle.brushes.templates.Sprayer;

public class Kilroy extends Sprayer {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

    }

    @Override
    public String getDefaultName() {
        return "Kilroy";
    }

    @Override
    public int getHeadId() {
        return 54;
    }

    @Override
    public int getBrushId() {
        return 452;
    }

}
