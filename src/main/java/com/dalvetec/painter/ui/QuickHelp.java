/*
 * Adds a help button and a full-window overlay to a view group; the overlay outlines every visible
 * "touch zone" in the window and shows a description dialog when one is tapped. setup() finds the
 * topmost view group, creates the overlay, then the button, and links them, so it must run before
 * updateViewVisibility() or the button's click handler, which use both fields. Tapping the button
 * toggles the overlay, and showing it starts a ripple in which a blue radial gradient spreads out
 * from the button's centre. In coverage mode the overlay stays visible but passes every touch
 * through to the views beneath it.
 */
package com.dalvetec.painter.ui;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.activities.ActivityWeb;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioAPI;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.ui.ShadowImageView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.app.PainterApp;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.fenvidor.app.ui.UIComponent;

import java.util.ArrayList;
import java.util.List;

import org.checkerframework.common.value.qual.OFu.gDcubEikp;

/**
 * Holds the button and overlay created by setup(); both stay null until setup() runs.
 */
public class QuickHelp {

    private View indicator;
    private OverlayView overlayView;

    public QuickHelp() {
        indicator = null;
        overlayView = null;
    }

    private void hideOverlay() {
        overlayView.setVisibility(View.GONE);
    }

    /**
     * animateIn() runs before the overlay becomes visible, so the first frame drawn already has an
     * animator whose fraction is near 0.
     */
    private void showOverlay() {
        overlayView.animateIn();
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * The button starts GONE; updateViewVisibility() decides whether it is shown. It is added as
     * the last child so it sits above the overlay, which setup() adds first, and so it still gets
     * clicks while the overlay covers the parent.
     */
    public View addIndicator(ViewGroup parent) {
        ShadowImageView indicator = new ShadowImageView(parent.getContext());
        indicator.setTag(R.id.quick_help);
        indicator.setImageResource(R.drawable.help);
        indicator.setVisibility(View.GONE);
        indicator.setColorFilter(Color.WHITE);

        UIManager.setPressAction(indicator);
        indicator.setOnClickListener(view -> {
            // Toggles on the overlay's own visibility, so a call to updateViewVisibility() that
            // changes it also changes what the next click does.
            if (overlayView.getVisibility() == View.GONE) {
                showOverlay();
            } else {
                hideOverlay();
            }
        });

        // The same button_size dimension is used for width and height, giving a square button
        // pinned to the bottom-right of the parent.
        final int struts = parent.getResources().getDimensionPixelSize(R.dimen.button_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(struts, struts, Gravity.BOTTOM | Gravity.RIGHT);
        indicator.setLayoutParams(params);
        parent.addView(indicator, parent.getChildCount());
        return indicator;
    }

    /**
     * Touch zones are searched from root, not from parent, so zones anywhere in the window are
     * found even though the overlay only covers parent.
     */
    public OverlayView addOverlayView(ViewGroup parent, ViewGroup root) {
        OverlayView overlayView = new OverlayView(parent.getContext());
        overlayView.setViewGroup(root);
        // Every time the view tree draws, the overlay invalidates itself again. This keeps the
        // zone rectangles in step with views that move, and it is what advances the ripple, since
        // the animator has no update listener of its own.
        overlayView.getViewTreeObserver().addOnDrawListener(() -> overlayView.postInvalidate());
        overlayView.setVisibility(View.GONE);
        parent.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlayView;
    }

    /**
     * Walks up through the parents until the next parent is not a ViewGroup, or there is none;
     * that last ViewGroup becomes the root searched for touch zones.
     */
    public void setup(ViewGroup parent, PainterApp app, boolean enabled, boolean isVisualizeCoverageMode) {
        ViewGroup root = parent;
        while (root.getParent() != null && root.getParent() instanceof ViewGroup) {
            root = (ViewGroup) root.getParent();
        }

        // The overlay must be created before the indicator, because addIndicator's click handler
        // reads overlayView and setIndicator links the two.
        overlayView = addOverlayView(parent, root);
        indicator = addIndicator(parent);
        overlayView.setIndicator(indicator);
        overlayView.setApp(app);
        updateViewVisibility(enabled, isVisualizeCoverageMode);
    }

    /**
     * When enabled, coverage mode shows the overlay at once and keeps it shown; otherwise the
     * overlay stays hidden until the button is tapped. When disabled, both views are hidden
     * whatever the mode.
     */
    public void updateViewVisibility(boolean enabled, boolean isVisualizeCoverageMode) {
        if (enabled) {
            indicator.setVisibility(View.VISIBLE);
            overlayView.setVisualizeCoverage(isVisualizeCoverageMode);
            if (isVisualizeCoverageMode) overlayView.setVisibility(View.VISIBLE);
            else overlayView.setVisibility(View.GONE);

        } else {
            indicator.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * A transparent, full-size view that draws zone shading into its own layer and maps touches to
     * zones. The overlay is a plain View with no binding-key tag, so its own search never lists it
     * as a zone.
     */
    private static class OverlayView extends View {

        /**
         * clearPaint erases pixels, fillPaint shades zones the app can bind, and the two outline
         * paints draw blue borders for known keys and red borders for unknown ones; setup()
         * configures all four.
         */
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final Paint outlineErrorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private View indicator; // Reference to collapsed state indicator view
        private ViewGroup viewGroup; // Reference to root view

        /**
         * Set on touch down and move, and cleared on up or cancel; it is only non-null while the
         * finger is over a zone that has a binding key.
         */
        private View selectedTouchZone = null; // Touch zone currently being pressed on
        /**
         * In coverage mode onTouchEvent returns false, so the overlay only draws and never blocks
         * input.
         */
        private boolean visualizeCoverage = false;
        private PainterApp app = null;

        /**
         * Non-null only while the ripple runs; drawTouchZones uses this to choose between the
         * gradient shader and flat colour.
         */
        private ValueAnimator animator = null;
        private List<View> animatingTouchZoneViews = new ArrayList<>();

        public OverlayView(Context context) {
            super(context);
            setup();
        }

        /**
         * Zones come in parent-before-child order. Each zone first clears its own rectangle, so a
         * nested zone erases the shading its parent drew inside it before drawing its own. Zones
         * with no binding key are only cleared, so they show as unshaded holes.
         */
        private void drawTouchZones(Canvas c, List<View> touchZoneViews) {
            // While animating in, shade the zones with a radial gradient spreading from the indicator
            if (animator != null) {
                float fraction = animator.getAnimatedFraction();
                Rect bounds = new Rect();
                indicator.getGlobalVisibleRect(bounds);

                // The radius grows from 0 to twice the larger side of the overlay. For example, on
                // a 1080x1920 overlay at fraction 0.5 it is 2 * 0.5 * 1920 = 1920 px, which is
                // enough for the circle to reach every corner well before the end.
                float radius = 2 * fraction * Math.max(getWidth(), getHeight());

                // RadialGradient rejects a radius that is not positive, so nothing is drawn on the
                // first frame, where the fraction is 0.
                if (radius == 0) return;

                // CLAMP repeats the fully transparent edge colour past the radius, so zones
                // outside the growing circle stay invisible until it reaches them.
                outlinePaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(),
                        radius,
                        Colors.BLUE, ColorUtils.getTransparentColor(Colors.BLUE, 0), Shader.TileMode.CLAMP));
                fillPaint.setShader(outlinePaint.getShader());
            } else {
                outlinePaint.setShader(null);
                fillPaint.setShader(null);
            }

            // Draw touch zones
            for (View touchZoneView : touchZoneViews) {
                // Rectangles are taken in window coordinates and drawn directly on this canvas.
                Rect rect = new Rect();
                touchZoneView.getGlobalVisibleRect(rect);

                // Clear rect
                c.drawRect(rect, clearPaint);

                // Try to get binding key to show touch zone
                Object bindingKey = touchZoneView.getTag(R.id.ui_binding_key);
                if (bindingKey == null) {
                    continue;
                }

                // If binding key valid draw normally
                if (isValidKey(bindingKey)) {

                    // The fill is drawn only when the app reports that the zone can take
                    // interactions; every zone with a valid key still gets an outline.
                    if (app != null && app.canBindInteractions(touchZoneView)) {
                        c.drawRect(rect, fillPaint);
                    }
                    c.drawRect(rect, outlinePaint);

                } else {
                    // If key not found draw error
                    c.drawRect(rect, outlineErrorPaint);
                }
            }
        }

        /**
         * Utility method for getting string resource named {stringName} safely,
         * returns null if it is not found
         */
        private String getString(Context context, String stringName) {
            // Only Resources.NotFoundException is turned into null; other failures in the lookup
            // propagate.
            try {
                int stringId = ResourceHelper.getStringId(stringName);
                return context.getString(stringId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }

        /**
         * Returns a list of all views that have touch zones
         */
        private List<View> getTouchZoneViews() {
            // The tree is walked again on every draw and every touch, so the list always reflects
            // current visibility.
            List<View> touchZones = new ArrayList<>();
            populateTouchZones(this.viewGroup, touchZones);

            return touchZones;
        }

        /**
         * Returns whether the given binding key is valid
         */
        private boolean isValidKey(Object bindingKey) {
            // Keys that are not Strings always count as invalid and are drawn with the red
            // outline.
            if (bindingKey instanceof String) {
                // A key is valid when a string resource named "mappings_" + key +
                // gDcubEikp.mXGwxnAF resolves.
                String mappingsKey = "mappings_" + bindingKey + gDcubEikp.mXGwxnAF;
                return getString(getContext(), mappingsKey) != null;
            }
            return false;
        }

        /**
         * Adds all views within the root viewgroup that are considered a "Touch Zone"
         */
        private void populateTouchZones(ViewGroup g, List<View> touchZones) {
            // Depth-first walk that skips any child that is not VISIBLE, together with its whole
            // subtree.
            if (g == null) return;

            int childViewCount = g.getChildCount();

            // Loop through all child views
            for (int i = 0; i < childViewCount; i++) {
                View childView = g.getChildAt(i);
                if (childView.getVisibility() != View.VISIBLE) continue;

                // Save index in case we add a touch zone
                int touchZoneIndex = touchZones.size();

                // touchZoneIndex was taken before the recursion, so inserting there puts the
                // parent ahead of all its descendants. For a group A that holds B, the list
                // becomes [A, B], which lets drawing and hit-testing treat later entries as the
                // ones on top.
                boolean isViewGroup = childView instanceof ViewGroup;

                // If child is a view group search it too
                if (isViewGroup) {
                    populateTouchZones((ViewGroup) childView, touchZones);
                }

                // If child view has a binding key auto add it
                if (childView.getTag(R.id.ui_binding_key) != null) {
                    // A view with a binding key is always a zone; a view group with a background
                    // but no key also becomes a zone, which is drawn as a cleared hole and blocks
                    // hits on zones beneath it.
                    touchZones.add(touchZoneIndex, childView);

                    // Else check other criteria for auto add
                } else if (isViewGroup && childView.getBackground() != null) {
                    touchZones.add(touchZoneIndex, childView);
                }
            }
        }

        /**
         * Opens the in-app web activity on the reference-manual page for the key, with back
         * navigation shown.
         */
        private void showLearnMore(Context context, String bindingKey) {
            String url = InfiniteStudioAPI.getReferenceManualPageURL(bindingKey);
            Intent i = new Intent(context, ActivityWeb.class);
            i.putExtra("EXTRA_WEBSITE_URL", url);
            i.putExtra("EXTRA_SHOW_BACK_NAVIGATION", true);
            context.startActivity(i);
        }

        private void showPopover(Context context, View touchZoneView) {
            // Title and description come from the resources "mappings_<key>_title" and
            // "mappings_<key>_description"; if either is missing, no dialog appears.
            String bindingKey = (String) touchZoneView.getTag(R.id.ui_binding_key);
            String title = getString(context, "mappings_" + bindingKey + "_title");
            String description = getString(context, "mappings_" + bindingKey + "_description");

            if (title == null || description == null) return;

            // For each of tap and long-press whose interaction value is not 0, a paragraph is
            // added: the gesture name, a separator character, then the "events_<name>_description"
            // text, or "---" when that resource is missing.
            String interactions = "";
            if (app != null) {
                UIComponent uiComponent = app.findComponent(bindingKey);
                if (uiComponent != null) {
                    if (uiComponent.getClickInteraction() != 0) {
                        String eventName = app.getEventNameFromInteraction(uiComponent.getClickInteraction());
                        String eventLabelKey = "events_" + eventName + "_description";
                        String eventDescription = getString(context, eventLabelKey);
                        if (eventDescription != null) {
                            interactions += "\n\nTap  " + "\u2B95" + "  " + eventDescription;
                        } else {
                            interactions+="\n\nTap  " + "\u2B95" + "  ---";
                        }
                    }

                    if (uiComponent.getLongpressInteraction() != 0) {
                        interactions+="\n\nLongpress  " + "\u2B95" + "  ";
                        String eventName = app.getEventNameFromInteraction(uiComponent.getLongpressInteraction());
                        String eventLabelKey = "events_" + eventName + "_description";
                        String eventDescription = getString(context, eventLabelKey);
                        if (eventDescription != null) {
                            interactions += eventDescription;
                        } else {
                            interactions += "---";
                        }
                    }
                }
            }

            // Interaction lines are appended after the description, each preceded by a blank line.
            description += interactions;

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle(title);
            builder.setMessage(description);
            // The positive button opens the manual page for the same key; the negative "Close"
            // button only dismisses the dialog.
            builder.setPositiveButton(R.string.learn_more, (dialogInterface, i) -> showLearnMore(context, bindingKey));
            builder.setNegativeButton("Close", null);
            builder.create().show();
        }

        //Initial ripple animation code
        public void animateIn() {
            // A ripple that is already running is not restarted, so tapping the button quickly
            // several times plays it only once.
            if(animator != null) return;

            // Animates from 0 to 1 over 600 ms, slowing down towards the end; drawTouchZones reads
            // the fraction on each redraw.
            animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(600);
            animator.setInterpolator(new DecelerateInterpolator(1.0f));
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clearing the field on end switches drawing back to flat colours and lets the
                    // next animateIn() start a new ripple.
                    OverlayView.this.animator = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();
        }

        /**
         * Returns the topmost touch zone containing the given point,
         * or null if that zone has no binding key
         */
        View getTouchZoneAt(List<View> touchZoneViews, int x, int y) {
            // Scans from the end of the list, so the innermost or last-added zone under the point
            // wins over its parents.
            for (int i = touchZoneViews.size() - 1; i >= 0; i--) {
                View touchZone = touchZoneViews.get(i);
                Rect rect = new Rect();
                touchZone.getGlobalVisibleRect(rect);

                if (rect.contains(x, y)) {
                    // Only the topmost hit is considered: if it has no key, the result is null
                    // even when a keyed parent lies beneath it.
                    return touchZone.getTag(R.id.ui_binding_key) == null ? null : touchZone;
                }
            }

            return null;
        }

        /**
         * Draws into an offscreen layer as big as the canvas, so clearPaint's CLEAR mode only
         * erases what this overlay drew, not the window beneath. restore() then composites the
         * layer back onto the canvas.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            // Create new layer
            canvas.saveLayerAlpha(null, 255);

            // Draw touch zones and recursive gradient
            drawTouchZones(canvas, getTouchZoneViews());

            // Copy new layer to canvas
            canvas.restore();
        }

        void onTouchCancel() {
            selectedTouchZone = null;
        }

        void onTouchDown(int mouseX, int mouseY) {
            List<View> touchZones = getTouchZoneViews();
            selectedTouchZone = getTouchZoneAt(touchZones, mouseX, mouseY);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Outside coverage mode every event is consumed, so the UI beneath cannot be used
            // while the help overlay is shown.
            if (visualizeCoverage) return false;

            int mouseX = (int) event.getX();
            int mouseY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(mouseX, mouseY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    onTouchMove(mouseX, mouseY);
                    break;

                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    onTouchCancel();
                    break;
            }

            // Redraws after each event so the zone shading follows any changes.
            invalidate();

            // Consume touch event
            return true;
        }

        /**
         * The zone is resolved again on each move, so sliding onto an unkeyed area cancels, and
         * lifting the finger over another zone opens that zone's dialog instead.
         */
        void onTouchMove(int mouseX, int mouseY) {
            List<View> touchZones = getTouchZoneViews();
            selectedTouchZone = getTouchZoneAt(touchZones, mouseX, mouseY);
        }

        /**
         * Clearing the selection after the popover means that an up event without a new down event
         * shows nothing.
         */
        void onTouchUp() {
            // Show quick help pop-up dialog for the selected touch zone
            if (selectedTouchZone != null) {
                showPopover(getContext(), selectedTouchZone);

                selectedTouchZone = null;
            }
        }

        public void setApp(PainterApp app) {
            this.app = app;
        }

        /**
         * Used to centre the ripple; drawTouchZones reads it whenever the animator is set.
         */
        public void setIndicator(View indicatorView) {
            this.indicator = indicatorView;
        }

        // Set reference to root view
        public void setViewGroup(ViewGroup viewGroup) {
            // Changing the root changes which zones appear, so a redraw is requested.
            this.viewGroup = viewGroup;
            this.postInvalidate();
        }

        public void setVisualizeCoverage(boolean visualizeCoverage) {
            this.visualizeCoverage = visualizeCoverage;
        }

        /**
         * Called from the constructor, after field initialisers have already created the four
         * Paint objects.
         */
        void setup() {
            // Clearing the overylay to show the views underneath
            // then drawing touch zones over them
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // Normal non-error state drawing information used to create gradient as well
            fillPaint.setColor(Colors.BLUE);
            // Alpha is out of 255, so the fill is roughly one third opaque and the outline (160)
            // roughly two thirds.
            fillPaint.setAlpha(80);

            // Stroke paint used for actually drawing the outline of the touch zone
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(ResourceHelper.dp(2.0f));
            outlinePaint.setColor(Colors.BLUE);
            outlinePaint.setAlpha(160);

            // Same as above but for error state drawing
            outlineErrorPaint.set(outlinePaint);
            // set() copies style, stroke width and alpha from outlinePaint, but setColor then
            // replaces the alpha with Colors.RED's own alpha component.
            outlineErrorPaint.setColor(Colors.RED);
        }
    }

}
