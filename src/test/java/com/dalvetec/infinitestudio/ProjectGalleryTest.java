package com.dalvetec.infinitestudio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectGalleryTest {

    /** A copy of "Sketch 123" is named from "Sketch", the name without its whole number. */
    @Test
    public void aCopysNameDropsTheWholeNumber() {
        FileManager.init(RuntimeEnvironment.getApplication(), "Painter");
        assertEquals("Sketch", ProjectGallery.getNewProjectName("Sketch 123"));
    }
}
