/*
 * Sets up the ink brush folder with its display name, icon and a fixed default brush list. Each
 * entry pairs a brush id with the name `PainterLib` gives for it. The list is filled only while
 * empty, so repeated `init` calls do not add duplicates, and `super.init()` runs last so the base
 * class sees the filled list.
 */
package com.dalvetec.painter.brushes.brushfolders;

import android.app.Activity;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class InkFolder extends BrushFolder {

    public InkFolder(Activity context) {
        super(context);
    }

    public int getId(){
        // Folder id 11; the other folders shown use 10, 12 and 13.
        return 11;
    }

    @Override
    public void init() {
        name = Strings.get(R.string.brushes_ink);
        iconId = R.drawable.brush_folder_pen;
        // Name and icon are reset on every call, but brushes are added only the first time, in the
        // listed order, which is not sorted by id.
        if (defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, 300, PainterLib.getBrushName(300,"")));
            defaultBrushes.add(new Brush(this, 301, PainterLib.getBrushName(301,"")));
            defaultBrushes.add(new Brush(this, 310, PainterLib.getBrushName(310,"")));
            defaultBrushes.add(new Brush(this, 311, PainterLib.getBrushName(311,"")));
            defaultBrushes.add(new Brush(this, 307, PainterLib.getBrushName(307,"")));
            defaultBrushes.add(new Brush(this, 306, PainterLib.getBrushName(306,"")));
            defaultBrushes.add(new Brush(this, 312, PainterLib.getBrushName(312,"")));
            defaultBrushes.add(new Brush(this, 309, PainterLib.getBrushName(309,"")));
            defaultBrushes.add(new Brush(this, 402, PainterLib.getBrushName(402,"")));
            defaultBrushes.add(new Brush(this, 406, PainterLib.getBrushName(406,"")));
            defaultBrushes.add(new Brush(this, 404, PainterLib.getBrushName(404,"")));
            defaultBrushes.add(new Brush(this, 407, PainterLib.getBrushName(407,"")));
            defaultBrushes.add(new Brush(this, 313, PainterLib.getBrushName(313,"")));
        }
        super.init();
    }

}
