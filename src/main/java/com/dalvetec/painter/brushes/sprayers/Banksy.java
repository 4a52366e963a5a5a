/*
 * Sprayer brush that keeps the Sprayer template's default settings unchanged and supplies only its
 * name, head id 1 and brush id 451.
 */
package com.dalvetec.painter.brushes.sprayers;

import com.dalvetec.bristle.brushes.templates.Sprayer;

public class Banksy extends Sprayer {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

    }

    @Override
    public String getDefaultName() {
        return "Banksy";
    }

    @Override
    public int getHeadId() {
        return 1;
    }

    @Override
    public int getBrushId() {
        return 451;
    }

}
