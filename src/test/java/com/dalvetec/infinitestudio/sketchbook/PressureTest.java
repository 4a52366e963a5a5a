/*
 * Checks the shape of the pressure curve chosen by the static Pressure.curve: 0 leaves half
 * pressure at half, 1 bends it down to a quarter and -1 bends it up to three quarters.
 */
package com.dalvetec.infinitestudio.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvetec.infinitestudio.interpolators.Interpolator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressureTest {

    @After
    public void tearDown() {
        // curve is static, so it is put back to 0 after each test to keep others unaffected.
        Pressure.curve = 0;
    }

    @Test
    public void pressureCurveBendsHalfPressure() {
        Pressure.curve = 0;
        // The expected values fit out = in² for curve 1 (0.5 gives 0.25, 1 gives 1) and its mirror
        // 1 − (1 − in)² for curve -1 (0.5 gives 0.75).
        assertEquals(0.5f, Pressure.getPressureCurve().interpolate(1, 0.5f, 1), 1e-6);

        Pressure.curve = 1;
        Interpolator soft = Pressure.getPressureCurve();
        assertEquals(0.25f, soft.interpolate(1, 0.5f, 1), 1e-6);
        assertEquals(1f, soft.interpolate(1, 1, 1), 1e-6);

        Pressure.curve = -1;
        Interpolator firm = Pressure.getPressureCurve();
        assertEquals(0.75f, firm.interpolate(1, 0.5f, 1), 1e-6);
        // The firm curve must raise low pressure as well, not only the midpoint.
        assertTrue(firm.interpolate(1, 0.1f, 1) > 0.1f);
    }
}
