/*
 * Watercolor brush that applies the template defaults, then sets bleed wash-out 0.55, stroke
 * maximumSize 2 and a bleed radius of 0.005, half the 0.01 that Blake uses.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Lorrain extends Watercolor {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        bleedSettings.bleedWashOut = 0.55f;
        bleedSettings.bleedRadius = 0.005f;

        strokeSettings.maximumSize = 2;
    }

    @Override
    public String getName() {
        return "Lorrain";
    }

    @Override
    public int getHeadId() {
        return 62;
    }

    @Override
    public int getBrushId() {
        return 1306;
    }

}
