/*
 * Fixed folder of eight built-in brushes plus any created brush whose head uses the pencil icon.
 * name is set before super.init so the preference lookup for a renamed title sees it, and the icon
 * is set after. With load and save doing nothing, contents come only from refresh, which puts
 * matching created brushes ahead of the defaults.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.pencils.Adel;
import com.dalvetec.painter.brushes.pencils.Blackwell;
import com.dalvetec.painter.brushes.pencils.Castell;
import com.dalvetec.painter.brushes.pencils.Escher;
import com.dalvetec.painter.brushes.pencils.Gilbert;
import com.dalvetec.painter.brushes.pencils.Halden;
import com.dalvetec.painter.brushes.pencils.Marquise;
import com.dalvetec.painter.brushes.pencils.Thoreau;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class GraphiteFolder extends BrushFolder {

    public GraphiteFolder(Context context) {
        super(context);
    }

    public void init(){
        name = "Graphite";
        super.init();

        iconId = R.drawable.brush_icon_pencil;
        // The guard stops a repeated init from adding the defaults again.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Castell(), false));
            defaultBrushes.add(new Brush(this, new Thoreau(), true));
            defaultBrushes.add(new Brush(this, new Blackwell(), true));
            defaultBrushes.add(new Brush(this, new Gilbert(), true));
            defaultBrushes.add(new Brush(this, new Escher(), true));
            defaultBrushes.add(new Brush(this, new Halden(), true));
            defaultBrushes.add(new Brush(this, new Marquise(), true));
            defaultBrushes.add(new Brush(this, new Adel(), true));
        }
    }

    protected boolean isInFolder(Brush b){
        // Membership test used by refresh, comparing the created brush's icon id with the pencil
        // constant.
        return b.getBrush().iconId == HeadManager.ICON_PENCIL;
    }

    /**
     * Empty so that init's call to load leaves the lists untouched.
     */
    public void load() throws IOException, JSONException {
        //Do nothing
    }

    public void save() throws JSONException, IOException {
        //Do nothing
    }
}
