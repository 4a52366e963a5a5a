/*
 * Checks how each guide kind bends a stroke: the drag helper sets the static GuideLines.guide,
 * sends a down and one move, then snaps the end point to see where the guide puts it. setUp fixes
 * a 400 by 400 screen with an identity camera so screen and canvas coordinates agree, and tearDown
 * clears the guide.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void setUp() {
        Camera.screen_w = 400;
        Camera.screen_h = 400;
        Camera.setMatrix(new Matrix());
    }

    @After
    public void tearDown() {
        GuideLines.guide = null;
    }

    /**
     * Calls run in stroke order, down then move then snap; snap is given a copy of the move point
     * and the changed point is returned.
     */
    private static Point drag(Guide guide, float x1, float y1, float x2, float y2) {
        GuideLines.guide = guide;
        GuideLines.onDown(x1, y1);
        GuideLines.onMove(x2, y2);
        Point p = new Point(x2, y2);
        GuideLines.snap(p);
        return p;
    }

    @Test
    public void focalGuidePullsStrokesOntoTheRayThroughTheirStart() throws Exception {
        FocalGuide focal = new FocalGuide();
        focal.load(new JSONObject("{\"x1\":0,\"y1\":0}"));
        // Focal point at the origin and a stroke from (100,100), so the end is pulled onto the
        // line y = x; projecting (200,180) onto it gives (190,190), since (200+180)/2 = 190.
        Point p = drag(focal, 100, 100, 200, 180);
        assertEquals(p.x, p.y, 1e-3);
        assertEquals(190f, p.x, 1e-3);
    }

    @Test
    public void ellipticalGuideKeepsTheStrokeOnItsEllipse() throws Exception {
        EllipticalGuide ellipse = new EllipticalGuide();
        ellipse.load(new JSONObject("{\"x\":0,\"y\":0,\"radius-a\":100,\"radius-b\":50,\"angle\":0}"));
        // Starting on the ellipse twice the guide's size, the stroke stays on it.
        Point p = drag(ellipse, 200, 0, 10, 300);
        // Dividing by the doubled radii 200 and 100, a point on that ellipse gives u² + v² = 1.
        float u = p.x / 200, v = p.y / 100;
        assertEquals(1f, u * u + v * v, 1e-3);
    }

    @Test
    public void isometricGuideFollowsTheNearestAxis() {
        // From (100,100) to (200,150) the slope is 0.5, nearest the 30-degree axis whose slope is
        // tan 30° ≈ 0.577.
        Point p = drag(new IsometricGuide(), 100, 100, 200, 150);
        assertEquals(Math.tan(Math.PI / 6), (p.y - 100) / (p.x - 100), 1e-3);
    }

    @Test
    public void verticalLinearGuideKeepsTheStrokeWhereItStarts() throws Exception {
        LinearGuide linear = new LinearGuide();
        linear.load(new JSONObject("{\"x1\":100,\"y1\":0,\"x2\":100,\"y2\":300}"));
        // The guide lies at x=100 but the stroke starts at x=150; the expected point keeps x=150
        // and takes y from the move, so the stroke runs parallel to the guide through its start
        // instead of onto it.
        Point p = drag(linear, 150, 150, 170, 250);
        assertEquals(150f, p.x, 1e-3);
        assertEquals(250f, p.y, 1e-3);
    }
}
