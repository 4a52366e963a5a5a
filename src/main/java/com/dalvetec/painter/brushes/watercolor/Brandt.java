/*
 * Watercolor brush that applies the template defaults, then overrides only bleed wash-out (0.55)
 * and bleed radius (0.01); it names itself through getName and uses head id 42.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Brandt extends Watercolor {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        bleedSettings.bleedWashOut = 0.55f;
        bleedSettings.bleedRadius = 0.01f;
    }

    @Override
    public String getName() {
        return "Brandt";
    }

    @Override
    public int getHeadId() {
        return 42;
    }

    @Override
    public int getBrushId() {
        return 1304;
    }

}
