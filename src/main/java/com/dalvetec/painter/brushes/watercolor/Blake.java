/*
 * Watercolor brush that applies the template defaults, then sets bleed wash-out to 0.45, bleed
 * radius to 0.01 and stroke maximumSize to 2; it names itself through getName.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Blake extends Watercolor {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        bleedSettings.bleedWashOut = 0.45f;
        bleedSettings.bleedRadius = 0.01f;

        strokeSettings.maximumSize = 2;
    }

    @Override
    public String getName() {
        return "Blake";
    }

    @Override
    public int getHeadId() {
        return 8;
    }

    @Override
    public int getBrushId() {
        return 1305;
    }

}
