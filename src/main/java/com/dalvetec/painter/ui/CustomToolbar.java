/*
 * Fills a bar container from a comma-separated id list in the default shared preferences, takes
 * dropped dockable elements through a drag listener, and writes the list back in child order.
 * setup must run before the other methods, which use the activity, ui and container it stores;
 * getView and update tolerate a null container, but show, hide, save and showForDragAndDrop do
 * not. showForDragAndDrop sets a dragging flag that keeps the bar visible through show and hide
 * until the drag ends. Lookups and save match children by their tags against element ids.
 */
package com.dalvetec.painter.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The quick bar the user fills by dragging dockable elements into it (tablets). Its elements are
 * kept by id in the preferences; each view carries its element id as its tag.
 */
public class CustomToolbar {
    /**
     * Preference key of the saved list, e.g. "3,7,12" for three elements in bar order.
     */
    private static final String PREF_CUSTOM_TOOLBAR = "PREF_CUSTOM_TOOLBAR";

    private Activity activity;
    private SimpleUI ui;
    private ViewGroup container;
    /**
     * Elements now in the bar by id; update finds each child's element through the child's tag.
     */
    private final Map<Integer, DockableElements.DockableElement> elements = new HashMap<>();
    /**
     * Set by showForDragAndDrop and cleared when the drag ends; while set, show keeps the bar
     * visible and hide does nothing.
     */
    private boolean dragging = false;

    public void setup(Activity activity, SimpleUI ui, ViewGroup container) {
        this.activity = activity;
        this.ui = ui;
        this.container = container;

        // Clearing first lets setup run again without duplicating children.
        container.removeAllViews();
        elements.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String saved = prefs.getString(PREF_CUSTOM_TOOLBAR, "");
        // Empty pieces, as from doubled commas, are skipped, and pieces that do not parse as
        // integers fall into the catch and are ignored.
        for (String id : saved.split(",")) {
            if (id.length() == 0) continue;
            try {
                // An index of -1 appends, so saved elements come back in their saved order.
                addElement(DockableElements.getElement(Integer.parseInt(id)), -1);
            } catch (NumberFormatException ignored) {
            }
        }

        container.setOnDragListener((v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Only drags carrying a dockable element are accepted, so the cast on drop
                    // sees only such elements.
                    return event.getLocalState() instanceof DockableElements.DockableElement;
                case DragEvent.ACTION_DROP:
                    DockableElements.DockableElement element = (DockableElements.DockableElement) event.getLocalState();
                    // An element already in the bar is not added twice; the drop is still
                    // consumed.
                    if (getView(element.getId()) == null) {
                        addElement(element, getDropIndex(event.getX(), event.getY()));
                        save();
                        update();
                    }
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    // endDragAndDrop does nothing unless showForDragAndDrop set the flag.
                    endDragAndDrop();
                    return true;
            }
            return true;
        });
        update();
    }

    private void addElement(DockableElements.DockableElement element, int index) {
        View view = element.getView(activity, ui);
        elements.put(element.getId(), element);
        // Out-of-range indices, including -1, append at the end.
        if (index < 0 || index > container.getChildCount()) index = container.getChildCount();
        container.addView(view, index);
    }

    /**
     * The child whose centre lies past the drop point along the bar takes the new element's place.
     */
    private int getDropIndex(float x, float y) {
        // A bar at least as wide as tall counts as horizontal and compares x, otherwise y.
        // Example: children centred at x 24, 72 and 120 and a drop at x 80 return 2, between the
        // second and third.
        boolean horizontal = container.getWidth() >= container.getHeight();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            float center = horizontal ? child.getX() + child.getWidth() / 2f : child.getY() + child.getHeight() / 2f;
            if ((horizontal ? x : y) < center) return i;
        }
        // The drop lies past every centre, so the element goes last.
        return container.getChildCount();
    }

    public ImageView getView(int id) {
        // The cast boxes the id, so the tag overload compares it with Integer tags by equals.
        return getView((Object) id);
    }

    public ImageView getView(Object tag) {
        // Null before setup, for a null tag, and when no child carries the tag.
        if (container == null || tag == null) return null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The cast throws ClassCastException if the matching child is not an ImageView.
            if (tag.equals(child.getTag())) return (ImageView) child;
        }
        return null;
    }

    /**
     * Shows the bar, even while empty, as the target of the drag that is starting.
     */
    public void showForDragAndDrop() {
        dragging = true;
        container.setBackgroundColor(ThemeManager.getForegroundColor());
        // A button-sized minimum gives an empty bar an area to drop on.
        container.setMinimumWidth(activity.getResources().getDimensionPixelSize(com.dalvetec.painter.R.dimen.button_size));
        container.setMinimumHeight(activity.getResources().getDimensionPixelSize(com.dalvetec.painter.R.dimen.button_size));
        container.setVisibility(View.VISIBLE);
    }

    private void endDragAndDrop() {
        // Only a drag announced by showForDragAndDrop is cleaned up; later drag ends return here.
        if (!dragging) return;
        dragging = false;
        container.setBackground(null);
        // ui.update runs once the highlight background is cleared.
        ui.update(activity);
    }

    public void removeView(View view) {
        // Views outside this bar are left alone.
        if (view.getParent() == container) {
            container.removeView(view);
            Object tag = view.getTag();
            // Only Integer tags map to elements; the saved list changes only when save is called.
            if (tag instanceof Integer) elements.remove(tag);
        }
    }

    public void save() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            Object tag = container.getChildAt(i).getTag();
            // Children without an Integer tag are left out of the saved list.
            if (!(tag instanceof Integer)) continue;
            if (ids.length() > 0) ids.append(',');
            ids.append(tag);
        }
        // apply writes the preference in the background without blocking.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(PREF_CUSTOM_TOOLBAR, ids.toString()).apply();
    }

    public void show() {
        // An empty bar stays hidden unless a drag is under way.
        if (dragging || container.getChildCount() > 0) container.setVisibility(View.VISIBLE);
        else container.setVisibility(View.GONE);
    }

    public void hide() {
        // A drag in progress keeps the bar on screen.
        if (!dragging) container.setVisibility(View.GONE);
    }

    /**
     * Highlights the elements whose tool is active.
     */
    public void update() {
        if (container == null) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            DockableElements.DockableElement element = elements.get(child.getTag());
            // Children with no known element, or that are not ImageViews, are left uncoloured.
            if (element == null || !(child instanceof ImageView)) continue;
            ((ImageView) child).setColorFilter(element.getToolListener().isActive()
                    ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
        }
    }
}
