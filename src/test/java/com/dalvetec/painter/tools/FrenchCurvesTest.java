package com.dalvetec.painter.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrenchCurvesTest {

    @Test
    public void aTouchFarFromTheCurveIsNotPulledOntoIt() throws Exception {
        Camera.screen_w = 1000;
        Camera.screen_h = 1000;
        Camera.setMatrix(new Matrix());
        // The curve files are not here, so the shown curve gets one straight side from (400, 500)
        // to (600, 500) on screen.
        FrenchCurves.init(Robolectric.buildActivity(Activity.class).get());
        Field curveField = FrenchCurves.class.getDeclaredField("curve");
        curveField.setAccessible(true);
        Object curve = curveField.get(null);
        Field sides = curve.getClass().getDeclaredField("pms");
        sides.setAccessible(true);
        Path side = new Path();
        side.moveTo(-100, 0);
        side.lineTo(100, 0);
        ((List<PathMeasure>) sides.get(curve)).add(new PathMeasure(side, false));
        FrenchCurves.center();
        FrenchCurves.active = true;

        // A stroke starting 10 from the side snaps onto it.
        Point near = new Point(500, 510);
        FrenchCurves.onDown(500, 510, near);
        FrenchCurves.onUp(near);
        assertEquals(500f, near.y, 0.01f);

        // The next one starts 400 away and stays where it is.
        Point far = new Point(500, 900);
        FrenchCurves.onDown(500, 900, far);
        FrenchCurves.onUp(far);
        assertEquals(900f, far.y, 0.01f);
    }
}
