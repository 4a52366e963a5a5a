/*
 * Holds a text box's bounds as a RectF, together with a Bubble outline chosen by type constant and
 * one SpeechArrow, and draws them in layers: arrow then bubble for the stroke, the same for the
 * fill, then the wrapped text on top. The arrow's root is recomputed on every draw and touch call
 * from arrow.angle and the current bounds, so resizing the rectangle moves the arrow with it.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.painter.tools.text.bubbles.arrows.SpeechArrow;

import java.util.LinkedList;
import java.util.List;

public class TextBubble extends RectF {

    public static final int NO_BUBBLE = -1;
    public static final int OVAL = 0;
    public static final int RECT = 1;
    public static final int INVERTED = 2;
    public static final int BANG = 3;
    public static final int CLOUD = 4;

    int bubbleType = OVAL;
    Bubble bubble = new OvalBubble();
    SpeechArrow arrow = new SpeechArrow();
    public String text = "";

    public TextBubble(int type){ super(); setBubbleType(type); }
    public TextBubble(int type, float left, float top, float right, float bottom){ super(left, top, right, bottom); setBubbleType(type); }
    public TextBubble(int type, RectF r){ super(r.left, r.top, r.right, r.bottom); setBubbleType(type); }

    public void init(){
    }

    /**
     * The arrow is made visible first, and only NO_BUBBLE, RECT, BANG and CLOUD hide it again, so
     * switching from a hidden type back to OVAL or INVERTED shows it. A type with no case here
     * still gets an oval from getBubble, but the arrow is left as it was.
     */
    public void setBubbleType(int type){
        bubbleType = type;

        // Make sure arrow is visible (certain bubble types don't have arrows)
        arrow.visible = true;

        // This must come before the switch, because getSpeechArrowRoot asks the new bubble for the
        // root.
        bubble = getBubble(type);

        switch (type) {
            case NO_BUBBLE:
                arrow.visible = false;
                arrow.init(-1, getSpeechArrowRoot(arrow.angle));
                break;
            case OVAL:
                arrow.init(0, getSpeechArrowRoot(arrow.angle));
                break;
            case RECT:
                arrow.init(0, getSpeechArrowRoot(arrow.angle));
                arrow.visible = false;
                break;
            case INVERTED:
                arrow.init(0, getSpeechArrowRoot(arrow.angle));
                break;
            case BANG:
                arrow.init(0, getSpeechArrowRoot(arrow.angle));
                arrow.visible = false;
                break;
            case CLOUD:
                arrow.init(1, getSpeechArrowRoot(arrow.angle));
                arrow.visible = false;
                break;
        }
    }

    /**
     * Returns a new instance on each call; any value outside the six constants yields an oval.
     */
    public Bubble getBubble(int type){
        Bubble bubble;
        switch (type) {
            case NO_BUBBLE:
                bubble = new NoBubble();
                break;
            case OVAL:
                bubble = new OvalBubble();
                break;
            case RECT:
                bubble = new RectangleBubble();
                break;
            case INVERTED:
                bubble = new InvertedBangBubble();
                break;
            case BANG:
                bubble = new BangBubble();
                break;
            case CLOUD:
                bubble = new CloudBubble2();
                break;
            default:
                bubble = new OvalBubble();
        }
        return bubble;
    }

    /**
     * Canvas draws in call order, so the bubble's stroke lies over the arrow's where the two
     * overlap.
     */
    public void drawStroke(Canvas canvas){
        Point root = getSpeechArrowRoot(arrow.angle);
        arrow.drawStroke(canvas, root);
        bubble.drawStroke(canvas, this);
    }

    public void drawFill(Canvas canvas){
        Point root = getSpeechArrowRoot(arrow.angle);
        arrow.drawFill(canvas, root);
        bubble.drawFill(canvas, this);
    }

    /**
     * Greedy word wrap against width(): a word joins the current line if the line plus the word
     * fits; otherwise a non-empty line is flushed and the word is tried again. A word that does
     * not fit even on an empty line (lineBreak true) is cut into character runs that each fit, and
     * the last run stays on to continue the line.
     */
    public void drawText(Canvas canvas){

        final float FONT_SIZE = 40;

        final float LINE_SPACING = 1.2f;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(FONT_SIZE);
        p.setTextAlign(Paint.Align.CENTER);

        String[] tokens = text.split(" ");

        List<String> strings = new LinkedList<String>();
        // Line string
        String temp = "";
        boolean lineBreak = true;
        for(int i = 0; i < tokens.length; i++){
            String word = tokens[i];
            float width = p.measureText(temp + word);
            if(width <= width())
            {
                temp += word + " ";
                lineBreak = false;
            }else {
                if(lineBreak){
                    char[] characters = word.toCharArray();
                    // Line character
                    String temp2 = "";
                    for(int j = 0; j < characters.length; j++)
                    {
                        String letter = String.valueOf(characters[j]);
                        float width2 = p.measureText(temp2 + letter);
                        if(width2 <= width())
                        {
                            temp2 += letter;
                        }else {
                            strings.add(temp2);
                            temp2 = letter;
                        }
                    }
                    // Finish building word split that's larger than textbox word
                    // by themselves as string
                    temp += temp2 + " ";
                    lineBreak = false;
                }else {
                    strings.add(temp);
                    temp = "";
                    lineBreak = true;
                    // Steps back so the same word is tried again on the now empty line.
                    i--;
                }
            }
        }
        if(temp.compareTo("") != 0) strings.add(temp);

        float size = p.getTextSize();
        // Example: three lines at size 40 give 40 + 40*2*1.2 = 136, so the block starts 68 above
        // centerY and the baselines fall at startingy + 40, 88 and 136, the last one on the
        // block's bottom.
        float height = size + size*(strings.size()-1)*LINE_SPACING;
        float startingy = centerY() - height/2 ;

        for(int i = 0; i < strings.size(); i++)
        {
            String s = strings.get(i);
            canvas.drawText(s, centerX(), startingy + size + (size*i*LINE_SPACING), p);
        }
    }

    public void drawControls(Canvas canvas){
        Point root = getSpeechArrowRoot(arrow.angle);
        arrow.drawControls(canvas, root);
    }

    public void draw(Canvas canvas){
        drawStroke(canvas);
        drawFill(canvas);
        drawText(canvas);
    }

    /**
     * Copies text and bounds, and takes r's bubble and arrow by reference, so both boxes then
     * share one SpeechArrow; bubbleType keeps this box's value.
     */
    public void set(TextBubble r){
        text = r.text;
        bubble = r.bubble;
        arrow = r.arrow;
        super.set(r);
    }

    public Point getCentroid(){
        return new Point(centerX(), centerY());
    }

    /**
     * Casts a point 10000 away from the centre at the given angle and hands it, with the top-right
     * corner padded by 20, to the current bubble's getCentroidIntersect. The result is the root
     * that every arrow draw and touch call receives.
     */
    private Point getSpeechArrowRoot(float angle){

        Point centroid = getCentroid();

        float length = 10000;

        float bx = (float) (centroid.x+length*Math.cos(angle));
        float by = (float) (centroid.y+length*Math.sin(angle));

        Point target = new Point(bx, by);

        return bubble.getCentroidIntersect(centroid, new Point(right+20f, top-20f), target);
    }

    /**
     * Down, move and up are forwarded to the arrow, and onDown returns the arrow's answer
     * unchanged.
     */
    public boolean onDown(float actionx, float actiony){
        return arrow.onDown(actionx, actiony, getSpeechArrowRoot(arrow.angle));
    }
    public void onMove(float actionx, float actiony){
        arrow.onMove(actionx, actiony, getSpeechArrowRoot(arrow.angle), getCentroid());
    }
    public void onUp(){
        arrow.onUp();
    }
}
