package com.dalvetec.painter.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.ImportOptions;
import com.dalvetec.infinitestudio.ProjectStore;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.BarDrawable;
import com.dalvetec.infinitestudio.ui.CornerCircleDrawable;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.infinitestudio.ui.DisplayMessage;
import com.dalvetec.infinitestudio.ui.KeyCommand;
import com.dalvetec.infinitestudio.ui.KeyCommandGroup;
import com.dalvetec.infinitestudio.ui.OnSeekBarProgressChangedListener;
import com.dalvetec.infinitestudio.ui.PullButton;
import com.dalvetec.infinitestudio.ui.RoundButton;
import com.dalvetec.infinitestudio.ui.ShadowImageView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.ToastDrawable;
import com.dalvetec.infinitestudio.ui.UI;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.Easing;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.infinitestudio.utils.Todo;
import com.dalvetec.painter.FileImporter;
import com.dalvetec.painter.ImportImageOptions;
import com.dalvetec.painter.OpacityControl;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterProjectStore;
import com.dalvetec.painter.PlaybackManager;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.SharedMessageHandler;
import com.dalvetec.painter.activities.PatternResourcesActivity;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.databinding.ActivityMainInterfaceXBinding;
import com.dalvetec.painter.experiments.Experiments;
import com.dalvetec.painter.nativeobjs.GuideManagerNative;
import com.dalvetec.painter.nativeobjs.PerspectiveManagerNative;
import com.dalvetec.painter.nativeobjs.ReferenceManagerNative;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;
import com.dalvetec.painter.nativeobjs.brushes.settings.SpecialEffectsSettingsNative;
import com.dalvetec.painter.nativeobjs.tools.FillToolNative;
import com.dalvetec.painter.nativeobjs.tools.ToolManagerNative;
import com.dalvetec.painter.ui.toolbars.AdjustmentLayerToolbar;
import com.dalvetec.painter.ui.toolbars.ColorAdjustmentsToolbar;
import com.dalvetec.painter.ui.toolbars.ColorCurvesToolbar;
import com.dalvetec.painter.ui.toolbars.CropToolbar;
import com.dalvetec.painter.ui.toolbars.FillToolbar;
import com.dalvetec.painter.ui.toolbars.FilterToolbar;
import com.dalvetec.painter.ui.toolbars.LiquifyToolbar;
import com.dalvetec.painter.ui.toolbars.MainToolbar;
import com.dalvetec.painter.ui.toolbars.PanelsToolbar;
import com.dalvetec.painter.ui.toolbars.PatternPathToolbar;
import com.dalvetec.painter.ui.toolbars.PatternQuiltToolbar;
import com.dalvetec.painter.ui.toolbars.PatternSymmetryToolbar;
import com.dalvetec.painter.ui.toolbars.PatternTileToolbar;
import com.dalvetec.painter.ui.toolbars.ResizeToolbar;
import com.dalvetec.painter.ui.toolbars.SelectionToolbar;
import com.dalvetec.painter.ui.toolbars.StraightenToolbar;
import com.dalvetec.painter.ui.toolbars.Toolbar;
import com.dalvetec.painter.ui.toolbars.TransformToolbar;
import com.dalvetec.painter.ui.viewcontrollers.BackgroundColorViewController;
import com.dalvetec.painter.ui.viewcontrollers.BrushFiltersViewController;
import com.dalvetec.painter.ui.viewcontrollers.BrushSettingsViewController;
import com.dalvetec.painter.ui.viewcontrollers.BrushesViewController;
import com.dalvetec.painter.ui.viewcontrollers.ChallengesViewController;
import com.dalvetec.painter.ui.viewcontrollers.ColorWheelViewController;
import com.dalvetec.painter.ui.viewcontrollers.CreateProjectNewViewController;
import com.dalvetec.painter.ui.viewcontrollers.CreateProjectViewController;
import com.dalvetec.painter.ui.viewcontrollers.ExportViewController;
import com.dalvetec.painter.ui.viewcontrollers.HomeViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerAdjustmentOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerAdjustmentsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerGroupOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerMaskOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerRenderingOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerSelectionOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.OptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.PatternSettingsViewController;
import com.dalvetec.painter.ui.viewcontrollers.RecordViewController;
import com.dalvetec.painter.ui.viewcontrollers.ReferencesViewController;
import com.dalvetec.painter.ui.viewcontrollers.SelectionSettingsViewController;
import com.dalvetec.painter.ui.viewcontrollers.ToolSettingsViewController;
import com.dalvetec.painter.ui.viewcontrollers.ToolsViewController;
import com.fenvidor.app.OnBindListener;
import com.fenvidor.app.ui.UIComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends the shared UI base with the painter's own interface state. Most members read the
 * binding, handler or containers assigned in bind(), so they only work once bind() has run.
 */
public class SimpleUI extends UI {

    /**
     * Key for View.setTag(int, Object) under which a popup wrapper or docked panel keeps a
     * View.OnClickListener. dismissPopup, dismissPopups, transformPopup, hideBrushSettings and
     * dockBrushSettings call that listener with a null view just before they remove the view.
     */
    public static final int DISMISS_TAG = -1;
    /**
     * Key under which popup() stores the OnGlobalLayoutListener it registers on each popup
     * wrapper, so that dismissal can take the same listener back off the ViewTreeObserver.
     */
    public static final int LAYOUT_LISTENER_TAG = -2;

    /**
     * When true, update() docks the brush settings panel into scratchContainer, hides the
     * interface and the home button, and hides the mini toolbars. hideBrushSettings and back()
     * clear it.
     */
    public boolean showBrushSettings;
    /**
     * Holds whether the user wants the layers bar open. update() and showInterface only show the
     * bar while the top bar is visible and PainterLib is not loading, so the bar can vanish for a
     * while without losing this choice.
     */
    protected boolean showLayers;

    protected LayoutInflater inflater;
    private Resources res;

    /**
     * Holds the stacked popups and full-screen screens, with the newest as the last child. While
     * it has children, a touch on it dismisses the topmost one.
     */
    protected ViewGroup hoverContainer;
    /**
     * Points at mainContainerLeft in landscape or mainContainerBottom in portrait. It holds the
     * docked brush settings panel as its first child, or is empty.
     */
    protected ViewGroup scratchContainer;
    protected ViewGroup mainContainer;
    protected ViewGroup mainContainerLeft;
    protected ViewGroup mainContainerBottom;

    /**
     * Floating button that update() shows only while the home button is hidden. Tapping it calls
     * showInterface to bring the bars back.
     */
    protected ShadowImageView showInterface;
    /**
     * Records whether the top bar was visible when hideInterface was called with ifShowingBars
     * true. showInterface with ifShowingBars true restores the bars only when this is set.
     */
    protected boolean showBars;

    protected ImageView acceptButton;
    protected ImageView cancelButton;
    /**
     * Inflated in bind() and attached to the top accept bar on tablets or the bottom accept bar on
     * phones. Its inner acceptBarContainer hosts most tool toolbars.
     */
    protected View acceptBar;
    protected ViewGroup acceptBarContainer;
    /**
     * Set from the undo button when the history exceeds five steps. update() clears it once the
     * history shrinks to five or fewer and animates the history button to match.
     */
    public boolean showUndoHistoryButton = false;
    /**
     * Toggled by the history button; update() animates the undo history slider in or out to match
     * this flag.
     */
    public boolean showUndoHistorySlider = false;
    /** The older Java canvas's history bar; its CorrectionManager hides it when the history is cleared. */
    public static boolean showHistoryBar = false;

    /**
     * Bottom bar that hosts the toolbars of some tools and of adjustment layers.
     * showAndUpdateToolbar empties it together with acceptBarContainer, so only one tool toolbar
     * is attached across the two at a time.
     */
    protected ViewGroup extraBar;

    /**
     * Does nothing while bind() is still running. With ifShowingBars true it only acts if a
     * previous hideInterface(activity, true) saw the bars visible. Otherwise it fades the top bar
     * and the undo controls in, reopens the layers bar if the user left it open, and finishes with
     * a full update().
     */
    public void showInterface(Activity activity, boolean ifShowingBars) {
        if (bindingInterface) return;
        if (ifShowingBars && !showBars) return;

        Transition transition = new Fade(Fade.IN);
        transition.setInterpolator(Easing.In());
        transition.setDuration(80);
        // beginDelayedTransition must come before the visibility changes below so that the
        // framework animates them as one 80 ms fade on the top bar's parent.
        TransitionManager.beginDelayedTransition((ViewGroup) binding.topBar.getParent(), transition);

        // The layers bar is held back while a project is loading, even if showLayers is set.
        if (showLayers && !PainterLib.isLoading()) {
            layersBar.show();
        }
        binding.topBar.setVisibility(View.VISIBLE);
        binding.undoOptions.setVisibility(View.VISIBLE);

        update(activity);
    }

    /**
     * Chooses between hiding and showing from the top bar's current visibility. The extra update()
     * runs after the one the chosen call already made.
     */
    public void toggleInterface(Activity activity) {
        if (binding.topBar.getVisibility() == View.VISIBLE) {
            hideInterface(activity, false);
        } else {
            showInterface(activity, false);
        }

        update(activity);
    }

    /**
     * Hides the top bar, the undo controls and every tool bar with an 80 ms fade. With
     * ifShowingBars true it first saves whether the bars were visible in showBars, so a matching
     * showInterface(activity, true) can restore them later.
     */
    public void hideInterface(Activity activity, boolean ifShowingBars) {
        if (bindingInterface) return;
        if (ifShowingBars) {
            showBars = binding.topBar.getVisibility() == View.VISIBLE;
            if (!showBars) return;
        }

        // Nothing to hide, so no transition is started and no update runs.
        if (binding.topBar.getVisibility() == View.GONE) return;

        Transition transition = new Fade(Fade.OUT);
        transition.setInterpolator(Easing.In());
        transition.setDuration(80);
        TransitionManager.beginDelayedTransition((ViewGroup) binding.topBar.getParent(), transition);

        binding.topBar.setVisibility(View.GONE);
        binding.undoOptions.setVisibility(View.GONE);

        // The toolbar, layers bar, accept bar and extra bar are hidden here, yet showInterface
        // only restores the top bar and undo controls. update() then brings the other bars back,
        // because it shows them only while the top bar is visible.
        toolbar.hide();
        layersBar.hide();
        acceptBar.setVisibility(View.GONE);
        extraBar.setVisibility(View.GONE);

        update(activity);
    }

    private PainterApp app;
    private SharedMessageHandler handler;

    /**
     * Created up front so isHomeScreenShowing and back() work before the home screen has ever been
     * shown. showHomeScreen replaces it with a new instance each time.
     */
    HomeViewController homeViewController = new HomeViewController();
    /**
     * These panel controllers stay null until bind() creates them and are then reused for every
     * popup of their kind.
     */
    BrushesViewController brushesViewController = null;
    ColorWheelViewController colorWheelViewController = null;
    ColorWheelViewController basicColorWheelViewController = null;
    ToolsViewController toolsViewController = null;

    // toolbars
    private final MainToolbar toolbar = new MainToolbar();

    /**
     * One instance per tool toolbar, kept for the life of this UI. update() attaches one of their
     * views through showAndUpdateToolbar when the matching tool or layer type is active.
     */
    private final CropToolbar cropToolbar = new CropToolbar();
    private final ResizeToolbar resizeToolbar = new ResizeToolbar();
    private final ColorCurvesToolbar colorCurvesToolbar = new ColorCurvesToolbar();
    private final LiquifyToolbar liquifyToolbar = new LiquifyToolbar();
    private final AdjustmentLayerToolbar adjustmentLayerToolbar = new AdjustmentLayerToolbar();
    private final StraightenToolbar straightenToolbar = new StraightenToolbar();
    private final FillToolbar fillToolbar = new FillToolbar();
    private final TransformToolbar transformToolbar = new TransformToolbar();
    private final PatternSymmetryToolbar patternSymmetryToolbar = new PatternSymmetryToolbar();
    private final PatternPathToolbar patternPathToolbar = new PatternPathToolbar();
    private final PatternQuiltToolbar patternQuiltToolbar = new PatternQuiltToolbar();
    private final PatternTileToolbar patternTileToolbar = new PatternTileToolbar();
    private final PanelsToolbar panelsToolbar = new PanelsToolbar();
    private final SelectionToolbar selectionToolbar = new SelectionToolbar();
    private final FilterToolbar filterToolbar = new FilterToolbar();
    private final ColorAdjustmentsToolbar colorAdjustmentsToolbar = new ColorAdjustmentsToolbar();

    /**
     * Holds the dockable elements the user placed on the quick bar. The drag listeners add and
     * remove views here, and update() hides it while the accept bar is visible.
     */
    private final CustomToolbar customToolbar = new CustomToolbar();
    private final MiniToolbars miniToolbars = new MiniToolbars();
    private final LayersBar layersBar = new LayersBar();
    private final DisplayMessage displayMessage = new DisplayMessage();

    /**
     * When true, returnHomeFromEditor asks whether to save or discard changes if the project needs
     * saving; when false it leaves without asking.
     */
    private boolean promptSaveChanges = false;

    /**
     * Stays true until the end of bind(). While it is set, showInterface and hideInterface return
     * at once, and update() requests a render but changes no views.
     */
    private boolean bindingInterface = true;

    private final QuickHelp quickHelp = new QuickHelp();

    /**
     * Supplied from outside through the setter. It is passed on to the import options panel and to
     * the create-project screen.
     */
    private ImportIntentLaunchers importIntentLaunchers;

    public void setImportIntentLaunchers(ImportIntentLaunchers value) {
        importIntentLaunchers = value;
    }

    public ImportIntentLaunchers getImportIntentLaunchers() {
        return importIntentLaunchers;
    }

    @Override
    public List<KeyCommandGroup> getDefaultKeyCommandGroups(final Activity activity) {
        return getDefaultKeyCommandGroups(activity, this);
    }

    /**
     * Builds the keyboard shortcut table as labelled groups of KeyCommand entries. Each entry
     * pairs a key code and three flags with the action from getShortcutAction and a display label.
     * Where the same key is used twice, the flags tell the entries apart: Z alone with the first
     * flag is undo, and Z with the first and third flags is redo.
     */
    public List<KeyCommandGroup> getDefaultKeyCommandGroups(final Activity activity, final SimpleUI ui) {
        List<KeyCommandGroup> groups = new ArrayList<>();

        KeyCommandGroup options = new KeyCommandGroup(Strings.get(R.string.options));
        groups.add(options);
        // N fires with no flags set, while O and S need the first flag.
        options.add(new KeyCommand(KeyEvent.KEYCODE_N, false, false, false,
                getShortcutAction(activity, SHORTCUT_OPTIONS_NEW, ui),
                Strings.get(R.string.new_string)));
        options.add(new KeyCommand(KeyEvent.KEYCODE_O, true, false, false,
                getShortcutAction(activity, SHORTCUT_OPTIONS_OPEN, ui),
                Strings.get(R.string.open)));
        options.add(new KeyCommand(KeyEvent.KEYCODE_S, true, false, false,
                getShortcutAction(activity, SHORTCUT_OPTIONS_SAVE, ui),
                Strings.get(R.string.save)));

        KeyCommandGroup tools = new KeyCommandGroup(Strings.get(R.string.tools));
        groups.add(tools);
        tools.add(new KeyCommand(KeyEvent.KEYCODE_V, false, false, false,
                getShortcutAction(activity, SHORTCUT_TOOLS_TRANSFORM, ui),
                Strings.get(R.string.transform)));
        tools.add(new KeyCommand(KeyEvent.KEYCODE_F, false, false, false,
                getShortcutAction(activity, SHORTCUT_TOOLS_FILL, ui),
                Strings.get(R.string.fill)));
        tools.add(new KeyCommand(KeyEvent.KEYCODE_G, false, false, false,
                getShortcutAction(activity, SHORTCUT_TOOLS_GRADIENT, ui),
                Strings.get(R.string.gradient)));
        tools.add(new KeyCommand(KeyEvent.KEYCODE_P, false, false, false,
                getShortcutAction(activity, SHORTCUT_TOOLS_PEN, ui),
                Strings.get(R.string.guide_pen)));
        // B is used three times: plain B is the paint brush, B with the first flag edits colour,
        // and B with the first and third flags opens brush settings.
        tools.add(new KeyCommand(KeyEvent.KEYCODE_B, true, false, false,
                getShortcutAction(activity, SHORTCUT_EDIT_COLOR, ui),
                Strings.get(R.string.color)));
        tools.add(new KeyCommand(KeyEvent.KEYCODE_U, true, false, false,
                getShortcutAction(activity, SHORTCUT_EDIT_CURVES, ui),
                Strings.get(R.string.curve)));
        tools.add(new KeyCommand(KeyEvent.KEYCODE_I, false, false, false,
                getShortcutAction(activity, SHORTCUT_TOOLS_EYEDROPPER, ui),
                Strings.get(R.string.eyedropper)));

        KeyCommandGroup selection = new KeyCommandGroup(Strings.get(R.string.selection));
        groups.add(selection);
        selection.add(new KeyCommand(KeyEvent.KEYCODE_L, false, false, false,
                getShortcutAction(activity, SHORTCUT_SELECTION_LASSO, ui),
                Strings.get(R.string.select_lasso)));
        selection.add(new KeyCommand(KeyEvent.KEYCODE_M, false, false, false,
                getShortcutAction(activity, SHORTCUT_SELECTION_RECT, ui),
                Strings.get(R.string.select_rect)));
        selection.add(new KeyCommand(KeyEvent.KEYCODE_Q, false, false, false,
                getShortcutAction(activity, SHORTCUT_SELECTION_BRUSH, ui),
                Strings.get(R.string.brush)));
        selection.add(new KeyCommand(KeyEvent.KEYCODE_W, false, false, false,
                getShortcutAction(activity, SHORTCUT_SELECTION_WAND, ui),
                Strings.get(R.string.select_wand)));
        selection.add(new KeyCommand(KeyEvent.KEYCODE_I, true, false, true,
                getShortcutAction(activity, SHORTCUT_SELECTION_INVERT, ui),
                Strings.get(R.string.invert)));

        KeyCommandGroup menus = new KeyCommandGroup(Strings.get(R.string.menus));
        groups.add(menus);
        menus.add(new KeyCommand(KeyEvent.KEYCODE_C, false, false, false,
                getShortcutAction(activity, SHORTCUT_MENUS_COLOR, ui),
                Strings.get(R.string.color)));
        menus.add(new KeyCommand(KeyEvent.KEYCODE_T, false, false, false,
                getShortcutAction(activity, SHORTCUT_MENUS_TOOLS, ui),
                Strings.get(R.string.tools)));

        KeyCommandGroup actions = new KeyCommandGroup(Strings.get(R.string.actions));
        groups.add(actions);
        actions.add(new KeyCommand(KeyEvent.KEYCODE_Z, true, false, false,
                getShortcutAction(activity, SHORTCUT_ACTIONS_UNDO, ui),
                Strings.get(R.string.undo)));
        actions.add(new KeyCommand(KeyEvent.KEYCODE_Z, true, false, true,
                getShortcutAction(activity, SHORTCUT_ACTIONS_REDO, ui),
                Strings.get(R.string.redo)));
        actions.add(new KeyCommand(KeyEvent.KEYCODE_0, true, false, true,
                getShortcutAction(activity, SHORTCUT_ACTIONS_FIT_SCREEN, ui),
                Strings.get(R.string.fit_screen)));
        actions.add(new KeyCommand(KeyEvent.KEYCODE_SLASH, false, false, false,
                getShortcutAction(activity, SHORTCUT_ACTIONS_ALPHA_LOCK, ui),
                Strings.get(R.string.lock_transparency)));
        actions.add(new KeyCommand(KeyEvent.KEYCODE_BACKSLASH, false, false, false,
                getShortcutAction(activity, SHORTCUT_ACTIONS_SELECTION_MASK, ui),
                Strings.get(R.string.selection_mask)));

        KeyCommandGroup paint = new KeyCommandGroup(Strings.get(R.string.paint));
        groups.add(paint);
        paint.add(new KeyCommand(KeyEvent.KEYCODE_B, false, false, false,
                getShortcutAction(activity, SHORTCUT_PAINT, ui),
                Strings.get(R.string.brush)));
        paint.add(new KeyCommand(KeyEvent.KEYCODE_K, false, false, false,
                getShortcutAction(activity, SHORTCUT_BLEND, ui),
                Strings.get(R.string.blend)));
        paint.add(new KeyCommand(KeyEvent.KEYCODE_E, false, false, false,
                getShortcutAction(activity, SHORTCUT_ERASE, ui),
                Strings.get(R.string.erase)));
        paint.add(new KeyCommand(KeyEvent.KEYCODE_B, true, false, true,
                getShortcutAction(activity, SHORTCUT_BRUSH_SETTINGS, ui),
                Strings.get(R.string.settings)));
        paint.add(new KeyCommand(KeyEvent.KEYCODE_F7, false, false, false,
                getShortcutAction(activity, SHORTCUT_LAYERS, ui),
                Strings.get(R.string.layers)));

        // Entries with a null label go in an unlabelled group; they have no display text.
        KeyCommandGroup unlabeled = new KeyCommandGroup(null);
        groups.add(unlabeled);

        unlabeled.add(new KeyCommand(KeyEvent.KEYCODE_LEFT_BRACKET, false, false, false,
                getShortcutAction(activity, SHORTCUT_DECREASE_SIZE, ui),
                null));
        unlabeled.add(new KeyCommand(KeyEvent.KEYCODE_RIGHT_BRACKET, false, false, false,
                getShortcutAction(activity, SHORTCUT_INCREASE_SIZE, ui),
                null));

        unlabeled.add(new KeyCommand(KeyEvent.KEYCODE_ESCAPE, false, false, false,
                getShortcutAction(activity, SHORTCUT_ESC, ui),
                null));
        // Enter is bound to the accept button, which applies the active tool.
        unlabeled.add(new KeyCommand(KeyEvent.KEYCODE_ENTER, false, false, false,
                getShortcutAction(activity, SHORTCUT_ENTER, ui),
                null) {
            @Override
            public boolean shouldFire() {
                // Enter fires only while the accept bar is on screen, so a stray Enter does not
                // apply a tool when no accept bar is shown.
                return acceptBar.getVisibility() == View.VISIBLE;
            }
        });

        return groups;
    }

    /**
     * Action ids start each group at a multiple of ten and count up by one within it. For example
     * SHORTCUT_TOOLS_EYEDROPPER works out as 10 + 4 = 14. The ids only need to differ, because
     * they are used solely as switch labels in getShortcutAction and as the value returned by
     * Action.id().
     */
    private static final int SHORTCUT_OPTIONS_NEW = 0;
    private static final int SHORTCUT_OPTIONS_OPEN = SHORTCUT_OPTIONS_NEW + 1;
    private static final int SHORTCUT_OPTIONS_SAVE = SHORTCUT_OPTIONS_OPEN + 1;

    private static final int SHORTCUT_TOOLS_TRANSFORM = 10;
    private static final int SHORTCUT_TOOLS_FILL = SHORTCUT_TOOLS_TRANSFORM + 1;
    private static final int SHORTCUT_TOOLS_GRADIENT = SHORTCUT_TOOLS_FILL + 1;
    private static final int SHORTCUT_TOOLS_PEN = SHORTCUT_TOOLS_GRADIENT + 1;
    private static final int SHORTCUT_TOOLS_EYEDROPPER = SHORTCUT_TOOLS_PEN + 1;
    private static final int SHORTCUT_EDIT_COLOR = 20;
    private static final int SHORTCUT_EDIT_CURVES = SHORTCUT_EDIT_COLOR + 1;

    private static final int SHORTCUT_SELECTION_LASSO = 30;
    private static final int SHORTCUT_SELECTION_RECT = SHORTCUT_SELECTION_LASSO + 1;
    private static final int SHORTCUT_SELECTION_BRUSH = SHORTCUT_SELECTION_RECT + 1;
    private static final int SHORTCUT_SELECTION_WAND = SHORTCUT_SELECTION_BRUSH + 1;
    private static final int SHORTCUT_SELECTION_INVERT = SHORTCUT_SELECTION_WAND + 1;

    private static final int SHORTCUT_MENUS_COLOR = 40;
    private static final int SHORTCUT_MENUS_TOOLS = SHORTCUT_MENUS_COLOR + 1;
    private static final int SHORTCUT_MENUS_BRUSHES = SHORTCUT_MENUS_TOOLS + 1;

    private static final int SHORTCUT_ACTIONS_UNDO = 50;
    private static final int SHORTCUT_ACTIONS_REDO = SHORTCUT_ACTIONS_UNDO + 1;
    private static final int SHORTCUT_ACTIONS_FIT_SCREEN = SHORTCUT_ACTIONS_REDO + 1;
    private static final int SHORTCUT_ACTIONS_ALPHA_LOCK = SHORTCUT_ACTIONS_FIT_SCREEN + 1;
    private static final int SHORTCUT_ACTIONS_SELECTION_MASK = SHORTCUT_ACTIONS_ALPHA_LOCK + 1;

    private static final int SHORTCUT_PAINT = 60;
    private static final int SHORTCUT_BLEND = SHORTCUT_PAINT + 1;
    private static final int SHORTCUT_ERASE = SHORTCUT_BLEND + 1;
    private static final int SHORTCUT_BRUSH_SETTINGS = SHORTCUT_ERASE + 1;
    private static final int SHORTCUT_LAYERS = SHORTCUT_BRUSH_SETTINGS + 1;

    /**
     * The last group runs from 70 to 74, so SHORTCUT_ESC is 73 and SHORTCUT_ENTER is 74.
     */
    private static final int SHORTCUT_DECREASE_SIZE = 70;
    private static final int SHORTCUT_INCREASE_SIZE = SHORTCUT_DECREASE_SIZE + 1;
    private static final int SHORTCUT_TOGGLE_INTERFACE = SHORTCUT_INCREASE_SIZE + 1;
    private static final int SHORTCUT_ESC = SHORTCUT_TOGGLE_INTERFACE + 1;
    private static final int SHORTCUT_ENTER = SHORTCUT_ESC + 1;

    @Override
    protected KeyCommand.Action getShortcutAction(Activity activity, int action) {
        return getShortcutAction(activity, action, this);
    }

    /**
     * Maps an action id to a new KeyCommand.Action whose id() returns that same id. Most actions
     * build a fresh DockableElements element and run its click listener, so a shortcut behaves
     * like tapping the docked button. Others click a bound button or call the toolbar or handler
     * directly. An id with no case returns null.
     */
    protected KeyCommand.Action getShortcutAction(final Activity activity, final int action, final SimpleUI ui) {
        return switch (action) {
            case SHORTCUT_OPTIONS_NEW -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // The options shortcuts pass optionsButton as the clicked view, while the tool
                    // shortcuts below pass hoverContainer.
                    new DockableElements.OptionsNewElement().getOnClickListener(activity, ui).onClick(binding.optionsButton);
                }
            };
            case SHORTCUT_OPTIONS_OPEN -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.OptionsOpenElement().getOnClickListener(activity, ui).onClick(binding.optionsButton);
                }
            };
            case SHORTCUT_OPTIONS_SAVE -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.OptionsSaveElement().getOnClickListener(activity, ui).onClick(binding.optionsButton);
                }
            };
            case SHORTCUT_TOOLS_TRANSFORM -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.TransformElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_TOOLS_FILL -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.FillSolidElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_TOOLS_GRADIENT -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.FillGradientElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_TOOLS_PEN -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.ShapePathElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_TOOLS_EYEDROPPER -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.EyedropperElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_EDIT_COLOR -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.EditColorElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_EDIT_CURVES -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.EditCurvesElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_SELECTION_LASSO -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.SelectLassoElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_SELECTION_RECT -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.SelectRectElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_SELECTION_BRUSH -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.SelectBrushElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_SELECTION_WAND -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.SelectWandElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_SELECTION_INVERT -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.SelectInvertElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_MENUS_COLOR -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // Colour, paint, blend, eraser and brushes shortcuts go through MainToolbar
                    // helpers rather than dockable elements.
                    toolbar.fireColorButton();
                }
            };
            case SHORTCUT_MENUS_TOOLS -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    binding.creativeToolsButton.performClick();
                }
            };
            case SHORTCUT_MENUS_BRUSHES -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    toolbar.openBrushes();
                }
            };
            case SHORTCUT_ACTIONS_UNDO -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // When challenge corrections are disabled, the shortcut clicks noUndoButton,
                    // which only shows a toast. Otherwise it runs the real undo button's handler,
                    // so the undo-history bookkeeping stays in one place.
                    if (PainterLib.getChallengeCorrectionsDisabled()) {
                        binding.noUndoButton.callOnClick();
                    } else {
                        binding.undoButton.callOnClick();
                    }
                }
            };
            case SHORTCUT_ACTIONS_REDO -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    binding.redoButton.callOnClick();
                }
            };
            case SHORTCUT_ACTIONS_FIT_SCREEN -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.CameraResetElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_ACTIONS_ALPHA_LOCK -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    new DockableElements.LayerLockElement().getOnClickListener(activity, ui).onClick(hoverContainer);
                }
            };
            case SHORTCUT_ACTIONS_SELECTION_MASK -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // Does nothing without a mask. Otherwise it flips the mask's active state and
                    // calls update() so the mask toggle icon follows.
                    if (PainterLib.hasMask()) {
                        PainterLib.setMaskActive(!PainterLib.isMaskActive());
                        update(activity);
                    }
                }
            };
            case SHORTCUT_PAINT -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    toolbar.firePaintButton();
                }
            };
            case SHORTCUT_BLEND -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    toolbar.fireBlendButton();
                }
            };
            case SHORTCUT_ERASE -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    toolbar.fireEraserButton();
                }
            };
            case SHORTCUT_BRUSH_SETTINGS -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // showBrushSettings already calls update(); the second call runs another full
                    // pass after it.
                    showBrushSettings(activity);
                    update(activity);
                }
            };
            case SHORTCUT_LAYERS -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    binding.layerButton.callOnClick();
                }
            };
            case SHORTCUT_DECREASE_SIZE -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // Brush size steps are delegated to the shared message handler.
                    handler.decreaseSize();
                }
            };
            case SHORTCUT_INCREASE_SIZE -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    handler.increaseSize();
                }
            };
            case SHORTCUT_TOGGLE_INTERFACE -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    toggleInterface(activity);
                }
            };
            case SHORTCUT_ESC -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // Escape runs the same back() chain as the system back button.
                    back(activity);
                }
            };
            case SHORTCUT_ENTER -> new KeyCommand.Action() {
                @Override
                public int id() {
                    return action;
                }

                @Override
                public void fire() {
                    // Uses callOnClick so the accept button's full handler runs, including
                    // applyTool and the interface refresh.
                    acceptButton.callOnClick();
                }
            };
            // Ids with no shortcut behaviour yield a null action.
            default -> null;
        };
    }

    /**
     * Assigned in bind(). Almost every method dereferences it, so they depend on bind() having
     * run.
     */
    private ActivityMainInterfaceXBinding binding;
    private ConstraintLayout mainRootLayout;

    public ConstraintLayout getMainContainer() {
        return mainRootLayout;
    }

    /**
     * Only stores the app. All views, controllers and the handler arrive later in bind().
     */
    public SimpleUI(PainterApp app) {
        this.app = app;
    }

    /**
     * Runs in a fixed order: it stores the references, creates the panel controllers, finds the
     * containers, sets up quick help and the toolbars, builds the accept bar, wires every button,
     * registers key commands, and only then clears bindingInterface. If bindingInterface were
     * cleared earlier, update() triggered by setup would touch views that are not wired yet.
     */
    public void bind(
            final Activity activity,
            final ActivityMainInterfaceXBinding binding,
            final SharedMessageHandler handler) {

        this.binding = binding;
        this.handler = handler;
        this.res = activity.getResources();
        this.inflater = activity.getLayoutInflater();

        this.brushesViewController = new BrushesViewController();
        this.colorWheelViewController = new ColorWheelViewController();
        this.basicColorWheelViewController = new ColorWheelViewController();
        this.toolsViewController = new ToolsViewController();

        mainRootLayout = activity.findViewById(R.id.main_root);

        hoverContainer = activity.findViewById(R.id.hover_container);
        mainContainer = activity.findViewById(R.id.main_container);
        mainContainerLeft = activity.findViewById(R.id.main_left_container);
        mainContainerBottom = activity.findViewById(R.id.main_bottom_container);

        ViewGroup helpGroup = activity.findViewById(R.id.help_container);
        // Quick help starts with PainterLib's current flags; update() refreshes its visibility
        // with the same two flags.
        quickHelp.setup(helpGroup, app, PainterLib.showQuickHelp(), PainterLib.visualizeQuickHelpCoverage());

        showInterface = activity.findViewById(R.id.show_interface);
        prepareFloatingButton(showInterface);
        showInterface.setOnClickListener(v -> {
            showInterface(activity, false);
        });

        toolbar.setup(activity, this, binding.floatContainer);

        customToolbar.setup(activity, this, binding.quickBar);
        miniToolbars.setup(activity, this, binding.miniToolbars, customToolbar);
        layersBar.setup(activity, this, binding.layersPanel, binding.layersContainer);
        displayMessage.setup(activity.findViewById(R.id.message_view));

        // The accept bar is inflated without a parent and starts hidden. Both host bars are
        // emptied first, so binding again does not leave an older accept bar behind.
        acceptBar = inflater.inflate(R.layout.accept_bar, null);
        acceptBarContainer = acceptBar.findViewById(R.id.accept_bar);
        acceptBar.setVisibility(View.GONE);

        binding.bottomAcceptBar.removeAllViews();
        binding.topAcceptBar.removeAllViews();
        // On tablets it sits in the top accept bar on a BarDrawable background; on phones it goes
        // in the bottom bar with no background.
        if (res.getBoolean(R.bool.isTablet)) {
            binding.topAcceptBar.addView(acceptBar);
            acceptBar.setBackground(new BarDrawable(acceptBar));
        } else {
            binding.bottomAcceptBar.addView(acceptBar);
            acceptBar.setBackground(null);
        }

        extraBar = binding.bottomExtraBar;

        // Emptying both docking containers drops any previously docked brush settings view.
        mainContainerLeft.removeAllViews();
        mainContainerBottom.removeAllViews();

        binding.bottomOptions.setBackground(new BarDrawable(binding.bottomOptions));

        prepareFloatingButton(binding.undoButton);
        prepareFloatingButton(binding.noUndoButton);
        prepareFloatingButton(binding.redoButton);
        prepareFloatingButton(binding.undoHistoryButton);

        prepareFloatingButton(binding.homeButton);
        binding.homeButton.setOnClickListener(v -> {
            returnHomeFromEditor(activity, 0);
        });

        // The docking container follows the orientation at bind time. dockBrushSettings switches
        // it later if the orientation has changed.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scratchContainer = mainContainerLeft;
        } else {
            scratchContainer = mainContainerBottom;
        }

        binding.undoHistorySlider.setBackground(new ToastDrawable());

        // A touch on the hover layer closes the topmost popup and is consumed. With no popups it
        // returns false, so the touch passes through to the views underneath.
        hoverContainer.setOnTouchListener((v, event) -> {
            if (hoverContainer.getChildCount() > 0) {
                dismissPopup();
                return true;
            }
            return false;
        });

        binding.floatRemove.setColorFilter(ThemeManager.getIconColor());

        // Consumes every touch on the accept bar, so touches landing on it are not handled by the
        // views underneath.
        acceptBar.setOnTouchListener((v, event) -> true);

        binding.undoButton.setOnClickListener(v -> {
            if (PainterLib.canUndo()) {
                // Decides whether to show the history button before undoing. The slider is moved
                // to the position it will have after the undo, for example from 4 undo steps to
                // progress 3. Because this setProgress is not from the user, the slider listener
                // only updates its index and does not undo again.
                showUndoHistoryButton = shouldShowHistoryButton();
                binding.undoHistorySlider.setProgress(PainterLib.getUndoCount() - 1);
                PainterLib.setUndo();
                update(activity);
            }
        });
        // A long press asks for confirmation before running the clear-layer element's click action
        // on this button.
        binding.undoButton.setOnLongClickListener((v) -> {
            Dialogs.showAlert(activity, R.string.prompt_clear_layer, R.string.clear, R.string.cancel, (dialog, which) -> {
                DockableElements.getElement(DockableElements.ELEMENT_LAYER_CLEAR).getOnClickListener(activity, this).onClick(v);
            }, null);

            return true;
        });
        binding.noUndoButton.setOnClickListener((v) -> {
            showMessage(Strings.get(R.string.no_undo_toast));
        });
        binding.redoButton.setOnClickListener((v) -> {
            if (PainterLib.canRedo()) {
                // Mirrors the undo button: the slider moves one step forward, for example from 4
                // undo steps to progress 5, before the redo is applied.
                binding.undoHistorySlider.setProgress(PainterLib.getUndoCount() + 1);
                PainterLib.setRedo();
                update(activity);
            }
        });
        // Toggles the history slider. Hiding it clears both history flags, so the next update()
        // also removes the button. Showing it rebuilds the slider from the current undo and redo
        // counts before fading it in and switching the icon to cancel.
        binding.undoHistoryButton.setOnClickListener((v) -> {
            if (binding.undoHistorySlider.getVisibility() == View.VISIBLE) {
                ViewAnimation.setInvisible(binding.undoHistorySlider);
                binding.undoHistoryButton.setImageResource(R.drawable.recent);
                showUndoHistoryButton = false;
                showUndoHistorySlider = false;
                update(activity);
            } else {
                showUndoHistorySlider = true;
                setupUndoHistorySlider(activity);
                ViewAnimation.setVisible(binding.undoHistorySlider);
                binding.undoHistoryButton.setImageResource(R.drawable.cancel);
            }
        });

        acceptButton = acceptBar.findViewById(R.id.accept_image);
        UIManager.setPressAction(acceptButton);
        acceptButton.setColorFilter(ThemeManager.getIconColor());
        // Accept commits the native tool with applyTool(true). Cancel uses cancelTool. Both then
        // hide the accept bar, restore the interface and refresh the layer list, since a tool can
        // change the layers.
        acceptButton.setOnClickListener((v) -> {
            PainterLib.applyTool(true);
            acceptBar.setVisibility(View.GONE);
            showInterface(activity, false);
            updateLayers();
            update(activity);
        });

        cancelButton = acceptBar.findViewById(R.id.cancel_image);
        UIManager.setPressAction(cancelButton);
        cancelButton.setColorFilter(ThemeManager.getIconColor());
        cancelButton.setOnClickListener((v) -> {
            PainterLib.cancelTool();
            acceptBar.setVisibility(View.GONE);
            showInterface(activity, false);
            updateLayers();
            update(activity);
        });

        prepareFloatingButton(binding.optionsButton);
        // This button's behaviour is attached through app.bindUI rather than a listener set here;
        // the same applies to the other bindUI buttons below.
        app.bindUI(binding.optionsButton);

        prepareFloatingButton(binding.refsButton);
        app.bindUI(binding.refsButton);

        prepareFloatingButton(binding.layerButton);
        // Ignored while a project is loading. Otherwise it toggles the layers bar and records the
        // choice in showLayers, so later update() calls keep that state.
        binding.layerButton.setOnClickListener((v) -> {
            if (PainterLib.isLoading()) return;
            if (layersBar.isShowing()) {
                layersBar.hide();
                showLayers = false;
                update(activity);
            } else {
                layersBar.show();
                showLayers = true;
                update(activity);
            }
        });

        prepareFloatingButton(binding.maskOptionsButton);
        app.bindUI(binding.maskOptionsButton);

        prepareFloatingButton(binding.creativeToolsButton);
        app.bindUI(binding.creativeToolsButton);

        prepareFloatingButton(binding.editingToolsButton);
        app.bindUI(binding.editingToolsButton);

        prepareFloatingButton(binding.topSettings);
        // Builds a new tool settings panel on each tap and pops it up anchored to the button.
        binding.topSettings.setOnClickListener(v -> {
            View settings = new ToolSettingsViewController().getView(activity, this);
            popup(activity, settings, v);
        });

        prepareFloatingButton(binding.maskToggle);
        app.bindUI(binding.maskToggle);

        setupKeyCommands(activity);

        // final setup
        bindingInterface = false;
        // First full update, now that the guard is cleared and every view is wired.
        update(activity);
    }

    /**
     * Floating buttons share a white icon tint and the common press feedback.
     */
    private void prepareFloatingButton(ImageView button) {
        button.setColorFilter(Color.WHITE);
        UIManager.setPressAction(button);
    }

    /**
     * The slider spans the whole history: max is undo plus redo steps, and progress is the current
     * undo count. A user drag applies one undo or redo per step moved, for example from 7 to 4
     * runs three undos. The renderer is then asked to redraw.
     */
    protected void setupUndoHistorySlider(Activity activity) {
        int redoCount = PainterLib.getRedoCount();
        int undoCount = PainterLib.getUndoCount();
        binding.undoHistorySlider.setMax(redoCount + undoCount);
        binding.undoHistorySlider.setProgress(undoCount);
        UIManager.setSliderControl(activity, binding.undoHistorySlider,
                mainRootLayout, null,
                new OnSeekBarProgressChangedListener() {

                    // Starts at the undo count captured at setup and tracks the last position, so
                    // each drag event applies only its difference from the previous one.
                    int prevIndex = undoCount;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            int delta = progress - prevIndex;
                            prevIndex = progress;
                            int steps = Math.abs(delta);
                            if (delta < 0) {
                                for (int i = 0; i < steps; i++) {
                                    PainterLib.setUndo();
                                }
                            } else if (delta > 0) {
                                for (int i = 0; i < steps; i++) {
                                    PainterLib.setRedo();
                                }
                            }
                            requestRender();
                        } else {
                            // Programmatic changes, such as the undo and redo buttons moving the
                            // slider, only resynchronise the index and never change the history.
                            prevIndex = progress;
                        }
                    }
                });
    }

    /**
     * True only when undo and redo steps together exceed five: 3 + 3 = 6 shows the button, while 3
     * + 2 = 5 does not.
     */
    protected boolean shouldShowHistoryButton() {
        return PainterLib.getUndoCount() + PainterLib.getRedoCount() > 5;
    }

    /**
     * Wires a dockable element's view: its click behaviour, its binding key tag for app.bindUI,
     * its drag listener, and an icon tint that uses the highlight colour while the element is
     * active.
     */
    public void bind(Activity activity, View element, ImageView icon, DockableElements.DockableElement dockableTool) {
        element.setOnClickListener(dockableTool.getOnClickListener(activity, this));
        element.setTag(R.id.ui_binding_key, activity.getString(dockableTool.getUIBindingKey()));

        bindUI(element);

        setDragListener(element, dockableTool);

        if (dockableTool.isElementActive()) {
            icon.setColorFilter(ThemeManager.getHighlightColor());
        } else {
            icon.setColorFilter(ThemeManager.getIconColor());
        }
        UIManager.setPressAction(element, icon);
    }

    public void launchSettings() {
        handler.launchSettings();
    }

    /**
     * On tablets, if the element is not on the quick bar yet, a long press shows the quick bar for
     * dropping and starts a drag that carries the element as local state. It also tags the view
     * with the element id and closes the popup. The long click is returned unconsumed in every
     * case.
     */
    protected void setDragListener(View v, final DockableElements.DockableElement tool) {
        v.setOnLongClickListener(view -> {
            if (customToolbar.getView(tool.getId()) == null && res.getBoolean(R.bool.isTablet)) {
                customToolbar.showForDragAndDrop();
                // The boxed id tag lets customToolbar look the view up by element id after the
                // drop.
                view.setTag(Integer.valueOf(tool.getId()));
                view.setBackgroundResource(R.drawable.tile);
                view.startDragAndDrop(ClipData.newPlainText("name", "fill"),
                        new View.DragShadowBuilder(view), DockableElements.getElement(tool.getId()), 0);

                customToolbar.removeView(view);

                dismissPopup();
            }
            return false;
        });
    }

    /**
     * For views already on the quick bar: phones never drag, and a view whose listener reports
     * active is not dragged either. Otherwise the view is dragged off and the quick bar is saved
     * at once. The long click is always consumed.
     */
    protected void setDragListener(View v, DockableElements.DockableElement tool, final DockableElements.ToolListener listener) {
        v.setOnLongClickListener(view -> {
            if ((customToolbar.getView(view.getTag()) != null && listener != null && listener.isActive()) ||
                    !res.getBoolean(R.bool.isTablet)) {
                return true;
            }
            view.setBackgroundResource(R.drawable.tile);
            view.startDragAndDrop(ClipData.newPlainText("name", "fill"),
                    new View.DragShadowBuilder(view), DockableElements.getElement(tool.getId()), 0);

            customToolbar.removeView(view);
            customToolbar.save();

            return true;
        });
    }

    /**
     * Clicks a named app component at the centre of the screen; unknown names are ignored.
     */
    public void performClickOnComponent(String componentName) {
        UIComponent c = app.findComponent(componentName);
        if (c != null)
            c.performClick(Camera.screen_w / 2, Camera.screen_h / 2);
    }

    /**
     * Returns null when the app has no component for the id. popup() then centres the panel on the
     * screen.
     */
    private View getAnchor(int anchorId) {
        UIComponent component = app.getComponent(anchorId);
        if (component != null) {
            return component.getView();
        }
        return null;
    }

    public SharedMessageHandler getSharedMessageHandler() {
        return handler;
    }

    @Override
    public ViewGroup getHoverContainer() {
        return hoverContainer;
    }

    /**
     * The shorter overloads pass a delay of 0 and a null listener to app.bindUI.
     */
    public void bindUI(final View view, final long delay, final OnBindListener listener) {
        app.bindUI(view, delay, listener);
    }

    public void bindUI(View view, OnBindListener listener) {
        bindUI(view, 0L, listener);
    }

    public void bindUI(final View view) {
        bindUI(view, null);
    }

    public PainterApp.UpdateUIListener addUpdateUIListener(PainterApp.UpdateUIListener listener) {
        return app.addUpdateUIListener(listener);
    }

    public void removeUpdateUIListener(PainterApp.UpdateUIListener listener) {
        app.removeUpdateUIListener(listener);
    }

    /**
     * Creates the native manager wrappers on first access and reuses them afterwards.
     */
    private AppSystems getAppSystems() {
        if (appSystems == null)
            appSystems = new AppSystems();
        return appSystems;
    }

    public ToolManagerNative getToolManager() {
        return getAppSystems().toolManager;
    }

    public ReferenceManagerNative getReferenceManager() {
        return getAppSystems().referenceManager;
    }

    public SymmetryManagerNative getSymmetryManager() {
        return getAppSystems().symmetryManager;
    }

    public PerspectiveManagerNative getPerspectiveManager() {
        return getAppSystems().perspectiveManager;
    }

    public GuideManagerNative getGuideManager() {
        return getAppSystems().guideManager;
    }

    public void clearLayers() {
        layersBar.clearLayers();
    }

    private AppSystems appSystems = null;

    /**
     * Wraps the handles PainterLib returns for its tool, guide, perspective, symmetry and
     * reference managers. Each handle is fetched once, when the holder is built.
     */
    private static class AppSystems {
        public final ToolManagerNative toolManager;
        public final GuideManagerNative guideManager;
        public final PerspectiveManagerNative perspectiveManager;
        public final SymmetryManagerNative symmetryManager;
        public final ReferenceManagerNative referenceManager;

        public AppSystems() {
            toolManager = new ToolManagerNative(PainterLib.getToolManager());
            guideManager = new GuideManagerNative(PainterLib.getGuideManager());
            perspectiveManager = new PerspectiveManagerNative(PainterLib.getPerspectiveManager());
            symmetryManager = new SymmetryManagerNative(PainterLib.getSymmetryManager());
            referenceManager = new ReferenceManagerNative(PainterLib.getReferenceManager());
        }
    }

    public void requestRender() {
        // Null-safe, because update() requests a render even before bind() has supplied the
        // handler.
        if (handler != null)
            handler.requestRender();
    }

    public void updateUIForView(View view) {
        app.updateUIForView(view);
    }

    public boolean isHomeScreenShowing() {
        return homeViewController.isShowing(this);
    }

    /**
     * Returns false when another layer may be added. At the limit it shows an alert and returns
     * true: free users see the maximum layer count for the current canvas size and a purchase
     * button, and paid users see a plain notice.
     */
    public boolean atMaxLayers(Activity activity) {
        boolean isFree = !PurchaseManager.hasMaster();
        if (!PainterLib.atMaxLayers()) {
            return false;
        }
        if (isFree) {
            Dialogs.showAlert(activity,
                    Strings.get(R.string.prompt_max_layers_free,
                            Integer.valueOf(PainterLib.getMaxLayersForSize(PainterLib.getCanvasWidth(),
                                    PainterLib.getCanvasHeight()))), R.string.purchase,
                    (dialog, which) -> PurchaseManager.showPurchaseSplash(activity, "Max layers"));
        } else {
            Dialogs.showAlert(activity, R.string.prompt_max_layers, R.string.ok, null);
        }
        return true;
    }

    /**
     * Imports a shared file. Project files are opened from the home screen, which is then
     * refreshed. Images start a new project when the home screen is up or no project is open;
     * otherwise they go to the import options for the current project. Other file types are
     * ignored, a null URI does nothing, and import errors appear as a long toast.
     */
    public void handleShareIn(final Activity activity, Intent intent) {
        Uri uri = ImportIntentLaunchers.getUriFromIntentData(activity.getContentResolver(), intent);
        if (uri == null) return;

        FileImporter.processUri(activity, uri, imported -> {
            if (FileImporter.isProjectFileType(imported.fileType)) {
                homeViewController.openProject(this, imported.asFile().getName());
                refreshHomeScreen();
            } else if (FileImporter.isImageFileType(imported.fileType)) {
                if (isHomeScreenShowing() || !PainterLib.hasCurrentProject()) {
                    // Marked as not a copy before being passed to the create-project screen, which
                    // imports the image from its URI.
                    imported.isCopy = false;
                    CreateProjectViewController controller = showCreateProjectScreen(activity);
                    controller.importImage(activity, imported.uri);
                } else {
                    showImageImportOptionsForProject(activity, uri);
                }
            }
        }, (message) -> {
            Toast.makeText(activity, Strings.get(message), Toast.LENGTH_LONG).show();
        });
    }

    public void showImportOptionsPanel(final Activity activity, int anchorId, int[] offsets) {
        // Shows the import sources next to the anchor. Only image files go on to the project
        // import options; failures are toasted.
        ImportOptions.showOptions(activity,
                getAnchor(anchorId),
                getImportIntentLaunchers(), (context, importUri) -> FileImporter.processUri(
                        activity,
                        importUri,
                        (imported) -> {
                            if (FileImporter.isImageFileType(imported.fileType)) {
                                showImageImportOptionsForProject(activity, imported.uri);
                            }
                        },
                        (message) -> {
                            Toast.makeText(activity, Strings.get(message), Toast.LENGTH_LONG).show();
                        }));
    }

    public void showImageImportOptionsForProject(Activity activity, Uri importUri) {
        // Copies the file into the current project's Resources folder first, then hands the copied
        // location to ImportImageOptions.
        ImportImageOptions.handleUri(
                activity,
                this,
                FileImporter.copyFileToDestination(activity, importUri,
                        FileManager.buildPath(PainterLib.getCurrentProjectLocation(), "Resources")));
    }

    public void showMessage(String message) {
        displayMessage.show(message);
    }

    public void showHomeScreen(Activity activity, boolean congratsOnly, int launchPackRequestCode) {
        // A new controller is built for every visit. The screen is full-size and does not close
        // when touched.
        homeViewController = new HomeViewController();
        fullscreen(activity, homeViewController.getView(activity, this, congratsOnly, launchPackRequestCode), false);
    }

    public void refreshHomeScreen() {
        if (isHomeScreenShowing()) {
            homeViewController.refreshProjects();
        }
    }

    public void updateHomeTitleBar() {
        homeViewController.updateTitleBar();
    }

    public CreateProjectViewController showCreateProjectScreen(Activity activity) {
        // Returns the controller so callers such as handleShareIn can feed it an image to import.
        CreateProjectViewController controller = new CreateProjectNewViewController();
        fullscreen(activity, controller.getView(activity, this, getImportIntentLaunchers()), false);
        return controller;
    }

    public void showBrushesPanel(Activity activity, View anchor) {
        // These panels reuse the controllers created in bind(). The two colour panels differ only
        // in the final flag passed to getView.
        popup(activity, brushesViewController.getView(activity, this), anchor);
    }

    public void showColorsPanel(Activity activity, View anchor, int color, ColorPickerView.OnColorChangeListener listener, int drawable) {
        popup(activity, colorWheelViewController.getView(activity, color, listener, null, this, drawable, true), anchor);
    }

    public void showBasicColorsPanel(Activity activity, View anchor, int color, ColorPickerView.OnColorChangeListener listener, int drawable) {
        popup(activity, basicColorWheelViewController.getView(activity, color, listener, null, this, drawable, false), anchor);
    }

    public ChallengesViewController showChallengesScreen(Activity activity, ChallengesViewController.OnOpenChallengeListener challengePickedListener) {
        ChallengesViewController challengesViewController = new ChallengesViewController();
        View view = challengesViewController.getView(activity, this, challengePickedListener);
        fullscreen(activity, view, true);

        return challengesViewController;
    }

    public void showCreativeToolsPanel(Activity activity, int anchorId, final int[] offsets) {
        // A missing anchor component leaves the view null, and popup() then centres the panel on
        // the screen.
        View view = getAnchor(anchorId);
        showToolsPanel(activity, view, ToolsViewController.LaunchMode.CREATIVE_TOOLS);
    }

    public void showEditingToolsPanel(Activity activity, int anchorId, final int[] offsets) {
        View view = getAnchor(anchorId);
        showToolsPanel(activity, view, ToolsViewController.LaunchMode.EDITING_TOOLS);
    }

    public void showToolsPanel(Activity activity, int anchorId, final int[] offsets) {
        View view = getAnchor(anchorId);
        showToolsPanel(activity, view, ToolsViewController.LaunchMode.CREATIVE_TOOLS);
    }

    public void showToolsPanel(Activity activity, View anchor, ToolsViewController.LaunchMode launchMode) {
        popup(activity, toolsViewController.getView(activity, this, launchMode), anchor);
    }

    public void showSelectionOptionsPanel(Activity activity, int anchorId, final int[] offsets) {
        SelectionSettingsViewController controller = new SelectionSettingsViewController();
        // These panels are placed by the offsets array, or at the screen centre when offsets is
        // null.
        popup(activity, controller.getView(activity, this), offsets);
    }

    public void showFillPatternSettings(Activity activity, int anchorId, final int[] offsets) {
        PatternSettingsViewController controller = new PatternSettingsViewController();
        popup(activity, controller.getView(activity, this), offsets);
    }

    public void showPaperSettings(Activity activity, int anchorId, final int[] offsets) {
        View view = getAnchor(anchorId);
        BackgroundColorViewController controller = new BackgroundColorViewController();
        popup(activity, controller.getView(activity, this, view), offsets);
    }

    public void showOptionsPanel(Activity activity, int anchorId, final int[] offsets) {
        OptionsViewController controller = new OptionsViewController();
        popup(activity, controller.getView(activity, this), offsets);
    }

    public void showReferencesPanel(Activity activity, int anchorId, final int[] offsets) {
        popup(activity, new ReferencesViewController().getView(activity, this), offsets);
    }

    public void showRecordPanel(Activity activity, int anchorId, final int[] offsets) {
        popup(
                activity,
                new RecordViewController().getView(
                        activity,
                        new PlaybackManager()),
                offsets
        );
    }

    public void showExportOptionsPanel(Activity activity, int anchorId, final int[] offsets) {
        ExportViewController controller = new ExportViewController();
        // Export manages its own display instead of using popup().
        controller.show(activity, this);
    }

    public void showLayerOptionsPanel(Activity activity, int layer, final int[] offsets) {
        // The layer panels get the layer they act on and are placed by offsets.
        popup(activity, new LayerOptionsViewController().getView(activity, this, layer), offsets);
    }

    public void showLayerAdjustmentOptionsPanel(Activity activity, int layer, final int[] offsets) {
        popup(activity, new LayerAdjustmentOptionsViewController().getView(activity, this, layer), offsets);
    }

    public void showLayerGroupOptionsPanel(Activity activity, int layer, final int[] offsets) {
        popup(activity, new LayerGroupOptionsViewController().getView(activity, this, layer), offsets);
    }

    public void showLayerSelectionOptionsPanel(Activity activity, int layer, final int[] offsets) {
        popup(activity, new LayerSelectionOptionsViewController().getView(activity, this, layer), offsets);
    }

    public void showLayerMaskOptionsPanel(Activity activity, int layer, final int[] offsets) {
        popup(activity, new LayerMaskOptionsViewController().getView(activity, this, layer), offsets);
    }

    public void showLayerAdjustments(Activity activity, int anchorId, final int[] offsets) {
        // Adjustment layers need the master purchase; without it the purchase splash opens
        // instead.
        if (PurchaseManager.hasMaster()) {
            popup(activity, new LayerAdjustmentsViewController().getView(activity, this), offsets);
        } else {
            PurchaseManager.showPurchaseSplash(activity, "Adjustment layers");
        }
    }

    public void showLayerRenderingOptions(Activity activity, int anchorId, final int[] offsets) {
        popup(activity, new LayerRenderingOptionsViewController().getView(activity, this), offsets);
    }

    /**
     * Opens a colour wheel that writes straight into the fill tool. Channels are scaled to 0..1,
     * so a red of 255 gives 1.0 and 128 gives about 0.502. Opacity is read from and written to the
     * fill tool. The popup is placed at the given point with a zero-sized anchor.
     */
    public void showFillToolColorsPanel(final Activity activity, int color, int drawable, int x, int y) {
        FillToolNative fill = getToolManager().getFillTool();
        ColorWheelViewController controller = new ColorWheelViewController();
        View view = controller.getView(activity, color, (newColor, fromUser) -> {
            fill.setFillAdjustColor(Color.red(newColor) / 255.0f, Color.green(newColor) / 255.0f, Color.blue(newColor) / 255.0f);
            requestRender();
            update(activity);
        }, new ColorWheelViewController.OnOpacityChangeListener() {
            @Override
            public float get() {
                return fill.getFillOpacity();
            }

            @Override
            public void set(float value) {
                fill.setFillOpacity(value);
            }

            @Override
            public void onChanged() {
                requestRender();
                update(activity);
            }
        }, this, drawable, true);

        popup(activity, view, null, x, y, 0, 0);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void selectLayerAbove() {
        layersBar.selectLayerAbove();
    }

    public void selectLayerBelow() {
        layersBar.selectLayerBelow();
    }

    public void setOpacityControl(OpacityControl control) {
        toolbar.setOpacityControl(control);
    }

    /**
     * A new CornerCircleDrawable is set on every show. updateFloatRemove casts the background to
     * that type, which is why it only runs while the target is visible.
     */
    public void showFloatRemove() {
        binding.floatRemove.setBackground(new CornerCircleDrawable(ThemeManager.getForegroundColor()));

        binding.floatRemove.setVisibility(View.VISIBLE);
    }

    public void hideFloatRemove() {
        binding.floatRemove.setVisibility(View.GONE);
    }

    public void startDraggingFloatView() {
        showFloatRemove();
    }

    public void updateFloatRemove(View floatView) {
        // A hidden remove target has nothing to highlight.
        if (binding.floatRemove.getVisibility() == View.GONE) return;

        CornerCircleDrawable d = (CornerCircleDrawable) binding.floatRemove.getBackground();
        // Red while the dragged view overlaps the target, the foreground colour otherwise.
        if (inFloatRemove(floatView)) {
            d.setColor(Colors.RED);
        } else {
            d.setColor(ThemeManager.getForegroundColor());
        }
        d.invalidateSelf();
    }

    /**
     * Counts as inside when either on-screen rectangle fully contains the other. A null view is
     * never inside.
     */
    public boolean inFloatRemove(View floatView) {
        if (floatView == null) return false;
        Rect removeRect = new Rect();
        binding.floatRemove.getGlobalVisibleRect(removeRect);

        Rect floatRect = new Rect();
        floatView.getGlobalVisibleRect(floatRect);

        return floatRect.contains(removeRect) || removeRect.contains(floatRect);
    }

    public void endDraggingFloatView() {
        hideFloatRemove();
    }

    /**
     * Places a floating view centred on (x, y) by turning that point into constraint biases across
     * the free space. For example, with a container 1000 wide and a view 200 wide, x = 300 gives a
     * left edge of 200 and a bias of 200 / 800 = 0.25. Biases are clamped to 0..1, so the view
     * stays inside the container.
     */
    public void adjustFloatView(View floatView, float x, float y, int width, int height) {
        ConstraintLayout container = binding.floatContainer;
        int layoutId = floatView.getId();

        float containerWidth = container.getWidth();
        float containerHeight = container.getHeight();

        float halfVCalledX = .5f * width;
        float vcX = x - halfVCalledX;
        float bX = vcX / (containerWidth - width);

        float halfVCalledY = .5f * height;
        float vcY = y - halfVCalledY;
        float bY = vcY / (containerHeight - height);

        if (bX < 0) {
            bX = 0;
        } else if (bX > 1) {
            bX = 1;
        }

        if (bY < 0) {
            bY = 0;
        } else if (bY > 1) {
            bY = 1;
        }

        // Adds the view on its first placement; later calls only move it.
        if ((container.findViewById(layoutId)) == null) {
            container.addView(floatView);
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(container);

        // applyTo changes child visibilities, so they are restored afterwards
        Map<View, Integer> visibilityBeforeLayout = new ArrayMap<View, Integer>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            visibilityBeforeLayout.put(view, view.getVisibility());
        }

        // Visibility mode IGNORE on every known id keeps this ConstraintSet from writing its
        // stored visibility onto the children.
        int[] knownIds = set.getKnownIds();
        for (int i : knownIds) {
            set.setVisibilityMode(i, ConstraintSet.VISIBILITY_MODE_IGNORE);
        }
        // Dropping the old constraints and tying all four sides to the parent lets the two biases
        // alone decide the position.
        set.clear(layoutId);
        set.connect(layoutId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT);
        set.connect(layoutId, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP);
        set.connect(layoutId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT);
        set.connect(layoutId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM);

        set.setHorizontalBias(layoutId, bX);
        set.setVerticalBias(layoutId, bY);

        set.constrainWidth(layoutId, width);
        set.constrainHeight(layoutId, height);

        set.applyTo(container);

        for (Map.Entry<View, Integer> e : visibilityBeforeLayout.entrySet()) {
            e.getKey().setVisibility(e.getValue());
        }

        // Recolours the remove target now that the view has moved.
        updateFloatRemove(floatView);
    }

    public void removeFloatView(View floatView) {
        binding.floatContainer.removeView(floatView);
    }

    public View getFloatView(View view) {
        if (view == null) return null;
        // Finds the floating copy by sharing the given view's id; a null view gives null.
        return binding.floatContainer.findViewById(view.getId());
    }

    public void showPopupContainer() {
        ViewAnimation.setVisible(hoverContainer);
    }

    public void hidePopupContainer() {
        ViewAnimation.setGone(hoverContainer);
    }

    /**
     * Only re-docks when a brush settings panel is currently docked, so it moves to the container
     * for the new orientation.
     */
    public void onConfigurationChanged(final Activity activity) {
        if (scratchContainer != null && scratchContainer.getChildCount() > 0) {
            dockBrushSettings(activity);
        }
    }

    /**
     * Moves or creates the docked brush settings panel. If the orientation now calls for the other
     * container, the old panel's dismiss listener runs and the old container is emptied. A new
     * panel is built only when the target container is empty. It registers an update listener and
     * stores a dismiss listener that removes that update listener again.
     */
    private void dockBrushSettings(Activity activity) {
        ViewGroup container;
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            container = mainContainerLeft;
        } else {
            container = mainContainerBottom;
        }
        if (scratchContainer != container) {
            if (scratchContainer.getChildCount() > 0) {
                View child = scratchContainer.getChildAt(0);
                View.OnClickListener listener = (View.OnClickListener) child.getTag(DISMISS_TAG);
                if (listener != null) listener.onClick(null);
            }
            scratchContainer.removeAllViews();
            scratchContainer = container;
        }

        if (scratchContainer.getChildCount() == 0) {
            BrushSettingsViewController brushSettings = new BrushSettingsViewController();
            View view = brushSettings.getView(activity, this);

            PainterApp.UpdateUIListener listener = addUpdateUIListener(brushSettings.getUpdateUIListener());
            view.setTag(DISMISS_TAG, (View.OnClickListener) v -> {
                removeUpdateUIListener(listener);
            });
            scratchContainer.addView(view);
        }
    }

    /**
     * Back is handled in order. On the home screen it goes to the home controller, or exits the
     * app and returns false. In the editor it closes the top popup, else leaves brush settings,
     * else cancels an active tool or masking, else returns home. Every editor branch returns true.
     */
    public boolean back(final Activity activity) {
        if (isHomeScreenShowing()) {
            if (homeViewController.back()) return true;

            handler.exitApp(0);
            return false;
        }

        if (hoverContainer != null && hoverContainer.getChildCount() > 0) {
            dismissPopup();
            return true;
        }

        if (showBrushSettings) {
            // Flags the renderer to save the brush preview and sets the tool back to 0 before the
            // panel is taken down.
            PainterGraphicsRenderer.saveBrushPreview = true;

            PainterLib.setTool(0);

            hideBrushSettings();
            showInterface(activity, false);
            update(activity);

            return true;
        }

        boolean appDidSomething = false;

        // Any nonzero tool type or active masking counts as something to cancel; clicking cancel
        // runs its full handler.
        if (PainterLib.getToolType() != 0 || PainterLib.isMasking()) {
            cancelButton.callOnClick();
            appDidSomething = true;
        }

        if (appDidSomething) {
            acceptBar.setVisibility(View.GONE);
            showInterface(activity, false);
            update(activity);
        }

        if (!appDidSomething) {
            if (!isHomeScreenShowing()) {
                returnHomeFromEditor(activity, 0);
            }
            appDidSomething = true;
        }

        return appDidSomething;
    }

    /**
     * Only sets the flag and closes the topmost popup; the following update() docks the panel and
     * hides the interface.
     */
    public void showBrushSettings(Activity activity) {
        showBrushSettings = true;
        dismissPopup();

        update(activity);
    }

    /**
     * Runs the docked panel's dismiss listener so its update listener is removed, empties the
     * container and brings back the home button. Callers then call showInterface or update to
     * refresh the rest.
     */
    public void hideBrushSettings() {
        showBrushSettings = false;

        if (scratchContainer.getChildCount() > 0) {
            View child = scratchContainer.getChildAt(0);
            View.OnClickListener listener = (View.OnClickListener) child.getTag(DISMISS_TAG);
            if (listener != null) listener.onClick(null);
        }

        scratchContainer.removeAllViews();
        binding.homeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Always requests a render, but changes no views while bind() is running. While the home
     * button is hidden, which brush settings mode causes, only the show-interface button is shown.
     * Otherwise every control is recomputed from PainterLib's state, and this branch hides the
     * home button again each time brush settings are still on.
     */
    @Override
    public void update(Activity activity) {
        requestRender();
        if (bindingInterface) return;
        quickHelp.updateViewVisibility(PainterLib.showQuickHelp(), PainterLib.visualizeQuickHelpCoverage());

        if (binding.homeButton.getVisibility() != View.VISIBLE) {
            showInterface.setVisibility(View.VISIBLE);
        } else {
            showInterface.setVisibility(View.GONE);

            // Native state is read once here so every decision below works on the same snapshot.
            int activeLayer = PainterLib.selectedLayerId();
            boolean isAdjustment = PainterLib.isAdjustmentLayer(activeLayer);
            boolean isFolderAdjustment = PainterLib.isPanelAdjustmentLayer(activeLayer);
            boolean isAdjustmentWithSteps = PainterLib.isCurvesAdjustmentLayer(activeLayer);
            boolean hasMask = PainterLib.hasMask();
            boolean selectMovePaste = PainterLib.isMasking();
            int toolType = PainterLib.getToolType();

            binding.layerButton.setVisibility(View.VISIBLE);

            binding.creativeToolsButton.setVisibility(View.VISIBLE);
            // The separate editing tools button appears only when the tools are split and the
            // master purchase is owned.
            if (ToolsViewController.splitTools && PurchaseManager.hasMaster()) {
                binding.editingToolsButton.setVisibility(View.VISIBLE);
            } else {
                binding.editingToolsButton.setVisibility(View.GONE);
            }

            // Mask options show for an existing mask or active masking. The toggle shows only for
            // an existing mask while not masking.
            if (hasMask || selectMovePaste) {
                binding.maskOptionsButton.setVisibility(View.VISIBLE);
            } else {
                binding.maskOptionsButton.setVisibility(View.GONE);
            }

            if (hasMask && !selectMovePaste) {
                binding.maskToggle.setVisibility(View.VISIBLE);
            } else {
                binding.maskToggle.setVisibility(View.GONE);
            }

            if (getReferenceManager().numberOfReferences() == 0) {
                binding.refsButton.setVisibility(View.GONE);
            } else {
                binding.refsButton.setVisibility(View.VISIBLE);
            }

            // The main toolbar is hidden for adjustment and panel-adjustment layers, when
            // PainterLib turns the toolbar off, and whenever the top bar is hidden.
            if (isAdjustment || isFolderAdjustment || !PainterLib.showToolBar() || binding.topBar.getVisibility() != View.VISIBLE) {
                toolbar.hide();
            } else {
                toolbar.show();
            }
            toolbar.update();

            if (PainterLib.getChallengeCorrectionsDisabled()) {
                binding.undoButton.setVisibility(View.GONE);
                binding.noUndoButton.setVisibility(View.VISIBLE);
            } else {
                binding.undoButton.setVisibility(View.VISIBLE);
                binding.noUndoButton.setVisibility(View.GONE);
            }

            if (showLayers && !PainterLib.isLoading() && binding.topBar.getVisibility() == View.VISIBLE) {
                layersBar.show();
            } else {
                layersBar.hide();
            }

            if (!layersBar.isShowing()) {
                binding.layerButton.setImageResource(R.drawable.simple_layers_thin);
            } else {
                binding.layerButton.setImageResource(R.drawable.simple_layers);
            }

            // The indent drawable stands in when there is nothing to undo or redo.
            if (PainterLib.canUndo()) {
                binding.undoButton.setImageResource(R.drawable.undo);
            } else {
                binding.undoButton.setImageResource(R.drawable.indent);
            }
            if (PainterLib.canRedo()) {
                binding.redoButton.setImageResource(R.drawable.redo);
            } else {
                binding.redoButton.setImageResource(R.drawable.indent);
            }

            // Once the history has shrunk to five steps or fewer, both history flags are cleared
            // and the blocks below hide the button and slider.
            if (binding.undoHistoryButton.getVisibility() == View.VISIBLE) {
                if (!shouldShowHistoryButton()) {
                    showUndoHistoryButton = false;
                    showUndoHistorySlider = false;
                }
            }

            // The accept bar is hidden for plain adjustment layers, tool types 0, 2, 5 and 10, the
            // eyedropper, masking with any tool but 15, and masking with tool 8. Curve-type and
            // panel adjustment layers always fall through. When the bar is shown, which needs the
            // top bar to be visible, the main toolbar is hidden if PainterLib turns it off.
            if (!isFolderAdjustment && !isAdjustmentWithSteps
                    && (isAdjustment || toolType == 0 || (selectMovePaste && toolType != 15)
                    || toolType == 2 || PainterLib.isEyedropper()
                    || toolType == 10 || toolType == 5
                    || (selectMovePaste && toolType == 8))) {
                acceptBar.setVisibility(View.GONE);
            } else if (binding.topBar.getVisibility() != View.GONE) {
                acceptBar.setVisibility(View.VISIBLE);
                if (!PainterLib.showToolBar()) {
                    toolbar.hide();
                }
            }
            // Plain adjustment layers, tool types 5, 7, 8 and 10, and masking use the extra bar,
            // where accept and cancel appear only for tool 15. In every other case the extra bar
            // is hidden; tools 3 and 5 show only accept, and the rest show both buttons.
            if ((isAdjustment && !isAdjustmentWithSteps && !isFolderAdjustment) || toolType == 7
                    || toolType == 8 || toolType == 10
                    || toolType == 5 || selectMovePaste) {
                if (binding.topBar.getVisibility() != View.GONE) {
                    extraBar.setVisibility(View.VISIBLE);
                }
                if (toolType == 15) {
                    acceptButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                } else {
                    acceptButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
            } else {
                extraBar.setVisibility(View.GONE);
                if (toolType == 3 || toolType == 5) {
                    acceptButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                } else {
                    acceptButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }

            // The curves toolbar goes into the accept bar. For a curve adjustment layer the accept
            // and cancel buttons are then hidden.
            if (isAdjustmentWithSteps || toolType == 6) {
                showAndUpdateToolbar(activity, 410, colorCurvesToolbar,
                        acceptBarContainer, R.string.mappings_color_curves_toolbar);

                if (isAdjustmentWithSteps) {
                    acceptButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
            }
            // Plain adjustment layers get their toolbar in the extra bar.
            if (isAdjustment && !isFolderAdjustment && !isAdjustmentWithSteps) {
                showAndUpdateToolbar(activity, 1000, adjustmentLayerToolbar,
                        extraBar, R.string.mappings_adjustment_layer_toolbar);
            }

            if (showUndoHistoryButton) {
                ViewAnimation.setVisible(binding.undoHistoryButton);
            } else {
                ViewAnimation.setGone(binding.undoHistoryButton);
            }

            if (showUndoHistorySlider) {
                ViewAnimation.setVisible(binding.undoHistorySlider);
            } else {
                ViewAnimation.setGone(binding.undoHistorySlider);
            }

            // The settings button follows hasSettings(), which is evaluated freshly on each
            // update.
            if (hasSettings()) {
                binding.topSettings.setVisibility(View.VISIBLE);
            } else {
                binding.topSettings.setVisibility(View.GONE);
            }

            // The mask toggle shows red with the mask_on icon while the mask is active, and white
            // with mask_off otherwise.
            if (PainterLib.isMaskActive()) {
                binding.maskToggle.setImageResource(R.drawable.mask_on);
                binding.maskToggle.setColorFilter(Colors.RED);
            } else {
                binding.maskToggle.setImageResource(R.drawable.mask_off);
                binding.maskToggle.setColorFilter(Color.WHITE);
            }

            // Picks at most one tool toolbar by tool type, then masking, each under its own
            // numeric tag and container. Because showAndUpdateToolbar empties both containers when
            // the requested tag is missing, a tool change swaps the previous toolbar out. A later
            // call in the same pass, such as the panels toolbar, replaces an earlier one.
            if (!isAdjustment) {
                if (toolType == 3) {
                    showAndUpdateToolbar(activity, 102, fillToolbar,
                            acceptBarContainer, R.string.mappings_fill_toolbar);
                } else if (toolType == 4) {
                    showAndUpdateToolbar(activity, 402, cropToolbar,
                            acceptBarContainer, R.string.mappings_crop_toolbar);
                } else if (toolType == 5) {
                    showAndUpdateToolbar(activity, 404, liquifyToolbar,
                            extraBar, R.string.mappings_liquify_toolbar);
                } else if (toolType == 7) {
                    showAndUpdateToolbar(activity, 400, colorAdjustmentsToolbar,
                            extraBar, R.string.mappings_modify_color_toolbar);
                } else if (toolType == 8) {
                    showAndUpdateToolbar(activity, 401, filterToolbar,
                            extraBar, R.string.mappings_filter_toolbar);
                } else if (toolType == 9) {
                    showAndUpdateToolbar(activity, 409, straightenToolbar,
                            acceptBarContainer, R.string.mappings_straighten_toolbar);
                } else if (toolType == 1 || toolType == 15) {
                    showAndUpdateToolbar(activity, 100, transformToolbar,
                            acceptBarContainer, R.string.mappings_transform_toolbar);
                } else if (toolType == 16) {
                    showAndUpdateToolbar(activity, 405,
                            patternSymmetryToolbar, acceptBarContainer, R.string.mappings_pattern_symmetry_toolbar);
                } else if (toolType == 17) {
                    showAndUpdateToolbar(activity, 406,
                            patternPathToolbar, acceptBarContainer, R.string.mappings_pattern_path_toolbar);
                } else if (toolType == 18) {
                    showAndUpdateToolbar(activity, 407,
                            patternQuiltToolbar, acceptBarContainer, R.string.mappings_pattern_quilt_toolbar);
                } else if (toolType == 19) {
                    showAndUpdateToolbar(activity, 408,
                            patternTileToolbar, acceptBarContainer, R.string.mappings_pattern_tile_toolbar);
                } else if (toolType == 20) {
                    showAndUpdateToolbar(activity, 411, resizeToolbar,
                            acceptBarContainer, R.string.mappings_resize_toolbar);
                } else if (selectMovePaste) {
                    showAndUpdateToolbar(activity, 111, selectionToolbar,
                            extraBar, R.string.mappings_selection_toolbar);
                }
            }

            // Panel adjustment layers and tool 30 use the panels toolbar; the buttons are hidden
            // for the layer case and shown for the tool.
            if (isFolderAdjustment || toolType == 30) {
                if (isFolderAdjustment) {
                    acceptButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                } else {
                    acceptButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                }
                showAndUpdateToolbar(activity, 412, panelsToolbar,
                        acceptBarContainer, R.string.mappings_panels_toolbar);
            }

            // While PainterLib reports a colour stop being edited, a fill colour popup opens with
            // that stop's colour at the window origin.
            if (PainterLib.editColorStop()) {
                showFillToolColorsPanel(activity, PainterLib.getEditColorStop(), 2, 0, 0);
            }

            if (hasMask || selectMovePaste) {
                binding.maskOptionsButton.setVisibility(View.VISIBLE);
            }

            // The quick bar is shown only while the accept bar is hidden.
            if (acceptBar.getVisibility() == View.VISIBLE) {
                customToolbar.hide();
            } else {
                customToolbar.show();
            }

            // Brush settings mode docks the panel, hides the interface and home button, and hides
            // the mini toolbars. The mini toolbars, quick bar and layers bar are updated in either
            // case.
            if (showBrushSettings) {
                dockBrushSettings(activity);
                hideInterface(activity, false);
                binding.homeButton.setVisibility(View.GONE);
                miniToolbars.hide();
            } else {
                miniToolbars.show();
            }
            miniToolbars.update();
            customToolbar.update();

            layersBar.update();
        }
    }

    /**
     * True when tool type 2, 3 or 13 is active, a symmetry or perspective type is set, lazy mode
     * is on, or the canvas preview is showing.
     */
    protected boolean hasSettings() {
        return PainterLib.getToolType() == 2 || PainterLib.getToolType() == 3
                || PainterLib.getToolType() == 13
                || getSymmetryManager().getType() != 0
                || PainterLib.isLazyActive()
                || getPerspectiveManager().getType() != 0
                || PainterLib.isCanvasPreviewShowing();
    }

    /**
     * Attaches the toolbar's view only when barContainer has no child tagged with toolbarId. In
     * that case it empties both the accept bar container and the extra bar, builds a new view,
     * tags it with the id and a binding key, and binds it through the app. For example, with the
     * fill toolbar (102) attached and crop (402) requested, the lookup fails, both containers are
     * cleared and the crop view is added. The toolbar is updated in every case.
     */
    private void showAndUpdateToolbar(final Activity activity, int toolbarId, Toolbar toolbar, final
    ViewGroup barContainer, final int id) {
        if (barContainer.findViewWithTag(toolbarId) == null) {
            acceptBarContainer.removeAllViews();
            extraBar.removeAllViews();

            View child = toolbar.getView(activity, this);
            child.setTag(toolbarId);
            child.setTag(R.id.ui_binding_key, activity.getString(id));
            app.bindUI(child);

            barContainer.addView(child);
        }
        toolbar.update();
    }

    public void selectFilter() {
        handler.selectFilter();
    }

    public void showBindingIncompleteDialog(Activity activity) {
        Dialogs.showAlert(activity, "UI Error: component not bound", R.string.ok, null);
    }

    public void updateCameraIcon() {
        handler.updateCameraIcon();
    }

    public void updateCameraResetIcon() {
        // Only a camera reset element docked on the quick bar is rotated.
        ImageView view = customToolbar.getView(DockableElements.ELEMENT_CAMERA_RESET);
        if (view != null) {
            updateCameraResetIcon(view);
        }
    }

    public void updateCameraResetIcon(View view) {
        // The icon follows the camera rotation. When the camera is flipped it is mirrored: a
        // rotation of 30 becomes -(30 + 180) = -210.
        float camRot = Camera.getRotation();
        if (Camera.isFlipped()) {
            camRot = -(camRot + 180);
        }
        view.setRotation(camRot);
    }

    public void selectBrushFilter(Activity activity, int anchorId) {
        View anchor = getAnchor(anchorId);

        BrushFiltersViewController controller = new BrushFiltersViewController();
        // The chosen target and effect are written into a wrapper around the brush's special
        // effects settings, and update() refreshes the interface.
        View view = controller.getView(activity, this, (target, effect) -> {
            SpecialEffectsSettingsNative setting = new SpecialEffectsSettingsNative(PainterLib.getBrushSpecialEffectsSettings());
            setting.setTarget(target);
            setting.setEffect(effect);

            update(activity);
        });

        popup(activity, view, anchor);
    }

    /**
     * Stores a static listener on PatternResourcesActivity before starting it, so the chosen
     * pattern comes back here. A preset records its resource name, a custom file records its path,
     * and each clears the other name. The anchor button shows the pattern, and the renderer is
     * flagged to load it. The anchor must be a RoundButton for the cast.
     */
    public void selectFillPattern(Activity activity, int anchorId) {
        RoundButton button = (RoundButton) getAnchor(anchorId);

        PatternResourcesActivity.listener = resource -> {
            if (resource.isPreset()) {
                int id = (Integer) resource.item;
                PainterGraphicsRenderer.patternResourceName = res.getResourceName(id);
                PainterGraphicsRenderer.patternCustomName = null;
                button.setImageBitmap(BitmapFactory.decodeResource(res, id));
            } else {
                String filename = (String) resource.item;
                PainterGraphicsRenderer.patternCustomName = filename;
                PainterGraphicsRenderer.patternResourceName = null;
                button.setImageBitmap(BitmapFactory.decodeFile(filename));
            }
            PainterGraphicsRenderer.loadPattern = true;
            requestRender();
        };

        Intent intent = new Intent(activity, PatternResourcesActivity.class);
        activity.startActivity(intent);
    }

    public void selectBrushHead(Activity activity) {
        // A preset stores its resource name and a custom head stores its name; the other field is
        // set to an empty string. The texture picker below follows the same rule.
        BrushPackManager.getInstance().launchBrushHeadResourcesDialog(activity, resource -> {
            if (resource.isPreset()) {
                int id = (Integer) resource.item;
                String name = activity.getResources().getResourceName(id);
                PainterLib.setBrushHeadResourceName(name);
                PainterLib.setBrushHeadCustomName("");
            } else {
                String customName = (String) resource.item;
                PainterLib.setBrushHeadResourceName("");
                PainterLib.setBrushHeadCustomName(customName);
            }
        });
    }

    public void selectBrushTexture(Activity activity) {
        BrushPackManager.getInstance().launchBrushTextureResourcesDialog(activity, resource -> {
            if (resource.isPreset()) {
                int id = (Integer) resource.item;
                String name = res.getResourceName(id);
                PainterLib.setBrushStrokeTextureResourceName(name);
                PainterLib.setBrushStrokeTextureCustomName("");
            } else {
                String customName = (String) resource.item;
                PainterLib.setBrushStrokeTextureResourceName("");
                PainterLib.setBrushStrokeTextureCustomName(customName);
            }
        });
    }

    public void promptDeleteLayer(final int layer) {
        // Deletes the layer straight away, then renders and refreshes the layer list.
        PainterLib.deleteLayer(layer);
        requestRender();

        updateLayers();
    }

    public void updateLayers() {
        layersBar.updateLayerList();
    }

    public void setPromptSaveChanges(boolean value) {
        promptSaveChanges = value;
    }

    /**
     * Does nothing before a handler exists. It shows progress, installs a save listener on the
     * renderer, flags the project for saving and requests a render. After the save, the listener
     * posts to the handler, closes the progress, asks to save or discard if requested and needed,
     * and then leaves the editor.
     */
    public void returnHomeFromEditor(final Context context, final int launchPackRequestCode) {
        if (this.handler != null) {
            handler.showProgress();
            PainterGraphicsRenderer.saveListener = () -> {
                handler.post(() -> {
                    handler.dismissProgress();
                    if (promptSaveChanges) {
                        if (PainterLib.projectNeedsSaving()) {
                            Todo.fix("REPLACE WITH SAVE DIALOG");
                            Dialogs.showAlert(context, R.string.prompt_save_changes, R.string.save, R.string.discard_changes, (dialogInterface, i) -> {
                                        saveAndReturnHomeFromEditor(
                                                () -> PainterLib.saveProjectChanges(true),
                                                launchPackRequestCode
                                        );
                                    }, (dialogInterface, i) -> {
                                        saveAndReturnHomeFromEditor(
                                                () -> PainterLib.discardProjectChanges(),
                                                launchPackRequestCode
                                        );
                                    }
                            );
                            // Leaving is deferred to the dialog's buttons, so the unconditional
                            // exit below must not run.
                            return;
                        }
                    }

                    saveAndReturnHomeFromEditor(null, launchPackRequestCode);
                });
            };

            PainterGraphicsRenderer.needsSaveProject = true;
            requestRender();
        }
    }

    /**
     * Runs the optional save or discard action, makes sure the current project is filed in the
     * project store, then exits with the launch pack request code.
     */
    public void saveAndReturnHomeFromEditor(Runnable saveAction, int launchPackRequestCode) {
        if (saveAction != null) {
            saveAction.run();
        }
        saveProjectToCurrentFolder(PainterLib.getCurrentProjectName());

        handler.exitApp(launchPackRequestCode);
    }

    /**
     * A project with no parent folder is inserted at index 0 and the store is saved. A project
     * that already has a folder is left untouched.
     */
    private void saveProjectToCurrentFolder(String projectName) {
        ProjectStore projectStore = PainterProjectStore.getInstance();
        ProjectStore.Project project = projectStore.getProject(projectName);
        if (projectStore.findParentFolder(project) == null) {
            projectStore.insertProject(project, 0);
            projectStore.save();
        }
    }

    /**
     * Sets or clears the dismiss listener on the topmost wrapper, so call it right after popup()
     * adds the popup. With no popups it does nothing.
     */
    public void addPopupDismissListener(View.OnClickListener listener) {
        if (hoverContainer.getChildCount() > 0) {
            hoverContainer.getChildAt(hoverContainer.getChildCount() - 1).setTag(DISMISS_TAG, listener);
        }
    }

    public void removePopupDismissListener() {
        if (hoverContainer.getChildCount() > 0) {
            hoverContainer.getChildAt(hoverContainer.getChildCount() - 1).setTag(DISMISS_TAG, null);
        }
    }

    /**
     * Posted to the hover container's queue, so the popups are removed after the current event
     * finishes. Each is taken from the top down: its layout listener is unregistered, its dismiss
     * listener runs, and it is removed.
     */
    public void dismissPopups() {
        hoverContainer.post(new Runnable() {
            @Override
            public void run() {
                while (hoverContainer.getChildCount() > 0) {
                    View view = hoverContainer.getChildAt(hoverContainer.getChildCount() - 1);
                    ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) view.getTag(LAYOUT_LISTENER_TAG);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

                    View.OnClickListener onClick = (View.OnClickListener) view.getTag(DISMISS_TAG);
                    if (onClick != null) {
                        onClick.onClick(null);
                    }

                    hoverContainer.removeView(view);
                }
            }
        });
    }

    /**
     * Removes only the topmost popup, after unregistering its layout listener and running its
     * dismiss listener. It does nothing when no popup is open.
     */
    public void dismissPopup() {
        if (hoverContainer.getChildCount() > 0) {
            View view = hoverContainer.getChildAt(hoverContainer.getChildCount() - 1);
            ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) view.getTag(LAYOUT_LISTENER_TAG);
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

            View.OnClickListener onClick = (View.OnClickListener) view.getTag(DISMISS_TAG);
            if (onClick != null) {
                onClick.onClick(null);
            }

            hoverContainer.removeView(view);
        }
    }

    @Override
    public boolean isPopupShowing() {
        return hoverContainer != null && hoverContainer.getChildCount() > 0;
    }

    /**
     * True only when the view is the topmost wrapper or a direct child of it. For example, a view
     * in the second of three wrappers gives index 1 rather than 2, so the result is false.
     */
    public boolean showingPopup(View view) {
        int childCount = hoverContainer.getChildCount();
        if (childCount == 0) return false;

        int index = -1;
        for (int i = 0; i < childCount; i++) {
            View child = hoverContainer.getChildAt(i);
            if (child == view) {
                index = i;
                break;
            }
            // popup contents sit inside their own container
            if (child instanceof ViewGroup && ((ViewGroup) child).indexOfChild(view) != -1) {
                index = i;
                break;
            }
        }
        return index == childCount - 1;
    }

    /**
     * Adds the new popup before removing the previous one, so the hover layer is never empty in
     * between. The previous popup is removed with the same steps as dismissPopup.
     */
    public void transformPopup(Activity activity, View view, View anchor) {
        if (hoverContainer.getChildCount() > 0) {
            // Captured before popup() appends the new wrapper, because afterwards the last child
            // is the new one.
            ViewGroup previous = (ViewGroup) hoverContainer.getChildAt(hoverContainer.getChildCount() - 1);
            popup(activity, view, anchor);
            previous.getViewTreeObserver().removeOnGlobalLayoutListener(
                    (ViewTreeObserver.OnGlobalLayoutListener) previous.getTag(LAYOUT_LISTENER_TAG));
            View.OnClickListener onClick = (View.OnClickListener) previous.getTag(DISMISS_TAG);
            if (onClick != null) {
                onClick.onClick(null);
            }
            hoverContainer.removeView(previous);
        } else {
            popup(activity, view, anchor);
        }
    }

    public void updateProFeatureIndicator(ViewGroup group, DockableElements.DockableElement element) {
        // Only paid elements get an indicator. Owning the master purchase through a trial still
        // shows the indicator.
        if (element.isPaidFeature()) {
            updateProFeatureIndicator(group, PurchaseManager.hasMasterWithoutTrial(), true);
        }
    }

    /**
     * Uses the pro_feature id to find an existing indicator, so repeated calls never add a second
     * one. Owners have it removed; everyone else gets it added, centred horizontally at the small
     * button size, with an optional 4 dp left margin, and tinted with the experiment colour.
     */
    public void updateProFeatureIndicator(ViewGroup group, boolean isPurchased, boolean addMargin) {
        ImageView proFeatureView = group.findViewById(R.id.pro_feature);
        if (isPurchased) {
            if (proFeatureView != null) {
                group.removeView(proFeatureView);
            }
        } else {
            if (proFeatureView == null) {
                Context context = group.getContext();
                proFeatureView = getProFeatureIndicator(context);
                int size = context.getResources().getDimensionPixelSize(R.dimen.button_size_small);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL);
                if (addMargin) {
                    lp2.setMargins((int) ResourceHelper.dp(4), 0, 0, 0);
                }
                group.addView(proFeatureView, lp2);
            }
            proFeatureView.setColorFilter(Experiments.getProIndicatorColor());
        }
    }

    private ImageView getProFeatureIndicator(Context context) {
        int imageId = Experiments.getProIndicatorDrawable();
        ImageView proFeatureView = new ImageView(context);
        proFeatureView.setId(R.id.pro_feature);
        proFeatureView.setImageResource(imageId);
        return proFeatureView;
    }

    public void setUseColorHistoryStrip(boolean value) {
        toolbar.setUseColorHistoryStrip(value);
    }

    /**
     * Adds a full-size wrapper to the hover layer with an 80 ms fade. The content consumes all
     * touches, and with dismissOnTouch a finger lift closes the topmost popup. A null view is
     * ignored.
     */
    public void fullscreen(final Activity activity, View view, final boolean dismissOnTouch) {
        if (view == null) return;

        FrameLayout container = new FrameLayout(activity);
        container.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Transition transition = new Fade(Fade.IN);
        transition.setInterpolator(Easing.In());
        transition.setDuration(80);
        TransitionManager.beginDelayedTransition(hoverContainer, transition);

        view.setOnGenericMotionListener((v, e) -> true);
        view.setOnTouchListener((v, e) -> {
            if (dismissOnTouch && e.getAction() == MotionEvent.ACTION_UP) {
                dismissPopup();
            }
            return true;
        });

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hoverContainer.addView(container);
    }

    /**
     * Places the popup relative to the anchor's position and size in the window. Without an anchor
     * it is centred on the screen with a zero-sized anchor.
     */
    public void popup(final Activity activity, View view, View anchor) {
        if (anchor != null) {
            int[] position = new int[2];
            anchor.getLocationInWindow(position);

            popup(activity, view, anchor, position[0], position[1], anchor.getWidth(), anchor.getHeight());
        } else {
            popup(activity, view, null, Camera.screen_w / 2, Camera.screen_h / 2, 0, 0);
        }
    }

    /**
     * Uses the first two entries of offsets as the point to centre on, or the screen centre when
     * offsets is null.
     */
    public void popup(final Activity activity, View view, int[] offsets) {
        if (offsets != null) {
            popup(activity, view, null, offsets[0], offsets[1], 0, 0);
        } else {
            popup(activity, view, null, Camera.screen_w / 2, Camera.screen_h / 2, 0, 0);
        }
    }

    /**
     * Wraps the view in a full-size FrameLayout. The content gets a rounded 12 dp background
     * tinted with the opaque foreground colour and a 10 dp elevation. A finger lift on the wrapper
     * outside the content closes the topmost popup. A layout listener, stored under
     * LAYOUT_LISTENER_TAG, runs restrictPopup again on each layout so the popup follows a moving
     * anchor. It is also placed once before being added.
     */
    public void popup(final Activity activity, final View view, final View anchor, final int x, final int y, final int anchorWidth, final int anchorHeight) {
        if (view == null) return;

        ViewGroup container = new FrameLayout(activity);
        ViewGroup.LayoutParams defaultLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(defaultLayoutParams);

        Transition transition = new Fade(Fade.IN);
        transition.setInterpolator(Easing.In());
        transition.setDuration(80);
        TransitionManager.beginDelayedTransition(hoverContainer, transition);

        float r = ResourceHelper.dp(12);
        ShapeDrawable d = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        d.setTint(ColorUtils.getOpaqueColor(ThemeManager.getForegroundColor()));
        view.setBackground(d);
        view.setClipToOutline(false);
        view.setElevation(ResourceHelper.dp(10));
        container.setClipToPadding(false);
        container.setClipChildren(false);

        container.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                dismissPopup();
            }
            return true;
        });

        // disables scrolling behind pop view
        view.setOnGenericMotionListener((v, e) -> true);
        // The content consumes its own touches, so taps inside it never reach the wrapper's
        // dismiss handler.
        view.setOnTouchListener((v, e) -> true);

        // Focus is only requested outside touch mode, where keyboard or D-pad input needs a
        // focused view.
        if (!hoverContainer.isInTouchMode()) {
            view.requestFocus();
        }

        ViewTreeObserver.OnGlobalLayoutListener globalListener = () -> {
            if (anchor != null) {
                int[] position = new int[2];
                anchor.getLocationInWindow(position);

                restrictPopup(container, view, position[0], position[1], anchor.getWidth(), anchor.getHeight());
            } else {
                restrictPopup(container, view, x, y, anchorWidth, anchorHeight);
            }
        };
        container.setTag(LAYOUT_LISTENER_TAG, globalListener);
        container.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);

        container.addView(view);
        // An initial placement before the wrapper is added to the hover container; the layout
        // listener corrects it once real sizes are known.
        restrictPopup(container, view, x, y, anchorWidth, anchorHeight);
        hoverContainer.addView(container);
    }

    /**
     * Copies the anchor PullButton's max, change listener and progress onto a new slider in a
     * padded frame, then pops it up at the anchor. setMax comes before setProgress because SeekBar
     * clamps progress to the current max.
     */
    public void popupSlider(final Activity activity, PullButton anchor) {
        CustomSlider slider = new CustomSlider(activity);

        RelativeLayout frame = new RelativeLayout(activity);
        frame.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = res.getDimensionPixelSize(R.dimen.padding_very_large);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(slider);

        slider.setThumb(res.getDrawable(R.drawable.indent));
        slider.setProgressDrawable(res.getDrawable(R.drawable.progress));
        slider.setLayoutParams(new RelativeLayout.LayoutParams(
                res.getDimensionPixelSize(R.dimen.dialog_inner_width),
                res.getDimensionPixelSize(R.dimen.button_size)));
        int thumbPadding = (int) (.8f * padding);
        slider.setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
        slider.setMax(anchor.getMax());
        UIManager.setSliderControl2(activity, slider, mainRootLayout, null, anchor.getOnSeekBarChangeListener());
        slider.setProgress(anchor.getProgress());

        popup(activity, frame, anchor);
    }

    /**
     * Centres the popup on the anchor inside the hover container, limits its size to the free
     * area, and pushes it back on screen with an 8 dp margin using translation. For example, with
     * a hover layer 1000 by 800 and no padding or offset, an anchor at (100, 50) sized 40 by 40,
     * and a popup 300 by 200: the centre is (120, 70), and the corner is (120 - 150 - 8, 70 - 100
     * - 8) = (-38, -38), clamped to 0 and padded to a translation of (8, 8).
     */
    public void restrictPopup(final View container, View view, int x, int y, int width, int height) {
        // Measuring the wrapper also measures the content, so its measured width and height are
        // available below.
        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] offsets = new int[2];
        hoverContainer.getLocationInWindow(offsets);
        int windowX = offsets[0];
        int windowY = offsets[1];

        int padding = (int) ResourceHelper.dp(8);

        int paddingLeft = hoverContainer.getPaddingLeft();
        int paddingRight = hoverContainer.getPaddingRight();
        int paddingTop = hoverContainer.getPaddingTop();
        int paddingBottom = hoverContainer.getPaddingBottom();

        int hoverWidth = hoverContainer.getWidth();
        // The usable height loses the 8 dp margin at both top and bottom.
        int hoverHeight = hoverContainer.getHeight() - 2 * padding;

        // center of the anchor relative to the hover container
        int leftREL = width / 2 + x - (windowX - paddingLeft);
        int topREL = height / 2 + y - (windowY - paddingTop);

        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        int maxWidth = hoverWidth - 2 * padding - 2 * paddingRight;
        int maxHeight = hoverHeight - 2 * paddingBottom;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int newWidth = Math.min(w, maxWidth);
        int newHeight = Math.min(h, maxHeight);
        // Layout params are written only when the size actually changes. Each write requests a new
        // layout, and this method also runs from the global layout listener.
        if (newWidth != lp.width || newHeight != lp.height) {
            lp.width = newWidth;
            lp.height = newHeight;
            view.setLayoutParams(lp);
        }

        int leftUNIFORM = leftREL - w / 2;
        int topUNIFORM = topREL - h / 2;

        leftUNIFORM -= padding;
        topUNIFORM -= padding;

        // A popup that would run past the right or bottom limit is pulled back inside. One that
        // would start left of or above the window edge is shifted so it starts there.
        if (leftUNIFORM + w > maxWidth) {
            leftUNIFORM = maxWidth - w;
        } else if (x + leftUNIFORM < 0) {
            leftUNIFORM = -x;
        }

        if (topUNIFORM + h > maxHeight) {
            topUNIFORM = maxHeight - h;
        } else if (y + topUNIFORM < 0) {
            topUNIFORM = -y;
        }

        // Whatever the earlier checks did, the popup never starts left of or above the hover
        // container's origin.
        if (leftUNIFORM < 0) leftUNIFORM = 0;
        if (topUNIFORM < 0) topUNIFORM = 0;

        leftUNIFORM += padding;
        topUNIFORM += padding;

        if (view.getTranslationX() != leftUNIFORM || view.getTranslationY() != topUNIFORM) {
            view.setTranslationX(leftUNIFORM);
            view.setTranslationY(topUNIFORM);
        }
    }
}
