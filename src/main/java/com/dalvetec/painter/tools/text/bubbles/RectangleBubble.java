/*
 * Outlines the text box as a rectangle grown by 20 on every side; for example, 0,0,100,50 becomes
 * -20,-20,120,70.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;
import android.graphics.RectF;

public class RectangleBubble extends Bubble {

    public RectangleBubble(){
    }

    public Path getPath(TextBubble bubble){
        RectF rect = new RectF(bubble);
        rect.inset(-20, -20);
        Path p = new Path();
        p.addRect(rect, Path.Direction.CW);
        return p;
    }

}
