/*
 * Base for bubble outlines drawn around a TextBubble. initialize cuts one full turn into random
 * slices, storing each slice's cumulative end in periods and a random outward factor at the same
 * index in radii; subclasses walk these pairs in getPath. getCentroidIntersect projects a
 * direction onto the ellipse that subclasses size from the bubble. drawStroke and drawFill each
 * rebuild the path.
 */
package com.dalvetec.painter.tools.text.bubbles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.LinkedList;
import java.util.List;

public abstract class Bubble {

    public static final int PADDING = 20;

    public List<Float> periods = new LinkedList<>();
    public List<Float> radii = new LinkedList<>();

    Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bubble(){
        fill.setColor(Color.WHITE);

        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.MITER);
        // A very high miter limit keeps sharp joins pointed instead of letting Paint bevel them.
        stroke.setStrokeMiter(10000);
        stroke.setStrokeWidth(6);
    }

    /**
     * periods ends at about 1 because the last slice is clipped to what remains, and calling this
     * again appends to both lists. If each draw falls within its bounds, 0.04 to 0.08 gives
     * roughly 13 to 25 slices.
     */
    public void initialize(float minRadius, float maxRadius, float minPeriod, float maxPeriod){
        float curPeriod = 1f;
        float total = 0;
        while(curPeriod > 0){
            float period = UsefulMethods.rand(minPeriod, maxPeriod);

            if(curPeriod - period < 0){
                period = curPeriod;
            }

            total += period;
            curPeriod -= period;

            periods.add(total);

            float radius = UsefulMethods.rand(minRadius, maxRadius);
            radii.add(radius);
        }
    }

    public abstract Path getPath(TextBubble bubble);

    public void drawStroke(Canvas canvas, TextBubble bubble){
        canvas.drawPath(getPath(bubble), stroke);
    }

    public void drawFill(Canvas canvas, TextBubble bubble){
        canvas.drawPath(getPath(bubble), fill);
    }

    /**
     * Returns where the ray from centroid through other meets the ellipse whose semi-axes are
     * target's horizontal and vertical offsets a and b: the offset (x, y) is scaled by a*b/√(a²y²
     * + b²x²). Example: a 200, b 100 and offset (10000, 0) give (200, 0). With angle fixed at 0
     * the rotations change nothing and a2 is returned.
     */
    public Point getCentroidIntersect(Point centroid, Point target, Point other){
        float angle = 0;
        float x = (other.x - centroid.x);
        float y = (other.y - centroid.y);
        float xRot = (float)(x * Math.cos(-angle / 360f) + y * Math.sin(-angle / 360f));
        float yRot = (float)(-x * Math.sin(-angle / 360f) + y * Math.cos(-angle / 360f));

        float a = getA(centroid, target);
        float b = getB(centroid, target);

        float m = (float)Math.sqrt(a * a * yRot * yRot + b * b * xRot * xRot);

        x = (a * b * xRot) / m;
        y = (a * b * yRot) / m;

        float xRotNeg = (float)(x * Math.cos(angle / 360f) + y * Math.sin(angle / 360f));
        float yRotNeg = (float)(-x * Math.sin(angle / 360f) + y * Math.cos(angle / 360f));

        Point a1 = new Point(-xRotNeg + centroid.x, -yRotNeg + centroid.y);
        Point a2 = new Point(xRotNeg + centroid.x, yRotNeg + centroid.y);

        dist(a1.x, other.y, a1.y, other.y);
        dist(a2.x, other.y, a2.y, other.y);

        Line normal = new Line(centroid, other);

        Point ret;
        if ((angle > 225 || angle < 45)) {
            ret = a2;
        } else {
            ret = a1;
        }
        return ret;
    }

    private float dist(float x1, float y1, float x2, float y2){
        return (float)Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1-y2, 2));
    }

    private float getB(Point centroid, Point target) {
        float[] norm = new float[]{target.x, target.y};
        return Math.abs(norm[1] - centroid.y);
    }

    private float getA(Point centroid, Point target) {
        float[] norm = new float[]{target.x, target.y};
        return Math.abs(norm[0] - centroid.x);
    }

}
