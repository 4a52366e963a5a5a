/*
 * Defines the Ink brush folder. init() names it, sets its icon and, on the first call, fills
 * defaultBrushes with ten brushes from the vector, pen and marker packages. isInFolder() claims
 * any brush whose head icon is the pen or marker icon. The save and load overrides have empty
 * bodies, so this folder neither writes nor reads anything, and the superclass versions never run
 * for it.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.markers.Berol;
import com.dalvetec.painter.brushes.markers.Noir;
import com.dalvetec.painter.brushes.markers.Stella;
import com.dalvetec.painter.brushes.pens.Chanel;
import com.dalvetec.painter.brushes.pens.Eisley;
import com.dalvetec.painter.brushes.pens.Elle;
import com.dalvetec.painter.brushes.pens.Svetlana;
import com.dalvetec.painter.brushes.vector.Alexis;
import com.dalvetec.painter.brushes.vector.Beatrix;
import com.dalvetec.painter.brushes.vector.Jeanette;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class InkFolder extends BrushFolder {

    public InkFolder(Context context) {
        super(context);
    }

    @Override
    public void init() {
        name = "Ink";
        super.init();
        iconId = R.drawable.brush_icon_pen;
        // The emptiness guard keeps a second init() call from appending the ten defaults again.
        // Chanel and Eisley are the only entries built with false as the third argument.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Jeanette(), true));
            defaultBrushes.add(new Brush(this, new Chanel(), false));
            defaultBrushes.add(new Brush(this, new Eisley(), false));
            defaultBrushes.add(new Brush(this, new Svetlana(), true));
            defaultBrushes.add(new Brush(this, new Elle(), true));
            defaultBrushes.add(new Brush(this, new Alexis(), true));
            defaultBrushes.add(new Brush(this, new Noir(), true));
            defaultBrushes.add(new Brush(this, new Berol(), true));
            defaultBrushes.add(new Brush(this, new Stella(), true));
            defaultBrushes.add(new Brush(this, new Beatrix(), true));
        }
    }

    @Override
    protected boolean isInFolder(Brush b) {
        // Only the head's iconId is compared, so brush names and packages play no part in
        // membership.
        return b.getBrush().iconId == HeadManager.ICON_PEN || b.getBrush().iconId == HeadManager.ICON_MARKER;
    }

    @Override
    public void save() throws JSONException, IOException {

    }

    @Override
    public void load() throws IOException, JSONException {

    }
}
