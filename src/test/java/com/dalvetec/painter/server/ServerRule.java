package com.dalvetec.painter.server;

import android.app.Application;
import android.preference.PreferenceManager;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.host.ServerHosts;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: a replacement server on fresh files for each test, with the program's hosts pointed
 * at it as the start's host points them, and the app set up as its first screen sets it up.
 */
public class ServerRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = ServerHosts.start(folder.getRoot());
        // What the program's first screen sets up before the screens that the tests open.
        Application app = RuntimeEnvironment.getApplication();
        Main.res = app.getResources();
        Main.prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Strings.init(app);
        FileManager.init(app, FileManager.PAINTER_ROOT);
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /**
     * Runs the main thread's queue until the program's background requests have brought the
     * condition about.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) throw new AssertionError("the program's requests did not finish");
    }
}
