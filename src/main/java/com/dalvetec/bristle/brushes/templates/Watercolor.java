/*
 * Watercolor preset over ParticleStandard defaults: spacing 0.2, angle jitter 1, hue, brightness
 * and saturation jitter of 0.1 each, maximum size 1, paper texture on, and pressure affecting
 * alpha.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Watercolor extends ParticleStandard{


    public void loadDefaultSettings(){
        super.loadDefaultSettings();
        iconId = HeadManager.ICON_WATERCOLOR;
        headSettings.spacing = 0.2f;
        jitterSettings.jitterStepAngle = 1f;
        jitterSettings.jitterStepHue = 0.1f;
        jitterSettings.jitterStepBrightness = 0.1f;
        jitterSettings.jitterStepSaturation = 0.1f;
        strokeSettings.maximumSize = 1f;
        strokeSettings.considerPaperTexture = true;
        dynamicsSettings.pressureEffectsAlpha = true;
    }
}
