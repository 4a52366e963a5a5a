/*
 * Watercolor brush with no loadDefaultSettings override, so it runs the Watercolor template's
 * defaults as they are; it reports head 3 and brush 1300.
 */
package com.dalvetec.painter.brushes.watercolor;

import com.dalvetec.bristle.brushes.templates.Watercolor;

public class Turner extends Watercolor {

    @Override
    public String getName() {
        return "Turner";
    }

    @Override
    public int getHeadId() {
        return 3;
    }

    @Override
    public int getBrushId() {
        return 1300;
    }

}
