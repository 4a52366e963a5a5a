/*
 * Defines a pen that starts from the Pen defaults and then changes them: tighter spacing, a
 * smaller maximum stroke size, and size driven by inverted velocity instead of by pressure.
 */
package com.dalvetec.painter.brushes.pens;

import com.dalvetec.bristle.brushes.templates.Pen;

public class Eisley extends Pen {

    public Eisley() {
        super();
    }

    @Override
    public void loadDefaultSettings() {
        // Runs first so the assignments below override the base values instead of being
        // overwritten by them.
        super.loadDefaultSettings();

        headSettings.spacing = 0.1f;
        strokeSettings.maximumSize = 0.25f;
        dynamicsSettings.velocityInvert = true;
        dynamicsSettings.pressureEffectsSize = false;
        dynamicsSettings.velocityEffectsSize = true;
    }

    @Override
    public String getDefaultName() {
        return "Eisley";
    }

    @Override
    public int getHeadId() {
        return 0;
    }

    @Override
    public int getBrushId() {
        return 301;
    }

}
