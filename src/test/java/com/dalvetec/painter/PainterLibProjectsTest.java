/*
 * Exercises PainterLib's project file operations on a real folder in FileManager's storage, along
 * with its new-project measurements. setUp writes a minimal Portrait project into the user
 * projects directory: a project.json with a name and size, a three-byte preview and an empty
 * history subfolder. The first test shares Portrait to a .pntr archive and unzips it under a
 * timestamp name with a challenge. It then duplicates Portrait both as a plain copy and as a
 * template, and deletes the plain copy.
 */
package com.dalvetec.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.nativeobjs.MeasurementNative;
import com.dalvetec.painter.nativeobjs.ProjectNative;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PainterLibProjectsTest {

    private String projects;

    @Before
    public void setUp() throws Exception {
        FileManager.init(RuntimeEnvironment.getApplication(), FileManager.PAINTER_ROOT);
        PainterLib.initFileManager(FileManager.getCurrentStorageDirectory().toString(), "Painter", null);
        projects = PainterLib.getUserProjectsDirectory();
        File project = new File(projects, "Portrait");
        // With this history folder in place, Portrait can be restored, while the projects made
        // below without one cannot.
        new File(project, "history/20240101120000").mkdirs();
        Files.write(new File(project, "project.json").toPath(), "{\"name\":\"Portrait\",\"width\":600,\"height\":800}".getBytes());
        Files.write(new File(project, "preview").toPath(), new byte[]{1, 2, 3});
    }

    @Test
    public void projectIsSharedUnzippedAsChallengeDuplicatedAndDeleted() throws Exception {
        assertTrue(PainterLib.canRestoreProject(projects, "Portrait"));
        String archive = new File(FileManager.getCurrentStorageDirectory(), "Portrait.pntr").getPath();
        PainterLib.shareProject(archive, projects, "Portrait", false, true);

        // The unzipped project goes into a new folder named by a timestamp.
        String unzipped = PainterLib.getTimestampFileName();
        // The challenge argument appears as the challenge field of the unzipped project.json, and
        // the name and preview come through as well.
        PainterLib.unzipProject(archive, projects, unzipped, "inktober", false);
        File folder = new File(projects, unzipped);
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(new File(folder, "project.json").toPath())));
        assertEquals("Portrait", settings.getString("name"));
        assertEquals("inktober", settings.getString("challenge"));
        assertTrue(new File(folder, "preview").isFile());
        // The archive was made without the history, so the unzipped project has none to restore.
        assertFalse(PainterLib.canRestoreProject(projects, unzipped));

        // duplicateProject gives a new name and a copy that can still be restored.
        // duplicateProjectTemplate gives a copy that cannot.
        String copy = PainterLib.duplicateProject(projects, "Portrait");
        assertNotEquals("Portrait", copy);
        assertTrue(PainterLib.canRestoreProject(projects, copy));
        String template = PainterLib.duplicateProjectTemplate(projects, "Portrait");
        assertFalse(PainterLib.canRestoreProject(projects, template));

        // Deleting the copy removes its folder and leaves Portrait in place.
        PainterLib.deleteProject(projects, copy);
        assertFalse(new File(projects, copy).exists());
        assertTrue(new File(projects, "Portrait").exists());
    }

    @Test
    public void newProjectSizeIsSetInAUnitAndReadInPixels() {
        ProjectNative project = new ProjectNative(PainterLib.getNewProject());
        // The project is 2550 by 3300 px. With type 1 at 300 DPI, the width reads 2550 / 300 =
        // 8.5. Setting 11 in that unit gives 11 * 300 = 3300 px, which also becomes the new
        // project's width.
        project.setup("Poster", 2550, 3300);
        MeasurementNative width = project.getWidthMeasurement();
        width.setType(1);
        width.setDPI(300);
        assertEquals(8.5f, width.getValue(), 1e-4);
        width.setValue(11);
        assertEquals(3300, width.inPixels());
        assertEquals(3300, PainterLib.getNewProjectWidth());
        assertEquals("Poster", new ProjectNative(PainterLib.getNewProject()).getDisplayName());
    }
}
