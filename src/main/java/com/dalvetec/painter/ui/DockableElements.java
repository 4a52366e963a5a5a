/*
 * Defines the dock's buttons: integer ids, a factory that turns an id into a DockableElement
 * subclass, and the subclasses that give each button its icon, tooltip, binding key, tap action
 * and active test. getElement builds an element, and DockableElement.getView turns it into a
 * square ImageView tagged with the id and binding key, then registers it with SimpleUI through
 * bindUI and setDragListener. A tap goes through getOnClickListener, which sends paid elements to
 * the purchase splash until PurchaseManager.hasMaster() is true, and otherwise calls the
 * subclass's handleClick. Many handlers forward to simpleUI.performClickOnComponent with their
 * binding key string; the rest call PainterLib, Camera or the native managers directly and then
 * refresh SimpleUI. Active state is read live from native state through the ToolListener that
 * getView hands to setDragListener.
 */
package com.dalvetec.painter.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetec.infinitestudio.ImportOptions;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.FileImporter;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PlaybackManager;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.nativeobjs.GuideManagerNative;
import com.dalvetec.painter.nativeobjs.PerspectiveManagerNative;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;
import com.dalvetec.painter.nativeobjs.tools.ToolManagerNative;
import com.dalvetec.painter.ui.viewcontrollers.ExportViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerSelectionOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.PerspectiveSettingsViewController;
import com.dalvetec.painter.ui.viewcontrollers.RecordViewController;
import com.dalvetec.painter.ui.viewcontrollers.SymmetrySettingsViewController;

/**
 * Holds no state of its own: the constants, getElement and every nested type are static, so
 * callers never need an instance.
 */
public class DockableElements {

    /**
     * Element ids. getElement switches on these values and getView stores the element's id as the
     * view's plain tag, so each value should stay distinct from the others in its role as a lookup
     * key.
     */
    public static final int ELEMENT_TRANSFORM = 100;
    public static final int ELEMENT_FILL_SOLID = 101;
    public static final int ELEMENT_FILL_GRADIENT = 102;
    public static final int ELEMENT_FILL_PATTERN = 103;
    public static final int ELEMENT_SCISSORS = 104;
    public static final int ELEMENT_TEXT = 105;

    /**
     * Selection-tool ids. These are element ids only; the matching elements decide their active
     * state by comparing PainterLib.getToolType() with 12, 11, 13, 21, 22 and 23, and the brush
     * uses the masking flag plus type 0, none of which equal these constants.
     */
    public static final int ELEMENT_SELECT_RECT = 110;
    public static final int ELEMENT_SELECT_LASSO = 111;
    public static final int ELEMENT_SELECT_WAND = 112;
    public static final int ELEMENT_SELECT_BRUSH = 113;
    public static final int ELEMENT_SELECT_CIRCLE = 114;
    public static final int ELEMENT_SELECT_POLY = 115;
    public static final int ELEMENT_SELECT_PATH = 116;

    /**
     * Symmetry ids. The four per-axis ids build SymmetryElement subclasses whose getType values
     * are 2, 1, 3 and 4 in the order declared here, while ELEMENT_SYMMETRY builds the single
     * toggle that works with symmetry type 5.
     */
    public static final int ELEMENT_SYM_X = 120;
    public static final int ELEMENT_SYM_Y = 121;
    public static final int ELEMENT_SYM_RADIAL = 122;
    public static final int ELEMENT_SYM_KALEIDO = 123;
    public static final int ELEMENT_SYMMETRY = 124;

    /**
     * Guide ids. Linear, ellipse, protractor and path build GuideElement subclasses judged by
     * GuideManagerNative's type, whereas lazy and hatching build plain elements that read separate
     * PainterLib flags.
     */
    public static final int ELEMENT_GUIDES_LINEAR = 130;
    public static final int ELEMENT_GUIDES_ELLIPSE = 131;
    public static final int ELEMENT_GUIDES_FOCAL = 132;
    public static final int ELEMENT_GUIDES_PROTRACTOR = 133;
    public static final int ELEMENT_GUIDES_PATH = 134;
    public static final int ELEMENT_GUIDES_LAZY = 135;
    public static final int ELEMENT_GUIDES_HATCHING = 136;

    /**
     * Shape ids. Each builds a ShapeElement subclass whose active test compares the native tool
     * manager's shape type with the subclass's getType value.
     */
    public static final int ELEMENT_SHAPE_LINE = 140;
    public static final int ELEMENT_SHAPE_CIRCLE = 141;
    public static final int ELEMENT_SHAPE_RECT = 142;
    public static final int ELEMENT_SHAPE_POLYGON = 143;
    public static final int ELEMENT_SHAPE_PATH = 144;
    public static final int ELEMENT_SHAPE_ARC = 145;

    /**
     * Stamp is numbered next to the shapes but is not a ShapeElement; its tap calls
     * PainterLib.stampShape directly instead of forwarding to a shape component.
     */
    public static final int ELEMENT_SHAPE_STAMP = 149;

    /**
     * Perspective ids 150 to 155 build PerspectiveElement subclasses with types 4 to 9 in the same
     * order, so 150 gives 4 and 155 gives 9; ELEMENT_PERSPECTIVE builds the combined button that
     * opens the perspective settings view.
     */
    public static final int ELEMENT_PERSPECTIVE_1 = 150;
    public static final int ELEMENT_PERSPECTIVE_2 = 151;
    public static final int ELEMENT_PERSPECTIVE_3 = 152;
    public static final int ELEMENT_PERSPECTIVE_5 = 153;
    public static final int ELEMENT_PERSPECTIVE_ISO = 154;
    public static final int ELEMENT_PERSPECTIVE_GRID = 155;
    public static final int ELEMENT_PERSPECTIVE = 156;

    /**
     * Camera ids. Reset and flip drive Camera directly with a callback that refreshes the icon and
     * canvas, while lock and preview forward to bound components and report native flags as their
     * active state.
     */
    public static final int ELEMENT_CAMERA_RESET = 160;
    public static final int ELEMENT_CAMERA_FLIP = 161;
    public static final int ELEMENT_CAMERA_LOCK = 162;
    public static final int ELEMENT_CAMERA_PREVIEW = 163;

    /**
     * The eyedropper element switches the eyedropper on through PainterLib and reports
     * PainterLib.isEyedropper() as its active state.
     */
    public static final int ELEMENT_EYEDROPPER = 180;

    /**
     * Document-level ids. ELEMENT_OPTIONS_EDIT (206) is built into OptionsPlaybackElement, which
     * opens the recording view, so the constant's name and the element's behaviour differ.
     */
    public static final int ELEMENT_OPTIONS_NEW = 200;
    public static final int ELEMENT_OPTIONS_OPEN = 201;
    public static final int ELEMENT_OPTIONS_SAVE = 202;
    public static final int ELEMENT_OPTIONS_IMPORT = 203;
    public static final int ELEMENT_OPTIONS_SHARE = 204;
    public static final int ELEMENT_OPTIONS_EXPORT = 205;
    public static final int ELEMENT_OPTIONS_EDIT = 206;
    public static final int ELEMENT_OPTIONS_PROPERTIES = 207;
    public static final int ELEMENT_OPTIONS_COMMUNITY = 208;
    public static final int ELEMENT_OPTIONS_HELP = 209;
    public static final int ELEMENT_OPTIONS_SETTINGS = 210;

    /**
     * Transform-mode ids, declared here although numerically they sit between the camera and
     * eyedropper blocks. All four forward to transform-mode components; only the basic mode is
     * free.
     */
    public static final int ELEMENT_TRANSFORM_BASIC = 170;
    public static final int ELEMENT_TRANSFORM_ANCHOR = 171;
    public static final int ELEMENT_TRANSFORM_DISTORT = 172;
    public static final int ELEMENT_TRANSFORM_WARP = 173;

    /**
     * Per-layer action ids. Their elements extend DockableLayerElement, act on the layer id set
     * through setLayerId and use that id as the binding target in getView.
     */
    public static final int ELEMENT_LAYER_LOCK = 250;
    public static final int ELEMENT_LAYER_CLEAR = 251;
    public static final int ELEMENT_LAYER_VISIBILITY = 252;
    public static final int ELEMENT_LAYER_CLIPPING_MASK = 253;
    public static final int ELEMENT_LAYER_DUPLICATE = 254;
    public static final int ELEMENT_LAYER_MERGE = 255;
    public static final int ELEMENT_LAYER_DELETE = 256;
    public static final int ELEMENT_LAYER_SELECT = 257;

    /**
     * Layer rendering-mode ids. Solo toggles the rendering mode between 1 and 0 and trace toggles
     * it between 2 and 0.
     */
    public static final int ELEMENT_LAYER_VISIBILITY_MODE_SOLO = 261;
    public static final int ELEMENT_LAYER_VISIBILITY_MODE_TRACE = 262;
    public static final int ELEMENT_LAYER_VISIBILITY_MODE_ONIONSKIN = 263;

    /**
     * Selection-mask command ids. Apart from colour selection, the matching elements are free and
     * forward to selection-options components.
     */
    public static final int ELEMENT_SELECT_ALL = 300;
    public static final int ELEMENT_SELECT_INVERT = 301;
    public static final int ELEMENT_SELECT_CLEAR = 302;
    public static final int ELEMENT_SELECT_EXPAND = 303;
    public static final int ELEMENT_SELECT_CONTRACT = 304;
    public static final int ELEMENT_SELECT_COLOR = 305;
    public static final int ELEMENT_SELECT_FEATHER = 306;
    public static final int ELEMENT_SELECT_TRANSFORM = 307;

    public static final int ELEMENT_ADJUSTMENT_LAYER = 1000;

    /**
     * Edit ids. The values do not follow the declaration order (STRAIGHTEN is 409, LIQUIFY 404,
     * RESIZE 411), so look a value up rather than inferring it from its neighbours.
     */
    public static final int ELEMENT_EDIT_COLOR = 400;
    public static final int ELEMENT_EDIT_FILTERS = 401;
    public static final int ELEMENT_EDIT_CROP = 402;
    public static final int ELEMENT_EDIT_STRAIGHTEN = 409;
    public static final int ELEMENT_EDIT_LIQUIFY = 404;
    public static final int ELEMENT_EDIT_RESIZE = 411;
    public static final int ELEMENT_EDIT_PANELS = 412;

    /**
     * Pattern-edit ids 405 to 408; each builds a paid element that forwards to a pattern
     * component.
     */
    public static final int ELEMENT_EDIT_PATTERN_SYM = 405;
    public static final int ELEMENT_EDIT_PATTERN_PATH = 406;
    public static final int ELEMENT_EDIT_PATTERN_QUILT = 407;
    public static final int ELEMENT_EDIT_PATTERN_TILE = 408;

    /**
     * Curves is numbered 410 between STRAIGHTEN (409) and RESIZE (411).
     */
    public static final int ELEMENT_EDIT_CURVES = 410;

    /**
     * Clone is the only id in the 500 block; its element toggles PainterLib's cloning flag.
     */
    public static final int ELEMENT_CLONE = 500;

    /**
     * Builds a new element on every call, so each docked view gets its own instance and
     * per-instance state, such as a layer id or a manager captured in getOnClickListener, is never
     * shared between views. An id not matched by a case returns a NonExistentElement rather than
     * null, so the result can be used directly: getElement(142) gives a ShapeRectElement, and
     * getElement(0) or any other unmatched value gives the error element.
     */
    public static DockableElement getElement(int id){
        switch(id){
            case ELEMENT_TRANSFORM:
                return new TransformElement();
            case ELEMENT_FILL_SOLID:
                return new FillSolidElement();
            case ELEMENT_FILL_GRADIENT:
                return new FillGradientElement();
            case ELEMENT_FILL_PATTERN:
                return new FillPatternElement();
            case ELEMENT_TEXT:
                return new TextElement();
            case ELEMENT_SCISSORS:
                return new ScissorsElement();
            case ELEMENT_SELECT_RECT:
                return new SelectRectElement();
            case ELEMENT_SELECT_LASSO:
                return new SelectLassoElement();
            case ELEMENT_SELECT_WAND:
                return new SelectWandElement();
            case ELEMENT_SELECT_BRUSH:
                return new SelectBrushElement();
            case ELEMENT_SELECT_CIRCLE:
                return new SelectCircleElement();
            case ELEMENT_SELECT_POLY:
                return new SelectPolyElement();
            case ELEMENT_SELECT_PATH:
                return new SelectPathElement();
            case ELEMENT_SYM_X:
                return new SymXElement();
            case ELEMENT_SYM_Y:
                return new SymYElement();
            case ELEMENT_SYM_RADIAL:
                return new SymRadialElement();
            case ELEMENT_SYM_KALEIDO:
                return new SymKaleidoElement();
            case ELEMENT_GUIDES_LINEAR:
                return new GuideLinesElement();
            case ELEMENT_GUIDES_ELLIPSE:
                return new GuideEllipseElement();
            case ELEMENT_GUIDES_PROTRACTOR:
                return new GuideProtractorElement();
            case ELEMENT_GUIDES_PATH:
                return new GuideCurveElement();
            case ELEMENT_GUIDES_LAZY:
                return new GuideLazyElement();
            case ELEMENT_GUIDES_HATCHING:
                return new GuideHatchingElement();
            case ELEMENT_SHAPE_LINE:
                return new ShapeLineElement();
            case ELEMENT_SHAPE_CIRCLE:
                return new ShapeCircleElement();
            case ELEMENT_SHAPE_RECT:
                return new ShapeRectElement();
            case ELEMENT_SHAPE_POLYGON:
                return new ShapePolygonElement();
            case ELEMENT_SHAPE_PATH:
                return new ShapePathElement();
            case ELEMENT_SHAPE_ARC:
                return new ShapeArcElement();
            case ELEMENT_SHAPE_STAMP:
                return new ShapeStampElement();
            case ELEMENT_PERSPECTIVE_1:
                return new Perpective1Element();
            case ELEMENT_PERSPECTIVE_2:
                return new Perpective2Element();
            case ELEMENT_PERSPECTIVE_3:
                return new Perpective3Element();
            case ELEMENT_PERSPECTIVE_5:
                return new Perpective5Element();
            case ELEMENT_PERSPECTIVE_ISO:
                return new PerpectiveIsoElement();
            case ELEMENT_PERSPECTIVE_GRID:
                return new PerpectiveGridElement();
            case ELEMENT_CAMERA_RESET:
                return new CameraResetElement();
            case ELEMENT_CAMERA_FLIP:
                return new CameraFlipElement();
            case ELEMENT_CAMERA_LOCK:
                return new CameraLockElement();
            case ELEMENT_CAMERA_PREVIEW:
                return new CanvasPreviewElement();
            case ELEMENT_SYMMETRY:
                return new SymmetryMasterElement();
            case ELEMENT_PERSPECTIVE:
                return new PerpectivesElement();
            case ELEMENT_EYEDROPPER:
                return new EyedropperElement();
            case ELEMENT_OPTIONS_NEW:
                return new OptionsNewElement();
            case ELEMENT_OPTIONS_OPEN:
                return new OptionsOpenElement();
            case ELEMENT_OPTIONS_SAVE:
                return new OptionsSaveElement();
            case ELEMENT_OPTIONS_IMPORT:
                return new OptionsImportElement();
            case ELEMENT_OPTIONS_SHARE:
                return new OptionsShareElement();
            case ELEMENT_OPTIONS_EXPORT:
                return new OptionsExportElement();
            case ELEMENT_OPTIONS_EDIT:
                // ELEMENT_OPTIONS_EDIT is served by OptionsPlaybackElement, whose getId returns
                // the same constant, so the tag set by getView matches the id asked for.
                return new OptionsPlaybackElement();
            case ELEMENT_TRANSFORM_BASIC:
                return new TransformBasicElement();
            case ELEMENT_TRANSFORM_ANCHOR:
                return new TransformAnchorElement();
            case ELEMENT_TRANSFORM_DISTORT:
                return new TransformDistortElement();
            case ELEMENT_TRANSFORM_WARP:
                return new TransformWarpElement();
            case ELEMENT_LAYER_LOCK:
                return new LayerLockElement();
            case ELEMENT_LAYER_CLEAR:
                return new LayerClearElement();
            case ELEMENT_LAYER_VISIBILITY:
                return new LayerVisibilityElement();
            case ELEMENT_LAYER_CLIPPING_MASK:
                return new LayerClippingMaskElement();
            case ELEMENT_LAYER_DUPLICATE:
                return new LayerDuplicateElement();
            case ELEMENT_LAYER_MERGE:
                return new LayerMergeElement();
            case ELEMENT_LAYER_DELETE:
                return new LayerDeleteElement();
            case ELEMENT_LAYER_SELECT:
                return new LayerSelectElement();
            case ELEMENT_SELECT_ALL:
                return new SelectAllElement();
            case ELEMENT_SELECT_CLEAR:
                return new SelectClearElement();
            case ELEMENT_SELECT_EXPAND:
                return new SelectExpandElement();
            case ELEMENT_SELECT_CONTRACT:
                return new SelectContractElement();
            case ELEMENT_SELECT_COLOR:
                return new SelectColorElement();
            case ELEMENT_SELECT_FEATHER:
                return new SelectFeatherElement();
            case ELEMENT_SELECT_INVERT:
                return new SelectInvertElement();
            case ELEMENT_EDIT_COLOR:
                return new EditColorElement();
            case ELEMENT_EDIT_CROP:
                return new EditCropElement();
            case ELEMENT_EDIT_STRAIGHTEN:
                return new StraightenElement();
            case ELEMENT_EDIT_FILTERS:
                return new EditFiltersElement();
            case ELEMENT_EDIT_CURVES:
                return new EditCurvesElement();
            case ELEMENT_EDIT_LIQUIFY:
                return new EditLiquifyElement();
            case ELEMENT_EDIT_PATTERN_SYM:
                return new EditPatternSymElement();
            case ELEMENT_EDIT_PATTERN_PATH:
                return new EditPatternPathElement();
            case ELEMENT_EDIT_PATTERN_QUILT:
                return new EditPatternQuiltElement();
            case ELEMENT_EDIT_PATTERN_TILE:
                return new EditPatternTileElement();
            case ELEMENT_EDIT_RESIZE:
                return new EditResizeElement();
            case ELEMENT_EDIT_PANELS:
                return new EditPanelsElement();
            case ELEMENT_LAYER_VISIBILITY_MODE_SOLO:
                return new LayerVisibilitySoloModeElement();
            case ELEMENT_LAYER_VISIBILITY_MODE_TRACE:
                return new LayerVisibilityTraceModeElement();
            case ELEMENT_CLONE:
                return new CloneElement();
        }
        // Fallback for unmatched ids; the returned element shows the error icon and a toast when
        // tapped.
        return new NonExistentElement();
    }

    /**
     * Placeholder for unmatched ids. Its id and binding key are 0, so getView stores tag 0 and
     * adds no binding-key tag, and its null tooltip leaves the view without a content description.
     * It is not paid, so a tap always reaches the toast.
     */
    public static class NonExistentElement extends DockableElement {
        public int getId() {
            return 0;
        }

        public String getToolTip(){
            return null;
        }

        @Override
        public int getResourceId() {
            return R.drawable.error;
        }

        @Override
        protected int getUIBindingKey() {
            return 0;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The message is a literal string rather than a Strings lookup, so it is not
            // translated with the other tooltips.
            Toast.makeText(activity, "Error loading element", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Solid fill button; the tap is forwarded to the component bound to mappings_fills_solid, so
     * the fill selection logic stays with that component.
     */
    public static class FillSolidElement extends DockableElement {
        public int getId() {
            return ELEMENT_FILL_SOLID;
        }

        public String getToolTip(){
            return Strings.get(R.string.fill);
        }

        @Override
        public int getResourceId() {
            return R.drawable.bucket;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_fills_solid;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // Strings.get turns the mapping resource into its key string and
            // performClickOnComponent triggers the component registered under that key, so the
            // dock button and the panel control follow one code path; the same pattern recurs in
            // most elements below.
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            // Highlighted while tool type 3 is selected and the strict fill type is 1, the solid fill.
            return PainterLib.getToolType() == 3 && PainterLib.getFillStrictType() == 1;
        }
    }

    /**
     * Transform button that picks between two transform paths depending on whether a selection
     * mask is being edited.
     */
    public static class TransformElement extends DockableElement {
        public int getId() {
            return ELEMENT_TRANSFORM;
        }

        public String getToolTip(){
            return Strings.get(R.string.transform);
        }

        @Override
        public int getResourceId() {
            return R.drawable.transform;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_tools_transform;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // While PainterLib reports masking, maskingTransform is called and the tool is left as
            // it is; otherwise the tool is set to 1.
            if (PainterLib.isMasking()) PainterLib.maskingTransform();
            else PainterLib.setTool(1); // transform tool
            // The popup is closed first, then update and updateLayers refresh SimpleUI and its
            // layer list after the tool change.
            simpleUI.dismissPopup();
            simpleUI.update(activity);
            simpleUI.updateLayers();
        }
    }

    /**
     * Paid gradient fill; without the master purchase the tap opens the purchase splash instead of
     * reaching the fill component.
     */
    public static class FillGradientElement extends DockableElement {
        public int getId() {
            return ELEMENT_FILL_GRADIENT;
        }

        public String getToolTip(){
            return Strings.get(R.string.gradient);
        }

        @Override
        public int getResourceId() {
            return R.drawable.fill_gradient;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_fills_gradient;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            // Active for tool type 3 with any strict fill type other than 4. FillPatternElement is
            // active for exactly 4, so while tool type 3 is set one of the two reports active:
            // fill type 2 lights the gradient, fill type 4 the pattern.
            return PainterLib.getToolType() == 3 && PainterLib.getFillStrictType() != 4;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid pattern fill, forwarded to mappings_fills_pattern; its active test is tool type 3 with
     * strict fill type 4.
     */
    public static class FillPatternElement extends DockableElement {
        public int getId() {
            return ELEMENT_FILL_PATTERN;
        }

        public String getToolTip(){
            return Strings.get(R.string.pattern);
        }

        @Override
        public int getResourceId() {
            return R.drawable.fill_dynamic;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_fills_pattern;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 3 && PainterLib.getFillStrictType() == 4;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid text tool. It sets tool 32 directly instead of forwarding to a component, and closes
     * the popup before refreshing SimpleUI.
     */
    public static class TextElement extends DockableElement {
        public int getId() {
            return ELEMENT_TEXT;
        }

        public String getToolTip(){
            return Strings.get(R.string.text);
        }

        @Override
        public int getResourceId() {
            return R.drawable.text;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_tools_text;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            PainterLib.setTool(32);
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }

        /**
         * Overridden to false, so the text button never reports active, whatever tool is current.
         */
        @Override
        public boolean isElementActive() {
            return false;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Built for ELEMENT_SCISSORS but uses the lasso icon, the lasso binding key and the
     * tool-type-11 test, so its tap and its active state match SelectLassoElement.
     */
    public static class ScissorsElement extends DockableElement {
        public int getId() {
            return ELEMENT_SCISSORS;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_lasso;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_lasso;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 11;
        }
    }

    /**
     * Paid rectangle selection; active while the tool type is 12.
     */
    public static class SelectRectElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_RECT;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_rect;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_rect;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 12;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Lasso selection. Unlike the other selection-tool elements it does not override
     * isPaidFeature, so it works without the master purchase.
     */
    public static class SelectLassoElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_LASSO;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_lasso;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_lasso;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 11;
        }
    }

    /**
     * Paid wand selection, active at tool type 13; among the selection-tool elements it alone uses
     * its own tooltip string, select_wand, while the others share R.string.selection.
     */
    public static class SelectWandElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_WAND;
        }

        public String getToolTip(){
            return Strings.get(R.string.select_wand);
        }

        @Override
        public int getResourceId() {
            return R.drawable.magic_wand;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_wand;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 13;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid brush selection, forwarded to mappings_selection_tool_brush.
     */
    public static class SelectBrushElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_BRUSH;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_brush;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_brush;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            // The brush shares tool type 0 with ordinary painting and is told apart by the masking
            // flag: it reports active only when masking is on and the tool type is 0, so type 0
            // alone leaves it inactive.
            return PainterLib.isMasking() && PainterLib.getToolType() == 0;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }
    
    /**
     * Paid circle selection, active at tool type 21; the polygon and path selections that follow
     * use 22 and 23.
     */
    public static class SelectCircleElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_CIRCLE;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_circle;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_circle;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 21;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid polygon selection; active while the tool type is 22.
     */
    public static class SelectPolyElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_POLY;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_poly;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_poly;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 22;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid path selection; active while the tool type is 23.
     */
    public static class SelectPathElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_PATH;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_path;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_path;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 23;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid symmetry button bound to mappings_symmetry_vertical with type 2; it reports active when
     * the symmetry manager captured in getOnClickListener returns 2.
     */
    public static class SymXElement extends SymmetryElement {
        public int getId() {
            return ELEMENT_SYM_X;
        }

        public String getToolTip(){
            return Strings.get(R.string.symmetry);
        }

        protected int getType(){
            return 2;
        }

        @Override
        public int getResourceId() {
            return R.drawable.sym_x;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_symmetry_vertical;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Symmetry button bound to mappings_symmetry_horizontal with type 1. It is the only symmetry
     * element that does not override isPaidFeature, so it stays usable without the master
     * purchase.
     */
    public static class SymYElement extends SymmetryElement {
        public int getId() {
            return ELEMENT_SYM_Y;
        }

        public String getToolTip(){
            return Strings.get(R.string.symmetry);
        }

        protected int getType(){
            return 1;
        }

        @Override
        public int getResourceId() {
            return R.drawable.sym_y;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_symmetry_horizontal;
        }
    }

    /**
     * Paid radial symmetry button with type 3, active when the manager reports 3.
     */
    public static class SymRadialElement extends SymmetryElement {
        public int getId() {
            return ELEMENT_SYM_RADIAL;
        }

        public String getToolTip(){
            return Strings.get(R.string.symmetry);
        }

        protected int getType(){
            return 3;
        }

        @Override
        public int getResourceId() {
            return R.drawable.sym_r;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_symmetry_radial;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid kaleidoscope symmetry button with type 4, active when the manager reports 4.
     */
    public static class SymKaleidoElement extends SymmetryElement {
        public int getId() {
            return ELEMENT_SYM_KALEIDO;
        }

        public String getToolTip(){
            return Strings.get(R.string.symmetry);
        }

        protected int getType(){
            return 4;
        }

        @Override
        public int getResourceId() {
            return R.drawable.sym_k;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_symmetry_kaleido;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid master symmetry toggle. It works on the manager directly instead of a bound component,
     * and with binding key 0 getView adds no binding tag. It does not override isElementActive, so
     * it reports inactive.
     */
    public static class SymmetryMasterElement extends DockableElement {
        public int getId() {
            return ELEMENT_SYMMETRY;
        }

        public String getToolTip(){
            return Strings.get(R.string.symmetry);
        }

        @Override
        public int getResourceId() {
            return R.drawable.sym_k;
        }

        @Override
        protected int getUIBindingKey() {
            return 0;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            SymmetryManagerNative symManager = simpleUI.getSymmetryManager();
            // Type 5 is the master's own state. Example: with type 2 set by SymXElement, a tap
            // calls toggleOrSetSymmetry(5) and opens the settings view; a second tap sees 5 and
            // sets 0.
            if(symManager.getType() == 5){
                // Turns off
                symManager.setType(0);
            } else {
                // Turn it on and show the options
                symManager.toggleOrSetSymmetry(5);
                // The settings view is built fresh on each tap and passed to transformPopup
                // together with the tapped view.
                simpleUI.transformPopup(activity, new SymmetrySettingsViewController().getView(activity, simpleUI), view);
            }
            // update runs in both branches, after the symmetry type has changed.
            simpleUI.update(activity);
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid linear guide bound to mappings_guides_lines with type 1, active when GuideManagerNative
     * reports 1.
     */
    public static class GuideLinesElement extends GuideElement {
        public int getId() {
            return ELEMENT_GUIDES_LINEAR;
        }

        public String getToolTip(){
            return Strings.get(R.string.guide_linear);
        }

        protected int getType(){
            return 1;
        }

        @Override
        public int getResourceId() {
            return R.drawable.linear;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_guides_lines;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }

    }

    /**
     * Paid elliptical guide bound to mappings_guides_ellipse with type 2.
     */
    public static class GuideEllipseElement extends GuideElement {
        public int getId() {
            return ELEMENT_GUIDES_ELLIPSE;
        }

        public String getToolTip(){
            return Strings.get(R.string.guide_elliptical);
        }

        protected int getType(){
            return 2;
        }

        @Override
        public int getResourceId() {
            return R.drawable.elliptical;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_guides_ellipse;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid protractor guide with type 3; its binding key is 0, so getView adds no binding tag for
     * it.
     */
    public static class GuideProtractorElement extends GuideElement {
        public int getId() {
            return ELEMENT_GUIDES_PROTRACTOR;
        }

        public String getToolTip(){
            return Strings.get(R.string.guide_protractor);
        }

        protected int getType(){
            return 3;
        }

        @Override
        public int getResourceId() {
            return R.drawable.protract;
        }

        @Override
        protected int getUIBindingKey() {
            return 0;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid path guide bound to mappings_guides_path, reporting type 3 from getType.
     */
    public static class GuideCurveElement extends GuideElement {
        public int getId() {
            return ELEMENT_GUIDES_PATH;
        }

        public String getToolTip(){
            return Strings.get(R.string.guide_pen);
        }

        @Override
        protected int getType() {
            return 3;
        }

        @Override
        public int getResourceId() {
            return R.drawable.quick_curve;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_guides_path;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid lazy guide. It is not a GuideElement: its active state comes from
     * PainterLib.isLazyActive, separate from the guide manager's type, so it can report active at
     * the same time as one of the guide buttons.
     */
    public static class GuideLazyElement extends DockableElement {
        public int getId() {
            return ELEMENT_GUIDES_LAZY;
        }

        public String getToolTip(){
            return Strings.get(R.string.guide_lazy);
        }

        @Override
        public int getResourceId() {
            return R.drawable.lazy_finger;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_guides_lazy;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.isLazyActive();
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid hatching button whose active state is the brush hatching flag from PainterLib, not a
     * guide type.
     */
    public static class GuideHatchingElement extends DockableElement {
        public int getId() {
            return ELEMENT_GUIDES_HATCHING;
        }

        public String getToolTip(){
            return Strings.get(R.string.hatching);
        }

        @Override
        public int getResourceId() {
            return R.drawable.hatching;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_guides_hatching;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getBrushHatching();
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid line shape with type 1; active when the tool manager's shape type is 1.
     */
    public static class ShapeLineElement extends ShapeElement {
        public int getId() {
            return ELEMENT_SHAPE_LINE;
        }

        public String getToolTip(){
            return Strings.get(R.string.mode_line);
        }

        @Override
        protected int getType(){
            return 1;
        }

        @Override
        public int getResourceId() {
            return R.drawable.line;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_shapes_line;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid oval shape bound to mappings_shapes_circle with type 3.
     */
    public static class ShapeCircleElement extends ShapeElement {
        public int getId() {
            return ELEMENT_SHAPE_CIRCLE;
        }

        public String getToolTip(){
            return Strings.get(R.string.mode_oval);
        }

        @Override
        protected int getType(){
            return 3;
        }

        @Override
        public int getResourceId() {
            return R.drawable.ellipse;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_shapes_circle;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid rectangle shape with type 2; note that the rectangle is 2 and the oval 3, the reverse
     * of their id order.
     */
    public static class ShapeRectElement extends ShapeElement {
        public int getId() {
            return ELEMENT_SHAPE_RECT;
        }

        public String getToolTip(){
            return Strings.get(R.string.mode_rectangle);
        }

        @Override
        protected int getType(){
            return 2;
        }

        @Override
        public int getResourceId() {
            return R.drawable.rect;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_shapes_rect;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid polygon shape with type 6; its binding key is 0, so getView adds no binding tag and
     * reuses the rectangle icon.
     */
    public static class ShapePolygonElement extends ShapeElement {
        public int getId() {
            return ELEMENT_SHAPE_POLYGON;
        }

        public String getToolTip(){
            return Strings.get(R.string.mode_polyline);
        }

        @Override
        protected int getType(){
            return 6;
        }

        @Override
        public int getResourceId() {
            return R.drawable.rect;
        }

        @Override
        protected int getUIBindingKey() {
            return 0;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid path shape bound to mappings_shapes_path with type 6.
     */
    public static class ShapePathElement extends ShapeElement {
        public int getId() {
            return ELEMENT_SHAPE_PATH;
        }

        public String getToolTip(){
            return Strings.get(R.string.maestro_path);
        }

        @Override
        protected int getType(){
            return 6;
        }

        @Override
        public int getResourceId() {
            return R.drawable.shapes_path;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_shapes_path;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid arc shape with type 7.
     */
    public static class ShapeArcElement extends ShapeElement {
        public int getId() {
            return ELEMENT_SHAPE_ARC;
        }

        public String getToolTip(){
            return Strings.get(R.string.mode_arc);
        }

        @Override
        protected int getType(){
            return 7;
        }

        @Override
        public int getResourceId() {
            return R.drawable.arc;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_shapes_arc;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Free stamp button. It calls PainterLib.stampShape and refreshes SimpleUI without closing the
     * popup, and reports no active state.
     */
    public static class ShapeStampElement extends DockableElement {
        public int getId() {
            return ELEMENT_SHAPE_STAMP;
        }

        public String getToolTip(){
            return Strings.get(R.string.duplicate);
        }

        @Override
        public int getResourceId() {
            return R.drawable.stamp;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_shapes_options_stamp;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            PainterLib.stampShape();
            simpleUI.update(activity);
        }
    }

    /**
     * Paid one-point perspective with type 4, active when the perspective manager reports 4.
     */
    public static class Perpective1Element extends PerspectiveElement {
        public int getId() {
            return ELEMENT_PERSPECTIVE_1;
        }

        public String getToolTip(){
            return Strings.get(R.string.perspective_1);
        }

        @Override
        protected int getType(){
            return 4;
        }

        @Override
        public int getResourceId() {
            return R.drawable.perspective_1;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_perspective_1;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid two-point perspective with type 5; the combined PerpectivesElement also requests type
     * 5, so this button can report active after that one is tapped.
     */
    public static class Perpective2Element extends PerspectiveElement {
        public int getId() {
            return ELEMENT_PERSPECTIVE_2;
        }

        public String getToolTip(){
            return Strings.get(R.string.perspective_2);
        }

        @Override
        protected int getType(){
            return 5;
        }

        @Override
        public int getResourceId() {
            return R.drawable.perspective_2;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_perspective_2;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid three-point perspective with type 6.
     */
    public static class Perpective3Element extends PerspectiveElement {
        public int getId() {
            return ELEMENT_PERSPECTIVE_3;
        }

        public String getToolTip(){
            return Strings.get(R.string.perspective_3);
        }

        @Override
        protected int getType(){
            return 6;
        }

        @Override
        public int getResourceId() {
            return R.drawable.perspective_3;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_perspective_3;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid five-point perspective with type 7; the id constant ends in 5 but the type is 7.
     */
    public static class Perpective5Element extends PerspectiveElement {
        public int getId() {
            return ELEMENT_PERSPECTIVE_5;
        }

        public String getToolTip(){
            return Strings.get(R.string.perspective_5);
        }

        @Override
        protected int getType(){
            return 7;
        }

        @Override
        public int getResourceId() {
            return R.drawable.perspective_5;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_perspective_5;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid isometric perspective with type 8.
     */
    public static class PerpectiveIsoElement extends PerspectiveElement {
        public int getId() {
            return ELEMENT_PERSPECTIVE_ISO;
        }

        public String getToolTip(){
            return Strings.get(R.string.perspective_iso);
        }

        @Override
        protected int getType(){
            return 8;
        }

        @Override
        public int getResourceId() {
            return R.drawable.perspective_iso;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_perspective_iso;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid grid with type 9, the last of the perspective types.
     */
    public static class PerpectiveGridElement extends PerspectiveElement {
        public int getId() {
            return ELEMENT_PERSPECTIVE_GRID;
        }

        public String getToolTip(){
            return Strings.get(R.string.grid);
        }

        @Override
        protected int getType(){
            return 9;
        }

        @Override
        public int getResourceId() {
            return R.drawable.grid;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_perspective_grid;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Free combined perspective button. Unlike SymmetryMasterElement it has no off branch of its
     * own: each tap calls toggleOrSetPerspective(5) and opens a new settings view anchored to the
     * tapped view.
     */
    public static class PerpectivesElement extends DockableElement {
        public int getId() {
            return ELEMENT_PERSPECTIVE;
        }

        public String getToolTip(){
            return Strings.get(R.string.perspectives);
        }

        @Override
        public int getResourceId() {
            return R.drawable.perspective_2;
        }

        @Override
        protected int getUIBindingKey() {
            return 0;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            PerspectiveManagerNative perspectiveManager = simpleUI.getPerspectiveManager();
            // The same value 5 is Perpective2Element's type, so both buttons address the same
            // perspective mode.
            perspectiveManager.toggleOrSetPerspective(5);
            simpleUI.transformPopup(activity, new PerspectiveSettingsViewController().getView(activity, simpleUI), view);
            simpleUI.update(activity);
        }
    }

    /**
     * Free camera reset that targets the canvas crop rectangle; its icon follows the camera's
     * rotation through updateIcon.
     */
    public static class CameraResetElement extends DockableElement {
        public int getId() {
            return ELEMENT_CAMERA_RESET;
        }

        public String getToolTip(){
            return Strings.get(R.string.reset);
        }

        @Override
        public int getResourceId() {
            return R.drawable.camera_reset;
        }

        /**
         * Rotates the icon in step with the camera, in degrees as View.setRotation expects. When
         * flipped, 180 is added and the sum negated: a rotation of 30 gives -210 while flipped and
         * 30 otherwise.
         */
        public void updateIcon(View v) {
            float rotation = Camera.getRotation();
            v.setRotation(Camera.isFlipped()?-(rotation + 180):rotation);
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_camera_fit;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The crop edges are passed in left, top, right, bottom order with false; the callback
            // refreshes the camera icon and requests a render, keeping both in step with the
            // camera.
            Camera.reset(PainterLib.getCropLeft(), PainterLib.getCropTop(), PainterLib.getCropRight(), PainterLib.getCropBottom(), false, animator -> {
                simpleUI.updateCameraIcon();
                simpleUI.requestRender();
            });
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }
    }

    /**
     * Free camera flip that mirrors around the screen centre and refreshes the icon through the
     * same callback pattern as the reset.
     */
    public static class CameraFlipElement extends DockableElement {
        public int getId() {
            return ELEMENT_CAMERA_FLIP;
        }

        public String getToolTip(){
            return Strings.get(R.string.flip);
        }

        @Override
        public int getResourceId() {
            return R.drawable.flip_horizontal_thin;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_camera_flip;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The pivot is the screen centre: on a 1080 by 1920 screen it is (540, 960), and
            // dividing by 2f keeps the half for odd sizes, so 1081 gives 540.5.
            Camera.flip(Camera.screen_w / 2f, Camera.screen_h /2f, true, animator -> {
                simpleUI.updateCameraIcon();
                simpleUI.requestRender();
            });
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }
    }

    /**
     * Free navigation lock; forwarded to mappings_camera_lock and active while PainterLib's
     * navigation lock flag is set.
     */
    public static class CameraLockElement extends DockableElement {
        public int getId() {
            return ELEMENT_CAMERA_LOCK;
        }

        public String getToolTip(){
            return Strings.get(R.string.lock);
        }

        @Override
        public int getResourceId() {
            return R.drawable.camera_lock;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_camera_lock;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getNavigationLock();
        }
    }

    /**
     * Free navigator button; forwarded to mappings_camera_preview and active while the canvas
     * preview is showing.
     */
    public static class CanvasPreviewElement extends DockableElement {
        public int getId() {
            return ELEMENT_CAMERA_PREVIEW;
        }

        public String getToolTip(){
            return Strings.get(R.string.navigator);
        }

        @Override
        public int getResourceId() {
            return R.drawable.navigator;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_camera_preview;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.isCanvasPreviewShowing();
        }
    }

    /**
     * Free eyedropper button that reports active while PainterLib's eyedropper mode is on.
     */
    public static class EyedropperElement extends DockableElement {
        public int getId() {
            return ELEMENT_EYEDROPPER;
        }

        public String getToolTip(){
            return Strings.get(R.string.eyedropper);
        }

        @Override
        public int getResourceId() {
            return R.drawable.eyedropper;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_color_panel_eyedropper;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // Turns the eyedropper on with 0 as the second argument, then closes the popup so the
            // next touch can reach the canvas.
            PainterLib.setEyedropper(true, 0);
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.isEyedropper();
        }
    }

    /**
     * Opens the create-project screen through SimpleUI; no popup dismissal or refresh happens
     * here.
     */
    public static class OptionsNewElement extends DockableElement {
        public int getId() {
            return ELEMENT_OPTIONS_NEW;
        }

        public String getToolTip(){
            return Strings.get(R.string.new_string);
        }

        @Override
        public int getResourceId() {
            return R.drawable.add;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_options_new;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.showCreateProjectScreen(activity);
        }
    }

    /**
     * Opens projects by leaving the editor through returnHomeFromEditor.
     */
    public static class OptionsOpenElement extends DockableElement {
        public int getId() {
            return ELEMENT_OPTIONS_OPEN;
        }

        public String getToolTip(){
            return Strings.get(R.string.open);
        }

        @Override
        public int getResourceId() {
            return R.drawable.folder;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_options_open;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The argument 1 is passed through to SimpleUI unchanged.
            simpleUI.returnHomeFromEditor(activity, 1);
        }
    }

    /**
     * Save button that hands the save work to PainterGraphicsRenderer through a static listener
     * and flag instead of saving on the calling thread.
     */
    public static class OptionsSaveElement extends DockableElement {
        public int getId() {
            return ELEMENT_OPTIONS_SAVE;
        }

        public String getToolTip(){
            return Strings.get(R.string.save);
        }

        @Override
        public int getResourceId() {
            return R.drawable.save_thin;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_options_save;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The popup is dismissed before the save is queued.
            simpleUI.dismissPopup();
            // The listener saves project changes with false, records the last save and then shows
            // the saved message, in that order.
            PainterGraphicsRenderer.saveListener = () -> {
                PainterLib.saveProjectChanges(false);
                PainterLib.createLastSave();
                simpleUI.showMessage(Strings.get(R.string.project_saved));
            };
            // The flag is raised only after the listener is assigned, so anything reading the flag
            // finds the current listener; requestRender then asks the renderer for a frame.
            PainterGraphicsRenderer.needsSaveProject = true;
            simpleUI.requestRender();
        }
    }

    /**
     * Import button that chains ImportOptions, FileImporter and SimpleUI callbacks to bring an
     * image into the open project.
     */
    public static class OptionsImportElement extends DockableElement {
        public int getId() {
            return ELEMENT_OPTIONS_IMPORT;
        }

        public String getToolTip(){
            return Strings.get(R.string.import_string);
        }

        @Override
        public int getResourceId() {
            return R.drawable.image;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_options_import;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // ImportOptions receives the tapped view and SimpleUI's intent launchers; its callback
            // passes the chosen uri to FileImporter.processUri, whose success callback receives a
            // file with a type and uri.
            ImportOptions.showOptions(
                    activity,
                    view,
                    simpleUI.getImportIntentLaunchers(),
                    (context, uri) -> {
                        FileImporter.processUri(
                                activity,
                                uri,
                                uriFile -> {
                                    // Only image file types continue to the project image-import
                                    // options; other types resolved by processUri go no further in
                                    // this callback.
                                    if(FileImporter.isImageFileType(uriFile.fileType)){
                                        simpleUI.showImageImportOptionsForProject(activity, uriFile.uri);
                                    }
                                },
                                error -> Toast.makeText(view.getContext(), Strings.get(error), Toast.LENGTH_LONG).show()
                        );
                    }
            );
            simpleUI.dismissPopup();
        }
    }

    /**
     * Share button that reads the current project's name and pattern mode and passes them to
     * ShareManager.
     */
    public static class OptionsShareElement extends DockableElement {
        public int getId() {
            return ELEMENT_OPTIONS_SHARE;
        }

        public String getToolTip(){
            return Strings.get(R.string.share);
        }

        @Override
        public int getResourceId() {
            return R.drawable.share;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_options_export;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The current project handle is wrapped in a ProjectNative to read its display name; a
            // null name becomes "Untitled", so launchShareOptions never receives null.
            ProjectNative project = new ProjectNative(PainterLib.getCurrentProject());
            String name = project.getDisplayName();
            if(name == null) name = "Untitled";
            // The pattern-mode flag is read at tap time, so sharing follows the mode current at
            // that moment.
            ShareManager.launchShareOptions(
                    activity,
                    name,
                    PainterLib.isPatternMode()
            );
            simpleUI.dismissPopup();
        }
    }

    /**
     * Export button that closes the popup and then shows a new ExportViewController.
     */
    public static class OptionsExportElement extends DockableElement {
        public int getId() {
            return ELEMENT_OPTIONS_EXPORT;
        }

        public String getToolTip(){
            return Strings.get(R.string.export);
        }

        @Override
        public int getResourceId() {
            return R.drawable.export;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_options_export;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // Dismissing first keeps the popup from staying open under the export view.
            simpleUI.dismissPopup();
            new ExportViewController().show(activity, simpleUI);
        }
    }

    /**
     * Recording button; it reuses ELEMENT_OPTIONS_EDIT as its id and opens a record view built
     * with a new PlaybackManager on each tap.
     */
    public static class OptionsPlaybackElement extends DockableElement {
        public int getId() {
            return ELEMENT_OPTIONS_EDIT;
        }

        public String getToolTip(){
            return Strings.get(R.string.record);
        }

        @Override
        public int getResourceId() {
            return R.drawable.playback;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_options_record;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The tapped view's position in the window is captured before dismissPopup, and the
            // popup is then placed at that x, y with the view's width and height.
            int[] xy = new int[2];
            view.getLocationInWindow(xy);
            simpleUI.dismissPopup();
            // The third argument is null, and the record view is a fresh RecordViewController view
            // each time.
            simpleUI.popup(
                    activity,
                    new RecordViewController().getView(activity, new PlaybackManager()),
                    null,
                    xy[0], xy[1],
                    view.getWidth(), view.getHeight()
            );
        }
    }

    /**
     * Free basic transform mode, forwarded to mappings_transform_modes_basic; the other three
     * transform modes are paid.
     */
    public static class TransformBasicElement extends DockableElement {
        public int getId() {
            return ELEMENT_TRANSFORM_BASIC;
        }

        public String getToolTip(){
            return Strings.get(R.string.transform);
        }

        @Override
        public int getResourceId() {
            return R.drawable.transform;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_transform_modes_basic;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }
    }

    /**
     * Paid anchor transform mode, forwarded to mappings_transform_modes_anchor.
     */
    public static class TransformAnchorElement extends DockableElement {
        public int getId() {
            return ELEMENT_TRANSFORM_ANCHOR;
        }

        public String getToolTip(){
            return Strings.get(R.string.transform);
        }

        @Override
        public int getResourceId() {
            return R.drawable.transform_anchor;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_transform_modes_anchor;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid distort transform mode, forwarded to mappings_transform_modes_distort.
     */
    public static class TransformDistortElement extends DockableElement {
        public int getId() {
            return ELEMENT_TRANSFORM_DISTORT;
        }

        public String getToolTip(){
            return Strings.get(R.string.distort);
        }

        @Override
        public int getResourceId() {
            return R.drawable.transform_distort;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_transform_modes_distort;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid warp transform mode, forwarded to mappings_transform_modes_warp.
     */
    public static class TransformWarpElement extends DockableElement {
        public int getId() {
            return ELEMENT_TRANSFORM_WARP;
        }

        public String getToolTip(){
            return Strings.get(R.string.warp);
        }

        @Override
        public int getResourceId() {
            return R.drawable.transform_warp;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_transform_modes_warp;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Base for per-layer buttons. getView passes getTarget() to bindUI, so setLayerId must be
     * called before getView for the binding to name the right layer; handleClick reads the id at
     * tap time, so a later setLayerId changes which layer a tap acts on but not the binding
     * already made.
     */
    private static abstract class DockableLayerElement extends DockableElement {
        /**
         * Starts at 0, so an element whose id was never set acts on layer 0 and binds with target
         * 0.
         */
        private int layerId = 0;

        @Override
        public long getTarget() {
            // The int layer id is widened to long to fit the base getTarget signature.
            return layerId;
        }

        public int getLayerId() {
            return layerId;
        }

        /**
         * No check is made on the value; it is stored as given.
         */
        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }
    }

    /**
     * Alpha-lock toggle for the element's layer, active while that layer's alpha lock is on.
     */
    public static class LayerLockElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_LOCK;
        }

        public String getToolTip(){
            return Strings.get(R.string.lock_transparency);
        }

        @Override
        public int getResourceId() {
            return R.drawable.lock_transparency;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_lock_transparency;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            int layer = getLayerId();
            // Reads the current lock flag and writes its inverse, so taps alternate: locked
            // becomes unlocked, and the next tap locks again.
            PainterLib.setLayerLockAlpha(layer, !PainterLib.getLayerLockAlpha(layer));
            simpleUI.dismissPopup();
            simpleUI.update(activity);
            simpleUI.updateLayers();
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getLayerLockAlpha(getLayerId());
        }
    }

    /**
     * Clears the element's layer. Unlike LayerDeleteElement there is no prompt, and only a render
     * is requested, without update or updateLayers.
     */
    public static class LayerClearElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_CLEAR;
        }

        public String getToolTip(){
            return Strings.get(R.string.clear);
        }

        @Override
        public int getResourceId() {
            return R.drawable.clear;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_clear;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The popup is closed before the clear so the rendered frame shows the canvas without
            // it.
            simpleUI.dismissPopup();
            PainterLib.clearLayer(getLayerId());
            simpleUI.requestRender();
        }
    }

    /**
     * Visibility toggle for the element's layer.
     */
    public static class LayerVisibilityElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_VISIBILITY;
        }

        public String getToolTip(){
            return Strings.get(R.string.hide);
        }

        @Override
        public int getResourceId() {
            return R.drawable.visibility_off;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_visibility;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            int layer = getLayerId();
            // Same read-and-invert pattern as the alpha lock: a visible layer is hidden and a
            // hidden one shown.
            PainterLib.setLayerVisibility(layer, !PainterLib.getLayerVisibility(layer));
            simpleUI.dismissPopup();
            simpleUI.update(activity);
            simpleUI.updateLayers();
        }

        @Override
        public boolean isElementActive() {
            // Active while the layer is visible, even though the tooltip reads hide.
            return PainterLib.getLayerVisibility(getLayerId());
        }
    }

    /**
     * Clipping-mask toggle for the element's layer, using the same read-and-invert pattern. It
     * does not override isElementActive, so it reports inactive whether or not the mask is on.
     */
    public static class LayerClippingMaskElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_CLIPPING_MASK;
        }

        public String getToolTip(){
            return Strings.get(R.string.clip_below);
        }

        @Override
        public int getResourceId() {
            return R.drawable.clipping_mask;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_clip;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            int layer = getLayerId();
            // The inverse of the current clipping flag is written back, then the popup, UI and
            // layer list are refreshed.
            PainterLib.setLayerClippingMask(layer, !PainterLib.getLayerClippingMask(layer));
            simpleUI.dismissPopup();
            simpleUI.update(activity);
            simpleUI.updateLayers();
        }
    }

    /**
     * Duplicates the element's layer unless SimpleUI reports the layer limit.
     */
    public static class LayerDuplicateElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_DUPLICATE;
        }

        public String getToolTip(){
            return Strings.get(R.string.duplicate);
        }

        @Override
        public int getResourceId() {
            return R.drawable.duplicate;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_duplicate;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // When atMaxLayers is true nothing else runs here: the popup stays open and no layer
            // is added.
            if(!simpleUI.atMaxLayers(activity)){
                simpleUI.dismissPopup();
                PainterLib.duplicateLayer(getLayerId());
                simpleUI.update(activity);
                simpleUI.updateLayers();
            }
        }
    }

    /**
     * Merges the element's layer through PainterLib.mergeLayer.
     */
    public static class LayerMergeElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_MERGE;
        }

        public String getToolTip(){
            return Strings.get(R.string.merge);
        }

        @Override
        public int getResourceId() {
            return R.drawable.merge;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_merge;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // The popup is closed before the merge, then the UI and layer list are refreshed so
            // the list reflects the merged result.
            simpleUI.dismissPopup();
            PainterLib.mergeLayer(getLayerId());
            simpleUI.update(activity);
            simpleUI.updateLayers();
        }
    }

    /**
     * Deletion is not done here: the popup closes and SimpleUI's prompt receives the layer id.
     */
    public static class LayerDeleteElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_DELETE;
        }

        public String getToolTip(){
            return Strings.get(R.string.delete);
        }

        @Override
        public int getResourceId() {
            return R.drawable.delete;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_delete;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.dismissPopup();
            // The layer id is read at tap time and passed to the prompt.
            simpleUI.promptDeleteLayer(getLayerId());
        }
    }

    /**
     * Selects from the element's layer, either by replacing the selection or by offering options
     * when a selection already exists.
     */
    public static class LayerSelectElement extends DockableLayerElement {
        public int getId() {
            return ELEMENT_LAYER_SELECT;
        }

        public String getToolTip(){
            return Strings.get(R.string.selection);
        }

        @Override
        public int getResourceId() {
            return R.drawable.selection_layer;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_options_select;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            int layer = getLayerId();
            // If masking or a mask is already active, a LayerSelectionOptionsViewController popup
            // for this layer opens so the choice is left to the user; otherwise the selection is
            // replaced directly.
            if(PainterLib.isMasking() || PainterLib.isMaskActive()) {
                simpleUI.popup(
                        activity,
                        new LayerSelectionOptionsViewController().getView(activity, simpleUI, layer),
                        view
                );
            } else {
                // The selection is replaced from the layer first, then the mask is marked active,
                // so the active flag is set only after a selection exists.
                PainterLib.selectionLayerReplace(layer);
                PainterLib.setMaskActive(true);
                simpleUI.update(activity);
                simpleUI.dismissPopup();
            }
        }
    }

    /**
     * Solo rendering-mode toggle, active while the rendering mode is 1.
     */
    public static class LayerVisibilitySoloModeElement extends DockableElement {
        public int getId() {
            return ELEMENT_LAYER_VISIBILITY_MODE_SOLO;
        }

        public String getToolTip(){
            return Strings.get(R.string.solo);
        }

        @Override
        public int getResourceId() {
            return R.drawable.layers_visibility_solo;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_rendering_modes_solo;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // A tap from mode 1 goes to 0, and a tap from any other mode goes to 1; from trace (2)
            // a solo tap therefore switches straight to solo.
            if(PainterLib.getLayerRenderingMode() == 1) {
                PainterLib.setLayerRenderingMode(activity, 0);
            } else {
                PainterLib.setLayerRenderingMode(activity, 1);
            }
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getLayerRenderingMode() == 1;
        }
    }

    /**
     * Trace rendering-mode toggle, active while the rendering mode is 2.
     */
    public static class LayerVisibilityTraceModeElement extends DockableElement {
        public int getId() {
            return ELEMENT_LAYER_VISIBILITY_MODE_TRACE;
        }

        public String getToolTip(){
            return Strings.get(R.string.trace);
        }

        @Override
        public int getResourceId() {
            return R.drawable.layers_visibility_trace;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_layer_rendering_modes_trace;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // Mirror of the solo toggle: mode 2 goes to 0, any other mode goes to 2, so solo (1)
            // switches straight to trace.
            if(PainterLib.getLayerRenderingMode() == 2) {
                PainterLib.setLayerRenderingMode(activity, 0);
            } else {
                PainterLib.setLayerRenderingMode(activity, 2);
            }
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getLayerRenderingMode() == 2;
        }
    }

    /**
     * Free select-all command forwarded to mappings_selection_options_mask_all. Like the invert,
     * clear, expand, contract and feather commands that follow, it does not override
     * isElementActive, so it reports inactive.
     */
    public static class SelectAllElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_ALL;
        }

        public String getToolTip(){
            return Strings.get(R.string.select_all);
        }

        @Override
        public int getResourceId() {
            return R.drawable.selection_all3;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_options_mask_all;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }
    }

    /**
     * Free invert command forwarded to the mask-invert component.
     */
    public static class SelectInvertElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_INVERT;
        }

        public String getToolTip(){
            return Strings.get(R.string.invert);
        }

        @Override
        public int getResourceId() {
            return R.drawable.selection_invert4;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_options_mask_invert;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }
    }

    /**
     * Free clear command forwarded to the mask-clear component; it reuses the clear tooltip of
     * LayerClearElement.
     */
    public static class SelectClearElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_CLEAR;
        }

        public String getToolTip(){
            return Strings.get(R.string.clear);
        }

        @Override
        public int getResourceId() {
            return R.drawable.selection_clear3;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_options_mask_clear;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }
    }

    /**
     * Free expand command forwarded to the mask-expand component.
     */
    public static class SelectExpandElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_EXPAND;
        }

        public String getToolTip(){
            return Strings.get(R.string.expand);
        }

        @Override
        public int getResourceId() {
            return R.drawable.selection_expand;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_options_mask_expand;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }
    }

    /**
     * Free contract command forwarded to the mask-contract component.
     */
    public static class SelectContractElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_CONTRACT;
        }

        public String getToolTip(){
            return Strings.get(R.string.contract);
        }

        @Override
        public int getResourceId() {
            return R.drawable.selection_contract;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_options_mask_contract;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }
    }

    /**
     * Free feather command forwarded to the mask-feather component.
     */
    public static class SelectFeatherElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_FEATHER;
        }

        public String getToolTip(){
            return Strings.get(R.string.feather);
        }

        @Override
        public int getResourceId() {
            return R.drawable.selection_feather;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_options_mask_feather;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }
    }

    /**
     * Paid colour selection; despite sitting among the mask commands it forwards to
     * mappings_selection_tool_color.
     */
    public static class SelectColorElement extends DockableElement {
        public int getId() {
            return ELEMENT_SELECT_COLOR;
        }

        public String getToolTip(){
            return Strings.get(R.string.color);
        }

        @Override
        public int getResourceId() {
            return R.drawable.select_color;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_selection_tool_color;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid straighten command forwarded to mappings_canvas_straighten, using the adjust icon.
     */
    public static class StraightenElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_STRAIGHTEN;
        }

        public String getToolTip(){
            return Strings.get(R.string.straighten);
        }

        @Override
        public int getResourceId() {
            return R.drawable.adjust;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_canvas_straighten;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid panels command forwarded to mappings_canvas_panels.
     */
    public static class EditPanelsElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_PANELS;
        }

        public String getToolTip(){
            return Strings.get(R.string.panels);
        }

        @Override
        public int getResourceId() {
            return R.drawable.panels;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_canvas_panels;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid resize command forwarded to mappings_canvas_resize.
     */
    public static class EditResizeElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_RESIZE;
        }

        public String getToolTip(){
            return Strings.get(R.string.resize);
        }

        @Override
        public int getResourceId() {
            return R.drawable.resize;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_canvas_resize;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid colour adjustment forwarded to mappings_modify_color.
     */
    public static class EditColorElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_COLOR;
        }

        public String getToolTip(){
            return Strings.get(R.string.color);
        }

        @Override
        public int getResourceId() {
            return R.drawable.color;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_modify_color;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid curves adjustment forwarded to mappings_modify_color_curves, a separate key from the
     * plain colour adjustment.
     */
    public static class EditCurvesElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_CURVES;
        }

        public String getToolTip(){
            return Strings.get(R.string.curve);
        }

        @Override
        public int getResourceId() {
            return R.drawable.curves;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_modify_color_curves;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid filters command forwarded to mappings_modify_filters.
     */
    public static class EditFiltersElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_FILTERS;
        }

        public String getToolTip(){
            return Strings.get(R.string.filter);
        }

        @Override
        public int getResourceId() {
            return R.drawable.filters;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_modify_filters;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid crop command forwarded to mappings_canvas_crop.
     */
    public static class EditCropElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_CROP;
        }

        public String getToolTip(){
            return Strings.get(R.string.crop);
        }

        @Override
        public int getResourceId() {
            return R.drawable.crop;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_canvas_crop;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid liquify command forwarded to mappings_modify_liquify.
     */
    public static class EditLiquifyElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_LIQUIFY;
        }

        public String getToolTip(){
            return Strings.get(R.string.liquify);
        }

        @Override
        public int getResourceId() {
            return R.drawable.liquify;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_modify_liquify;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid pattern-symmetry command forwarded to mappings_pattern_symmetry.
     */
    public static class EditPatternSymElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_PATTERN_SYM;
        }

        public String getToolTip(){
            return Strings.get(R.string.maestro_sym);
        }

        @Override
        public int getResourceId() {
            return R.drawable.pattern_sym;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_pattern_symmetry;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid pattern-path command forwarded to mappings_pattern_path; it shares the maestro_path
     * tooltip with ShapePathElement.
     */
    public static class EditPatternPathElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_PATTERN_PATH;
        }

        public String getToolTip(){
            return Strings.get(R.string.maestro_path);
        }

        @Override
        public int getResourceId() {
            return R.drawable.pattern_path;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_pattern_path;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid pattern-quilt command forwarded to mappings_pattern_quilt.
     */
    public static class EditPatternQuiltElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_PATTERN_QUILT;
        }

        public String getToolTip(){
            return Strings.get(R.string.maestro_quilt);
        }

        @Override
        public int getResourceId() {
            return R.drawable.pattern_quilt;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_pattern_quilt;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid pattern-tile command forwarded to mappings_pattern_tile.
     */
    public static class EditPatternTileElement extends DockableElement {
        public int getId() {
            return ELEMENT_EDIT_PATTERN_TILE;
        }

        public String getToolTip(){
            return Strings.get(R.string.tile);
        }

        @Override
        public int getResourceId() {
            return R.drawable.pattern_tile;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_pattern_tile;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Paid clone toggle that flips PainterLib's cloning flag directly instead of forwarding to a
     * component.
     */
    public static class CloneElement extends DockableElement {
        public int getId() {
            return ELEMENT_CLONE;
        }

        public String getToolTip(){
            return Strings.get(R.string.clone);
        }

        @Override
        public int getResourceId() {
            return R.drawable.clone;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_tools_clone;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // Read-and-invert: cloning off becomes on and on becomes off, then the popup closes
            // and the UI refreshes. isElementActive returns false, so the button does not reflect
            // the flag.
            PainterLib.setCloning(!PainterLib.isCloning());
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }

        @Override
        public boolean isElementActive() {
            return false;
        }

        @Override
        public boolean isPaidFeature() {
            return true;
        }
    }

    /**
     * Fill toggle that switches the tool directly and reports ELEMENT_FILL_SOLID as its id.
     */
    public static class FillElement extends DockableElement {
        public int getId() {
            return ELEMENT_FILL_SOLID;
        }

        public String getToolTip(){
            return Strings.get(R.string.fill);
        }

        @Override
        public int getResourceId() {
            return R.drawable.bucket;
        }

        @Override
        protected int getUIBindingKey() {
            return R.string.mappings_tools_fills;
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            // A tap while tool 2 is set returns to tool 0; from any other tool it sets 2. Example:
            // tool 5, tap gives 2, tap again gives 0.
            if(PainterLib.getToolType() == 2) PainterLib.setTool(0);
            else PainterLib.setTool(2);
            simpleUI.dismissPopup();
            simpleUI.update(activity);
        }

        @Override
        public boolean isElementActive() {
            return PainterLib.getToolType() == 2;
        }
    }

    /**
     * Base contract for dock buttons. Subclasses supply id, tooltip, binding key and tap action;
     * the base builds the view, wraps taps in the paid-feature check and exposes the active test.
     * getResourceId, isElementActive and getTarget default to 0, false and 0.
     */
    public abstract static class DockableElement {

        /**
         * Stored as the view's plain tag by getView and expected to equal the constant getElement
         * switched on.
         */
        public abstract int getId();
        public abstract String getToolTip();

        /**
         * Resource id of the mapping string; 0 means none, and getView then adds no binding-key
         * tag.
         */
        protected abstract int getUIBindingKey();

        /**
         * Reached from the listener built by getOnClickListener, after its paid-feature check has
         * passed.
         */
        protected abstract void handleClick(Activity activity, SimpleUI simpleUI, View view);

        /**
         * Builds one dock button. The order matters: the click listener is created before
         * setDragListener receives the active test, because guide, perspective and symmetry
         * elements capture their manager inside getOnClickListener and their isElementActive reads
         * it.
         */
        public View getView(Activity activity, SimpleUI ui){
            // The button is a square of R.dimen.button_size; getDimensionPixelSize converts the
            // dimension to a whole number of pixels.
            int buttonSize = activity.getResources().getDimensionPixelSize(R.dimen.button_size);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    buttonSize,
                    buttonSize
            );
            layoutParams.setMargins(0,0,0,0);

            ImageView view = new ImageView(activity);
            // The plain tag holds the element id, while the keyed tag under R.id.ui_binding_key
            // holds the binding string; the two tag slots are separate and do not overwrite each
            // other.
            view.setTag(getId());
            // The theme's icon colour is applied as a colour filter, so every icon drawable is
            // tinted the same way.
            view.setColorFilter(ThemeManager.getIconColor());
            view.setContentDescription(getToolTip());
            // elements without a binding key have no string resource to look up
            if(getUIBindingKey() != 0) view.setTag(R.id.ui_binding_key, activity.getString(getUIBindingKey()));
            // Press feedback is set through UIManager before the listeners are attached.
            UIManager.setPressAction(view);
            view.setLayoutParams(layoutParams);
            view.setImageResource(getResourceId());
            // The listener comes from getOnClickListener, so the paid check wraps the tap, and
            // subclasses that capture a manager do so at this point.
            view.setOnClickListener(getOnClickListener(activity, ui));
            // getTarget is 0 unless DockableLayerElement supplies its layer id, so only layer
            // buttons bind to a specific target.
            ui.bindUI(view, getTarget(), null);
            // The element itself and its active test are handed over together with the view.
            ui.setDragListener(view, this, getToolListener());
            return view;
        }

        /**
         * Binding target for bindUI; 0 for every element except the per-layer ones.
         */
        public long getTarget(){
            return 0;
        }

        /**
         * Drawable for the icon; 0 by default, and each element in the factory overrides it.
         */
        public int getResourceId(){
            return 0;
        }

        /**
         * Returned as a method reference, so every isActive call runs isElementActive against
         * current native state instead of a stored value.
         */
        public ToolListener getToolListener(){
            return this::isElementActive;
        }

        /**
         * Default active state; elements that do not override it always report inactive.
         */
        protected boolean isElementActive(){
            return false;
        }

        public View.OnClickListener getOnClickListener(
                Activity activity,
                SimpleUI ui
        ) {
            // The paid check runs at tap time, so a purchase made after the view was built takes
            // effect on the next tap. For FillGradientElement without the purchase, the splash
            // receives "From tool: " followed by the gradient tooltip text, and handleClick is
            // skipped.
            return view -> {
                if(isPaidFeature() && !PurchaseManager.hasMaster()) {
                    PurchaseManager.showPurchaseSplash(
                            activity,
                            "From tool: " + getToolTip()
                    );
                    return;
                }
                handleClick(activity, ui, view);
            };
        }

        /**
         * Free by default; elements return true to require the master purchase before handleClick
         * runs.
         */
        public boolean isPaidFeature(){
            return false;
        }

        /**
         * Reattaches the checked click listener to an existing view without rebuilding it; for
         * guide, perspective and symmetry elements this also refreshes the manager captured from
         * ui.
         */
        public void bind(Activity activity, View view, SimpleUI ui) {
            view.setOnClickListener(
                    getOnClickListener(activity, ui)
            );
        }
    }

    /**
     * Single-method interface so getToolListener can return a method reference to isElementActive.
     */
    public interface ToolListener {
        boolean isActive();
    }

    /**
     * Base for the shape buttons: taps forward to the shape component, and the active state
     * compares the native tool manager's shape type with getType.
     */
    public abstract static class ShapeElement extends DockableElement {
        /**
         * Built when the element is constructed, so the wrapper holds the tool-manager handle
         * PainterLib returns when getElement creates the element.
         */
        private final ToolManagerNative toolManager = new ToolManagerNative(PainterLib.getToolManager());

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        /**
         * Shape type this button represents, compared with ToolManagerNative.getShapeType().
         */
        protected abstract int getType();

        @Override
        public boolean isElementActive() {
            // Example: ShapeRectElement returns 2, so it is active while getShapeType() is 2 and
            // inactive for line (1) or oval (3).
            return toolManager.getShapeType() == getType();
        }
    }

    /**
     * Base for guide buttons: taps forward to the guide component, and the active state compares
     * SimpleUI's guide manager type with getType.
     */
    public abstract static class GuideElement extends DockableElement {
        /**
         * Null until getOnClickListener runs; isElementActive dereferences it, so the active test
         * must not be queried before getView or bind has built the listener.
         */
        private GuideManagerNative guideManager;

        @Override
        public View.OnClickListener getOnClickListener(Activity activity, SimpleUI ui) {
            // Captures the current guide manager from ui before building the checked listener;
            // getView calls this before setDragListener receives the active test.
            this.guideManager = ui.getGuideManager();
            return super.getOnClickListener(activity, ui);
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        protected abstract int getType();

        @Override
        public boolean isElementActive() {
            // Example: GuideEllipseElement returns 2, so it is active while the guide manager
            // reports 2.
            return guideManager.getType() == getType();
        }
    }

    /**
     * Base for perspective buttons, with the same capture-then-compare pattern as GuideElement but
     * using SimpleUI's perspective manager.
     */
    public abstract static class PerspectiveElement extends DockableElement {
        /**
         * Null until getOnClickListener runs, and required by isElementActive.
         */
        private PerspectiveManagerNative perspectiveManager;

        @Override
        public View.OnClickListener getOnClickListener(Activity activity, SimpleUI ui) {
            // Captured on every listener build, so bind refreshes it as well as getView.
            this.perspectiveManager = ui.getPerspectiveManager();
            return super.getOnClickListener(activity, ui);
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        protected abstract int getType();

        @Override
        public boolean isElementActive() {
            // Example: Perpective3Element returns 6, so it is active while the perspective manager
            // reports 6.
            return perspectiveManager.getType() == getType();
        }
    }

    /**
     * Base for the per-axis symmetry buttons, with the same capture-then-compare pattern using
     * SimpleUI's symmetry manager.
     */
    public abstract static class SymmetryElement extends DockableElement {
        /**
         * Null until getOnClickListener runs, and required by isElementActive.
         */
        private SymmetryManagerNative symmetryManager;

        @Override
        public View.OnClickListener getOnClickListener(Activity activity, SimpleUI ui) {
            // Captured before the checked listener is built, as in the guide and perspective
            // bases.
            this.symmetryManager = ui.getSymmetryManager();
            return super.getOnClickListener(activity, ui);
        }

        @Override
        protected void handleClick(Activity activity, SimpleUI simpleUI, View view) {
            simpleUI.performClickOnComponent(Strings.get(getUIBindingKey()));
        }

        protected abstract int getType();

        @Override
        public boolean isElementActive() {
            // Example: SymYElement returns 1, so it is active while the symmetry manager reports
            // 1; after the master toggle sets 5, none of the per-axis buttons report active.
            return symmetryManager.getType() == getType();
        }
    }

}
