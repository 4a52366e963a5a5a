/*
 * Outlines a tapering curved arrow. It starts baseGirth to one side of root, bends through a
 * control point offset by midGirth from the one derived from mid to reach the tip at end, returns
 * along the mirrored side, and closes with a cubic around root.
 */
package com.dalvetec.painter.tools.text.bubbles.arrows;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.geometry.QuadraticBezier;

public class CurvedArrow extends Arrow {

    public CurvedArrow(){
    }

    @Override
    public Path getPath(Point root, Point mid, Point end, float baseAngle, float midAngle, float endAngle) {

        Path path = new Path();

        // Adding π/2 turns the base direction into its normal, along which the two base corners
        // sit baseGirth on either side of root; a baseAngle above 2π is negated first.
        float thisAngle1 = (float) ((baseAngle > Math.PI*2 ? -baseAngle : baseAngle) + Math.PI/2);
        float thisAngle2 = (float) (midAngle + Math.PI/2);
        float thisAngle3 = (float) (endAngle + Math.PI/2);

        Point thatPoint = end;
        // Both edges use this control point, shifted opposite ways by midGirth, so the two edges
        // bend together and meet at the tip.
        Point thisPoint = QuadraticBezier.getControlPointFromMaxPoint(root, mid, end);

        // Line from baseGirth to top of plunder at root point
        path.moveTo((float)(root.x+baseGirth*Math.cos(thisAngle1)), (float)(root.y+baseGirth*Math.sin(thisAngle1)));

        // Add arrow tip
        path.quadTo((float)(thisPoint.x+midGirth*Math.cos(thisAngle2)), (float)(thisPoint.y+midGirth*Math.sin(thisAngle2)),
                thatPoint.x, thatPoint.y);

        // Finish line from tip to bodyAnchor on bottom girth of arrow
        path.quadTo((float)(thisPoint.x-midGirth*Math.cos(thisAngle2)), (float)(thisPoint.y-midGirth*Math.sin(thisAngle2)),
                (float)(root.x-baseGirth*Math.cos(thisAngle1)), (float)(root.y-baseGirth*Math.sin(thisAngle1)));

        // Line from baseGirth to top of plunder at root point
        path.cubicTo(
            (float)(root.x-baseGirth*Math.cos(thisAngle1-Math.PI/4)),
            (float)(root.y-baseGirth*Math.sin(thisAngle1-Math.PI/4)),
            (float)(root.x+baseGirth*Math.cos(thisAngle1+Math.PI/4)),
            (float)(root.y+baseGirth*Math.sin(thisAngle1+Math.PI/4)),
            (float)(root.x+baseGirth*Math.cos(thisAngle1)),
            (float)(root.y+baseGirth*Math.sin(thisAngle1))
        );

        path.close();
        return path;
    }

}
