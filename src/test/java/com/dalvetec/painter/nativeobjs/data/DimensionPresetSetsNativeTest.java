/*
 * Checks that a custom dimension preset saved through one DimensionPresetSetsNative is read back
 * by a new instance after setup, and can then be renamed and deleted there. The test treats the
 * last preset set as the user's saved presets.
 */
package com.dalvetec.painter.nativeobjs.data;

import static org.junit.Assert.assertEquals;

import com.dalvetec.infinitestudio.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DimensionPresetSetsNativeTest {

    /**
     * Returns the last preset set, which the test uses as the set of saved custom presets.
     */
    private static DimensionPresetSetNative custom(DimensionPresetSetsNative presets) {
        return presets.getPresets(presets.numberOfPresets() - 1);
    }

    @Test
    public void savedPresetIsKeptRenamedAndDeleted() {
        FileManager.init(RuntimeEnvironment.getApplication(), FileManager.PAINTER_ROOT);
        DimensionPresetSetsNative presets = new DimensionPresetSetsNative();
        // After setup with a 1080x1920 screen, the first preset of set 0 has a width of 1080.
        presets.setup(1080, 1920);
        DimensionPresetSetNative screen = presets.getPresets(0);
        assertEquals(1080f, screen.getPreset(0).getWidth(), 0);
        assertEquals(0, custom(presets).size());

        // Measurement type 1 with width 5 and height 7 is expected to read back as "5.00 x 7.00
        // inches".
        presets.savePreset("Card", 1, 5f, 7f, 300);

        // A later screen reads the saved preset back.
        DimensionPresetSetsNative later = new DimensionPresetSetsNative();
        later.setup(1080, 1920);
        DimensionPresetNative card = custom(later).getPreset(0);
        assertEquals("Card", card.getName());
        assertEquals(1, card.getMeasurementType());
        assertEquals(7f, card.getHeight(), 0);
        assertEquals("5.00 x 7.00 inches", card.getSizeText());

        // Renaming and deleting use the preset object read from `later`, and each change is
        // checked by reading the custom set again.
        later.renamePreset(card, "Postcard");
        assertEquals("Postcard", custom(later).getPreset(0).getName());
        later.deletePreset(card);
        assertEquals(0, custom(later).size());
    }
}
