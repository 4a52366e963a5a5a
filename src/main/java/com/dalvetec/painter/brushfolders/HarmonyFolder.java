/*
 * Fixed folder of ten built-in brushes plus any created brush whose head uses the harmony icon.
 * name is assigned before super.init so the stored-title lookup uses this key, and the icon is set
 * once that returns. load and save are empty, so the list is rebuilt only by refresh, which places
 * matching created brushes ahead of these defaults.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.harmony.Circles;
import com.dalvetec.painter.brushes.harmony.Curvy;
import com.dalvetec.painter.brushes.harmony.Grid;
import com.dalvetec.painter.brushes.harmony.LongFur;
import com.dalvetec.painter.brushes.harmony.Ribbon;
import com.dalvetec.painter.brushes.harmony.Shaded;
import com.dalvetec.painter.brushes.harmony.ShortFur;
import com.dalvetec.painter.brushes.harmony.Sketchy;
import com.dalvetec.painter.brushes.harmony.Stringy;
import com.dalvetec.painter.brushes.harmony.Web;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class HarmonyFolder extends BrushFolder {

    public HarmonyFolder(Context context) {
        super(context);
    }

    public void init(){
        name = "Harmony";
        super.init();

        iconId = R.drawable.brush_icon_harmony;
        // Defaults are added only when the list is empty, so a repeated init does not duplicate
        // them.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Sketchy(), true));
            defaultBrushes.add(new Brush(this, new Shaded(), true));
            defaultBrushes.add(new Brush(this, new LongFur(), true));
            defaultBrushes.add(new Brush(this, new ShortFur(), true));
            defaultBrushes.add(new Brush(this, new Web(), true));
            defaultBrushes.add(new Brush(this, new Ribbon(), true));
            defaultBrushes.add(new Brush(this, new Curvy(), true));
            defaultBrushes.add(new Brush(this, new Stringy(), true));
            defaultBrushes.add(new Brush(this, new Grid(), true));
            defaultBrushes.add(new Brush(this, new Circles(), true));
        }
    }

    protected boolean isInFolder(Brush b){
        // Membership test used by refresh, comparing the created brush's icon id with the harmony
        // constant.
        return b.getBrush().iconId == HeadManager.ICON_HARMONY;
    }

    /**
     * Empty so that init's call to load neither clears brushes nor reads a file.
     */
    public void load() throws IOException, JSONException {
        //Do nothing
    }

    /**
     * Empty, so the folder's order and selection are never written to disk.
     */
    public void save() throws JSONException, IOException {
        //Do nothing
    }
}
