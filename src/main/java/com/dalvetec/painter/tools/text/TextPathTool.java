package com.dalvetec.painter.tools.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.Editable;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

/**
 * Text along a path that the finger draws: each stroke replaces the path, and the text runs along
 * it from its first point. Touches come in screen space and the path is kept in canvas space.
 */
public class TextPathTool extends TextTool {

    Path path = new Path();

    private Point toCanvas(float x, float y) {
        Point p = new Point(x, y);
        p.transform(Camera.getReverseMatrix());
        return p;
    }

    @Override
    public void onDown(float x, float y) {
        Point p = toCanvas(x, y);
        path.reset();
        path.moveTo(p.x, p.y);
    }

    @Override
    public void onMove(float x, float y) {
        Point p = toCanvas(x, y);
        path.lineTo(p.x, p.y);
    }

    @Override
    public void onUp() {

    }

    @Override
    public void draw(Canvas canvas) {
        Editable text = Text.getText();
        if(text != null) {
            canvas.drawTextOnPath(text.toString(), path, 0, 0, Text.getPaint());
        }
    }

    /**
     * The character whose advance along the path holds the point of the path nearest to (x, y),
     * if that point lies within one text size of it; -1 otherwise.
     */
    @Override
    public int getCharacterIndex(float x, float y) {
        Editable text = Text.getText();
        if(text == null) return -1;
        Point p = toCanvas(x, y);

        Paint paint = Text.getPaint();
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        float[] pos = new float[2];
        float best = -1, bestDistance = Float.MAX_VALUE;
        for(float d = 0; d <= length; d += 1f) {
            measure.getPosTan(d, pos, null);
            float distance = (float) Math.hypot(pos[0] - p.x, pos[1] - p.y);
            if(distance < bestDistance) {
                bestDistance = distance;
                best = d;
            }
        }
        if(best < 0 || bestDistance > paint.getTextSize()) return -1;

        float[] widths = new float[text.length()];
        paint.getTextWidths(text.toString(), widths);
        float start = 0;
        for(int c = 0; c < widths.length; c++) {
            if(best >= start && best < start + widths[c]) return c;
            start += widths[c];
        }
        return -1;
    }

}
