/*
 * Builds a spiky outline around an ellipse that encloses the bubble. Each slice from initialize
 * becomes two straight edges: one out to its midpoint, pushed farther from the centre by its radii
 * factor (drawn from 1.2 to 1.8), and one back to the ellipse at the slice end.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

public class BangBubble extends Bubble {

    public BangBubble(){
        initialize(1.2f, 1.8f, 0.04f, 0.08f);
    }

    @Override
    public Path getPath(TextBubble bubble){
        Path path = new Path();

        float left = bubble.centerX();
        float top = bubble.centerY();

        Point centroid = new Point(left, top);
        Point target = new Point(bubble.right, bubble.top);

        // target becomes the top-right corner pushed out to (distance + PADDING)*√2. Its offsets
        // are the ellipse semi-axes, and the √2 makes the ellipse enclose the rectangle; with half
        // sizes 250 by 150 the semi-axes come to about 378 by 227.
        Line normal = new Line(centroid, target);
        float rt = (float)((normal.getLength() + Bubble.PADDING) * Math.sqrt(2));
        float ang = normal.getAngle();
        target.x = (float)(centroid.x + rt * Math.cos(ang));
        target.y = (float)(centroid.y + rt * Math.sin(ang));

        for(int i = 0; i < periods.size(); i++){
            float r = radii.get(i);
            float ap = periods.get(i);
            float bp = periods.get(i == periods.size() - 1 ? 0 : i + 1);

            // The last slice ends at periods[0] + 1, one turn on, so it meets the first point and
            // closes the ring; for example 1.0 to 1.06 when periods[0] is 0.06.
            if(i == periods.size() - 1){
                bp = bp + 1;
            }

            float midP = ap + (bp - ap) / 2f;

            // 10000 only fixes a direction; getCentroidIntersect rescales the point onto the
            // ellipse.
            Point a = new Point((float)(centroid.x + 10000 * Math.cos(2 * Math.PI * ap)), (float)(centroid.y + 10000 * Math.sin(2 * Math.PI * ap)));
            Point b = new Point((float)(centroid.x + 10000 * Math.cos(2 * Math.PI * midP)), (float)(centroid.y + 10000 * Math.sin(2 * Math.PI * midP)));
            Point c = new Point((float)(centroid.x + 10000 * Math.cos(2 * Math.PI * bp)), (float)(centroid.y + 10000 * Math.sin(2 * Math.PI * bp)));

            a = getCentroidIntersect(centroid, target, a);
            b = getCentroidIntersect(centroid, target, b);
            c = getCentroidIntersect(centroid, target, c);

            Line aL = new Line(centroid, a);
            Line bL = new Line(centroid, b);
            Line cL = new Line(centroid, c);

            float aR = aL.getLength();
            float bR = bL.getLength() * r;
            float cR = cL.getLength();


            Point neA = new Point((float) (centroid.x + aR * Math.cos(aL.getAngle())),
                    (float) (centroid.y + aR * Math.sin(aL.getAngle())));

            Point neB = new Point((float) (centroid.x + bR * Math.cos(bL.getAngle())),
                    (float) (centroid.y + bR * Math.sin(bL.getAngle())));

            Point neC = new Point((float) (centroid.x + cR * Math.cos(cL.getAngle())),
                    (float) (centroid.y + cR * Math.sin(cL.getAngle())));

            if (i == 0) {
                path.moveTo(neA.x, neA.y);
            }

            path.lineTo(neB.x, neB.y);
            path.lineTo(neC.x, neC.y);
        }
        path.close();

        return path;
    }

}
