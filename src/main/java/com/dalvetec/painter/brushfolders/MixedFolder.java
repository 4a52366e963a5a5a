/*
 * Defines the Mixed brush folder, which uses the custom icon and seeds eight default brushes from
 * the misc and particles packages on its first init(). It overrides no membership test, and its
 * empty save and load bodies mean nothing is persisted or restored for it.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.misc.Cirrus;
import com.dalvetec.painter.brushes.misc.Felix;
import com.dalvetec.painter.brushes.misc.Gunny;
import com.dalvetec.painter.brushes.misc.Mario;
import com.dalvetec.painter.brushes.misc.Ocelo;
import com.dalvetec.painter.brushes.misc.Poe;
import com.dalvetec.painter.brushes.misc.Shufa;
import com.dalvetec.painter.brushes.particles.Fur;

import java.io.IOException;

import org.json.JSONException;

public class MixedFolder extends BrushFolder {

    public MixedFolder(Context context) {
        super(context);
    }

    @Override
    public void init() {
        name = "Mixed";
        super.init();
        iconId = R.drawable.custom;
        // This block is skipped when defaultBrushes already holds entries, so repeated init()
        // calls leave the eight defaults as they are. Gunny and Cirrus are the only ones built
        // with false.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Gunny(), false));
            defaultBrushes.add(new Brush(this, new Cirrus(), false));
            defaultBrushes.add(new Brush(this, new Poe(), true));
            defaultBrushes.add(new Brush(this, new Felix(), true));
            defaultBrushes.add(new Brush(this, new Shufa(), true));
            defaultBrushes.add(new Brush(this, new Ocelo(), true));
            defaultBrushes.add(new Brush(this, new Mario(), true));
            defaultBrushes.add(new Brush(this, new Fur(), true));
        }
    }

    @Override
    public void save() throws JSONException, IOException {

    }

    @Override
    public void load() throws IOException, JSONException {

    }
}
