/*
 * Registers a pen brush that keeps every Pen default unchanged and supplies only its display name
 * "Chanel", head id 0 and brush id 300.
 */
package com.dalvetec.painter.brushes.pens;

import com.dalvetec.bristle.brushes.templates.Pen;

public class Chanel extends Pen {

    public Chanel() {
        super();
    }

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
    }

    @Override
    public String getDefaultName() {
        return "Chanel";
    }

    @Override
    public int getHeadId() {
        return 0;
    }

    @Override
    public int getBrushId() {
        return 300;
    }

}
