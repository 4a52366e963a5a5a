/*
 * Sprayer brush that keeps the Sprayer template's default settings unchanged and supplies only its
 * name, head id 55 and brush id 453.
 */
package com.dalvetec.painter.brushes.sprayers;

import com.dalvetec.bristle.brushes.templates.Sprayer;

public class Faile extends Sprayer {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

    }

    @Override
    public String getDefaultName() {
        return "Faile";
    }

    @Override
    public int getHeadId() {
        return 55;
    }

    @Override
    public int getBrushId() {
        return 453;
    }
}
