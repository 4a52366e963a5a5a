package com.dalvetec.painter.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.opengl.GLSurfaceView;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start's host (not part of the app): Robolectric plays the device, and this class plays the
 * user and the parts of the device that Robolectric leaves out. It starts the launcher activity
 * that the manifest names and follows the activities that the program starts. On the way it
 * allows the permissions the program asks for, continues on the screen that moves an earlier
 * version's files, waits for the program's own threads (the
 * interface inflation and the render thread of the canvas, on which the program waits), and,
 * where the program opens a screen over the editor (the help of the first start), goes back from
 * it and then presses back in the editor, as a user does to reach the home screen. It writes the
 * last screen, on a phone-sized display, to the PNG named by -Dstart.png (target/screen.png by default). Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        ServerHosts.startForProgram();
        Activity activity = startProgram(launcherIntent());
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        Bitmap bitmap = screenshot(activity);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    public static Intent launcherIntent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(context, launcher.activityInfo.name);
    }

    /**
     * Starts the activity of the intent and follows the program to the screen it rests on. A
     * screen that the program opens over another one (the help of the first start) is left with
     * back, and back is then pressed once in the screen below, as a user does to get home.
     */
    public static Activity startProgram(Intent intent) throws Exception {
        prepareDevice();
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(start(intent));
        boolean returned = false;
        while (true) {
            Activity top = stack.peek().get();
            settle(top);
            allowRequestedPermissions(top);
            settle(top);
            Intent next = Shadows.shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // The system's screen, such as the permission prompt answered above.
                continue;
            } else if (next != null) {
                if (top.isFinishing()) stack.pop().pause().stop().destroy();
                else stack.peek().pause().stop();
                stack.push(start(next));
            } else if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) return top;
                stack.peek().restart().resume();
                returned = true;
            } else if (stack.size() > 1) {
                System.out.println("back from: " + top.getClass().getName());
                pressBack(top);
            } else if (returned) {
                System.out.println("back in: " + top.getClass().getName());
                pressBack(top);
                returned = false;
            } else if (continueMigration(top)) {
                System.out.println("continue in: " + top.getClass().getName());
            } else {
                return top;
            }
        }
    }

    /**
     * What the device does differently from Robolectric's: frames come one at a time as settle
     * plays them (the editor asks for a frame on every frame), and there is an H.264 encoder, by
     * which the new-canvas screen sizes the timelapse video.
     */
    public static void prepareDevice() {
        ShadowChoreographer.setPaused(true);
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("avc.encoder").setIsEncoder(true).setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        System.out.println("start: " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /**
     * Plays the display's frames and waits for the program's other threads until the screen has
     * not changed for a while: the interface is inflated off the main thread, and the canvas
     * draws on its render thread. The editor asks for a frame on every frame, so frames are
     * counted out here rather than run until none is left.
     */
    public static void settle(Activity activity) throws InterruptedException {
        int last = -1;
        for (int quiet = 0, round = 0; quiet < 60 && round < 3000; round++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            drawGLSurfaceViews(activity.getWindow().getDecorView());
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    Shadows.shadowOf(looper).idle();
                }
            }
            if (Shadows.shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()) return;
            int views = countViews(activity.getWindow().getDecorView());
            quiet = views == last && !inflating() ? quiet + 1 : 0;
            last = views;
            Thread.sleep(5);
        }
    }

    private static final java.util.Map<GLSurfaceView, Boolean> surfaces = new java.util.WeakHashMap<>();

    /**
     * Plays the display's part for each GLSurfaceView (the classic canvas): Robolectric gives it
     * no surface, so its GL thread runs the queued events but never the renderer. Through the
     * same queue, the GL thread is handed the surface's creation and size once, then a frame a
     * round, which the round waits for.
     */
    private static void drawGLSurfaceViews(View view) throws InterruptedException {
        if (view instanceof GLSurfaceView && view.isAttachedToWindow()) {
            GLSurfaceView surface = (GLSurfaceView) view;
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
            if (renderer == null) return;
            if (surfaces.put(surface, true) == null) {
                int width = surface.getWidth(), height = surface.getHeight();
                surface.queueEvent(() -> {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, width, height);
                });
            }
            java.util.concurrent.CountDownLatch drawn = new java.util.concurrent.CountDownLatch(1);
            surface.queueEvent(() -> {
                renderer.onDrawFrame(null);
                drawn.countDown();
            });
            drawn.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawGLSurfaceViews(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Whether the thread of androidx's AsyncLayoutInflater, on which the editor's interface is
     * inflated, has work.
     */
    private static boolean inflating() {
        Thread thread;
        try {
            thread = ReflectionHelpers.getStaticField(Class.forName("androidx.asynclayoutinflater.view.AsyncLayoutInflater$InflateThread"), "sInstance");
        } catch (ClassNotFoundException e) {
            return false;
        }
        java.util.Collection<?> queue = ReflectionHelpers.getField(thread, "mQueue");
        return !queue.isEmpty() || thread.getState() == Thread.State.RUNNABLE;
    }

    private static int countViews(View view) {
        int count = 1;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) count += countViews(group.getChildAt(i));
        }
        return count;
    }

    private static final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * The user allows what the program asks for in the system's permission prompt.
     */
    static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return;
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The user continues, once, on the screen that offers to move an earlier version's files into
     * the app's own folder.
     */
    static boolean continueMigration(Activity activity) {
        View button = activity.findViewById(com.dalvetec.painter.R.id.continue_button);
        return button != null && button.isShown() && answered.add(button) && button.performClick();
    }

    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public static Bitmap screenshot(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }
}
