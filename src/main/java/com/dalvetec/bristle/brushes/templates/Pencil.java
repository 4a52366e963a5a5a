/*
 * Pencil preset over ParticleStandard defaults: wide head spacing of 0.3, angle jitter of 0.5 per
 * step and a small maximum size of 0.25.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Pencil extends ParticleStandard{

    public void loadDefaultSettings(){
        super.loadDefaultSettings();
        iconId = HeadManager.ICON_PENCIL;
        headSettings.spacing = 0.3f;
        jitterSettings.jitterStepAngle = 0.5f;
        strokeSettings.maximumSize = 0.25f;
    }
}
