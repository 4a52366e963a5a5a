/*
 * Exercises mirror symmetry through static settings on two Symmetry classes in different packages
 * and through the ActionManager undo history. The first test drags a vertical mirror axis with a
 * long press and checks the mirror matrix, the clipping side and undo and redo of the move; the
 * second checks that a turned kaleidoscope has a mirror leaving a point on its turned spoke fixed.
 * tearDown restores the static settings and destroys the action history so no test leaks into the
 * next.
 */
package com.dalvetec.infinitestudio.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SymmetryTest {

    @After
    public void tearDown() {
        Symmetry.type = Symmetry.NONE;
        Symmetry.angle = 0;
        Symmetry.planes = 2;
        ActionManager.destroy();
    }

    @Test
    public void axisDraggedByLongpressMirrorsAndUndoes() {
        // An identity camera, so screen and canvas coordinates agree in the checks below.
        Camera.setMatrix(new Matrix());
        Symmetry.type = Symmetry.Y;
        Symmetry.px = 100;

        // A long press at x=300, 200 from the axis at x=100, is not taken; one at x=105 is, and
        // the move that follows drags the axis to 155.
        assertFalse(com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry.onLongpress(300, 50));
        assertTrue(com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry.onLongpress(105, 50));
        assertTrue(com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry.onMove(155, 60));
        assertTrue(com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry.onUp());
        assertEquals(155f, Symmetry.px, 1e-4);

        List<Matrix> copies = com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry.getSymmetries();
        assertEquals(2, copies.size());
        // The second matrix mirrors about x=155: 150 lies 5 left of the axis and maps to 160, 5
        // right of it.
        float[] p = {150, 10};
        copies.get(1).mapPoints(p);
        assertEquals(160f, p[0], 1e-4);
        // x=200 and x=100 lie on opposite sides of the axis at 155 and get planes 0 and 1.
        assertEquals(0, com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry.getClippingPlane(200, 0));
        assertEquals(1, com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry.getClippingPlane(100, 0));

        // The whole drag counts as one action: undo puts the axis back at 100 and redo moves it to
        // 155 again.
        ActionManager.undo();
        assertEquals(100f, Symmetry.px, 1e-4);
        ActionManager.redo();
        assertEquals(155f, Symmetry.px, 1e-4);
    }

    /** A kaleidoscope turned by 30° mirrors about its turned spokes, where its guides are drawn. */
    @Test
    public void turnedKaleidoscopeMirrorsAboutItsTurnedSpokes() {
        Camera.setMatrix(new Matrix());
        Symmetry.type = Symmetry.KALEIDOSCOPIC;
        Symmetry.planes = 4;
        Symmetry.px = 0;
        Symmetry.py = 0;
        Symmetry.angle = (float) Math.toRadians(30);
        // A point 100 out from the centre (0,0) along the spoke turned by 30 degrees.
        float[] onSpoke = {(float) (100 * Math.cos(Symmetry.angle)), (float) (100 * Math.sin(Symmetry.angle))};
        boolean keptInPlace = false;
        List<Matrix> copies = Symmetry.getSymmetries(false);
        // With 4 planes the test looks only at the matrices from index planes onward and needs
        // just one of them to keep the spoke point within 0.01.
        for (Matrix mirror : copies.subList(Symmetry.planes, copies.size())) {
            float[] p = onSpoke.clone();
            mirror.mapPoints(p);
            keptInPlace |= Math.abs(p[0] - onSpoke[0]) < 1e-2 && Math.abs(p[1] - onSpoke[1]) < 1e-2;
        }
        assertTrue(keptInPlace);
    }
}
