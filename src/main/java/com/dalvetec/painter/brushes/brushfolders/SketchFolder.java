/*
 * Sets up the sketch brush folder with its name, icon and eleven default brushes. Each brush is
 * named through `PainterLib.getBrushName` from its id. The empty-list guard keeps repeated `init`
 * calls from adding duplicates, and `super.init()` is called only after the list is filled.
 */
package com.dalvetec.painter.brushes.brushfolders;

import android.app.Activity;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class SketchFolder extends BrushFolder {

    public SketchFolder(Activity context) {
        super(context);
    }

    public int getId(){
        // Folder id 10, the lowest of the four folder ids shown (10 to 13).
        return 10;
    }

    @Override
    public void init() {
        name = Strings.get(R.string.brushes_sketch);
        iconId = R.drawable.brush_folder_pencil;
        // Ids from the 100s and 350s are interleaved; entries keep exactly the order written here.
        if (defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, 100, PainterLib.getBrushName(100,"")));
            defaultBrushes.add(new Brush(this, 102, PainterLib.getBrushName(102,"")));
            defaultBrushes.add(new Brush(this, 350, PainterLib.getBrushName(350,"")));
            defaultBrushes.add(new Brush(this, 101, PainterLib.getBrushName(101,"")));
            defaultBrushes.add(new Brush(this, 351, PainterLib.getBrushName(351,"")));
            defaultBrushes.add(new Brush(this, 106, PainterLib.getBrushName(106,"")));
            defaultBrushes.add(new Brush(this, 354, PainterLib.getBrushName(354,"")));
            defaultBrushes.add(new Brush(this, 105, PainterLib.getBrushName(105,"")));
            defaultBrushes.add(new Brush(this, 355, PainterLib.getBrushName(355,"")));
            defaultBrushes.add(new Brush(this, 352, PainterLib.getBrushName(352,"")));
            defaultBrushes.add(new Brush(this, 107, PainterLib.getBrushName(107,"")));
        }
        super.init();
    }

}
