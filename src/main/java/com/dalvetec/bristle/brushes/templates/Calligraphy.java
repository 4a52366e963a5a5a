/*
 * Calligraphy preset: it runs ParticleStandard's defaults first, so these overrides stick. It then
 * sets a 90-degree head angle, a 0.5 maximum size and 0.04 spacing, and turns off pressure effects
 * on size and alpha.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Calligraphy extends ParticleStandard {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        headSettings.rotator.angle = 90.f;
        strokeSettings.maximumSize = 0.5f;
        iconId = HeadManager.ICON_CALLIGRAPHY;
        headSettings.spacing = 0.04f;
        dynamicsSettings.pressureEffectsAlpha = false;
        dynamicsSettings.pressureEffectsSize = false;
    }
}
