package com.dalvetec.infinitestudio.ui.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The interface's easing curves.
 */
public class Easing {

    /** Eases into the motion: starts slowly and ends at full speed. */
    public static Interpolator In() {
        return new PathInterpolator(0.42f, 0f, 1f, 1f);
    }
}
