/*
 * Pencil preset named Marquise with head id 2 and brush id 108, inheriting all Pencil settings.
 */
package com.dalvetec.painter.brushes.pencils;

import com.dalvetec.bristle.brushes.templates.Pencil;

public class Marquise extends Pencil {
    public String getDefaultName() {
        return "Marquise";
    }

    public int getHeadId() {
        return 2;
    }

    public int getBrushId() {
        return 108;
    }
}
