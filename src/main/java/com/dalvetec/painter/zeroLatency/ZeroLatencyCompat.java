package com.dalvetec.painter.zeroLatency;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceControl;
import android.view.SurfaceView;

import com.dalvetec.infinitestudio.ChromebookUtils;

/**
 * What a device offers for drawing without latency: on Chromebooks, a surface in shared buffer
 * mode (a mutable render buffer that is shown while it is drawn), and from Android 13 the
 * rotation of that buffer.
 */
public class ZeroLatencyCompat {

    public static boolean hasZeroLatencySupport(Context context) {
        return ChromebookUtils.isChromebook(context) && SharedBufferModeHelper.hasSharedBufferModeSupport();
    }

    public static boolean hasZeroLatencyWithRotationSupport(Context context) {
        return hasZeroLatencySupport(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Turns the buffer of the view by a quarter turn for rotation 1 and leaves it as it is for 0.
     */
    public static void setBufferRotation(SurfaceView view, int rotation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        int transform = rotation == 1 ? SurfaceControl.BUFFER_TRANSFORM_ROTATE_90 : SurfaceControl.BUFFER_TRANSFORM_IDENTITY;
        new SurfaceControl.Transaction().setBufferTransform(view.getSurfaceControl(), transform).apply();
    }
}
