/*
 * Stand-in for androidx.graphics:graphics-core (GLFrontBufferedRenderer), which no registry
 * serves. It keeps the members that painter.ui.MainViewX calls: each render request runs the
 * matching draw callback on the GLRenderer's thread, for a buffer the size of the SurfaceView
 * (framebuffer 0, identity transform), then its completion callback. The front-buffered
 * parameters given since the last commit are handed to the multi-buffered draw that commit asks
 * for. It makes no EGL surface, so nothing reaches the screen.
 */
package androidx.graphics.lowlatency;

import android.opengl.Matrix;
import android.view.SurfaceView;

import androidx.graphics.opengl.GLRenderer;
import androidx.graphics.opengl.egl.EGLManager;
import androidx.graphics.surface.SurfaceControlCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GLFrontBufferedRenderer<T> {

    public interface Callback<T> {
        void onDrawFrontBufferedLayer(EGLManager eglManager, int width, int height, BufferInfo bufferInfo, float[] transform, T param);

        void onDrawMultiBufferedLayer(EGLManager eglManager, int width, int height, BufferInfo bufferInfo, float[] transform, Collection<? extends T> params);

        default void onFrontBufferedLayerRenderComplete(SurfaceControlCompat frontBufferedLayerSurfaceControl, SurfaceControlCompat.Transaction transaction) {
        }

        default void onMultiBufferedLayerRenderComplete(SurfaceControlCompat frontBufferedLayerSurfaceControl, SurfaceControlCompat multiBufferedLayerSurfaceControl, SurfaceControlCompat.Transaction transaction) {
        }
    }

    private final SurfaceView surfaceView;
    private final Callback<T> callback;
    private final GLRenderer glRenderer;
    private final EGLManager eglManager = new EGLManager();
    private final List<T> frontBufferedParams = new ArrayList<>();
    private boolean released;

    public GLFrontBufferedRenderer(SurfaceView surfaceView, Callback<T> callback, GLRenderer glRenderer) {
        this.surfaceView = surfaceView;
        this.callback = callback;
        this.glRenderer = glRenderer;
    }

    public void renderFrontBufferedLayer(T param) {
        synchronized (frontBufferedParams) {
            frontBufferedParams.add(param);
        }
        render(() -> {
            callback.onDrawFrontBufferedLayer(eglManager, width(), height(), bufferInfo(), transform(), param);
            callback.onFrontBufferedLayerRenderComplete(null, new SurfaceControlCompat.Transaction());
        });
    }

    public void renderMultiBufferedLayer(Collection<? extends T> params) {
        List<T> copy = new ArrayList<>(params);
        render(() -> {
            callback.onDrawMultiBufferedLayer(eglManager, width(), height(), bufferInfo(), transform(), copy);
            callback.onMultiBufferedLayerRenderComplete(null, null, new SurfaceControlCompat.Transaction());
        });
    }

    /**
     * Moves what was drawn on the front buffer to the multi-buffered layer.
     */
    public void commit() {
        List<T> params;
        synchronized (frontBufferedParams) {
            params = new ArrayList<>(frontBufferedParams);
            frontBufferedParams.clear();
        }
        renderMultiBufferedLayer(params);
    }

    /**
     * Drops the front-buffered content that has not been committed.
     */
    public void cancel() {
        synchronized (frontBufferedParams) {
            frontBufferedParams.clear();
        }
    }

    public void release(boolean cancelPending) {
        if (cancelPending) cancel();
        released = true;
    }

    private void render(Runnable draw) {
        if (released) return;
        if (!glRenderer.isRunning()) glRenderer.start();
        glRenderer.execute(() -> {
            if (!released) draw.run();
        });
    }

    private int width() {
        return surfaceView.getWidth();
    }

    private int height() {
        return surfaceView.getHeight();
    }

    private BufferInfo bufferInfo() {
        return new BufferInfo(width(), height(), 0);
    }

    private static float[] transform() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }
}
