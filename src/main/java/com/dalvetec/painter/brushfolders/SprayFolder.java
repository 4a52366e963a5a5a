/*
 * Defines the Spray folder. init() names it, sets the sprayer icon and seeds eight default brushes
 * once: seven from the sprayers package plus Sprayer from the particles package. isInFolder()
 * accepts only brushes whose head icon is ICON_SPRAYER. The empty save and load overrides keep
 * this folder from persisting anything.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.particles.Sprayer;
import com.dalvetec.painter.brushes.sprayers.Banksy;
import com.dalvetec.painter.brushes.sprayers.Dexter;
import com.dalvetec.painter.brushes.sprayers.Faile;
import com.dalvetec.painter.brushes.sprayers.Inkie;
import com.dalvetec.painter.brushes.sprayers.Kilroy;
import com.dalvetec.painter.brushes.sprayers.Mirando;
import com.dalvetec.painter.brushes.sprayers.Thierry;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class SprayFolder extends BrushFolder {

    public SprayFolder(Context context) {
        super(context);
    }

    @Override
    public void init() {
        name = "Spray";
        super.init();
        iconId = R.drawable.brush_icon_sprayer;
        // This runs only on an empty list, so calling init() again adds no duplicates. Mirando and
        // Banksy are the two built with false.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Mirando(), false));
            defaultBrushes.add(new Brush(this, new Banksy(), false));
            defaultBrushes.add(new Brush(this, new Kilroy(), true));
            defaultBrushes.add(new Brush(this, new Faile(), true));
            defaultBrushes.add(new Brush(this, new Inkie(), true));
            defaultBrushes.add(new Brush(this, new Thierry(), true));
            defaultBrushes.add(new Brush(this, new Dexter(), true));
            defaultBrushes.add(new Brush(this, new Sprayer(), true));
        }
    }

    @Override
    protected boolean isInFolder(Brush b) {
        // A head with any other icon, pen or calligraphy included, returns false.
        return b.getBrush().iconId == HeadManager.ICON_SPRAYER;
    }

    @Override
    public void save() throws JSONException, IOException {

    }

    @Override
    public void load() throws IOException, JSONException {

    }
}
