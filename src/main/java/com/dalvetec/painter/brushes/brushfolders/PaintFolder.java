/*
 * Sets up the paint brush folder with its name, icon and default brushes. The list is filled only
 * while empty, so repeated `init` calls add nothing more, and `super.init()` runs afterwards so
 * the base class sees the filled list.
 */
package com.dalvetec.painter.brushes.brushfolders;

import android.app.Activity;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class PaintFolder extends BrushFolder {

    public PaintFolder(Activity context) {
        super(context);
    }

    public int getId(){
        // Folder id 12, distinct from the 10, 11 and 13 used by the other folders shown.
        return 12;
    }

    @Override
    public void init() {
        name = Strings.get(R.string.brushes_paint);
        iconId = R.drawable.brush_folder_paintbrush;
        // Ids are added in this listed order, not in numeric order.
        if (defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, 200, PainterLib.getBrushName(200,"")));
            defaultBrushes.add(new Brush(this, 201, PainterLib.getBrushName(201,"")));
            defaultBrushes.add(new Brush(this, 206, PainterLib.getBrushName(206,"")));
            defaultBrushes.add(new Brush(this, 204, PainterLib.getBrushName(204,"")));
            defaultBrushes.add(new Brush(this, 205, PainterLib.getBrushName(205,"")));
            defaultBrushes.add(new Brush(this, 202, PainterLib.getBrushName(202,"")));
            defaultBrushes.add(new Brush(this, 207, PainterLib.getBrushName(207,"")));
        }
        super.init();
    }

}
