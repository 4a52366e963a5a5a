/*
 * Checks how PainterBrushTypes turns a numeric brush id into a brush object. Known preset ids give
 * their preset classes, an unknown id gives ChainBrush, and the CUSTOM id uses
 * BrushTypes.customName to rebuild a saved brush. getPreview maps ids to drawable icons and
 * returns -1 when an id has none. setUp fills Main's static resources and preferences and
 * initialises FileManager before each test.
 */
package com.dalvetec.painter.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalvetec.bristle.brushes.BrushTypes;
import com.dalvetec.bristle.brushes.ChainBrush;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.pencils.Castell;
import com.dalvetec.painter.brushes.sprayers.Banksy;
import com.dalvetec.painter.brushes.watercolor.Turner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PainterBrushTypesTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Main.res = context.getResources();
        Main.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        FileManager.init(context, FileManager.PAINTER_ROOT);
    }

    @Test
    public void presetsAreFoundByTheirIds() {
        PainterBrushTypes types = new PainterBrushTypes();
        // The third argument comes back as the brush's index field, and the id comes back from
        // getBrushId.
        GLBrush pencil = types.getBrush(null, 100, 2);
        assertTrue(pencil instanceof Castell);
        assertEquals(100, pencil.getBrushId());
        // The symmetry copy the renderer asked for.
        assertEquals(2, pencil.index);
        assertTrue(types.getBrush(null, 1300, 0) instanceof Turner);
        assertTrue(types.getBrush(null, 451, 0) instanceof Banksy);
        // An id that is no preset falls back to the engine's default brush.
        assertTrue(types.getBrush(null, 4242, 0) instanceof ChainBrush);

        assertEquals(R.drawable.brush_icon_pencil, PainterBrushTypes.getPreview(100));
        assertEquals(R.drawable.brush_icon_sprayer, PainterBrushTypes.getPreview(451));
        // -1 is the result for an id with no icon.
        assertEquals(-1, PainterBrushTypes.getPreview(4242));
    }

    @Test
    public void aSavedCustomBrushComesBackAsItsPreset() throws Exception {
        // This brush is never passed to PainterBrushTypes. The CUSTOM lookup below is expected to
        // rebuild it from what these calls store under the name "Sketchy grey".
        GLBrush mine = new Castell();
        mine.loadDefaultSettings();
        mine.customName = "Sketchy grey";
        mine.headSettings.spacing = 0.5f;
        mine.setDisplayName("Sketchy grey");

        // The static customName chooses which saved custom brush the CUSTOM id loads, so it has to
        // be set before getBrush is called.
        BrushTypes.customName = "Sketchy grey";
        GLBrush custom = new PainterBrushTypes().getBrush(null, BrushTypes.CUSTOM, 0);
        assertTrue(custom instanceof Castell);
        assertEquals("Sketchy grey", custom.customName);
        // getBrush alone is enough for the class and the name. The stored spacing of 0.5 is only
        // read after loadPrefs.
        custom.loadPrefs();
        assertEquals(0.5f, custom.headSettings.spacing, 0);
    }
}
