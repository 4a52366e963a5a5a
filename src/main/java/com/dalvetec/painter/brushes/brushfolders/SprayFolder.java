/*
 * Sets up the spray brush folder with its name, icon and eight default brushes, each named through
 * `PainterLib.getBrushName`. Brushes are added only while the list is empty, and `super.init()`
 * follows so the base class works on the filled list.
 */
package com.dalvetec.painter.brushes.brushfolders;

import android.app.Activity;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class SprayFolder extends BrushFolder {

    public SprayFolder(Activity context) {
        super(context);
    }

    public int getId(){
        // Folder id 13, distinct from the 10, 11 and 12 used by the other folders shown.
        return 13;
    }

    @Override
    public void init() {
        name = Strings.get(R.string.brushes_spray);
        iconId = R.drawable.brush_folder_sprayer;
        // Entries run 450 to 458 but not in numeric order: 458 comes before 456 and 455, and 457
        // is absent.
        if (defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, 450, PainterLib.getBrushName(450,"")));
            defaultBrushes.add(new Brush(this, 451, PainterLib.getBrushName(451,"")));
            defaultBrushes.add(new Brush(this, 452, PainterLib.getBrushName(452,"")));
            defaultBrushes.add(new Brush(this, 453, PainterLib.getBrushName(453,"")));
            defaultBrushes.add(new Brush(this, 454, PainterLib.getBrushName(454,"")));
            defaultBrushes.add(new Brush(this, 458, PainterLib.getBrushName(458,"")));
            defaultBrushes.add(new Brush(this, 456, PainterLib.getBrushName(456,"")));
            defaultBrushes.add(new Brush(this, 455, PainterLib.getBrushName(455,"")));
        }
        super.init();
    }

}
