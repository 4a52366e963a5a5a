package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterProjectStore;
import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.ui.SimpleUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityStartupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void deviceApiLevel() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
    }

    @Before
    public void laterStart() {
        StartProgram.prepareDevice();
        // The first start opens a blank canvas with the help; a later one opens the home screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_STARTUP_HELP", false).commit();
    }

    private static SimpleUI ui(Activity main) {
        return ReflectionHelpers.getField(main, "ui");
    }

    @Test
    public void launcherOpensTheEditorOnItsHomeScreen() throws Exception {
        Activity activity = StartProgram.startProgram(StartProgram.launcherIntent());

        assertTrue(activity instanceof ActivityMain);
        assertTrue(ui(activity).isHomeScreenShowing());
    }

    /**
     * An image shared from another app while a canvas is open: the startup screen hands it to the
     * editor, which asks how to import it; as a layer, the renderer puts it on the canvas.
     */
    @Test
    public void sharedImageBecomesALayerOfTheOpenCanvas() throws Exception {
        // The first start opens a blank canvas.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("PREF_STARTUP_HELP").commit();
        ActivityController<ActivityStartup> launcher = Robolectric.buildActivity(ActivityStartup.class, StartProgram.launcherIntent()).setup();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, shadowOf(launcher.get()).getNextStartedActivity()).setup();
        StartProgram.settle(main.get());
        assertTrue(PainterLib.hasCurrentProject());
        // The help that the first start opens over the editor is left.
        assertEquals(ActivityHelp.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        int layers = PainterLib.numberOfLayers();

        File image = new File(context.getCacheDir(), "shared.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))
                .setClassName(context, ActivityStartup.class.getName());
        ActivityStartup sharing = Robolectric.buildActivity(ActivityStartup.class, send).setup().get();
        assertEquals(ActivityMain.class.getName(), shadowOf(sharing).getNextStartedActivity().getComponent().getClassName());
        main.pause().resume();
        StartProgram.settle(main.get());

        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.layer));
        StartProgram.settle(main.get());

        assertEquals(layers + 1, PainterLib.numberOfLayers());
    }

    /**
     * A project file opened from another app on the very first start, before the home screen was
     * ever shown, opens in the editor.
     */
    @Test
    public void projectOpenedOnTheFirstStartOpensInTheEditor() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("PREF_STARTUP_HELP").commit();
        // The store is made once a run of the program; each test is a new run with new folders.
        ReflectionHelpers.setStaticField(PainterProjectStore.class, "instance", null);
        File project = new File(context.getCacheDir(), "Shared.pntr");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(project))) {
            zip.putNextEntry(new ZipEntry("project.json"));
            zip.write("{\"name\":\"Shared\",\"width\":300,\"height\":200}".getBytes(StandardCharsets.UTF_8));
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(project), "application/com.dalvetec.painter.pntr")
                .setClass(context, ActivityStartup.class);
        ActivityStartup startup = Robolectric.buildActivity(ActivityStartup.class, view).setup().get();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(startup).getNextStartedActivity()).setup().get();
        StartProgram.settle(main);
        // The help that the first start opens over the editor is left.
        shadowOf(main).getNextStartedActivity();
        StartProgram.settle(main);

        assertEquals(300, PainterLib.getCanvasWidth());
        assertEquals(200, PainterLib.getCanvasHeight());
    }

    /**
     * Up to Android 11 an earlier version kept its files in shared storage: the first start moves
     * them into the app's own folder, when the user continues on the migration screen, and then
     * opens the editor.
     */
    @Test
    public void oldFilesMoveToScopedStorageBeforeTheEditorOpens() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        ReflectionHelpers.setStaticField(FileManager.class, "storageType", FileManager.StorageType.EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File old = new File(android.os.Environment.getExternalStorageDirectory(), "Infinite Studio/Painter/Brush Heads/head.png");
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(new byte[]{1, 2, 3});
        }
        ActivityStartup startup = Robolectric.buildActivity(ActivityStartup.class, StartProgram.launcherIntent()).setup().get();
        StartProgram.settle(startup);
        // The migration screen comes to rest: its message is not laid out again on every frame.
        int[] layouts = {0};
        startup.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        StartProgram.settle(startup);
        assertEquals(0, layouts[0]);

        assertTrue(startup.findViewById(R.id.continue_button).performClick());
        StartProgram.settle(startup);

        File moved = new File(context.getExternalFilesDir(null), "Infinite Studio/Painter/Brush Heads/head.png");
        assertEquals(3, moved.length());
        assertTrue(FileManager.usingScopedStorage());
        Activity main = StartProgram.startProgram(shadowOf(startup).getNextStartedActivity());
        assertTrue(ui(main).isHomeScreenShowing());
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return ((View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void refusedStoragePermissionShowsTheReason() {
        // Up to Android 11 the app's files are in shared storage until they are migrated, which
        // needs the permissions. The storage type is chosen afresh, as in a new process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        ReflectionHelpers.setStaticField(FileManager.class, "storageType", FileManager.StorageType.EXTERNAL_STORAGE);
        ActivityStartup startup = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        startup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.prompt_file_storage_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The only screen started is the system's permission prompt, not the editor.
        shadowOf(startup).getNextStartedActivity();
        assertEquals(null, shadowOf(startup).getNextStartedActivity());
    }

    /** With read already held, only write is asked for; granting it opens the editor. */
    @Test
    public void grantedWriteWithReadHeldOpensTheEditor() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        ReflectionHelpers.setStaticField(FileManager.class, "storageType", FileManager.StorageType.EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityStartup startup = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        startup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(ActivityMain.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }
}
