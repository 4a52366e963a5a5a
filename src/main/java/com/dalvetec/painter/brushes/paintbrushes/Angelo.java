/*
 * Paint brush preset that changes a single default, a small 0.01f rotator rotation, and otherwise
 * relies on the parent template. It uses head 4 and brush 206.
 */
package com.dalvetec.painter.brushes.paintbrushes;

import com.dalvetec.bristle.brushes.templates.PaintBrush;

public class Angelo extends PaintBrush {

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        // Set after the parent call, so this value wins over the template's rotation.
        this.headSettings.rotator.rotation = 0.01f;
    }

    @Override
    public String getDefaultName() {
        return "Angelo";
    }

    @Override
    public int getBrushId() {
        return 206;
    }

    @Override
    public int getHeadId() {
        return 4;
    }
}
