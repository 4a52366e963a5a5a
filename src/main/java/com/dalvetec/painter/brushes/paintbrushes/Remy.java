/*
 * Paint brush preset with very tight 0.02f spacing and a faint 0.2f impasto layer. It draws with
 * head 10 while impasto uses head 9.
 */
package com.dalvetec.painter.brushes.paintbrushes;

import com.dalvetec.bristle.brushes.templates.PaintBrush;

public class Remy extends PaintBrush {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        // Applied after super.loadDefaultSettings(), so these values override the template's.
        this.headSettings.spacing = 0.02f;
        this.headSettings.impastoOpacity = 0.2f;
    }

    @Override
    public String getDefaultName() {
        return "Remy";
    }

    @Override
    public int getHeadId() {
        return 10;
    }

    @Override
    public int getImpastoId() {
        return 9;
    }

    @Override
    public int getBrushId() {
        return 204;
    }

}
