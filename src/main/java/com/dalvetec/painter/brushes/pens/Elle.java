/*
 * Defines a pen built on the Pen defaults with a small minimum stroke size, spacing 0.15 and flow
 * lowered to 0.4. It is drawn with head id 57 under brush id 302.
 */
package com.dalvetec.painter.brushes.pens;

import com.dalvetec.bristle.brushes.templates.Pen;

public class Elle extends Pen {

    public Elle() {
        super();
    }

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();

        strokeSettings.minimumSize = 0.02f;
        headSettings.spacing = 0.15f;
        headSettings.flow = 0.4f;
    }

    @Override
    public String getDefaultName() {
        return "Elle";
    }

    @Override
    public int getHeadId() {
        return 57;
    }

    @Override
    public int getBrushId() {
        return 302;
    }

}
