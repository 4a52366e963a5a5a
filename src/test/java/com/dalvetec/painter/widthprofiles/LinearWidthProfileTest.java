package com.dalvetec.painter.widthprofiles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinearWidthProfileTest {

    @Test
    public void aCopyGivesTheSameTaperAsTheOriginal() {
        LinearWidthProfile profile = new LinearWidthProfile(.5f);
        profile.dynamicValue.setMax(2f);
        profile.dynamicValue.setMin(.5f);

        // A quarter of the way along is halfway up the taper: .5 + .5 * 1.5.
        assertEquals(1.25f, profile.getWidth(.25f), 1e-4f);
        assertEquals(profile.getWidth(.25f), profile.copy().getWidth(.25f), 1e-4f);
    }
}
