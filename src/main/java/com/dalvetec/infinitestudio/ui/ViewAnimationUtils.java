package com.dalvetec.infinitestudio.ui;

import android.view.View;

/**
 * Circular reveals, growing the visible circle of a view from startRadius to endRadius around
 * (centerX, centerY).
 */
public class ViewAnimationUtils {

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
