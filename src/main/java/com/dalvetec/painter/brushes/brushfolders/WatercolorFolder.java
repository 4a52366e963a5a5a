/*
 * Watercolor folder whose default brushes are preset ids 1300 to 1307, the ids PainterBrushTypes
 * maps to watercolor brushes, each named through PainterLib.
 */
package com.dalvetec.painter.brushes.brushfolders;

import android.app.Activity;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class WatercolorFolder extends BrushFolder {

    public WatercolorFolder(Activity context) {
        super(context);
    }

    public int getId(){
        return 14;
    }

    @Override
    public void init() {
        name = Strings.get(R.string.brushes_watercolor);
        iconId = R.drawable.head_watercolor;
        // Filling only an empty list keeps repeated init calls from adding the eight entries
        // twice.
        if (defaultBrushes.isEmpty()) {
            for (int id = 1300; id <= 1307; id++) {
                defaultBrushes.add(new Brush(this, id, PainterLib.getBrushName(id, "")));
            }
        }
        super.init();
    }

}
