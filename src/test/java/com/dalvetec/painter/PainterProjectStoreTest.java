/*
 * Covers three PainterProjectStore paths on real storage. The first is the template flag across an
 * engine save and a template duplicate. The second is back navigation after a folder is exploded,
 * and the third is opening a truncated archive. Each test first sets up FileManager and PainterLib
 * on the same storage directory.
 */
package com.dalvetec.painter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ProjectStore;
import com.dalvetec.painter.nativeobjs.ProjectNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PainterProjectStoreTest {

    /** A template stays one when the engine saves it, and the canvas opened from it is a plain project. */
    @Test
    public void templateStaysATemplateOnceSaved() {
        FileManager.init(RuntimeEnvironment.getApplication(), FileManager.PAINTER_ROOT);
        PainterLib.initFileManager(FileManager.getCurrentStorageDirectory().toString(), "Painter", null);
        String projects = PainterLib.getUserProjectsDirectory();
        // A 600 by 800 Sketch is set up as the new project and created, then looked up in the
        // store under the engine's current project name.
        new ProjectNative(PainterLib.getNewProject()).setup("Sketch", 600, 800);
        PainterLib.createProject();
        PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(PainterLib.getCurrentProjectName(), projects);

        project.setAsTemplate(true);
        // The engine saves the project after it has been marked as a template.
        PainterLib.saveProjectChanges(false);
        assertTrue(project.isTemplate());

        String copy = PainterLib.duplicateProjectTemplate(projects, project.name);
        assertFalse(PainterProjectStore.getInstance().getProject(copy, projects).isTemplate());
    }

    /** Back from a subfolder of an ungrouped folder leads to the folder that now holds it. */
    @Test
    public void backFromAnUngroupedFoldersSubfolderReturnsToItsNewParent() {
        FileManager.init(RuntimeEnvironment.getApplication(), FileManager.PAINTER_ROOT);
        PainterLib.initFileManager(FileManager.getCurrentStorageDirectory().toString(), "Painter", null);
        PainterProjectStore store = PainterProjectStore.getInstance();
        // Starts at the top level. Other and Outer are added there, and Inner goes inside Outer.
        store.navigateTo(null);
        ProjectStore.ProjectFolder other = store.getProjectFolder("Other");
        ProjectStore.ProjectFolder outer = store.getProjectFolder("Outer");
        ProjectStore.ProjectFolder inner = store.getProjectFolder("Inner");
        store.addFolder(other);
        store.addFolder(outer);
        outer.addFolder(inner);

        // After Outer is exploded, Inner is opened and then left. Finding Other with indexOfFolder
        // shows the view is back at the top level.
        store.explodeFolder(outer);
        store.openFolder(inner);
        store.navigateBack();
        assertTrue(store.indexOfFolder(other) >= 0);
    }

    /** An archive that breaks off part way cannot be unpacked, and is not handed on to be opened. */
    @Test
    public void aDamagedArchiveIsNotOpened() throws Exception {
        FileManager.init(RuntimeEnvironment.getApplication(), FileManager.PAINTER_ROOT);
        PainterLib.initFileManager(FileManager.getCurrentStorageDirectory().toString(), "Painter", null);
        String projects = PainterLib.getUserProjectsDirectory();
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // One entry of 4096 random bytes from seed 1, so every run builds the same archive. It is
        // then cut to its first 2048 bytes, which breaks the entry off part way and drops the
        // zip's trailing directory.
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("layers.json"));
            byte[] data = new byte[4096];
            new Random(1).nextBytes(data);
            zip.write(data);
        }
        new File(projects).mkdirs();
        Files.write(new File(projects, "Damaged.pntr").toPath(), Arrays.copyOf(archive.toByteArray(), 2048));
        boolean[] opened = {false};

        // The callback sets opened. get waits for the task's background work, and idling the main
        // looper then runs whatever it posted to the main thread.
        PainterProjectStore.OpenProjectTask task = new PainterProjectStore.OpenProjectTask(
                PainterProjectStore.getInstance().getProject("Damaged.pntr", projects), () -> opened[0] = true);
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(opened[0]);
    }
}
