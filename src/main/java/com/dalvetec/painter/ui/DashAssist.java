/*
 * Shows or hides an overlay that marks tagged views, toggled by tapping the dash view. setup()
 * stores the dash view's current parent, so the dash view must already be attached to a ViewGroup.
 * showTouchZones walks the visible views under that parent and collects each one with a non-null
 * tag. It builds a FrameLayout with one AssistDrawable child per zone and inserts it just below
 * the dash view, so the dash view stays on top and can still be tapped. Tapping the overlay hides
 * it, and tapping a zone shows a toast.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalvetec.infinitestudio.ui.AssistDrawable;

import java.util.ArrayList;

public class DashAssist {

    private View dashView = null;
    private ViewGroup viewGroup = null;
    private View overlayView = null;

    /**
     * Each child is placed using the zone's on-screen visible rectangle as margins and the zone's
     * own width and height as its size.
     */
    private View buildOverlayView(ArrayList<View> touchZones) {
        final Context context = viewGroup.getContext();
        // create overlay view
        FrameLayout overlay = new FrameLayout(context);

        for (View zone : touchZones) {
            // Calculate layout params for the touch zone
            Rect mRect = new Rect();
            zone.getGlobalVisibleRect(mRect);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(zone.getWidth(), zone.getHeight());
            params.setMargins(mRect.left, mRect.top, 0, 0);

            View child = new View(context);
            child.setLayoutParams(params);
            child.setBackground(new AssistDrawable(zone));
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "touch zone tapped!", Toast.LENGTH_LONG).show();
                }
            });

            overlay.addView(child);
        }

        return overlay;
    }

    private void hideTouchZones() {
        // Clearing the field is what lets the next dash tap show the overlay again.
        viewGroup.removeView(overlayView);
        overlayView = null;
    }

    /**
     * Appends in depth-first order and skips views that are not VISIBLE along with everything
     * under them. A tagged group is kept only if something inside it was tagged, and it goes
     * before its descendants.
     */
    private void populateTouchZones(ViewGroup viewGroup, ArrayList<View> touchZones) {
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View v = viewGroup.getChildAt(i);
            if(v.getVisibility() == View.VISIBLE) {
                if (v instanceof ViewGroup) {
                    //Collect the group's children; a tagged group is inserted ahead of them if any were found
                    ViewGroup vg = (ViewGroup) v;
                    int countBefore = touchZones.size();
                    populateTouchZones(vg, touchZones);
                    int countAfter = touchZones.size();
                    if (countBefore != countAfter && vg.getTag() != null) {
                        touchZones.add(countBefore, vg);
                    }
                } else if (v.getTag() != null) {
                    touchZones.add(v);
                }
            }
        }
    }

    private void showTouchZones() {
        // collect appropriate touch zones
        ArrayList<View> touchZones = new ArrayList<View>();

        populateTouchZones(viewGroup, touchZones);

        overlayView = buildOverlayView(touchZones);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTouchZones();
            }
        });
        // Adding at the dash view's index pushes the dash view up one place, so the overlay draws
        // beneath it.
        int dashIndex = viewGroup.indexOfChild(dashView);
        viewGroup.addView(overlayView, dashIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setup(View dashView) {

        this.dashView = dashView;
        // The parent is read once here, so later reparenting of the dash view is not followed.
        this.viewGroup = (ViewGroup) dashView.getParent();

        dashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlayView == null) {
                    showTouchZones();
                } else {
                    hideTouchZones();
                }
            }
        });

    }
}
