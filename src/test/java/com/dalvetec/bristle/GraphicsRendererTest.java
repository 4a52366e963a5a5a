package com.dalvetec.bristle;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsRendererTest {

    @Test
    public void theFramesAfterTheClearingFramesDrawTheStrokes() {
        Context context = RuntimeEnvironment.getApplication();
        // What the host activity sets up when it starts.
        Main.res = context.getResources();
        Main.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Main.handler = new Handler(Looper.getMainLooper());
        Pressure.init(context);
        FileManager.init(context, FileManager.PAINTER_ROOT);

        // The sizes that onSurfaceChanged sets; it also reads GL's extension string, which
        // Robolectric's GL leaves null, so it is not called here.
        Camera.w = Camera.h = 2048;
        Camera.screen_w = 1080;
        Camera.screen_h = 1920;
        // As the GLSurfaceView's thread calls its renderer: surface created, then frames.
        GraphicsRenderer renderer = new GraphicsRenderer(context);
        renderer.onSurfaceCreated(null, null);
        // 16 clearing frames, then one that draws the background and the strokers.
        for (int i = 0; i < 17; i++) renderer.onDrawFrame(null);
        assertNotNull(renderer.strokers[0]);
    }

    @Test
    public void aTapDuringTheClearingFramesIsNoCrash() {
        GraphicsRenderer renderer = new GraphicsRenderer(RuntimeEnvironment.getApplication());
        renderer.onSurfaceCreated(null, null);
        // No stroker is built until the first frame that draws.
        renderer.tap();
    }
}
