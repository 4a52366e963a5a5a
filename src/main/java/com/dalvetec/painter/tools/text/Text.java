/*
 * Keeps the text feature's state in static fields: the active TextTool, one anti-aliased Paint and
 * the Editable being edited. It forwards touch, draw and hit-test calls to the tool chosen by
 * toolType. Until init or setToolType builds a tool, the forwarders do nothing and
 * getCharacterIndex returns -1. Tools read the Editable and Paint back through getText and
 * getPaint, and wrap lines with breakText.
 */
package com.dalvetec.painter.tools.text;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.view.ViewGroup;

import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class Text {

    public static final int TEXT_BOX = 0, TEXT_PATH = 1;

    private static TextTool tool;
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static Editable text;

    /**
     * Writing this field directly does not rebuild tool; setToolType does both.
     */
    public static int toolType = TEXT_BOX;

    public static void init(){
        setTool();
        updatePaint();
    }

    public static void setToolType(int tooltype){
        toolType = tooltype;
        setTool();
    }

    /**
     * A value other than TEXT_BOX or TEXT_PATH matches no case and keeps the previous tool, or
     * null.
     */
    private static void setTool(){
        switch (toolType){
            case TEXT_BOX:
                tool = new TextBoxTool();
                break;
            case TEXT_PATH:
                tool = new TextPathTool();
                break;
        }
    }

    public static void onDown(float x, float y){
        if(tool != null) tool.onDown(x, y);
    }

    public static void onMove(float x, float y){
        if(tool != null) tool.onMove(x, y);
    }

    public static void onUp(){
        if(tool != null) tool.onUp();
    }

    public static void draw(Canvas c){
        if(tool != null) tool.draw(c);
    }

    public static void setText(Editable text){
        Text.text = text;
    }

    public static void populateControls(Activity activity, ViewGroup groupControls, SimpleUI ui){

    }

    public static Paint getPaint(){ return paint; }

    public static void updatePaint(){
        paint.setTextSize(100);
    }

    public static Editable getText() {
        return text;
    }

    /**
     * Width 0 returns the whole text as one line, newlines included. Otherwise each '\n' ends a
     * line and is dropped, and whitespace never forces a break. A glyph that pushes the running
     * width past width breaks the line after the last whitespace or, if there is none, just before
     * itself. Example with glyphs 3 wide, width 10 and "ab cd": 'c' brings the sum to 12, so "ab "
     * is emitted and the scan restarts at 'c', giving ["ab ", "cd"].
     */
    public static List<String> breakText(Editable text, float width, Paint tPaint) {
        List<String> lines = new ArrayList<>();
        if(width == 0) {
            lines.add(text.toString());
        } else {
            //Walk the user string, calculate width, etc
            float[] widths = new float[text.length()];
            tPaint.getTextWidths(text.toString(), widths);
            float curWidth = 0;
            int lastWSPos = -1;
            int lastPos = 0;
            int j;
            boolean reset = false;
            for(j = 0; j < text.length(); j++){
                curWidth += widths[j];
                char curChar = text.charAt(j);
                if(curChar == '\n'){
                    lines.add(text.subSequence(lastPos, j).toString());
                    lastPos = j+1;
                    lastWSPos = -1;
                    reset = true;
                } else if(Character.isWhitespace(curChar)) {
                    lastWSPos = j;
                } else if(curWidth > width){
                    if(lastWSPos >= 0) {
                        lines.add(text.subSequence(lastPos, lastWSPos + 1).toString());
                        // Rewind to the whitespace; j++ then resumes at the next word, which is
                        // measured again from zero.
                        j = lastWSPos;
                        lastWSPos = -1;
                        lastPos = j + 1;
                    } else {
                        lines.add(text.subSequence(lastPos, j).toString());
                        lastPos = j;
                        // Start the new line with this glyph's width; continue skips the reset
                        // below.
                        curWidth = widths[j];
                        continue;
                    }
                    reset = true;
                }

                if(reset){
                    curWidth = 0f;
                    reset = false;
                }
            }

            // Text ending in '\n' leaves lastPos equal to j, so no empty last line is added.
            if(lastPos != j){
                lines.add(text.subSequence(lastPos, j).toString());
            }
        }
        return lines;
    }

    public static int getCharacterIndex(float x, float y){
        if(tool == null) return -1;
        return tool.getCharacterIndex(x, y);
    }

}
