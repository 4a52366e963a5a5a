/*
 * Paint brush preset that only sets impasto opacity to 0.5f, pairing tip head 7 with impasto head
 * 5 under brush id 201.
 */
package com.dalvetec.painter.brushes.paintbrushes;

import com.dalvetec.bristle.brushes.templates.PaintBrush;

public class Vince extends PaintBrush {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        this.headSettings.impastoOpacity = 0.5f;
    }

    public String getDefaultName() {
        return "Vince";
    }

    public int getHeadId() {
        return 7;
    }

    public int getImpastoId() {
        return 5;
    }

    public int getBrushId() {
        return 201;
    }

}
