/*
 * Turns a list of sampled stroke points into a PathTracer outline, as straight polylines, as
 * quadratic or cubic Bezier chains, or as a spline through every point. Each drawing routine
 * builds a local path and copies it into the caller's PathTracer with set at the end. Most of them
 * return early, leaving that path unchanged, when given too few points. The chains take points in
 * groups after the first and end each curve at the centre between two control points, so the next
 * curve leaves the join in the same direction. finishDraw variants hold back the last group until
 * the stroke ends, and knotSmooth gets its control points from computeControlPoints.
 */
package com.dalvetec.infinitestudio.sketchbook.brushes;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.PathTracer;
import com.dalvetec.infinitestudio.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds static path-building helpers; catmullPopulate and cubicSmoothSpecial are the only instance
 * methods.
 */
public abstract class Brush {

    /**
     * For knots k0..kn along one axis, solves for the first control point of each of the n cubic
     * segments with the Thomas algorithm, then derives each second control point from it. The
     * result holds the first-control array at index 0 and the second at index 1, each of length n.
     * Needs at least two knots. Example: knots 0, 3, 6 give first controls 1, 4 and second
     * controls 2, 5, so each segment's controls sit at its thirds.
     */
    public static List<float[]> computeControlPoints(float[] knots) {
        int n = knots.length - 1;

        // a, b and c are the sub-, main- and super-diagonal entries of row i, and r is its
        // right-hand side.
        float[] a = new float[n];
        float[] b = new float[n];
        float[] c = new float[n];
        float[] r = new float[n];

        /*
         * Rearranging the equations, they now look like this:
         *
         * x[i - 1] + 4x[i] + x[i + 1] = 4a[i] + 2a[i + 1]
         *
         */

        a[0] = 0f;
        // First row: 2x[0] + x[1] = k[0] + 2k[1]. The sub-diagonal a[0] is never read, because
        // elimination starts at row 1.
        b[0] = 2f;
        c[0] = 1f;
        r[0] = knots[0] + 2f * knots[1];
        // any cell beside the first and last
        for (int i = 1; i < n - 1; i++) {
            a[i] = 1f;
            b[i] = 4f;
            c[i] = 1f;
            r[i] = 4 * knots[i] + 2 * knots[i + 1];
        }
        // last cell: 2x[n - 2] + 7x[n - 1] = 8a[n - 1] + a[n]
        a[n - 1] = 2f;
        // With two knots n is 1, so the middle loop does not run and these writes replace the
        // first-row values in cell 0. The single control point then comes from this last-row
        // equation: knots 0 and 7 give first control 1 and second control 4.
        b[n - 1] = 7f;
        c[n - 1] = 0f;
        r[n - 1] = 8 * knots[n - 1] + knots[n];

        // forward elimination of the tridiagonal system
        for (int i = 1; i < n; i++) {
            // m removes row i's sub-diagonal entry using the already reduced row i - 1. In the 0,
            // 3, 6 example m is 1, b[1] becomes 7 - 1 = 6 and r[1] becomes 30 - 6 = 24.
            float m = a[i] / b[i - 1];
            b[i] = b[i] - m * c[i - 1];
            r[i] = r[i] - m * r[i - 1];
        }

        float[] target1 = new float[n];

        // back substitution for the first control points
        target1[n - 1] = r[n - 1] / b[n - 1];
        // Each earlier unknown comes from the one after it: in the example 24 / 6 = 4, then (6 - 1
        // * 4) / 2 = 1.
        for (int i = n - 2; i >= 0; --i)
            target1[i] = (r[i] - c[i] * target1[i + 1]) / b[i];

        float[] target2 = new float[n];
        // The second control of segment i mirrors the next segment's first control about their
        // shared knot, which keeps the slope continuous there. The last one lies halfway between
        // the final knot and its own first control.
        for (int i = 0; i < n - 1; i++)
            target2[i] = 2 * knots[i + 1] - target1[i + 1];
        target2[n - 1] = (float) (0.5 * (knots[n] + target1[n - 1]));
        List<float[]> result = new java.util.ArrayList<>();
        result.add(target1);
        result.add(target2);
        return result;
    }

    /**
     * After the first point, takes points three at a time. Points i and i + 1 are the two control
     * points, and the segment ends at the centre of the line from point i + 1 to point i + 3, so
     * point i + 2 is never drawn. Fewer than four points leave path unchanged.
     */
    public static void cubicSmooth(List<Point> points, PathTracer path) {
        PathTracer pathQ = new PathTracer();
        int length = points.size();
        if (length < 4) {
            return;
        }

        Point first = points.get(0);
        pathQ.moveTo(first.x, first.y);

        for (int i = 1; i < length; i += 3) {
            // Example with seven points: i = 1 ends at the centre of points 2 and 4, and i = 4 has
            // no point 7, so the next branch ends exactly at point 6. When i + 2 is past the end,
            // the one or two leftover points add nothing.
            if (i + 3 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                Point p3 = points.get(i + 3);
                Line line = new Line(p2, p3);
                Point p4 = line.getCenter();
                pathQ.cubicTo(p1.x, p1.y, p2.x, p2.y, p4.x, p4.y);
            } else if (i + 2 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                Point p3 = points.get(i + 2);
                pathQ.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
            }
        }
        path.set(pathQ);
    }

    /**
     * Follows the same segment rule as the two-argument cubicSmooth. While finishDraw is false the
     * loop stops three points early and leaves out the last group. With seven points and
     * finishDraw false, only i = 1 runs.
     */
    public static void cubicSmooth(List<Point> points, PathTracer path, boolean finishDraw) {
        PathTracer pathQ = new PathTracer();
        int length = points.size();
        if (length < 4) {
            return;
        }

        Point first = points.get(0);
        pathQ.moveTo(first.x, first.y);
        int lengthDif = (finishDraw) ? 0 : -3;
        for (int i = 1; i < length + lengthDif; i += 3) {
            if (i + 3 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                Point p3 = points.get(i + 3);
                Line line = new Line(p2, p3);
                Point p4 = line.getCenter();

                pathQ.cubicTo(p1.x, p1.y, p2.x, p2.y, p4.x, p4.y);
            } else if (i + 2 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                Point p3 = points.get(i + 2);
                pathQ.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
            }
        }
        path.set(pathQ);
    }

    /**
     * Builds the perpendicular bisectors of a–b and b–c. Each is a segment of length 10000 from
     * the segment's centre, going one way along its angle plus a right angle. Returns where
     * Line.intersectsAt finds them meeting, which for three points on a circle is its centre.
     */
    private static Point getCenterOfCircle(Point a, Point b, Point c) {
        Line line1 = new Line(a, b);
        Line line2 = new Line(b, c);
        Point mid1 = line1.getCenter();
        float angle1 = line1.getAngle();
        float x1 = mid1.x + 10000f * (float) Math.cos(angle1 + (Math.PI / 2.0));
        float y1 = mid1.y + 10000f * (float) Math.sin(angle1 + (Math.PI / 2.0));
        line1 = new Line(mid1.x, mid1.y, x1, y1);

        Point mid2 = line2.getCenter();
        float angle2 = line2.getAngle();
        float x2 = mid2.x + 10000f * (float) Math.cos(angle2 + (Math.PI / 2.0));
        float y2 = mid2.y + 10000f * (float) Math.sin(angle2 + (Math.PI / 2.0));
        line2 = new Line(mid2.x, mid2.y, x2, y2);

        return line1.intersectsAt(line2);
    }

    /**
     * For every interior point b with neighbours a and c, adds two handle points on a line through
     * b parallel to a–c. d lies behind b by 10% of |ab| and e lies ahead of it by 10% of |bc|. The
     * result is the first point, then d, b, e for each interior point, then the last point, so n
     * points become 3n - 4. Fewer than three points return the same list object.
     */
    protected static List<Point> getPnPoints(List<Point> list) {
        float FACTOR = 0.10f;
        if (list.size() < 3) return list;
        Point a, b, c, d, e;
        List<Point> result = new ArrayList<>();
        result.add(list.get(0));
        // The last pass, with i = size - 2, fails the check below, so only interior points get
        // handles.
        for (int i = 0; i < list.size() - 1; i++) {
            if (i + 2 < list.size()) {
                a = list.get(i);
                b = list.get(i + 1);
                c = list.get(i + 2);

                Line line1 = new Line(a, b);
                Line line2 = new Line(b, c);
                Line line3 = new Line(a, c);
                float angle = line3.getAngle();

                float l1 = line1.getLength() * FACTOR;
                float l2 = line2.getLength() * FACTOR;

                // Example: a (0,0), b (10,0) and c (20,0) give angle 0 and l1 = l2 = 1, so d is
                // (9,0) and e is (11,0). Adding π turns d backwards along the a–c direction.
                d = new Point((float) (b.x + l1 * Math.cos(angle + Math.PI)), (float) (b.y + l1 * Math.sin(angle + Math.PI)));
                e = new Point((float) (b.x + l2 * Math.cos(angle)), (float) (b.y + l2 * Math.sin(angle)));

                result.add(d);
                result.add(b);
                result.add(e);
            }
        }
        result.add(list.get(list.size() - 1));
        return result;
    }

    /**
     * Draws one cubic between each pair of consecutive points, with control points solved
     * separately for x and y, so the curve passes through every point. Needs at least two points,
     * as computeControlPoints does, and has no early return.
     */
    public static void knotSmooth(List<Point> points, PathTracer path) {
        PathTracer pathC = new PathTracer();

        int length = points.size();
        float[] xArray = new float[length];
        float[] yArray = new float[length];
        for (int i = 0; i < length; i++) {
            Point p1 = points.get(i);
            xArray[i] = p1.x;
            yArray[i] = p1.y;
        }

        List<float[]> xResults = computeControlPoints(xArray);
        List<float[]> yResults = computeControlPoints(yArray);

        float x1 = xArray[0];
        float y1 = yArray[0];
        pathC.moveTo(x1, y1);
        float[] px1 = xResults.get(0);
        float[] py1 = yResults.get(0);
        float[] px2 = xResults.get(1);
        float[] py2 = yResults.get(1);

        for (int i = 0; i < length - 1; i++) {
            // Segment i runs from knot i to knot i + 1. Each control array has length - 1 entries,
            // one per segment.
            pathC.cubicTo(px1[i], py1[i], px2[i], py2[i], xArray[i + 1], yArray[i + 1]);
        }
        path.set(pathC);
    }

    /**
     * Keeps every third point (indices 0, 3, 6, ...), drops the last endBuffer of those samples,
     * and fits the knot spline through the rest. Example: ten points give samples 0, 3, 6, 9, and
     * endBuffer 1 leaves 0, 3, 6. Two or fewer remaining samples leave path unchanged. A negative
     * endBuffer makes length exceed the sample count, so newPoints.get throws.
     */
    public static void knotSmooth(List<Point> points, PathTracer path, int endBuffer) {
        PathTracer pathC = new PathTracer();

        List<Point> newPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i += 3) {
            newPoints.add(points.get(i));
        }

        int length = newPoints.size() - endBuffer;
        if (length <= 2) {
            return;
        }
        float[] xArray = new float[length];
        float[] yArray = new float[length];
        for (int i = 0; i < length; i++) {
            Point p1 = newPoints.get(i);
            xArray[i] = p1.x;
            yArray[i] = p1.y;
        }

        List<float[]> xResults = computeControlPoints(xArray);
        List<float[]> yResults = computeControlPoints(yArray);

        float x1 = xArray[0];
        float y1 = yArray[0];
        pathC.moveTo(x1, y1);
        float[] px1 = xResults.get(0);
        float[] py1 = yResults.get(0);
        float[] px2 = xResults.get(1);
        float[] py2 = yResults.get(1);

        for (int i = 0; i < length - 1; i++) {
            pathC.cubicTo(px1[i], py1[i], px2[i], py2[i], xArray[i + 1], yArray[i + 1]);
        }
        path.set(pathC);
    }

    /**
     * Joins the points in order with straight lines. It always calls set, so an empty list gives
     * the caller an empty path and one point gives a bare moveTo.
     */
    public static void linear(List<Point> points, PathTracer path) {
        PathTracer pathQ = new PathTracer();
        for (int i = 0; i < points.size(); i++) {
            Point p1 = points.get(i);
            if (i == 0)
                pathQ.moveTo(p1.x, p1.y);
            else
                pathQ.lineTo(p1.x, p1.y);
        }
        path.set(pathQ);
    }

    /**
     * Works as a straight-line form of the three-argument quadSmooth. After the first point it
     * takes points two at a time and draws to point i, then to the centre of points i and i + 2.
     * Example, five points with finishDraw true: 0, 1, the centre of 1 and 3, then 3 and 4, so
     * point 2 never appears. With finishDraw false the bound drops by two, so only i = 1 runs.
     */
    public static void noSmooth(List<Point> points, PathTracer path, boolean finishDraw) {
        Path pathQ = new Path();
        int length = points.size();
        if (length < 2) {
            return;
        } else if (length == 2) {
            Point p1 = points.get(0);
            Point p2 = points.get(1);
            pathQ.moveTo(p1.x, p1.y);
            pathQ.lineTo(p2.x, p2.y);
        } else {
            Point first = points.get(0);
            pathQ.moveTo(first.x, first.y);
        }
        int lengthDif = (finishDraw) ? 0 : -2;
        for (int i = 1; i < length + lengthDif; i += 2) {
            if (i + 2 < length) {
                Point p1 = points.get(i);
                Point p3 = points.get(i + 2);
                Line line = new Line(p1, p3);
                Point p2 = line.getCenter();
                pathQ.lineTo(p1.x, p1.y);
                pathQ.lineTo(p2.x, p2.y);
            } else if (i + 1 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                pathQ.lineTo(p1.x, p1.y);
                pathQ.lineTo(p2.x, p2.y);
            }
        }
        path.set(pathQ);
    }

    /**
     * Each quadratic segment uses point i as control and ends at the centre of points i and i + 2.
     * The next segment's control lies on that same line, so the join has no corner. That centre is
     * written into point i + 1 of the caller's list, changing those Point objects for later
     * callers. Fewer than three points leave path unchanged.
     */
    public static void quadSmooth(List<Point> points, PathTracer path) {
        PathTracer pathQ = new PathTracer();
        int length = points.size();
        if (length < 3) {
            return;
        }

        Point first = points.get(0);
        pathQ.moveTo(first.x, first.y);
        for (int i = 1; i < length; i += 2) {
            if (i + 2 < length) {
                Point p1 = points.get(i);
                Point p3 = points.get(i + 2);
                Point p2 = points.get(i + 1);
                Line line = new Line(p1, p3);
                Point mid = line.getCenter();
                p2.x = mid.x;
                p2.y = mid.y;
                pathQ.quadTo(p1.x, p1.y, p2.x, p2.y);
            } else if (i + 1 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                pathQ.quadTo(p1.x, p1.y, p2.x, p2.y);
            }
        }
        path.set(pathQ);
    }

    /**
     * Uses the same curve rule as the two-argument quadSmooth, but keeps the centre in a local
     * Point instead of writing it back. Two points become a straight line, and with finishDraw
     * false the loop bound drops by two to hold back the last pair.
     */
    public static void quadSmooth(List<Point> points, PathTracer path, boolean finishDraw) {
        Path pathQ = new Path();
        int length = points.size();
        if (length < 2) {
            return;
        } else if (length == 2) {
            Point p1 = points.get(0);
            Point p2 = points.get(1);
            pathQ.moveTo(p1.x, p1.y);
            pathQ.lineTo(p2.x, p2.y);
        } else {
            Point first = points.get(0);
            pathQ.moveTo(first.x, first.y);
        }
        int lengthDif = (finishDraw) ? 0 : -2;
        for (int i = 1; i < length + lengthDif; i += 2) {
            if (i + 2 < length) {
                Point p1 = points.get(i);
                Point p3 = points.get(i + 2);
                Line line = new Line(p1, p3);
                Point p2 = line.getCenter();
                pathQ.quadTo(p1.x, p1.y, p2.x, p2.y);
            } else if (i + 1 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                pathQ.quadTo(p1.x, p1.y, p2.x, p2.y);
            }
        }
        path.set(pathQ);
    }

    /**
     * Draws the in-progress form: the three-argument quadSmooth with finishDraw false.
     */
    public static void quadSmooth2(List<Point> points, PathTracer path) {
        quadSmooth(points, path, false);
    }

    /**
     * Like the three-argument quadSmooth, but each segment ends at the foot of point i + 1 on the
     * line from point i to point i + 2, not at that line's centre. The end is clamped between t
     * 0.3 and t 0.7 along the line.
     */
    public static void quadSmooth3(List<Point> points, PathTracer path, boolean finishDraw) {
        PathTracer pathQ = new PathTracer();
        int length = points.size();
        if (length < 2) {
            return;
        } else if (length == 2) {
            Point p1 = points.get(0);
            Point p2 = points.get(1);
            pathQ.moveTo(p1.x, p1.y);
            pathQ.lineTo(p2.x, p2.y);
        } else {
            Point first = points.get(0);
            pathQ.moveTo(first.x, first.y);
        }
        int lengthDif = (finishDraw) ? 0 : -2;
        for (int i = 1; i < length + lengthDif; i += 2) {
            if (i + 2 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                Point p3 = points.get(i + 2);
                Line line = new Line(p1, p3);
                float angle = line.getAngle();
                // project p2 perpendicularly onto the line from p1 to p3
                Point normalEnd = new Point((float) (p2.x + 10.0 * Math.cos(angle + (Math.PI / 2.0))),
                        (float) (p2.y + 10.0 * Math.sin(angle + (Math.PI / 2.0))));
                // The normal from p2 is a segment only 10 long. When intersectsAt returns null,
                // the end falls back to the centre of the p1–p3 line.
                Point end = new Line(p2, normalEnd).intersectsAt(line);
                if (end == null) {
                    end = line.getCenter();
                }
                // keep the end point within the middle part of the line
                float t = new Line(p1, end).getLength() / line.getLength();
                // Example: p1 (0,0), p3 (10,0) and p2 (1,5) give the foot (1,0) and t = 0.1. That
                // is below 0.3, so the end moves to the line's point at t 0.3.
                if (t < 0.3f) {
                    end = line.getPointAtT(0.3f);
                } else if (t > 0.7f) {
                    end = line.getPointAtT(0.7f);
                }
                pathQ.quadTo(p1.x, p1.y, end.x, end.y);
            } else if (i + 1 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                pathQ.quadTo(p1.x, p1.y, p2.x, p2.y);
            }
        }
        path.set(pathQ);
    }

    public List<Point> catmullPopulate(List<Point> points, int density) {
        return points;
    }

    /**
     * Walks the whole list like cubicSmooth and writes the centre of points i + 1 and i + 3 into
     * point i + 2 of the caller's list for every group. After a moveTo to point beginPos, it adds
     * cubics only for groups with i at or past beginPos. Fewer than seven points or a pointOffset
     * below 1 leave path unchanged.
     */
    public void cubicSmoothSpecial(List<Point> points, PathTracer path, int pointOffset) {
        PathTracer pathQ = new PathTracer();
        int length = points.size();
        if (length < 7 || pointOffset < 1) {
            return;
        }

        // Turns pointOffset into a point count: 1 becomes 4 and 2 becomes 7, each step adding one
        // group of three.
        pointOffset = (pointOffset - 1) * 3 + 4;
        int beginPos = 0;
        if (length < pointOffset + 3) {
            Point first = points.get(beginPos);
            pathQ.moveTo(first.x, first.y);
        } else {
            // Example: eleven points with pointOffset 1 (now 4) are not under 7, so beginPos = 11
            // - 4 - (7 % 3) - 1 = 5. The loop runs i = 1, 4, 7 and only i = 7 draws, from point 5
            // through controls 7 and 8 to point 9.
            beginPos = length - pointOffset - ((length - 4) % 3) - 1;
            Point first = points.get(beginPos);
            pathQ.moveTo(first.x, first.y);
        }
        for (int i = 1; i < length; i += 3) {
            if (i + 3 < length) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                Point p3 = points.get(i + 3);
                Point p4 = points.get(i + 2);
                Line line = new Line(p2, p3);
                Point mid = line.getCenter();
                p4.x = mid.x;
                p4.y = mid.y;
                if (i >= beginPos)
                    pathQ.cubicTo(p1.x, p1.y, p2.x, p2.y, p4.x, p4.y);
            }
        }
        path.set(pathQ);
    }

    /**
     * Handles every point count: one point gives a moveTo, two a line, three a quad and four a
     * cubic through the points as given. From five on, centre-joined cubics cover the start, and
     * (size + 1) % 3 picks the tail so the last point is reached exactly. Only an empty list
     * leaves path unchanged.
     */
    public static void smooth(List<Point> points, PathTracer path) {
        PathTracer pathQ = new PathTracer();
        int size = points.size();
        if (size == 0) {
            return;
        } else {
            Point p;
            p = points.get(0);
            pathQ.moveTo(p.x, p.y);
            if (size == 1) {
                path.set(pathQ);
            } else if (size == 2) {
                p = points.get(1);
                pathQ.lineTo(p.x, p.y);
                path.set(pathQ);
            } else if (size == 3) {
                Point p1;
                p = points.get(1);
                p1 = points.get(2);
                pathQ.quadTo(p.x, p.y, p1.x, p1.y);
                path.set(pathQ);
            } else if (size == 4) {
                Point p1;
                Point p2;
                p = points.get(1);
                p1 = points.get(2);
                p2 = points.get(3);
                pathQ.cubicTo(p.x, p.y, p1.x, p1.y, p2.x, p2.y);
                path.set(pathQ);
            } else {
                Point p1;
                Point p2;
                Point p3;
                // Each middle cubic consumes three points; the loop draws cubicAmount - 2 of them
                // and the tail covers the rest. Example: size 8 gives cubicAmount 3 and leftOver
                // 0. The loop draws one cubic, with controls 1 and 2 ending at the centre of 2 and
                // 4, and the tail starts at point 4.
                int cubicAmount = (size + 1) / 3;
                int leftOver = (size + 1) % 3;
                for (int i = 0; i < cubicAmount - 2; i++) {
                    p = points.get(i * 3 + 1);
                    p1 = points.get(i * 3 + 2);
                    p2 = points.get(i * 3 + 4);
                    Line line = new Line(p1, p2);
                    p3 = line.getCenter();
                    pathQ.cubicTo(p.x, p.y, p1.x, p1.y, p3.x, p3.y);
                }
                // Remainder 0 draws two quads: the first ends at the centre of points size - 4 and
                // size - 2, the second at the last point, and point size - 3 is skipped. For size
                // 8 the controls are 4 and 6, ending at point 7.
                if (leftOver == 0) {
                    p = points.get(size - 4);
                    p1 = points.get(size - 2);
                    p2 = points.get(size - 1);
                    Line line = new Line(p, p1);
                    p3 = line.getCenter();
                    pathQ.quadTo(p.x, p.y, p3.x, p3.y);
                    pathQ.quadTo(p1.x, p1.y, p2.x, p2.y);
                } else if (leftOver == 1) {
                    p = points.get(size - 5);
                    p1 = points.get(size - 4);
                    p2 = points.get(size - 2);
                    p3 = points.get(size - 1);
                    Line line = new Line(p1, p2);
                    Point p4 = line.getCenter();
                    pathQ.cubicTo(p.x, p.y, p1.x, p1.y, p4.x, p4.y);
                    pathQ.quadTo(p2.x, p2.y, p3.x, p3.y);
                } else if (leftOver == 2) {
                    p = points.get(size - 6);
                    p1 = points.get(size - 5);
                    p2 = points.get(size - 3);
                    p3 = points.get(size - 2);
                    Point p4 = points.get(size - 1);
                    Line line = new Line(p1, p2);
                    Point p5 = line.getCenter();
                    pathQ.cubicTo(p.x, p.y, p1.x, p1.y, p5.x, p5.y);
                    pathQ.cubicTo(p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);

                }
                path.set(pathQ);
            }
        }
    }
}
