/*
 * Arrow variant that draws nothing: getPath ignores its inputs and girths and always returns a new
 * empty Path.
 */
package com.dalvetec.painter.tools.text.bubbles.arrows;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;

public class NoArrow extends Arrow {

    public NoArrow(){
    }

    @Override
    public Path getPath(Point root, Point mid, Point end, float baseAngle, float midAngle, float endAngle) {
        return new Path();
    }

}
