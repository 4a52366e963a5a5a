/*
 * Defines a pixel particle brush whose size and alpha no longer follow pressure. It declares no
 * head id of its own, so getHeadId comes from PixelParticleBrush.
 */
package com.dalvetec.painter.brushes.pens;

import com.dalvetec.bristle.brushes.templates.PixelParticleBrush;

public class Pixie extends PixelParticleBrush {

    public Pixie() {
        super();
    }

    @Override
    public void loadDefaultSettings() {
        // The base defaults load first, so the two flags set below are the values that remain.
        super.loadDefaultSettings();

        dynamicsSettings.pressureEffectsSize = false;
        dynamicsSettings.pressureEffectsAlpha = false;
    }

    @Override
    public String getDefaultName() {
        return "Pixie";
    }

    @Override
    public int getBrushId() {
        return 313;
    }

}
