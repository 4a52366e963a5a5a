/*
 * Sprayer brush that starts from the template defaults, then sets head spacing and four jitter
 * step values; because the super call comes first, these assignments replace whatever the template
 * set.
 */
package com.dalvetec.painter.brushes.sprayers;

import com.dalvetec.bristle.brushes.templates.Sprayer;

public class Dexter extends Sprayer {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        headSettings.spacing = 0.4f;

        jitterSettings.jitterStepSize = 0.5f;
        jitterSettings.jitterStepNormal = 0.1f;
        jitterSettings.jitterStepSpacing = 0.5f;
        jitterSettings.jitterStepBrightness = 0.2f;
    }

    @Override
    public String getDefaultName() {
        return "Dexter";
    }

    @Override
    public int getHeadId() {
        return 64;
    }

    @Override
    public int getBrushId() {
        return 456;
    }

}
