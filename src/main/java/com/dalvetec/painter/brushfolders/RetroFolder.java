/*
 * Defines the 8-Bit folder of pixel brushes. init() runs super.init() before setting the name and
 * the wet-brush icon. When defaultBrushes is empty, it then adds twelve pixel brushes, all built
 * with true: six circle heads followed by six square heads, each group in the order Full, And, Or,
 * Nor, Lines, Random. There is no isInFolder override, and save and load are empty, so nothing is
 * written or read for this folder.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.pixel.PixelCircleAnd;
import com.dalvetec.painter.brushes.pixel.PixelCircleFull;
import com.dalvetec.painter.brushes.pixel.PixelCircleLines;
import com.dalvetec.painter.brushes.pixel.PixelCircleNor;
import com.dalvetec.painter.brushes.pixel.PixelCircleOr;
import com.dalvetec.painter.brushes.pixel.PixelCircleRandom;
import com.dalvetec.painter.brushes.pixel.PixelSquareAnd;
import com.dalvetec.painter.brushes.pixel.PixelSquareFull;
import com.dalvetec.painter.brushes.pixel.PixelSquareLines;
import com.dalvetec.painter.brushes.pixel.PixelSquareNor;
import com.dalvetec.painter.brushes.pixel.PixelSquareOr;
import com.dalvetec.painter.brushes.pixel.PixelSquareRandom;

import java.io.IOException;

import org.json.JSONException;

public class RetroFolder extends BrushFolder {

    public RetroFolder(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Unlike the other folders, name is assigned only after super.init() returns, so during
        // that call name still holds whatever value it had before.
        super.init();
        name = "8-Bit";
        iconId = R.drawable.brush_icon_wet_brush;
        // The emptiness check stops a repeated init() from adding the twelve brushes twice.
        if(defaultBrushes.isEmpty()) {
            defaultBrushes.add(new Brush(this, new PixelCircleFull(), true));
            defaultBrushes.add(new Brush(this, new PixelCircleAnd(), true));
            defaultBrushes.add(new Brush(this, new PixelCircleOr(), true));
            defaultBrushes.add(new Brush(this, new PixelCircleNor(), true));
            defaultBrushes.add(new Brush(this, new PixelCircleLines(), true));
            defaultBrushes.add(new Brush(this, new PixelCircleRandom(), true));
            defaultBrushes.add(new Brush(this, new PixelSquareFull(), true));
            defaultBrushes.add(new Brush(this, new PixelSquareAnd(), true));
            defaultBrushes.add(new Brush(this, new PixelSquareOr(), true));
            defaultBrushes.add(new Brush(this, new PixelSquareNor(), true));
            defaultBrushes.add(new Brush(this, new PixelSquareLines(), true));
            defaultBrushes.add(new Brush(this, new PixelSquareRandom(), true));
        }
    }

    @Override
    public void load() throws IOException, JSONException {

    }

    @Override
    public void save() throws JSONException, IOException {

    }
}
