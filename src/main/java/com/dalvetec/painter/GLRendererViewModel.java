package com.dalvetec.painter;

import androidx.graphics.opengl.GLRenderer;
import androidx.lifecycle.ViewModel;

/**
 * Holds the render thread of the low-latency canvas, so that it outlives a configuration change
 * of the activity. It is stopped when the activity is gone for good.
 */
public class GLRendererViewModel extends ViewModel {

    public final GLRenderer glRenderer = new GLRenderer();

    @Override
    protected void onCleared() {
        glRenderer.stop(true);
    }
}
