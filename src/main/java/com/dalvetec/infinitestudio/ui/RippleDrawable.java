/*
 * Draws one stroked circle around a fixed point, and show() animates it: it adds the drawable to a
 * view's overlay, grows the radius and fades the alpha over 300 ms, then removes it when the
 * animation ends.
 */
package com.dalvetec.infinitestudio.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A ring spreading from a touch point. With DEBUG_UI_PRESS (a developer setting) every press on a
 * control with a press action shows one, to check where touches land.
 */
public class RippleDrawable extends Drawable {

    /**
     * Nothing in this class checks the flag; show() runs whatever its value.
     */
    public static boolean DEBUG_UI_PRESS = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float x, y;
    private float radius;

    public RippleDrawable(float x, float y) {
        this.x = x;
        this.y = y;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(ThemeManager.getHighlightColor());
    }

    /** Spreads one ring from (x, y) over the view, then removes it. */
    static void show(View view, float x, float y) {
        final RippleDrawable ripple = new RippleDrawable(x, y);
        // The bounds are the view's size when show() is called; they are not updated if the view
        // resizes during the 300 ms.
        ripple.setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getOverlay().add(ripple);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            // At the end the radius equals the view's longer side, for example 400 for a 400 by
            // 200 view, and the alpha has fallen to 0.
            ripple.radius = f * Math.max(view.getWidth(), view.getHeight());
            ripple.paint.setAlpha(Math.round(255 * (1 - f)));
            ripple.invalidateSelf();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the ring in onAnimationEnd keeps finished rings from piling up in the
                // overlay.
                view.getOverlay().remove(ripple);
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
