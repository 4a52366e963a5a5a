/*
 * Defines the Quill folder for calligraphy brushes. init() labels it, sets the calligraphy icon
 * and seeds eight default brushes once. isInFolder() accepts a brush only when its head icon is
 * ICON_CALLIGRAPHY. Save and load are overridden with empty bodies, so this folder keeps nothing
 * of its own on disk.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.calligraphy.Atticus;
import com.dalvetec.painter.brushes.calligraphy.Eliot;
import com.dalvetec.painter.brushes.calligraphy.Fitzgerald;
import com.dalvetec.painter.brushes.calligraphy.Hancock;
import com.dalvetec.painter.brushes.calligraphy.Hemingway;
import com.dalvetec.painter.brushes.calligraphy.Sawyer;
import com.dalvetec.painter.brushes.calligraphy.Shakespeare;
import com.dalvetec.painter.brushes.calligraphy.Sylvia;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class QuillFolder extends BrushFolder {

    public QuillFolder(Context context) {
        super(context);
    }

    @Override
    public void init() {
        name = "Quill";
        super.init();
        iconId = R.drawable.brush_icon_calligraphy;
        // Only an empty list is filled, which keeps the defaults from doubling on a repeated
        // init(). Sylvia alone gets false as the third argument.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new Sylvia(), false));
            defaultBrushes.add(new Brush(this, new Hancock(), true));
            defaultBrushes.add(new Brush(this, new Fitzgerald(), true));
            defaultBrushes.add(new Brush(this, new Hemingway(), true));
            defaultBrushes.add(new Brush(this, new Atticus(), true));
            defaultBrushes.add(new Brush(this, new Sawyer(), true));
            defaultBrushes.add(new Brush(this, new Eliot(), true));
            defaultBrushes.add(new Brush(this, new Shakespeare(), true));
        }
    }

    @Override
    protected boolean isInFolder(Brush b) {
        // A single icon is accepted here, unlike the Ink folder's pen-or-marker test.
        return b.getBrush().iconId == HeadManager.ICON_CALLIGRAPHY;
    }

    @Override
    public void save() throws JSONException, IOException {

    }

    @Override
    public void load() throws IOException, JSONException {

    }
}
