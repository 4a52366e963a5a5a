/*
 * Paints one rounded rectangle under each run of adjacent on-screen children that belong to the
 * same section, in a lighter shade of the theme's foreground colour. It walks the children in
 * child order, grows a rectangle while the section stays the same, draws it when the section
 * changes, and draws the last one after the loop.
 */
package com.dalvetec.infinitestudio.ui.collections;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.Section;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * Draws a rounded panel behind each section of a sectioned collection, from its header to its
 * last row on screen.
 */
public class SectionBackgroundDecoration extends RecyclerView.ItemDecoration {

    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionBackgroundDecoration(float radius) {
        this.radius = radius;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof SectionedRecyclerViewAdapter)) return;
        SectionedRecyclerViewAdapter adapter = (SectionedRecyclerViewAdapter) parent.getAdapter();
        // The colour is read on every draw, so a theme change shows on the next frame.
        paint.setColor(ThemeManager.getLighterColor(ThemeManager.getForegroundColor()));
        Section section = null;
        RectF bounds = new RectF();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children with no adapter position, or one past the item count, are skipped so
            // getSectionForPosition only gets valid positions.
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) continue;
            Section s = adapter.getSectionForPosition(position);
            // Sections are compared by identity; a section whose children reappear after another
            // section's run gets a second panel.
            if (s != section) {
                if (section != null) canvas.drawRoundRect(bounds, radius, radius, paint);
                section = s;
                bounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            } else {
                bounds.union(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
        if (section != null) canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
