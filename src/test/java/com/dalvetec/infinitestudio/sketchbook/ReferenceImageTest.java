/*
 * Loads a reference image from a two-line text record and checks, through its JSON form, that the
 * numbers on the detail line come back as x and y translation, zoom and angle in degrees.
 */
package com.dalvetec.infinitestudio.sketchbook;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ReferenceImageTest {

    /** The detail line as save writes it gives the image back its place, size and turn. */
    @Test
    public void savedDetailsAreRestored() throws Exception {
        ReferenceImage image = new ReferenceImage();
        // load takes the header line, already read, and the reader positioned after it; the detail
        // line holds a leading true, not checked here, then x, y, zoom and degrees, and
        // END-REFERENCE-IMAGE closes the record.
        image.load("REFERENCE-IMAGE:", new BufferedReader(new StringReader(
                "REFERENCE-IMAGE-DETAIL:true 40.5 60.0 1.5 30.0\nEND-REFERENCE-IMAGE\n")));
        JSONObject saved = image.getJSON();
        assertEquals(40.5, saved.getDouble(ReferenceImage.JSON_TX), 1e-6);
        assertEquals(60.0, saved.getDouble(ReferenceImage.JSON_TY), 1e-6);
        assertEquals(1.5, saved.getDouble(ReferenceImage.JSON_ZOOM), 1e-6);
        assertEquals(30.0, saved.getDouble(ReferenceImage.JSON_DEG), 1e-6);
    }
}
