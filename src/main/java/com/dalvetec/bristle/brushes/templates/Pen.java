package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

public class Pen extends ParticleStandard{

    /**
     * Base defaults load first, so icon, spacing and maximum size override them. Pressure keeps
     * changing the size, as the base sets it.
     */
    public void loadDefaultSettings(){
        super.loadDefaultSettings();
        iconId = HeadManager.ICON_PEN;
        headSettings.spacing = 0.05f;
        strokeSettings.maximumSize = 0.2f;
    }

}
