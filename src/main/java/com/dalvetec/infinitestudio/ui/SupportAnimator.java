/*
 * Wraps a platform Animator handed to its package-private constructor. Interpolator, duration and
 * start are forwarded to it unchanged, and its listener calls are turned into ones that drop the
 * Animator argument.
 */
package com.dalvetec.infinitestudio.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * A circular reveal animation (see ViewAnimationUtils), with listeners that take no arguments.
 */
public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationCancel();
        void onAnimationRepeat();
    }

    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * Duration in milliseconds, as Animator.setDuration takes it.
     */
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void addListener(final AnimatorListener listener) {
        // Each call adds a separate forwarding listener and nothing removes them, so a listener
        // added twice hears each event twice.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public void start() {
        animator.start();
    }
}
