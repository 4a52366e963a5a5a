/*
 * Stand-in for androidx.graphics:graphics-core (GLRenderer), which no registry serves. It keeps
 * the members that painter.ui.MainViewX and painter.GLRendererViewModel call: a render thread
 * that runs the work handed to it in order. It makes no EGL context.
 */
package androidx.graphics.opengl;

import android.os.Handler;
import android.os.HandlerThread;

public class GLRenderer {

    private HandlerThread thread;
    private Handler handler;

    public void start() {
        if (isRunning()) return;
        thread = new HandlerThread("GLRenderer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    /**
     * Ends the render thread; with cancelPending, work not yet started is dropped.
     */
    public void stop(boolean cancelPending) {
        if (thread == null) return;
        if (cancelPending) thread.quit();
        else thread.quitSafely();
        thread = null;
        handler = null;
    }

    /** Runs the work on the render thread; returns false when the renderer is not running. */
    public boolean execute(Runnable work) {
        return handler != null && handler.post(work);
    }
}
