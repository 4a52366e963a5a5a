/*
 * Names the inherited dry brush setup "Pollock" and assigns head 3 and brush 202 without changing
 * any settings.
 */
package com.dalvetec.painter.brushes.paintbrushes;

import com.dalvetec.painter.brushes.particles.entropy.DryBrush;

public class Pollock extends DryBrush {

    public String getDefaultName() {
        return "Pollock";
    }

    public int getHeadId() {
        return 3;
    }

    @Override
    public int getBrushId() {
        return 202;
    }

}
