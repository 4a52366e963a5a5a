/*
 * Draws an arrow as a trail of three ovals placed along a quadratic curve from root to end, whose
 * control point is derived from mid. Each oval's half-width and half-height are fixed fractions of
 * the curve length, so the trail scales with the arrow.
 */
package com.dalvetec.painter.tools.text.bubbles.arrows;

import android.graphics.Path;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.geometry.QuadraticBezier;

public class BubblesArrow extends Arrow {

    public BubblesArrow(){
    }

    @Override
    public Path getPath(Point root, Point mid, Point end, float baseAngle, float midAngle, float endAngle) {

        Path path = new Path();
        float thisAngle1 = (float) ((baseAngle > Math.PI*2 ? -baseAngle : baseAngle) + Math.PI/2);
        float thisAngle2 = (float) (midAngle + Math.PI/2);
        float thisAngle3 = (float) (endAngle + Math.PI/2);

        Point thatPoint = end;
        Point thisPoint = QuadraticBezier.getControlPointFromMaxPoint(root, mid, end);
        QuadraticBezier curve = new QuadraticBezier(root.x, root.y, thisPoint.x, thisPoint.y, thatPoint.x, thatPoint.y);
        float curveLength = curve.getLength();

        float[] periods = {0.33f, 0.55f, 0.85f};
        float[] widths = {0.08f, 0.04f, 0.03f};
        float[] heights = {0.06f, 0.045f, 0.025f};
        for(int i = 0; i < periods.length; i++) {
            float t = periods[i];
            // Example: for a curve 200 long the ovals measure 32 by 24, 16 by 18 and 12 by 10,
            // shrinking toward the end.
            float w = widths[i] * curveLength;
            float h = heights[i] * curveLength;
            Point p = curve.getPointAtT(t);
            path.addOval(new RectF(p.x-w, p.y-h, p.x+w, p.y+h), Path.Direction.CW);
        }

        return path;
    }
}
