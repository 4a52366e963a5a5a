/*
 * Paintbrush preset over ParticleStandard defaults: close head spacing of 0.04, head rotation 1,
 * blend mixing 0.2, maximum size 2, and a starting z height of 0.25 with zero z decay.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class PaintBrush extends ParticleStandard{

    public void loadDefaultSettings(){
        super.loadDefaultSettings();
        iconId = HeadManager.ICON_PAINTBRUSH;
        blendSettings.mixAmount = 0.2f;
        headSettings.spacing = 0.04f;
        headSettings.rotator.rotation = 1;
        strokeSettings.maximumSize = 2f;
        strokeSettings.startZHeight = 0.25f;
        strokeSettings.zDecay = 0;
    }

}
