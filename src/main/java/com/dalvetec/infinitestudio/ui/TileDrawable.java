package com.dalvetec.infinitestudio.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A checkerboard, the usual backdrop that shows transparency: squares of the colour (light grey
 * by default) on every other tile.
 */
public class TileDrawable extends ShapeDrawable {

    public TileDrawable() {
        this(0xFFCCCCCC);
    }

    public TileDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float tile = ResourceHelper.dp(8);
        int row = 0;
        for (float y = b.top; y < b.bottom; y += tile, row++) {
            for (float x = b.left + (row % 2) * tile; x < b.right; x += 2 * tile) {
                canvas.drawRect(x, y, Math.min(x + tile, b.right), Math.min(y + tile, b.bottom), paint);
            }
        }
    }
}
