package com.dalvetec.infinitestudio.ui.animation;

import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Visibility changes that fade: a view's visibility is changed only when it differs, and a group
 * can fade what changes in it next.
 */
public class ViewAnimation {

    private static final long FADE_TIME = 150;

    public static void setVisible(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void setInvisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    public static void setGone(View view) {
        setVisibility(view, View.GONE);
    }

    private static void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) view.setVisibility(visibility);
    }

    /** The views that appear in the group in this frame fade in. */
    public static void beginDelayedFadeIn(ViewGroup group) {
        begin(group, Fade.IN, FADE_TIME);
    }

    public static void beginDelayedFadeOut(ViewGroup group) {
        beginDelayedFadeOut(group, FADE_TIME);
    }

    /** The views that leave the group in this frame fade out over duration milliseconds. */
    public static void beginDelayedFadeOut(ViewGroup group, long duration) {
        begin(group, Fade.OUT, duration);
    }

    private static void begin(ViewGroup group, int mode, long duration) {
        Transition fade = new Fade(mode);
        fade.setDuration(duration);
        fade.setInterpolator(Easing.In());
        TransitionManager.beginDelayedTransition(group, fade);
    }

    /** Fades the view out and takes it out of its parent. */
    public static void remove(View view) {
        view.animate().alpha(0f).setDuration(FADE_TIME).withEndAction(() -> {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        }).start();
    }
}
