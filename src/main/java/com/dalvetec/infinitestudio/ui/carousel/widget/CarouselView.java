/*
 * Sets up centre snapping when built, then after every scroll and layout rescales and fades each
 * attached child by how far its centre lies from the list's centre.
 */
package com.dalvetec.infinitestudio.ui.carousel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that settles with an item in the middle; items shrink and fade the further
 * they are from the middle.
 */
public class CarouselView extends RecyclerView {

    private static final float MIN_SCALE = 0.8f;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Scrolling moves children, so their scale must follow.
        scaleChildren();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout adds and places children, which have no scale until this runs.
        scaleChildren();
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Distance is measured in half-widths and capped at 1; the floor of 1 avoids dividing
            // by zero before the list has a width.
            float distance = Math.min(1f, Math.abs(center - childCenter) / Math.max(1f, center));
            // With a width of 1000, a child centred at 250 has distance 0.5, which gives scale 0.9
            // and alpha 0.75, and one at 0 gives 0.8 and 0.5.
            float scale = 1f - (1f - MIN_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(0.5f + 0.5f * (1f - distance));
        }
    }
}
