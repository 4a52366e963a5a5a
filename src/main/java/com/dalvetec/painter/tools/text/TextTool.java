/*
 * Contract the Text facade forwards to: three touch callbacks, drawing, and mapping a point to a
 * character index.
 */
package com.dalvetec.painter.tools.text;

import android.graphics.Canvas;

public abstract class TextTool {

    public abstract void onDown(float x, float y);

    public abstract void onMove(float x, float y);

    public abstract void onUp();

    public abstract void draw(Canvas canvas);

    public abstract int getCharacterIndex(float x, float y);

}
