package com.dalvetec.bristle.brushes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Path;
import android.preference.PreferenceManager;

import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.painter.brushes.PainterBrushTypes;
import com.dalvetec.painter.brushes.pencils.Castell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLBrushTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // What the host activity sets up when it starts.
        Main.res = context.getResources();
        Main.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Pressure.init(context);
        FileManager.init(context, FileManager.PAINTER_ROOT);
        // A 2048 canvas keeps the head size at its default of 128 px.
        Camera.w = 2048;
        Camera.h = 2048;
        ProgramManager.init(context);
        PaintManager.width = 50;
        PaintManager.color = 0xff336699;
        Pressure.pressure = 1;
    }

    @Test
    public void touchPointsBecomeEvenlySpacedDabsAlongTheStroke() {
        // As the renderer builds its brush: a pencil by its id, then heads, buffers and settings
        // loaded on the GL thread.
        GLBrush brush = new PainterBrushTypes().getBrush(null, 100, 0);
        brush.init(null);
        brush.onDown(100, 300);
        for (int x = 110; x <= 400; x += 10) brush.onMove(x, 300);
        List<GLBrush.HeadPoint> dabs = new ArrayList<>();
        brush.draw(null, true, false, true, dabs);

        // Half width on a pencil of sizes 0.02..0.25 at spacing 0.35 of a 128 px head.
        float spacing = (0.02f + 0.23f * 0.5f) * 128 * 0.35f;
        // Every pair of touches closes one curve, which ends halfway to the next touch: x = 380.
        assertEquals((int) Math.ceil(280 / spacing), dabs.size());
        assertEquals(100, dabs.get(0).x, 1e-3);
        for (int i = 0; i < dabs.size(); i++) {
            GLBrush.HeadPoint dab = dabs.get(i);
            assertEquals(300, dab.y, 1e-3);
            if (i > 0) assertEquals(spacing, dab.x - dabs.get(i - 1).x, 1e-2);
            assertEquals(0.02f + 0.23f * 0.5f, dab.scale, 1e-4);
            assertEquals(0.4f, dab.color[3], 1e-4);
        }

        // The committed curves are used up; nothing is stamped twice.
        List<GLBrush.HeadPoint> again = new ArrayList<>();
        brush.draw(null, true, false, true, again);
        assertTrue(again.isEmpty());
    }

    @Test
    public void settingsSurviveAPrbrArchive() throws IOException {
        GLBrush brush = new Castell();
        brush.loadDefaultSettings();
        brush.customName = "Wash";
        brush.headSettings.spacing = 0.42f;
        brush.strokeSettings.maximumSize = 0.6f;
        brush.jitterSettings.jitterStepAngle = 0.3f;
        brush.dynamicsSettings.pressureEffectsAlpha = false;
        brush.blendSettings.mixRate = 0.7f;
        brush.setDisplayName("Grey wash");
        File head = write(FileManager.getFilePath(FileManager.getCustomBrushesPath(), "my_head"), new byte[] {7, 8, 9});
        brush.customHead = head.getPath();

        String archive = FileManager.getFilePath(FileManager.getDownloadBrushesPath(), "Wash.prbr");
        new File(archive).getParentFile().mkdirs();
        // Sharing needs the brush's saved preview.
        assertFalse(brush.zip(archive));
        write(FileManager.getFilePath(FileManager.getCustomBrushesPath(), "preview_Wash"), new byte[] {1, 2, 3});
        assertTrue(brush.zip(archive));

        GLBrush loaded = new Castell();
        loaded.loadDefaultSettings();
        loaded.unzip("Wash.prbr");
        assertEquals("Wash", loaded.name);
        assertEquals("Grey wash", loaded.getDisplayName());
        assertEquals(0.42f, loaded.headSettings.spacing, 0);
        assertEquals(0.6f, loaded.strokeSettings.maximumSize, 0);
        assertEquals(0.3f, loaded.jitterSettings.jitterStepAngle, 0);
        assertFalse(loaded.dynamicsSettings.pressureEffectsAlpha);
        assertEquals(0.7f, loaded.blendSettings.mixRate, 0);
        // The head travels inside the archive and lands in the heads folder.
        assertEquals(FileManager.getFilePath(FileManager.getBrushHeadsPath(), "Wash"), loaded.customHead);
        assertArrayEquals(new byte[] {7, 8, 9}, FileManager.read(new File(loaded.customHead)));

        // Loaded back from the brushes folder, the unpacked brush keeps its settings.
        GLBrush saved = new Castell();
        saved.customName = "Wash";
        saved.loadPrefs();
        assertEquals(0.42f, saved.headSettings.spacing, 0);
    }

    @Test
    public void anArchivedHeadPathOutsideTheHeadsFolderIsDropped() throws IOException {
        GLBrush brush = new Castell();
        brush.loadDefaultSettings();
        brush.customName = "Sly";
        brush.setDisplayName("Sly");
        // A path that exists on no device: the archive carries no head file, only the path.
        brush.customHead = FileManager.getFilePath(FileManager.getBrushHeadsPath(), "../../../../secret");
        write(FileManager.getFilePath(FileManager.getCustomBrushesPath(), "preview_Sly"), new byte[] {1});
        String archive = FileManager.getFilePath(FileManager.getDownloadBrushesPath(), "Sly.prbr");
        new File(archive).getParentFile().mkdirs();
        assertTrue(brush.zip(archive));

        GLBrush loaded = new Castell();
        loaded.unzip("Sly.prbr");
        assertNull(loaded.customHead);
    }

    @Test
    public void aParticleBrushDrawsItsFirstStrokeBeforeInit() {
        // A brush as getBrush builds it without a GL context: init has not run yet.
        RealParticlesBrush brush = new RealParticlesBrush();
        brush.loadDefaultSettings();
        brush.onDown(100, 300);
        brush.onMove(140, 300);
        // As drawPreview draws: preview dabs are drawn before the smudge buffers are seeded.
        brush.draw(null, true, false, true, null);
        assertTrue(brush.initialized);
    }

    @Test
    public void aPreviewAlongAPathShorterThan36PixelsEnds() throws InterruptedException {
        RealParticlesBrush brush = new RealParticlesBrush();
        brush.loadDefaultSettings();
        brush.init(null);
        Path path = new Path();
        path.moveTo(100, 300);
        path.lineTo(120, 300);
        // On a daemon thread, so a preview that never ends fails the test instead of hanging it.
        Thread preview = new Thread(() -> brush.drawPreview(null, path, true, false));
        preview.setDaemon(true);
        preview.start();
        preview.join(20000);
        assertFalse(preview.isAlive());
        // The preview puts back the width it borrowed.
        assertEquals(50, PaintManager.width, 0);
    }

    private static File write(String path, byte[] bytes) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
