/*
 * Sprayer brush that keeps the Sprayer template's default settings unchanged and supplies only its
 * name, head id 65 and brush id 458.
 */
package com.dalvetec.painter.brushes.sprayers;

import com.dalvetec.bristle.brushes.templates.Sprayer;

public class Thierry extends Sprayer {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

    }

    @Override
    public String getDefaultName() {
        return "Thierry";
    }

    @Override
    public int getHeadId() {
        return 65;
    }

    @Override
    public int getBrushId() {
        return 458;
    }

}
