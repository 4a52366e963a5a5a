/*
 * Builds a lobed outline around the bubble. On the same padded enclosing ellipse as the other
 * bubbles, each slice from initialize becomes a cubic Bézier whose two control points sit on the
 * rays through the slice ends, r times as far out.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

public class CloudBubble2 extends Bubble {

    public CloudBubble2(){
        // Radius factors range from 1.2 to 1.4 and slices from 0.05 to 0.1 of a turn, so draws
        // within range give roughly 10 to 20 lobes.
        initialize(1.2f, 1.4f, 0.05f, 0.1f);
    }

    @Override
    public Path getPath(TextBubble bubble){
        Path path = new Path();

        float left = bubble.centerX();
        float top = bubble.centerY();

        Point centroid = new Point(left, top);
        Point target = new Point(bubble.right, bubble.top);

        // The corner is pushed out to (distance + PADDING)*√2; its x and y offsets become the
        // ellipse semi-axes used for every slice end.
        Line normal = new Line(centroid, target);
        float rt = (float)((normal.getLength() + Bubble.PADDING) * Math.sqrt(2));
        float ang = normal.getAngle();
        target.x = (float)(centroid.x + rt * Math.cos(ang));
        target.y = (float)(centroid.y + rt * Math.sin(ang));

        for(int i = 0; i < periods.size(); i++){
            float r = radii.get(i);
            float ap = periods.get(i);
            float bp = periods.get(i == periods.size() - 1 ? 0 : i + 1);

            // Ending the last slice at periods[0] + 1 returns the curve to the first point before
            // close.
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

            // Both controls lie on the end rays, so each curve leaves and arrives radially, and
            // neighbouring lobes meet at a sharp notch on the ellipse. Example: ends 300 out with
            // r 1.3 put the controls 390 out.
            Point neB = new Point((float) (centroid.x + aR * r * Math.cos(aL.getAngle())),
                    (float) (centroid.y + aR * r * Math.sin(aL.getAngle())));

            Point neD = new Point((float) (centroid.x + cR * r * Math.cos(cL.getAngle())),
                    (float) (centroid.y + cR * r * Math.sin(cL.getAngle())));

            Point neC = new Point((float) (centroid.x + cR * Math.cos(cL.getAngle())),
                    (float) (centroid.y + cR * Math.sin(cL.getAngle())));

            if (i == 0) {
                path.moveTo(neA.x, neA.y);
            }

            path.cubicTo(neB.x, neB.y, neD.x, neD.y, neC.x, neC.y);
        }
        path.close();

        return path;
    }

}
