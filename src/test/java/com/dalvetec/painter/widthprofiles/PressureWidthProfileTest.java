/*
 * Checks a pressure width profile whose curve runs at .5 from pressure 0 to 1, with a range from
 * .5 to 2 and exponential interpolation. It expects .875 at pressure .5, and the same width from
 * its copy.
 */
package com.dalvetec.painter.widthprofiles;

import static org.junit.Assert.assertEquals;

import com.dalvetec.infinitestudio.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PressureWidthProfileTest {

    @Test
    public void aCopyGivesTheSameWidthsAsTheOriginal() {
        PressureWidthProfile profile = new PressureWidthProfile();
        profile.add(new Point(0f, .5f));
        profile.add(new Point(1f, .5f));
        profile.dynamicValue.setMax(2f);
        profile.dynamicValue.setMin(.5f);
        profile.dynamicValue.setInterpolationMethod(com.dalvetec.bristle.brushes.DynamicValue.EXPONENTIAL);
        // This curve of 2 is the squaring that the width check below works through.
        profile.dynamicValue.setInterpolationCurve(2f);

        // Pressure .5 is .75 above the minimum; squared over the range of 1.5 that is .375.
        assertEquals(.875f, profile.getWidth(.5f), 1e-4f);
        // The copy is compared with the original at the same pressure and tolerance, so it must
        // carry both the points and the dynamic value settings.
        assertEquals(profile.getWidth(.5f), profile.copy().getWidth(.5f), 1e-4f);
    }
}
