/*
 * Builds a scalloped outline. The same padded enclosing ellipse as BangBubble's is cut into the
 * slices from initialize, and each slice becomes a quadratic curve between its ends, pulled
 * outward by a control point at the slice midpoint.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

public class CloudBubble extends Bubble {

    /**
     * Min and max radius are both 1.2, so all puffs share one bulge factor if rand stays within
     * its bounds.
     */
    public CloudBubble(){
        initialize(1.2f, 1.2f, 0.05f, 0.1f);
    }

    @Override
    public Path getPath(TextBubble bubble){
        Path path = new Path();

        float left = bubble.centerX();
        float top = bubble.centerY();

        Point centroid = new Point(left, top);
        Point target = new Point(bubble.right, bubble.top);

        // The corner is pushed to (distance + PADDING)*√2 so that the ellipse with these offsets
        // as semi-axes encloses the bubble.
        Line normal = new Line(centroid, target);
        float rt = (float)((normal.getLength() + Bubble.PADDING) * Math.sqrt(2));
        float ang = normal.getAngle();
        target.x = (float)(centroid.x + rt * Math.cos(ang));
        target.y = (float)(centroid.y + rt * Math.sin(ang));

        for(int i = 0; i < periods.size(); i++){
            float r = radii.get(i);
            float ap = periods.get(i);
            float bp = periods.get(i == periods.size() - 1 ? 0 : i + 1);

            // Wrapping the last slice to periods[0] + 1 makes its end land on the path's first
            // point.
            if(i == periods.size() - 1){
                bp = bp + 1;
            }

            float midP = ap + (bp - ap) / 2f;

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

            // At its midpoint a quadratic lies halfway between the chord's midpoint and the
            // control, so each puff reaches about halfway out to neB.
            path.quadTo(neB.x, neB.y, neC.x, neC.y);
        }
        path.close();

        return path;
    }

}
