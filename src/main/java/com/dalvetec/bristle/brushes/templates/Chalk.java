/*
 * Chalk preset: after ParticleStandard's defaults, it sets 0.05 spacing and 0.02 step-angle
 * jitter, and stops pressure from changing size.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Chalk extends ParticleStandard {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        iconId = HeadManager.ICON_CHALK;
        headSettings.spacing = 0.05f;
        jitterSettings.jitterStepAngle = 0.02f;
        dynamicsSettings.pressureEffectsSize = false;
    }
}
