/*
 * Pencil preset named Thoreau with head id 44 and brush id 101, inheriting all Pencil settings.
 */
package com.dalvetec.painter.brushes.pencils;

import com.dalvetec.bristle.brushes.templates.Pencil;

public class Thoreau extends Pencil {
    public String getDefaultName() {
        return "Thoreau";
    }

    public int getHeadId() {
        return 44;
    }

    public int getBrushId() {
        return 101;
    }
}
