/*
 * Marker preset over ParticleStandard defaults: the marker icon, head spacing 0.14 and a maximum
 * stroke size of 0.3.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Marker extends ParticleStandard{

    public void loadDefaultSettings(){
        super.loadDefaultSettings();
        iconId = HeadManager.ICON_MARKER;
        headSettings.spacing = 0.14f;
        strokeSettings.maximumSize = 0.3f;
    }

}
