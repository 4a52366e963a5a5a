/*
 * Watercolor brush that applies the template defaults, then sets bleed wash-out 0.25 and bleed
 * radius 1, a hundred times the 0.01 radius several sibling watercolor brushes use.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Monet extends Watercolor {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        bleedSettings.bleedWashOut = 0.25f;
        bleedSettings.bleedRadius = 1f;
    }

    @Override
    public String getName() {
        return "Monet";
    }

    @Override
    public int getHeadId() {
        return 40;
    }

    @Override
    public int getBrushId() {
        return 1301;
    }

}
