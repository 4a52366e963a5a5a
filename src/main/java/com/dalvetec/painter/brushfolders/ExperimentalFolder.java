/*
 * Fixed folder of three built-in brushes with persistence switched off. Because isInFolder is not
 * overridden, refresh lists only these defaults.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.experimental.Smoke;
import com.dalvetec.painter.brushes.particles.fractal.Grass;
import com.dalvetec.painter.brushes.particles.fractal.HairyBrush;

import java.io.IOException;

import org.json.JSONException;

public class ExperimentalFolder extends BrushFolder {

    public ExperimentalFolder(Context context) {
        super(context);
    }

    public void init(){
        // Set before super.init so the preferences lookup for a renamed title uses this key.
        name = "Experimental";
        super.init();

        iconId = R.drawable.custom;
        // The empty check keeps the defaults from being added twice if init runs again.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Smoke(),false));
            defaultBrushes.add(new Brush(this, new HairyBrush(),false));
            defaultBrushes.add(new Brush(this, new Grass(),false));
        }
    }

    public void load() throws IOException, JSONException {
        //Do nothing
    }

    public void save() throws JSONException, IOException {
        //Do nothing
    }
}
