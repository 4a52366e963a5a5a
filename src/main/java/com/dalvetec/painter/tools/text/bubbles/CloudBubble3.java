/*
 * Builds a cloud from overlapping shapes rather than one outline: a padded oval enclosing the
 * bubble, plus one circle per slice from initialize, centred on the oval's edge at the slice
 * midpoint. All contours are added clockwise to one Path, so filling it with the default winding
 * rule covers their union.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

public class CloudBubble3 extends Bubble {

    /**
     * Radii from 1.2 to 1.4 here only scale circle size, which is a quarter of r times the edge
     * distance.
     */
    public CloudBubble3(){
        initialize(1.2f, 1.4f, 0.05f, 0.1f);
    }

    @Override
    public Path getPath(TextBubble bubble){
        Path path = new Path();

        float left = bubble.centerX();
        float top = bubble.centerY();

        // Each corner is pushed along its diagonal to (distance + PADDING)*√2 from the centre. The
        // oval is built from the top-left and bottom-right results, whose offsets equal the
        // semi-axes the circles are placed on below.
        Line topLeftL = new Line(left, top, bubble.left, bubble.top);
        float at = topLeftL.getAngle();
        float rt = (float)((topLeftL.getLength() + Bubble.PADDING) * Math.sqrt(2));
        Point topLeft = new Point((float)(left + rt * Math.cos(at)), (float)(top + rt * Math.sin(at)));

        Line topRightL = new Line(left, top, bubble.right, bubble.top);
        at = topRightL.getAngle();
        rt = (float)((topRightL.getLength() + Bubble.PADDING) * Math.sqrt(2));
        Point topRight = new Point((float)(left + rt * Math.cos(at)), (float)(top + rt * Math.sin(at)));

        Line bottomRightL = new Line(left, top, bubble.right, bubble.bottom);
        at = bottomRightL.getAngle();
        rt = (float)((bottomRightL.getLength() + Bubble.PADDING) * Math.sqrt(2));
        Point bottomRight = new Point((float)(left + rt * Math.cos(at)), (float)(top + rt * Math.sin(at)));

        Line bottomLeftL = new Line(left, top, bubble.left, bubble.bottom);
        at = bottomLeftL.getAngle();
        rt = (float)((bottomLeftL.getLength() + Bubble.PADDING) * Math.sqrt(2));
        Point bottomLeft = new Point((float)(left + rt * Math.cos(at)), (float)(top + rt * Math.sin(at)));

        RectF ovalRect = new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
        path.addOval(ovalRect, Path.Direction.CW);


        Point centroid = new Point(left, top);
        Point target = new Point(bubble.right, bubble.top);

        Line normal = new Line(centroid, target);
        rt = (float)((normal.getLength() + Bubble.PADDING) * Math.sqrt(2));
        at = normal.getAngle();
        target.x = (float)(centroid.x + rt * Math.cos(at));
        target.y = (float)(centroid.y + rt * Math.sin(at));

        for(int i = 0; i < periods.size(); i++){
            float r = radii.get(i);
            float ap = periods.get(i);
            float bp = periods.get(i == periods.size() - 1 ? 0 : i + 1);

            if(i == periods.size() - 1){
                bp = bp + 1;
            }

            // midP is the slice centre; the last slice wraps to periods[0] + 1 so the circles span
            // the whole turn.
            float midP = ap + (bp - ap) / 2f;

            Point a = new Point((float)(centroid.x + 10000 * Math.cos(2 * Math.PI * ap)), (float)(centroid.y + 10000 * Math.sin(2 * Math.PI * ap)));
            Point b = new Point((float)(centroid.x + 10000 * Math.cos(2 * Math.PI * midP)), (float)(centroid.y + 10000 * Math.sin(2 * Math.PI * midP)));
            Point c = new Point((float)(centroid.x + 10000 * Math.cos(2 * Math.PI * bp)), (float)(centroid.y + 10000 * Math.sin(2 * Math.PI * bp)));

            a = getCentroidIntersect(centroid, target, a);
            b = getCentroidIntersect(centroid, target, b);
            c = getCentroidIntersect(centroid, target, c);

            Line bL = new Line(centroid, b);

            // bR is the centre-to-edge distance at midP, so the circles scale with the oval; for
            // example bR 300 and r 1.3 give radius 97.5.
            float bR = bL.getLength();

            Point neB = new Point((float) (centroid.x + bR * Math.cos(bL.getAngle())),
                    (float) (centroid.y + bR * Math.sin(bL.getAngle())));

            path.addCircle(neB.x, neB.y, r * bR * 0.25f, Path.Direction.CW);
        }
        path.close();

        return path;
    }

}
