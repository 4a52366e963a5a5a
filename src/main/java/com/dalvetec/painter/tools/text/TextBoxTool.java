/*
 * Draws the shared Editable from Text as wrapped lines in a box anchored at left/top and width
 * wide, behind a TextBubble fitted to those lines. getCharacterIndex maps a touch point back to a
 * character index by walking the same layout. Both methods re-wrap with Text.breakText and use the
 * text size as line height, so they must stay in step.
 */
package com.dalvetec.painter.tools.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.tools.text.bubbles.TextBubble;

import java.util.List;

public class TextBoxTool extends TextTool {

    float left = 500, top = 500, width = 500;

    Rect bounds = new Rect();
    TextBubble bubble = new TextBubble(1);

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onMove(float x, float y) {

    }

    @Override
    public void onUp() {

    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = Text.getPaint();

        Editable text = Text.getText();

        if(text != null) {

            // The anchor x follows the Paint's alignment: with left 500 and width 500, LEFT draws
            // from 500, CENTER centres on 750 and RIGHT ends at 1000.
            float left = this.left;
            if(paint.getTextAlign() == Paint.Align.CENTER){
                left += width / 2f;
            } else if(paint.getTextAlign() == Paint.Align.RIGHT){
                left += width;
            }

            List<String> lines = Text.breakText(text, width, paint);

            // The bubble spans the box width, from 0.75 text sizes above the first baseline down
            // to the last baseline; at size 100, top 500 and three lines that is y 425 to 700.
            bubble.set(new RectF(this.left, this.top - paint.getTextSize() * 0.75f, this.left + width, this.top + paint.getTextSize() * (lines.size() - 1)));
            bubble.draw(canvas);

            for(int i = 0; i < lines.size(); i++){
                String line = lines.get(i);
                bounds.setEmpty();
                paint.getTextBounds(line, 0, line.length(), bounds);
                canvas.drawText(line, left, this.top + paint.getTextSize() * i, Text.getPaint());
            }

        }
    }

    @Override
    public int getCharacterIndex(float x, float y) {
        Point p = new Point(x, y);
        // Map the point through Camera.getReverseMatrix() before comparing it with the layout.
        p.transform(Camera.getReverseMatrix());
        x = p.x;
        y = p.y;

        Paint paint = Text.getPaint();

        Editable text = Text.getText();

        if(text == null) return -1;

        float left = this.left;
        if(paint.getTextAlign() == Paint.Align.CENTER){
            left += width / 2f;
        } else if(paint.getTextAlign() == Paint.Align.RIGHT){
            left += width;
        }

        List<String> lines = Text.breakText(text, width, paint);

        // Row i covers top + i*size up to top + (i+1)*size from this raised top; at size 100 and
        // top 500, row 0 is y 425 to 525.
        float top = this.top - paint.getTextSize() * 0.75f;
        int startIndex = 0;
        for(int i = 0; i < lines.size(); i++){
            String line = lines.get(i);
            if(y >= top + i * paint.getTextSize() && y < top + (i+1) * paint.getTextSize()){
                float[] widths = new float[line.length()];
                paint.getTextWidths(line, widths);
                float start = left;
                // Under these alignments the anchor is the line's centre or right end, so step
                // back to its left edge.
                if(paint.getTextAlign() == Paint.Align.CENTER){
                    start -= paint.measureText(line) / 2f;
                } else if(paint.getTextAlign() == Paint.Align.RIGHT){
                    start -= paint.measureText(line);
                }
                for(int c = 0; c < widths.length; c++){
                    if(x >= start && x < start + widths[c]){
                        return startIndex + c;
                    }
                    start += widths[c];
                }
            }
            // startIndex sums the lengths of earlier lines, turning a column into an index across
            // all lines.
            startIndex += line.length();
        }

        return -1;
    }

}
