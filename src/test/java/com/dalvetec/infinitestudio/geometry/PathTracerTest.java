/*
 * Exercises the path and segment geometry: self-intersection of a traced polyline, closest points
 * on a line with and without an end tolerance, parallel lines, a quadratic curve through a chosen
 * point, and the subpath bookkeeping of close, reset and reverse. Each test builds its own
 * PathTracer or shape, so no state passes between tests.
 */
package com.dalvetec.infinitestudio.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PathTracerTest {

    @Test
    public void bowTieCrossesItselfOnce() {
        // The bow tie runs (0,0), (100,100), (100,0), (0,100). The first and third segments cross
        // at (50,50), and the test expects exactly one crossing, so the corners that neighbouring
        // segments share must not count.
        PathTracer path = new PathTracer();
        path.moveTo(0, 0);
        path.lineTo(100, 100);
        path.lineTo(100, 0);
        path.lineTo(0, 100);

        List<Point> crossings = path.getSelfIntersections();
        assertEquals(1, crossings.size());
        assertEquals(50f, crossings.get(0).x, 1e-3);
        assertEquals(50f, crossings.get(0).y, 1e-3);
    }

    @Test
    public void closestPointLiesOnTheSegmentOrBeyondItsEndByTheTolerance() {
        Line line = new Line(0, 0, 100, 0);
        // With tolerance 5 the foot of (30,40) is (30,0). (103,10) projects 3 past the end, within
        // 5, so a foot beyond the segment at x=103 is kept. (110,10) is 10 past and gives null,
        // while the overload without a tolerance clamps it to the end at x=100.
        Point foot = line.getClosestPoint(new Point(30, 40), 5);
        assertEquals(30f, foot.x, 1e-4);
        assertEquals(0f, foot.y, 1e-4);
        assertEquals(103f, line.getClosestPoint(new Point(103, 10), 5).x, 1e-4);
        assertNull(line.getClosestPoint(new Point(110, 10), 5));
        assertEquals(100f, line.getClosestPoint(new Point(110, 10)).x, 1e-4);
    }

    @Test
    public void parallelLinesDoNotMeet() {
        assertNull(new Line(0, 0, 10, 0).intersectsAt(new Line(0, 5, 10, 5)));
        assertEquals(false, new Line(0, 0, 10, 0).intersectSegments(new Line(0, 5, 10, 5)));
    }

    @Test
    public void quadraticCurveThroughItsHalfwayPoint() {
        // At t=0.5 a quadratic is 0.25·P0 + 0.5·C + 0.25·P2. With both ends at y=0, y(0.5) =
        // 0.5·Cy, so a curve through (50,50) needs a control point at y=100.
        Point control = QuadraticBezier.getControlPointFromMaxPoint(new Point(0, 0), new Point(50, 50), new Point(100, 0));
        QuadraticBezier curve = new QuadraticBezier(0, 0, control.x, control.y, 100, 0);
        assertEquals(50f, curve.getPointAtT(0.5f).y, 1e-4);
        // The point given lies 10 above the curve's apex; the split is expected at the apex
        // (50,50), checked by the first half's end x and the second half's start y.
        List<QuadraticBezier> halves = curve.cut(new Point(50, 60));
        assertEquals(2, halves.size());
        assertEquals(50f, halves.get(0).x3, 1e-2);
        assertEquals(50f, halves.get(1).y1, 1e-2);
    }

    @Test
    public void endOfAPathClosedTwiceIsItsLastDrawnPoint() throws Exception {
        PathTracer path = new PathTracer();
        path.moveTo(0, 0);
        path.lineTo(100, 0);
        path.close();
        path.close();
        // Asked on a daemon thread, so a call that never returns fails the test and ends with it.
        Point[] end = new Point[1];
        Thread asking = new Thread(() -> end[0] = path.getEndPoint(false));
        asking.setDaemon(true);
        asking.start();
        // join waits at most 5 seconds; if getEndPoint has not returned by then, end[0] stays null
        // and the next line fails with a NullPointerException.
        asking.join(5000);
        assertEquals(100f, end[0].x, 1e-4);
    }

    @Test
    public void curveAfterResetStartsANewSubpath() {
        PathTracer path = new PathTracer();
        path.moveTo(10, 10);
        path.reset();
        path.quadTo(50, 100, 100, 0);
        // After reset, quadTo with no current point is expected to open a subpath itself, leaving
        // exactly one part.
        assertEquals(1, path.parts.size());
    }

    @Test
    public void reversedQuadKeepsItsControlPoint() {
        PathTracer path = new PathTracer();
        path.moveTo(0, 0);
        path.quadTo(50, 100, 100, 0);
        // Reversing swaps the curve's ends but the middle point, the control point at (50,100),
        // must stay where it was.
        path.reverse();
        // The control point is the second of the reversed subpath's points, after its MoveTo.
        Point control = path.getPoint(path.parts.get(0), 1);
        assertEquals(50f, control.x, 1e-4);
        assertEquals(100f, control.y, 1e-4);
    }
}
