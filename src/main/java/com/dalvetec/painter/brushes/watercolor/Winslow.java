/*
 * Watercolor brush that applies the template defaults, then sets bleed wash-out 0.55 and small
 * 0.01 steps for hue, brightness and saturation jitter, leaving bleed radius at the template
 * value.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Winslow extends Watercolor {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        bleedSettings.bleedWashOut = 0.55f;

        jitterSettings.jitterStepHue = 0.01f;
        jitterSettings.jitterStepBrightness = 0.01f;
        jitterSettings.jitterStepSaturation = 0.01f;
    }

    @Override
    public String getName() {
        return "Winslow";
    }

    @Override
    public int getHeadId() {
        return 58;
    }

    @Override
    public int getBrushId() {
        return 1302;
    }

}
