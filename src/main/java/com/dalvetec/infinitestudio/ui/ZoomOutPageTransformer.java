/*
 * Scales and fades each page by its signed offset from the centre slot, so one transform method
 * serves both pager kinds; pages past one slot away are only hidden.
 */
package com.dalvetec.infinitestudio.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages shrink and fade a little as they slide away from the centre, for ViewPager and
 * ViewPager2 alike.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer, ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // Scale falls with distance but stops at the floor: position 0.1 gives 0.9, and position
        // 0.5 gives 0.85, not 0.5.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertical = page.getHeight() * (1 - scale) / 2;
        float horizontal = page.getWidth() * (1 - scale) / 2;
        // Shifts the shrunken page back toward the centre by its side margin, less half the top
        // margin.
        page.setTranslationX(position < 0 ? horizontal - vertical / 2 : -horizontal + vertical / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Maps scale 0.85 to 1 onto alpha 0.5 to 1, so scale 0.9 gives 0.5 + 0.05/0.15·0.5 ≈ 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
