/*
 * Watercolor brush that applies the template defaults, then sets a low bleed wash-out of 0.1 and
 * bleed radius 0.01, and zeroes the hue, brightness and saturation jitter steps so those three end
 * at 0 whatever the template chose.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Marin extends Watercolor {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        bleedSettings.bleedWashOut = 0.1f;
        bleedSettings.bleedRadius = 0.01f;

        jitterSettings.jitterStepHue = 0;
        jitterSettings.jitterStepBrightness = 0;
        jitterSettings.jitterStepSaturation = 0;
    }

    @Override
    public String getName() {
        return "Marin";
    }

    @Override
    public int getHeadId() {
        return 60;
    }

    @Override
    public int getBrushId() {
        return 1303;
    }

}
