/*
 * Base for the tiling layouts. Each layout maps a grid cell (x, y) to a Matrix that places and
 * orients the pattern there, may build a repeatable tile bitmap from a source, and reports its
 * index and how many cells across and down it spans.
 */
package com.dalvetec.painter.tools.maestro.layouts;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public abstract class Layout {

    public abstract Matrix getSymmetryMatrix(int x, int y, int tileWidth, int tileHeight, int centerX, int centerY);
    public abstract Bitmap getTile(Bitmap source);
    public abstract int getIndex();
    public abstract int getXTimes();
    public abstract int getYTimes();
    public boolean canOffset() {
        return true;
    }

    // settings
    float offsetX = 0;
    /**
     * In the subclasses shown, both offsets are percentages: row y shifts right by y times offsetX
     * percent of the tile width, and column x shifts down likewise by offsetY.
     */
    float offsetY = 0;
    float spacing = .9f;

    /**
     * Values 0 to 9 pick a layout. Any other value, negatives included, keeps the initial Layout1.
     */
    public static Layout getLayoutFromInt(int i) {
        Layout layout = new Layout1();
        switch(i) {
            case 0:
                layout = new Layout1();
                break;
            case 1:
                layout = new Layout2();
                break;
            case 2:
                layout = new Layout3();
                break;
            case 3:
                layout = new Layout4();
                break;
            case 4:
                layout = new Layout5();
                break;
            case 5:
                layout = new Layout6();
                break;
            case 6:
                layout = new Layout7();
                break;
            case 7:
                layout = new Layout8();
                break;
            case 8:
                layout = new Layout11();
                break;
            case 9:
                layout = new Layout12();
                break;
        }
        return layout;
    }

}
