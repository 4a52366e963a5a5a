/*
 * Fixed folder of eight built-in brushes plus any created brush carrying the watercolor icon. name
 * is set before super.init so the preference lookup for a renamed title uses it, and the icon is
 * set afterward. load and save do nothing, so the contents come only from refresh, which lists the
 * matching created brushes before the defaults.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.watercolor.Blake;
import com.dalvetec.painter.brushes.watercolor.Brandt;
import com.dalvetec.painter.brushes.watercolor.Hopper;
import com.dalvetec.painter.brushes.watercolor.Lorrain;
import com.dalvetec.painter.brushes.watercolor.Marin;
import com.dalvetec.painter.brushes.watercolor.Monet;
import com.dalvetec.painter.brushes.watercolor.Turner;
import com.dalvetec.painter.brushes.watercolor.Winslow;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class FlowFolder extends BrushFolder {

    public FlowFolder(Context context) {
        super(context);
    }

    public void init(){
        name = "Flow";
        super.init();

        iconId = R.drawable.brush_icon_tapered_marker;
        // The guard stops a repeated init from adding the defaults twice.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Turner(), false));
            defaultBrushes.add(new Brush(this, new Monet(), false));
            defaultBrushes.add(new Brush(this, new Winslow(), true));
            defaultBrushes.add(new Brush(this, new Marin(), true));
            defaultBrushes.add(new Brush(this, new Brandt(), true));
            defaultBrushes.add(new Brush(this, new Blake(), true));
            defaultBrushes.add(new Brush(this, new Lorrain(), true));
            defaultBrushes.add(new Brush(this, new Hopper(), true));
        }
    }

    /**
     * Accepts a created brush only when its head's icon id equals the watercolor constant.
     */
    protected boolean isInFolder(Brush b){
        return b.getBrush().iconId == HeadManager.ICON_WATERCOLOR;
    }

    /**
     * Left empty so that init's call to load neither clears nor reads a saved list.
     */
    public void load() throws IOException, JSONException {
        //Do nothing
    }

    public void save() throws JSONException, IOException {
        //Do nothing
    }
}
