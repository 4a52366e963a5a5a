package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Path;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

/**
 * Ellipse around the text box, with its bounds pushed out past the box's corners.
 */
public class OvalBubble extends Bubble {

    public OvalBubble(){
    }

    public Path getPath(TextBubble bubble){

        // Center point
        float cx = bubble.centerX();
        float cy = bubble.centerY();

        // Top left point
        Point p0 = new Point(bubble.left, bubble.top);
        // Now get a point that's diagonal from the center of the bubble given it's current position
        Line line = new Line(cx, cy, p0.x, p0.y);
        // 20 is padding distance for bubble box
        float length = (float) ((line.getLength() + 20) * Math.sqrt(2));
        // The √2 factor makes the ellipse pass through the point (d + 20) along each diagonal,
        // where d is the half-diagonal. An ellipse with semi-axes a√2 and b√2 contains (a, b). For
        // example, a 200x100 box gives d ≈ 111.8, so the corner sits ≈186.4 from the center.
        float angle = line.getAngle();
        p0.x = (float) (cx + length * Math.cos(angle));
        p0.y = (float) (cy + length * Math.sin(angle));

        // Top right point
        Point p1 = new Point(bubble.right, bubble.top);
        // Now get a point that's diagonal from the center of the bubble given it's current position
        line = new Line(cx, cy, p1.x, p1.y);
        // 20 is padding distance for bubble box
        length = (float) ((line.getLength() + 20) * Math.sqrt(2));
        angle = line.getAngle();
        p1.x = (float) (cx + length * Math.cos(angle));
        p1.y = (float) (cy + length * Math.sin(angle));

        // Bottom right point
        Point p2 = new Point(bubble.right, bubble.bottom);
        // Now get a point that's diagonal from the center of the bubble given it's current position
        line = new Line(cx, cy, p2.x, p2.y);
        // 20 is padding distance for bubble box
        length = (float) ((line.getLength() + 20) * Math.sqrt(2));
        angle = line.getAngle();
        p2.x = (float) (cx + length * Math.cos(angle));
        p2.y = (float) (cy + length * Math.sin(angle));

        // Bottom left point
        Point p3 = new Point(bubble.left, bubble.bottom);
        // Now get a point that's diagonal from the center of the bubble given it's current position
        line = new Line(cx, cy, p3.x, p3.y);
        // 20 is padding distance for bubble box
        length = (float) ((line.getLength() + 20) * Math.sqrt(2));
        angle = line.getAngle();
        p3.x = (float) (cx + length * Math.cos(angle));
        p3.y = (float) (cy + length * Math.sin(angle));

        // Both corners scale by the same factor about the center, so the oval keeps the box's
        // aspect ratio.
        RectF r = new RectF(p0.x, p0.y, p2.x, p2.y);
        Path path = new Path();
        path.addOval(r, Path.Direction.CW);
        return path;
    }

}
