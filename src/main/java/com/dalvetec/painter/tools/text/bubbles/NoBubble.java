/*
 * Bubble shape that draws nothing: getPath always returns a new empty Path.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;

public class NoBubble extends Bubble {

    public NoBubble(){
    }

    public Path getPath(TextBubble bubble){
        return new Path();
    }

}
