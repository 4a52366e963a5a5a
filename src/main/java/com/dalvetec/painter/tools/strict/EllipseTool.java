/*
 * Builds a circle outline centred on the touch-down point, with the drag distance as its radius,
 * from eight quadratic curves. Eight vertices on that radius are the control points. The curve
 * ends lie halfway between vertices, on the edge midpoints, so neighbouring curves meet smoothly.
 * Each curve is its own Path, rotated by the negative camera rotation about the centre.
 */
package com.dalvetec.painter.tools.strict;

import android.graphics.Matrix;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class EllipseTool extends ShapeTool {

    @Override
    public List<Path> getPaths() {
        List<Path> paths = new ArrayList<Path>();
        Path path = new Path();

        Matrix m = new Matrix();
        m.setRotate(-Camera.getRotationInDegrees(), downX, downY);
        Point p = new Point(prevX, prevY);
        p.transform(m);

        // Rotating about the down point keeps distances, so r is simply the drag length.
        float r = UsefulMethods.dist(downX, downY, p.x, p.y);

        float spin = 0f;
        float aster = 1f;
        int sides = 8;
        float interval = (float) (Math.PI * 2.0 / sides);

        float outerR = r;
        float innerR = r;
        float angleInc = interval / 2f + spin;

        // distance along the first inner ray to the edge between the first two outer points
        int xi1 = (int) (r + innerR * Math.cos(angleInc) + 0f * interval);
        int yi1 = (int) (r + innerR * Math.sin(angleInc) + 0f * interval);
        Line line1 = new Line(r, r, xi1, yi1);
        int xo1 = (int) (r + outerR * Math.cos(0f * interval));
        int yo1 = (int) (r + outerR * Math.sin(0f * interval));
        int xo2 = (int) (r + outerR * Math.cos(interval));
        int yo2 = (int) (r + outerR * Math.sin(interval));
        Line line2 = new Line(xo1, yo1, xo2, yo2);
        // This finds where the half-interval ray meets the edge between the vertices at 0 and
        // interval, in a frame offset by r. For eight sides that point is r·cos(π/8) from the
        // centre. With r = 100, ideal is about 0.076 and innerR about 92, moved slightly by
        // integer truncation.
        Point in = line1.intersectsAt(line2);
        float ideal;
        if (in != null) {
            ideal = 1f - new Line(r, r, in.x, in.y).getLength() / outerR;
        }
        else {
            // When there is no intersection, ideal is 0 and the curve ends sit on the outer
            // radius.
            ideal = 0f;
        }

        innerR = (1f - ideal) * r * aster;
        List<Point> points = new ArrayList<Point>();

        // Odd i give the curve ends at half-interval angles and even i give the vertices, paired
        // by integer division i/2. i = 16 lands on 2π, the same spot as angle 0.
        for (int i = 1; i < sides * 2 + 1; i++) {

            if (i % 2 != 0) {
                int x = (int) (innerR * Math.cos((i/2)*interval + angleInc));
                int y = (int) (innerR * Math.sin((i/2)*interval + angleInc));
                points.add(new Point(downX + x, downY + y));
            }
            else {
                int x = (int) (outerR * Math.cos((i/2)*interval));
                int y = (int) (outerR * Math.sin((i/2)*interval));
                points.add(new Point(downX + x, downY + y));
            }

        }

        Point prev = null;

        // Index 0 seeds prev, then odd indices are controls and the even index after each is its
        // end. The control at index 15 wraps its end to index 0, which closes the circle in eight
        // curves.
        for(int i = 0; i < points.size(); i+=2) {
            if(i == 0) {
                prev = points.get(i);
                i++;
            }

            Point ptMid = points.get(i);
            Point ptEnd = i+1 > points.size()-1 ? points.get(0) : points.get(i+1);

            path = new Path();
            path.moveTo(prev.x, prev.y);
            path.quadTo(ptMid.x, ptMid.y, ptEnd.x, ptEnd.y);
            path.transform(m);
            paths.add(path);

            prev = ptEnd;
        }

        return paths;
    }
	
}
