/*
 * Keeps a row of small floating toolbars in step with the painter's active modes: guides, shapes,
 * symmetry, perspective, layer rendering, camera lock, transparency lock and cloning. setup must
 * run first. It stores the activity, UI, container and custom toolbar, and pulls the symmetry,
 * guide and perspective managers from the UI. update then reads each mode from the native library
 * or those managers and calls updateHint once per mode. updateHint tints the matching icon in the
 * custom toolbar and adds or removes a button in the container, keyed by the integer tag each
 * MiniToolbar returns. Some toolbars carry extra action buttons that change native state and
 * re-tint themselves after each click.
 */
package com.dalvetec.painter.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.nativeobjs.GuideManagerNative;
import com.dalvetec.painter.nativeobjs.PerspectiveManagerNative;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;

public class MiniToolbars {

    /**
     * One final instance per mode, created with this object and reused by every update call; the
     * instances only describe icon, tag and actions, and the views are built from them on demand.
     */
    private final LinesGuideToolbar linesGuideToolbar = new LinesGuideToolbar();
    private final EllipseGuideToolbar ellipseGuideToolbar = new EllipseGuideToolbar();
    private final PenGuideToolbar penGuideToolbar = new PenGuideToolbar();
    private final LazyGuideToolbar lazyGuideToolbar = new LazyGuideToolbar();
    private final HatchingGuideToolbar hatchingGuideToolbar = new HatchingGuideToolbar();

    private final LineShapeToolbar lineShapeToolbar = new LineShapeToolbar();
    private final CircleShapeToolbar circleShapeToolbar = new CircleShapeToolbar();
    private final RectShapeToolbar rectShapeToolbar = new RectShapeToolbar();
    private final PathShapeToolbar pathShapeToolbar = new PathShapeToolbar();
    private final ArcShapeToolbar arcShapeToolbar = new ArcShapeToolbar();
    private final ShapeStampToolbar shapeStampToolbar = new ShapeStampToolbar();

    private final HorizontalSymmetryToolbar horizontalSymmetryToolbar = new HorizontalSymmetryToolbar();
    private final VerticalSymmetryToolbar verticalSymmetryToolbar = new VerticalSymmetryToolbar();
    private final RadialSymmetryToolbar radialSymmetryToolbar = new RadialSymmetryToolbar();
    private final KaleidoSymmetryToolbar kaleidoSymmetryToolbar = new KaleidoSymmetryToolbar();

    private final OnePointPerspectiveToolbar onePointPerspectiveToolbar = new OnePointPerspectiveToolbar();
    private final TwoPointPerspectiveToolbar twoPointPerspectiveToolbar = new TwoPointPerspectiveToolbar();
    private final ThreePointPerspectiveToolbar threePointPerspectiveToolbar = new ThreePointPerspectiveToolbar();
    private final FisheyePerspectiveToolbar fisheyePerspectiveToolbar = new FisheyePerspectiveToolbar();
    private final IsometricPerspectiveToolbar isometricPerspectiveToolbar = new IsometricPerspectiveToolbar();
    private final TwoDimensionalGridToolbar twoDimensionalGridToolbar = new TwoDimensionalGridToolbar();

    private final SoloLayerModeToolbar soloLayerModeToolbar = new SoloLayerModeToolbar();
    private final TraceLayerModeToolbar traceLayerModeToolbar = new TraceLayerModeToolbar();

    private final CameraLockToolbar cameraLockToolbar = new CameraLockToolbar();
    private final LockTransparencyToolbar lockTransparencyToolbar = new LockTransparencyToolbar();
    private final CloneToolbar cloneToolbar = new CloneToolbar();

    /**
     * These stay null until setup runs, and hide, show and update dereference them, so calling any
     * of those first throws NullPointerException.
     */
    private CustomToolbar customToolbar;
    private Activity activity;
    private SimpleUI ui;
    private ViewGroup miniToolbars;

    /**
     * Taken from the UI once in setup; update asks each one for its current type on every call.
     */
    private SymmetryManagerNative symmetryManager;
    private GuideManagerNative guideManager;
    private PerspectiveManagerNative perspectiveManager;

    public void hide(){
        miniToolbars.setVisibility(View.GONE);
    }

    /**
     * A touch whose coordinates fall outside the view's bounds makes the view non-focusable and
     * fires the callback, consuming the event. Touches inside return false so normal handling
     * continues. A long press fires the same callback.
     */
    protected void setHintListener(View hintView, final View.OnClickListener onClickListener){
        hintView.setOnTouchListener((v, event) -> {
            float eventX = event.getX();
            float eventY = event.getY();
            // Coordinates are relative to the view, so a negative value or one past the width or
            // height means outside; for example, x = -3 or x = 50 on a 48-wide view triggers the
            // callback.
            if(eventX < 0 || eventY < 0 || eventX > v.getWidth() || eventY > v.getHeight()){
                v.setFocusable(false);
                onClickListener.onClick(v);
                return true;
            }
            return false;
        });
        hintView.setOnLongClickListener(v -> {
            onClickListener.onClick(v);
            return true;
        });
    }

    public void setup(Activity activity, SimpleUI ui, ViewGroup miniToolbars, CustomToolbar customToolbar) {
        this.activity = activity;
        this.ui = ui;
        this.miniToolbars = miniToolbars;
        this.customToolbar = customToolbar;
        this.symmetryManager = ui.getSymmetryManager();
        this.guideManager = ui.getGuideManager();
        this.perspectiveManager = ui.getPerspectiveManager();
    }

    public void show(){
        miniToolbars.setVisibility(View.VISIBLE);
    }

    public void update() {
        // Read once so that the shape, stamp and clone conditions below all see the same tool
        // type.
        final int toolType = PainterLib.getToolType();

        // Guide types 1, 2 and 3 select lines, ellipse and pen. Lazy and hatching are separate
        // flags, so their buttons can appear alongside any guide.
        int guideType = guideManager.getType();
        updateHint(activity, guideType == 1, linesGuideToolbar);
        updateHint(activity, guideType == 2, ellipseGuideToolbar);
        updateHint(activity, guideType == 3, penGuideToolbar);
        updateHint(activity, PainterLib.isLazyActive(), lazyGuideToolbar);
        updateHint(activity, PainterLib.getBrushHatching(), hatchingGuideToolbar);

        // Type 2 shows the vertical toolbar (tag 120) and type 1 the horizontal one (tag 121); any
        // other value hides both mirror toolbars.
        int symType = symmetryManager.getType();
        updateHint(activity, symType == 2, verticalSymmetryToolbar);
        updateHint(activity, symType == 1, horizontalSymmetryToolbar);
        updateHint(activity, symType == 3, radialSymmetryToolbar);
        updateHint(activity, symType == 4, kaleidoSymmetryToolbar);

        // Some tool types replace the shape button with the stamp button. For example, shapeType 3
        // with toolType 21 hides the circle toolbar, and toolType 21 on its own makes the stamp
        // toolbar visible.
        int shapeType = ui.getToolManager().getShapeType();
        updateHint(activity, shapeType == 1, lineShapeToolbar);
        updateHint(activity, shapeType == 3 && toolType != 21, circleShapeToolbar);
        updateHint(activity, shapeType == 2 && toolType != 12, rectShapeToolbar);
        updateHint(activity, shapeType == 6 && toolType != 23, pathShapeToolbar);
        updateHint(activity, shapeType == 7, arcShapeToolbar);
        // The stamp toolbar also shows for shapeType 0, but only while the library reports shape
        // mode.
        updateHint(activity, (shapeType == 0 && PainterLib.inShapeMode()) ||
                toolType == 21 ||
                toolType == 12 ||
                toolType == 23, shapeStampToolbar);

        // Perspective types 4 to 9 each map to one toolbar; any other value hides all six.
        int perspType = perspectiveManager.getType();
        updateHint(activity, perspType == 4, onePointPerspectiveToolbar);
        updateHint(activity, perspType == 5, twoPointPerspectiveToolbar);
        updateHint(activity, perspType == 6, threePointPerspectiveToolbar);
        updateHint(activity, perspType == 7, fisheyePerspectiveToolbar);
        updateHint(activity, perspType == 8, isometricPerspectiveToolbar);
        updateHint(activity, perspType == 9, twoDimensionalGridToolbar);

        int layerMode = PainterLib.getLayerRenderingMode();
        updateHint(activity, layerMode == 1, soloLayerModeToolbar);
        updateHint(activity, layerMode == 2, traceLayerModeToolbar);
        updateHint(activity, PainterLib.getNavigationLock(), cameraLockToolbar);
        // The alpha lock is read for the currently selected layer, so selecting another layer
        // needs another update to refresh this button.
        updateHint(activity, PainterLib.getLayerLockAlpha(PainterLib.selectedLayerId()), lockTransparencyToolbar);
        updateHint(activity, PainterLib.isCloning() && toolType == 0, cloneToolbar);

        ui.updateCameraResetIcon();
    }

    /**
     * Both targets are driven by the same tag, so one call keeps the custom toolbar icon and the
     * floating button consistent.
     */
    protected void updateHint(Activity activity, boolean visible, MiniToolbar miniToolbar){
        int tag = miniToolbar.getTag();
        updateCustomToolbar(activity, visible, tag);
        updateMiniToolbars(activity, visible, miniToolbar, tag);
    }

    /**
     * The custom toolbar may have no view for this tag, in which case only the floating button
     * changes; otherwise the icon takes the highlight colour when the mode is on and the plain
     * icon colour when it is off.
     */
    private void updateCustomToolbar(Activity activity, boolean visible, int tag) {
        ImageView imageView = customToolbar.getView(tag);
        if(imageView != null){
            imageView.setColorFilter(visible ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
        }
    }

    private ImageView getToolButton(int iconID, int tag) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(iconID);
        imageView.setColorFilter(ThemeManager.getIconColor());
        // The integer tag is boxed here and in findViewWithTag, which compares with equals, so
        // later lookups by the same int find this view.
        imageView.setTag(tag);
        UIManager.setPressAction(imageView);
        return imageView;
    }

    private View getSeparator(){
        View view = new View(activity);
        // A gray line with alpha 100 out of 255, sized by the caller to 1dp wide and one button
        // tall.
        view.setBackgroundColor(ColorUtils.setAlphaComponent(Color.GRAY, 100));
        return view;
    }

    /**
     * Adds a button for a visible mode and removes it for a hidden one. Repeated update calls do
     * nothing extra while the state is unchanged.
     */
    private void updateMiniToolbars(Activity activity, boolean visible, MiniToolbar miniToolbar, int tag){
        Resources resources = activity.getResources();
        int iconID = miniToolbar.getIcon();

        if( visible ){

            // The container is searched by tag, so an already shown toolbar is never added twice.
            View existingToolbar = miniToolbars.findViewWithTag(tag);

            if (existingToolbar == null) {
                View toolButton = getToolButton(iconID, tag);

                // The dockable element for this tag supplies the click handler and the string
                // binding key for the main button.
                DockableElements.DockableElement dockableElement = DockableElements.getElement(tag);

                toolButton.setOnClickListener(dockableElement.getOnClickListener(activity, ui));
                // Uses a keyed tag so the plain integer tag, which the container lookups rely on,
                // is left intact.
                toolButton.setTag(R.id.ui_binding_key, activity.getString(dockableElement.getUIBindingKey()));
                ui.bindUI(toolButton, null);

                // Edge length is button size plus a dp(4) buffer on each side; for example, 48px
                // buttons with an 8px buffer give a 64px square.
                int size = (int) resources.getDimension(R.dimen.button_size);
                int miniButtonEdgeLength = size;
                int miniButtonEdgeBuffer = (int) ResourceHelper.dp(4);
                miniButtonEdgeLength += (miniButtonEdgeBuffer *2);

                // Actions are read only when the button is first built. A toolbar whose actions
                // depend on state, such as the shape stamp action, keeps its original set until it
                // is removed and rebuilt.
                Action[] actions = miniToolbar.getActions();
                if(actions.length > 0){
                    // With actions, the main button, a separator and one button per action are
                    // wrapped in a horizontal row. The row gets the same tag, and findViewWithTag
                    // checks a group before its children, so lookups and removal act on the whole
                    // row.
                    LinearLayout linearLayout = new LinearLayout(activity);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setTag(tag);
                    linearLayout.addView(toolButton, new LinearLayout.LayoutParams(size, size));
                    linearLayout.addView(getSeparator(), new LinearLayout.LayoutParams((int) ResourceHelper.dp(1), size));
                    for(Action action : actions){
                        linearLayout.addView(getActionButton(action), new LinearLayout.LayoutParams(size, size));
                    }
                    toolButton = linearLayout;
                }

                // A row sizes its own width to its children, while a lone button is a fixed
                // square; both use the same height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(actions.length > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : miniButtonEdgeLength, miniButtonEdgeLength);

                int marginSmall = (int) resources.getDimension(R.dimen.margin_small);
                layoutParams.setMargins(marginSmall, marginSmall, marginSmall, marginSmall);
                // Background and padding apply to whichever view is added: the bare button or the
                // whole row.
                toolButton.setBackground(new PanelDrawable());
                toolButton.setPadding(miniButtonEdgeBuffer, miniButtonEdgeBuffer, miniButtonEdgeBuffer, miniButtonEdgeBuffer);

                miniToolbars.addView(toolButton, layoutParams);
            }

        } else {

            // Nothing happens if no view has this tag, so hiding an absent toolbar is harmless.
            View toolButton = miniToolbars.findViewWithTag(tag);

            if (toolButton != null) {
                miniToolbars.removeView(toolButton);
            }

        }
    }

    /**
     * Each build gives the action a fresh view id and tints it from current state. A click runs
     * the action and then re-tints it, so toggles show their new state right away.
     */
    private ImageView getActionButton(Action action){
        action.viewId = View.generateViewId();
        ImageView imageView = new ImageView(activity);
        imageView.setId(action.viewId);
        imageView.setImageResource(action.getIcon());
        action.update(imageView);
        UIManager.setPressAction(imageView);
        imageView.setOnClickListener(v -> {
            action.onClick(imageView);
            action.update(imageView);
        });
        return imageView;
    }

    /**
     * Describes one floating toolbar: a drawable, a tag that must be unique across all toolbars,
     * and by default no extra actions.
     */
    private abstract class MiniToolbar {
        abstract int getIcon();

        abstract int getTag();

        Action[] getActions(){
            return new Action[]{};
        }
    }

    /**
     * viewId is -1 until getActionButton assigns a generated id.
     */
    private abstract class Action{
        int viewId = -1;

        abstract int getIcon();

        abstract void onClick(View view);

        abstract void update(ImageView view);
    }

    /**
     * Tinted with the active colour when isOn is true and the inactive colour otherwise; update
     * re-reads isOn each time.
     */
    private abstract class ToggleAction extends Action
    {
        abstract boolean isOn();

        @Override
        void update(ImageView view) {
            view.setColorFilter(isOn() ?
                    ThemeManager.getActiveColor() : ThemeManager.getInactiveColor());
        }
    }

    /**
     * For one-shot actions that have no on or off state, so the tint is always the plain icon
     * colour.
     */
    private abstract class EventAction extends Action
    {
        @Override
        void update(ImageView view) {
            view.setColorFilter(ThemeManager.getIconColor());
        }
    }

    abstract class GuideToolbar extends MiniToolbar {

    }

    /**
     * Guide tags run 130 to 136 with gaps. Reusing any tag from another toolbar would make two
     * modes share one button and one custom toolbar icon.
     */
    class LinesGuideToolbar extends GuideToolbar {
        @Override
        int getIcon() {
            return R.drawable.linear;
        }

        @Override
        int getTag() {
            return 130;
        }
    }

    class EllipseGuideToolbar extends GuideToolbar {
        @Override
        int getIcon() {
            return R.drawable.elliptical;
        }

        @Override
        int getTag() {
            return 131;
        }
    }

    class PenGuideToolbar extends GuideToolbar {
        @Override
        int getIcon() {
            return R.drawable.quick_curve;
        }

        @Override
        int getTag() {
            return 134;
        }
    }

    class LazyGuideToolbar extends GuideToolbar {
        @Override
        int getIcon() {
            return R.drawable.lazy_finger;
        }

        @Override
        int getTag() {
            return 135;
        }
    }

    class HatchingGuideToolbar extends GuideToolbar {
        @Override
        int getIcon() {
            return R.drawable.hatching;
        }

        @Override
        int getTag() {
            return 136;
        }
    }

    abstract class ShapeToolbar extends MiniToolbar {

        /**
         * Stamps the current shape through the native library, then requests a render so the
         * stamped result appears.
         */
        final Action stampAction = new EventAction(){
            @Override
            int getIcon() {
                return R.drawable.stamp;
            }
            @Override
            void onClick(View view) {
                PainterLib.stampShape();
                ui.requestRender();
            }
        };

        /**
         * Only tool type 0 offers the stamp action. The check runs when the button is built, not
         * on each update.
         */
        @Override
        Action[] getActions() {
            if(PainterLib.getToolType() == 0) return new Action[]{
                    stampAction
            };
            return new Action[]{};
        }
    }

    class LineShapeToolbar extends ShapeToolbar {
        @Override
        int getIcon() {
            return R.drawable.line;
        }

        @Override
        int getTag() {
            return 140;
        }
    }

    class CircleShapeToolbar extends ShapeToolbar {
        @Override
        int getIcon() {
            return R.drawable.ellipse;
        }

        @Override
        int getTag() {
            return 141;
        }
    }

    class RectShapeToolbar extends ShapeToolbar {
        @Override
        int getIcon() {
            return R.drawable.rect;
        }

        @Override
        int getTag() {
            return 142;
        }
    }

    class PathShapeToolbar extends ShapeToolbar {
        @Override
        int getIcon() {
            return R.drawable.shapes_path;
        }

        @Override
        int getTag() {
            return 144;
        }
    }

    class ArcShapeToolbar extends ShapeToolbar {
        @Override
        int getIcon() {
            return R.drawable.arc;
        }

        @Override
        int getTag() {
            return 145;
        }
    }

    /**
     * Extends MiniToolbar directly rather than ShapeToolbar, so it has no stamp action of its own.
     */
    class ShapeStampToolbar extends MiniToolbar {
        @Override
        int getIcon() {
            return R.drawable.stamp;
        }

        @Override
        int getTag() {
            return 149;
        }
    }

    abstract class SymmetryToolbar extends MiniToolbar {

    }

    /**
     * Uses the sym_y icon and tag 121 and is shown for symmetry type 1.
     */
    class HorizontalSymmetryToolbar extends SymmetryToolbar {
        @Override
        int getIcon() {
            return R.drawable.sym_y;
        }

        @Override
        int getTag() {
            return 121;
        }
    }

    class VerticalSymmetryToolbar extends SymmetryToolbar {
        @Override
        int getIcon() {
            return R.drawable.sym_x;
        }

        @Override
        int getTag() {
            return 120;
        }
    }

    class RadialSymmetryToolbar extends SymmetryToolbar {
        @Override
        int getIcon() {
            return R.drawable.sym_r;
        }

        @Override
        int getTag() {
            return 122;
        }
    }

    class KaleidoSymmetryToolbar extends SymmetryToolbar {
        @Override
        int getIcon() {
            return R.drawable.sym_k;
        }

        @Override
        int getTag() {
            return 123;
        }
    }

    abstract class PerspectiveToolbar extends MiniToolbar {

        /**
         * Each action wraps the library's perspective manager itself instead of using the one from
         * the UI. The wrapper is created when this toolbar is constructed, which happens during
         * MiniToolbars construction.
         */
        final Action snapAction = new ToggleAction(){
            final PerspectiveManagerNative perspectiveManager = new PerspectiveManagerNative(PainterLib.getPerspectiveManager());
            @Override
            int getIcon() {
                return R.drawable.snap;
            }
            @Override
            boolean isOn() {
                return perspectiveManager.getSnap();
            }
            @Override
            void onClick(View view) {
                // Writes the inverse of the current value; the update that follows the click reads
                // it back to set the tint.
                perspectiveManager.setSnap(!isOn());
            }
        };

        final Action showGridAction = new ToggleAction(){
            final PerspectiveManagerNative perspectiveManager = new PerspectiveManagerNative(PainterLib.getPerspectiveManager());
            @Override
            int getIcon() {
                return R.drawable.grid_show;
            }
            @Override
            boolean isOn() {
                return perspectiveManager.getGrid();
            }
            @Override
            void onClick(View view) {
                // Unlike snap, toggling the grid changes what is drawn, so a render is requested.
                perspectiveManager.setGrid(!isOn());
                ui.requestRender();
            }
        };

        /**
         * All six perspective toolbars share this pair of actions, so each shows snap and grid
         * buttons next to its icon.
         */
        @Override
        Action[] getActions() {
            return new Action[]{
                    snapAction,
                    showGridAction
            };
        }
    }

    class OnePointPerspectiveToolbar extends PerspectiveToolbar {
        @Override
        int getIcon() {
            return R.drawable.perspective_1;
        }

        @Override
        int getTag() {
            return 150;
        }
    }

    class TwoPointPerspectiveToolbar extends PerspectiveToolbar {
        @Override
        int getIcon() {
            return R.drawable.perspective_2;
        }

        @Override
        int getTag() {
            return 151;
        }
    }

    class ThreePointPerspectiveToolbar extends PerspectiveToolbar {
        @Override
        int getIcon() {
            return R.drawable.perspective_3;
        }

        @Override
        int getTag() {
            return 152;
        }
    }

    class FisheyePerspectiveToolbar extends PerspectiveToolbar {
        @Override
        int getIcon() {
            return R.drawable.perspective_5;
        }

        @Override
        int getTag() {
            return 153;
        }
    }

    class IsometricPerspectiveToolbar extends PerspectiveToolbar {
        @Override
        int getIcon() {
            return R.drawable.perspective_iso;
        }

        @Override
        int getTag() {
            return 154;
        }
    }

    class TwoDimensionalGridToolbar extends PerspectiveToolbar {
        @Override
        int getIcon() {
            return R.drawable.grid;
        }

        @Override
        int getTag() {
            return 155;
        }
    }

    /**
     * Layer rendering mode 1 shows the solo toolbar and mode 2 the trace toolbar; any other mode
     * shows neither.
     */
    abstract class LayerModeToolbar extends MiniToolbar {
    }

    class SoloLayerModeToolbar extends LayerModeToolbar {
        @Override
        int getIcon() {
            return R.drawable.layers_visibility_solo;
        }

        @Override
        int getTag() {
            return 261;
        }
    }

    class TraceLayerModeToolbar extends LayerModeToolbar {
        @Override
        int getIcon() {
            return R.drawable.layers_visibility_trace;
        }

        @Override
        int getTag() {
            return 262;
        }
    }

    /**
     * Shown while navigation is locked; it has no actions, so only its dockable element handles
     * clicks.
     */
    class CameraLockToolbar extends MiniToolbar {
        @Override
        int getIcon() {
            return R.drawable.camera_lock;
        }

        @Override
        int getTag() {
            return 162;
        }
    }

    /**
     * Shown while the selected layer's alpha is locked.
     */
    class LockTransparencyToolbar extends MiniToolbar {
        @Override
        int getIcon() {
            return R.drawable.lock_transparency;
        }

        @Override
        int getTag() {
            return 250;
        }
    }

    /**
     * Shown only while cloning is active and the tool type is 0.
     */
    class CloneToolbar extends MiniToolbar {
        @Override
        int getIcon() {
            return R.drawable.clone;
        }

        @Override
        int getTag() {
            return 500;
        }
    }
}
