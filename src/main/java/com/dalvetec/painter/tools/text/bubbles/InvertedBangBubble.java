/*
 * Builds a closed outline around the text box from the inherited periods and radii lists. Each
 * period is a fraction of a full turn around the box centre, and each entry adds one quadratic
 * curve. The curve's directions are passed to getCentroidIntersect together with a padded diagonal
 * corner, and the curve's two ends are then scaled by that entry's radius factor.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

public class InvertedBangBubble extends Bubble {

    public InvertedBangBubble(){
        initialize(1.1f, 1.4f, 0.05f, 0.2f);
    }

    public Path getPath(TextBubble bubble){
        Path path = new Path();

        // Center point
        float cx = bubble.centerX();
        float cy = bubble.centerY();
        Point center = new Point(cx, cy);
        // Top right point
        Point p = new Point(bubble.right, bubble.top);

        // Now get a point that's diagonal from the center of the bubble given it's current position
        Line line = new Line(center, p);
        // 20 is padding distance for bubble box
        float length = (float) ((line.getLength() + 20) * Math.sqrt(2));
        float angle = line.getAngle();
        // Example: a 200 by 100 box is about 111.8 from centre to corner, so p moves to about
        // (111.8 + 20) * 1.414 = 186.4 from the centre along the same diagonal.
        p.x = (float) (center.x + length * Math.cos(angle));
        p.y = (float) (center.y + length * Math.sin(angle));

        // An empty periods list adds no segment, so an empty path is returned. radii needs at
        // least as many entries as periods.
        for(int i = 0; i < periods.size(); i++){
            float r = radii.get(i);
            float period0 = periods.get(i);
            // The last entry wraps to the first period plus one turn, so its curve keeps going
            // forward past 2π instead of sweeping back. With periods 0, 0.25, 0.5 and 0.75, the
            // last span runs from 0.75 to 1.0 with its control point at 0.875.
            float period2 = periods.get(i == periods.size()-1 ? 0 : i+1);
            if (i == periods.size()-1) period2++;
            float period1 = period0+(period2-period0)/2;

            Point p0 = new Point((float) (center.x + 10000 * Math.cos(Math.PI * 2 * period0)), (float) (center.y + 10000 * Math.sin(Math.PI * 2 * period0)));
            Point p1 = new Point((float) (center.x + 10000 * Math.cos(Math.PI * 2 * period1)), (float) (center.y + 10000 * Math.sin(Math.PI * 2 * period1)));
            Point p2 = new Point((float) (center.x + 10000 * Math.cos(Math.PI * 2 * period2)), (float) (center.y + 10000 * Math.sin(Math.PI * 2 * period2)));

            p0 = getCentroidIntersect(center, p, p0);
            p1 = getCentroidIntersect(center, p, p1);
            p2 = getCentroidIntersect(center, p, p2);

            Line l0 = new Line(center, p0);
            Line l1 = new Line(center, p1);
            Line l2 = new Line(center, p2);

            // The ends are scaled by this segment's radius factor (the last segment ends with the
            // first segment's factor), while the control point keeps its unscaled distance.
            float radius0 = l0.getLength()*r;
            float radius1 = l1.getLength();
            float radius2 = l2.getLength()*(i == periods.size()-1 ? radii.get(0) : r);

            p0 = new Point((float) (center.x + radius0 * Math.cos(l0.getAngle())), (float) (center.y + radius0 * Math.sin(l0.getAngle())));
            p1 = new Point((float) (center.x + radius1 * Math.cos(l1.getAngle())), (float) (center.y + radius1 * Math.sin(l1.getAngle())));
            p2 = new Point((float) (center.x + radius2 * Math.cos(l2.getAngle())), (float) (center.y + radius2 * Math.sin(l2.getAngle())));

            // Only the first segment moves the pen, so each later curve starts from the previous
            // curve's end. The last curve ends with the first entry's factor at the first period's
            // angle, so the outline is back at its start before close.
            if(i == 0) path.moveTo(p0.x, p0.y);
            path.quadTo(p1.x, p1.y, p2.x, p2.y);
        }
        path.close();
        return path;
    }

}
