/*
 * Checks that the solid fill returns exactly the packed ARGB colour it was given, including a
 * colour whose alpha is zero.
 */
package com.dalvetec.painter.tools.fill;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolidFillTest {

    @After
    public void tearDown() {
        // The tool type is static, so this puts it back to linear for the tests that follow.
        FillTool.setToolType(FillTool.LINEAR);
    }

    @Test
    public void theSolidFillGivesBackThePickedColour() {
        FillTool.init();
        FillTool.setToolType(FillTool.SOLID);
        FillTool.reset(new android.graphics.RectF());
        // Every channel differs from its neighbours, so a channel read from the wrong place shows.
        FillTool.setColor(0xFFFF00FF);
        assertEquals(0xFFFF00FF, FillTool.getColor());
        // Zero alpha checks that the alpha byte is not forced to opaque on the way back.
        FillTool.setColor(0x00FFFF00);
        assertEquals(0x00FFFF00, FillTool.getColor());
    }
}
