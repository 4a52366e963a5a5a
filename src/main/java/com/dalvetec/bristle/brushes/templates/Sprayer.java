/*
 * Sprayer preset over ParticleStandard defaults: spacing 0.18, angle jitter 1, maximum size 4,
 * paper texture and pressure-driven size off, and the isSprayer flag set.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Sprayer extends ParticleStandard{

    public void loadDefaultSettings(){
        super.loadDefaultSettings();
        iconId = HeadManager.ICON_SPRAYER;
        headSettings.spacing = 0.18f;
        jitterSettings.jitterStepAngle = 1;
        strokeSettings.maximumSize = 4;
        strokeSettings.considerPaperTexture = false;
        dynamicsSettings.pressureEffectsSize = false;
        isSprayer = true;
    }
}
