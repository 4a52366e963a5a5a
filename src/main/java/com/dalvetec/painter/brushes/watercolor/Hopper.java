/*
 * Watercolor brush that applies the template defaults, then sets head spacing 0.5, bleed wash-out
 * 0.55, bleed radius 0.02 and stroke maximumSize 2, and turns off considerPaperTexture for its
 * strokes.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Hopper extends Watercolor {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        headSettings.spacing = 0.5f;

        bleedSettings.bleedWashOut = 0.55f;
        bleedSettings.bleedRadius = 0.02f;

        strokeSettings.considerPaperTexture = false;
        strokeSettings.maximumSize = 2;
    }

    @Override
    public String getName() {
        return "Hopper";
    }

    @Override
    public int getHeadId() {
        return 61;
    }

    @Override
    public int getBrushId() {
        return 1307;
    }

}
