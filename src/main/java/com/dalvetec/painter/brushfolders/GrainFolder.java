/*
 * Fixed folder of eight built-in brushes plus any created brush whose icon marks it as chalk or
 * charcoal. name is assigned before super.init so the stored-title lookup uses it, and the icon
 * afterward. load and save do nothing, so contents come only from refresh: the matching created
 * brushes first, then these defaults.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.chalks.Braxton;
import com.dalvetec.painter.brushes.chalks.Edgar;
import com.dalvetec.painter.brushes.chalks.Hunter;
import com.dalvetec.painter.brushes.charcoals.Julian;
import com.dalvetec.painter.brushes.charcoals.Kurt;
import com.dalvetec.painter.brushes.charcoals.Vine;
import com.dalvetec.painter.brushes.charcoals.Willow;
import com.dalvetec.painter.brushes.particles.Chalk;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class GrainFolder extends BrushFolder {

    public GrainFolder(Context context) {
        super(context);
    }

    public void init(){
        name = "Grain";
        super.init();

        iconId = R.drawable.brush_icon_charcoal;
        // The guard stops a repeated init from duplicating the defaults.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Julian(), false));
            defaultBrushes.add(new Brush(this, new Kurt(), false));
            defaultBrushes.add(new Brush(this, new Vine(), true));
            defaultBrushes.add(new Brush(this, new Willow(), true));
            defaultBrushes.add(new Brush(this, new Hunter(), true));
            defaultBrushes.add(new Brush(this, new Braxton(), true));
            defaultBrushes.add(new Brush(this, new Edgar(), true));
            defaultBrushes.add(new Brush(this, new Chalk(), true));
        }
    }

    protected boolean isInFolder(Brush b){
        // Either of the two icon ids qualifies; any other icon keeps the brush out of this folder.
        return b.getBrush().iconId == HeadManager.ICON_CHALK || b.getBrush().iconId == HeadManager.ICON_CHARCOAL;
    }

    /**
     * Empty so that init's call to load neither clears nor reads a saved list.
     */
    public void load() throws IOException, JSONException {
        //Do nothing
    }

    public void save() throws JSONException, IOException {
        //Do nothing
    }
}
