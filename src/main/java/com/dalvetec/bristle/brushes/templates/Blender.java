/*
 * Blender preset: on top of ParticleStandard's defaults, it forces blending with fade and mix
 * rates of 0.25 and a step-angle jitter of 0.5.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Blender extends ParticleStandard {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        iconId = HeadManager.ICON_BLENDER;
        blendSettings.forceBlend = true;
        blendSettings.fadeRate = 0.25f;
        blendSettings.mixRate = 0.25f;
        jitterSettings.jitterStepAngle = 0.5f;
    }
}
