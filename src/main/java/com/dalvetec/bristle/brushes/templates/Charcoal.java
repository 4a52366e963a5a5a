/*
 * Charcoal preset: after ParticleStandard's defaults, it sets 0.2 step-angle jitter and stops
 * pressure from changing size.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Charcoal extends ParticleStandard {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        iconId = HeadManager.ICON_CHARCOAL;
        jitterSettings.jitterStepAngle = 0.2f;
        dynamicsSettings.pressureEffectsSize = false;
    }
}
