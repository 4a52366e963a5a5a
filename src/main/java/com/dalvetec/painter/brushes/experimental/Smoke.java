/*
 * Sets up a chain brush preset that tapers strokes fully at 100 and caps alpha at 0.2. Its brush
 * id is 1500 and its default name is Smoke.
 */
package com.dalvetec.painter.brushes.experimental;

import com.dalvetec.bristle.brushes.ChainBrush;

public class Smoke extends ChainBrush {
    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        strokeSettings.taper = 100;
        strokeSettings.maximumAlpha = .2f;
    }

    @Override
    public int getBrushId() {
        return 1500;
    }

    @Override
    public String getDefaultName() {
        return "Smoke";
    }
}
