/*
 * Builds a draggable painting toolbar inside a ConstraintLayout and attaches a colour-history
 * swatch strip beside it. setup reads the saved placement for the current orientation, creates the
 * swatch slider, and then calls addToolbar, which inflates the toolbar, wires its buttons and
 * sliders to PainterLib, and places both views with ConstraintSets. A long-press or two-finger
 * drag hides the live toolbar and shows a listener-free copy that follows the pointers; each move
 * recomputes and saves the placement, and dragEnded rebuilds the live toolbar from it.
 * UpdateHandler maps PainterLib's mode, colour, size and effect state onto icons, visibilities and
 * slider positions whenever update runs. setOpacityControl must be called before setup, because
 * UpdateHandler's constructor calls opacityControl.reset().
 */
package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.privacysandbox.ads.adservices.adid.pvlc.lKmNUIs;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.color.SwatchSlider;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.gestures.Gesture;
import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.gestures.LongpressDragGesture;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.ui.BarDrawable;
import com.dalvetec.infinitestudio.ui.CircleDrawable;
import com.dalvetec.infinitestudio.ui.PullButton;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.Easing;
import com.dalvetec.infinitestudio.ui.components.Observe;
import com.dalvetec.infinitestudio.ui.components.OnChange;
import com.dalvetec.painter.OpacityControl;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.databinding.MainToolbarBinding;
import com.dalvetec.painter.nativeobjs.brushes.settings.SpecialEffectsSettingsNative;
import com.dalvetec.painter.nativeobjs.color.PaletteNative;
import com.dalvetec.painter.ui.Draggable;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.BlendSettingsViewController;
import com.dalvetec.painter.ui.viewcontrollers.BrushOpacityCardViewController;
import com.dalvetec.painter.ui.viewcontrollers.BrushSizeCardViewController;
import com.dalvetec.painter.ui.viewcontrollers.CloneSettingsViewController;
import com.dalvetec.painter.ui.viewcontrollers.ColorWheelViewController;
import com.fenvidor.core.observe.ObserveFloatNative;
import com.fenvidor.core.observe.ObserveIntNative;

import java.util.List;
import java.util.Map;

import org.ejml.dense.row.decomposition.eig.watched.qoa.MUzZcGxFQNS;

/**
 * Acts as its own Draggable: its gestures call dragStarted, dragMoved and dragEnded, and
 * addToolbar rebuilds the live view after every drag.
 */
public class MainToolbar extends Toolbar implements Draggable {
    /**
     * Holds the live toolbar, the drag copy and the swatch slider. Each ConstraintSet in this
     * class is cloned from this layout and applied back to it.
     */
    private ConstraintLayout parent;

    /**
     * These position codes are saved as ints under the PREF_TOOLBAR_POSITION keys, so changing a
     * value would misread placements that are already saved.
     */
    public final static int TOOLBAR_LEFT = 0;
    public final static int TOOLBAR_RIGHT = 1;
    public final static int TOOLBAR_BOTTOM = 2;
    public final static int TOOLBAR_TOP = 3;
    public final static int TOOLBAR_CORNERS = 4;
    public final static int TOOLBAR_FREE = 5;

    private OpacityControl opacityControl;
    /**
     * toolbar is the live, interactive view. draggingToolbar exists only between dragStarted and
     * dragEnded and is null the rest of the time.
     */
    private GestureLayout toolbar, draggingToolbar;
    /**
     * Both belong to the live toolbar and are replaced on each addToolbar. The drag copy gets its
     * own local binding and handler.
     */
    private MainToolbarBinding binding;
    private SwatchSlider swatchSlider;
    private UpdateHandler updateHandler;

    /**
     * Window position of the live toolbar when a drag starts. dragMoved adds the averaged pointer
     * coordinates to it, so those coordinates are read as offsets from this origin.
     */
    private float dragStartX, dragStartY;
    private boolean dragging;
    private Activity activity;
    private Resources res;
    private SimpleUI ui;

    /**
     * HSL captured when a colour-button drag starts. The held hue and saturation survive lightness
     * extremes, where the paint colour itself no longer carries them.
     */
    private float downHue, downSat, downBright;

    /**
     * These defaults apply only until setup loads the saved or device-specific values. Both float
     * values are ConstraintSet biases in the range 0..1.
     */
    private int toolbarPosition = TOOLBAR_LEFT;
    private float toolbarFloatX = 0;
    private float toolbarFloatY = .25f;
    private boolean toolbarIsVertical = true;
    private boolean useColorHistoryStrip = true;

    @Override
    public GestureLayout getView(Activity activity, SimpleUI ui) {
        // The corners position uses its own layout, and only the bar layouts get a BarDrawable
        // background.
        int layout = toolbarPosition == TOOLBAR_CORNERS ? R.layout.main_toolbar_corners : R.layout.main_toolbar;
        // Inflated with a null root, so the layout params come from the caller's later addView.
        GestureLayout view = (GestureLayout) activity.getLayoutInflater().inflate(layout, null);

        if (toolbarPosition != TOOLBAR_CORNERS) {
            view.setBackground(new BarDrawable(view));
        }

        return view;
    }

    /**
     * Set up the toolbar and view it
     */
    public void setup(Activity activity, SimpleUI ui, ConstraintLayout parent) {
        this.activity = activity;
        this.ui = ui;
        this.parent = parent;

        // Placement is stored per orientation, so portrait and landscape each keep their own
        // toolbar position and bias.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        res = activity.getResources();
        boolean isLandscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isTablet = res.getBoolean(R.bool.isTablet);


        if (isLandscape) {
            toolbarFloatX = prefs.getFloat("PREF_TOOLBAR_FLOAT_X_LAND", getDefaultToolbarFloatX(isTablet));
            toolbarFloatY = prefs.getFloat("PREF_TOOLBAR_FLOAT_Y_LAND", getDefaultToolbarFloatY(isTablet, isLandscape));
            toolbarPosition = prefs.getInt("PREF_TOOLBAR_POSITION_LAND", getDefaultToolbarPosition(isTablet, isLandscape));
            // A saved orientation is absent the first time, so landscape defaults to vertical
            // while portrait is vertical only on tablets.
            toolbarIsVertical = prefs.getBoolean("PREF_TOOLBAR_VERTICAL_LAND", true);
        } else {
            toolbarFloatX = prefs.getFloat("PREF_TOOLBAR_FLOAT_X_PORT", getDefaultToolbarFloatX(isTablet));
            toolbarFloatY = prefs.getFloat("PREF_TOOLBAR_FLOAT_Y_PORT", getDefaultToolbarFloatY(isTablet, isLandscape));
            toolbarPosition = prefs.getInt("PREF_TOOLBAR_POSITION_PORT", getDefaultToolbarPosition(isTablet, isLandscape));
            toolbarIsVertical = prefs.getBoolean("PREF_TOOLBAR_VERTICAL_PORT", isTablet);
        }

        // If setup runs again, the earlier slider is removed so the parent never holds two of
        // them.
        if (swatchSlider != null) parent.removeView(swatchSlider);
        parent.addView(swatchSlider = getSwatchSlider(ui), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The slider needs a real id so that ConstraintSet calls in adjustSwatchSlider can
        // reference it.
        swatchSlider.setId(View.generateViewId());
        setupSwatchSlider(swatchSlider);

        // This must run after the swatch slider exists, because UpdateHandler and adjustToolbar
        // both use the swatchSlider field.
        addToolbar();
    }

    /**
     * Default horizontal bias of the toolbar
     */
    protected float getDefaultToolbarFloatX(boolean isTablet) {
        // Tablets start at the far edge with bias 0, and phones start centred with bias .5.
        return isTablet ? 0 : .5f;
    }

    /**
     * Default vertical bias of the toolbar
     */
    protected float getDefaultToolbarFloatY(boolean isTablet, boolean isLandscape) {
        // Worked out: a tablet gets .25 in either orientation, a phone in landscape gets 0 (the
        // top), and a phone in portrait gets 1 (the bottom).
        return isTablet ? .25f : isLandscape ? 0 : 1;
    }

    /**
     * Where to place the toolbar. Left, right, top, bottom, corners
     */
    protected int getDefaultToolbarPosition(boolean isTablet, boolean isLandscape) {
        // A tablet goes LEFT, a phone in landscape goes TOP, and a phone in portrait goes BOTTOM,
        // which matches the Y defaults above.
        return isTablet ? MainToolbar.TOOLBAR_LEFT : isLandscape ? MainToolbar.TOOLBAR_TOP : MainToolbar.TOOLBAR_BOTTOM;
    }

    /**
     * A free toolbar counts as vertical only within 20% of a side. For example, X .1 or .9 gives
     * true and X .5 gives false. Docked toolbars are vertical only on the left or right.
     */
    private boolean isVertical() {
        if (toolbarPosition == TOOLBAR_FREE) return toolbarFloatX < .2f || toolbarFloatX > .8f;
        return toolbarPosition == TOOLBAR_LEFT || toolbarPosition == TOOLBAR_RIGHT;
    }

    /**
     * Builds a fresh display-only copy with its own binding and UpdateHandler, so it shows the
     * current mode icons. No button listeners or gestures are attached to it. Any earlier copy is
     * removed first, so rebuilding on a layout switch does not stack copies.
     */
    void setupDragToolbar() {
        if (draggingToolbar != null) parent.removeView(draggingToolbar);
        draggingToolbar = getView(activity, ui);
        draggingToolbar.setId(View.generateViewId());

        MainToolbarBinding binding = MainToolbarBinding.bind(draggingToolbar);
        UpdateHandler updateHandler = new UpdateHandler(binding, opacityControl, swatchSlider);
        // Each new handler also resets the opacity control in its constructor.
        updateHandler.update(toolbarPosition, toolbarIsVertical);
        parent.addView(draggingToolbar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addToolbar() {
        // The old live view is dropped because a new one is inflated for the current
        // toolbarPosition, which may need a different layout.
        if (toolbar != null) parent.removeView(toolbar);
        parent.addView(toolbar = getView(activity, ui), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.setId(View.generateViewId());

        // The binding field must be set before setupToolbar, because every listener reads the
        // buttons through this field.
        this.binding = MainToolbarBinding.bind(toolbar);
        this.updateHandler = new UpdateHandler(binding, opacityControl, swatchSlider);

        /**
         * Setup all the buttons and listeners depending on the type of layout
         */
        setupToolbar(activity, toolbar, toolbarIsVertical);

        /**
         * Adjust the view in the parent layout
         */
        adjustToolbar(toolbar);

        // When invoked, it repeats the positioning for the live toolbar and schedules a redraw.
        toolBarListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustToolbar(toolbar);
                toolbar.postInvalidate();
            }
        };

        // Syncs the new views with PainterLib's current state and sets the swatch strip's
        // visibility.
        update();
    }

    ViewTreeObserver.OnGlobalLayoutListener toolBarListener;

    /**
     * Adjust and position the view in the parent layout
     */
    protected void adjustToolbar(View toolbar) {
        // The set is cloned from the parent so that every other child keeps its constraints. Only
        // the given view's constraints are cleared and rebuilt.
        ConstraintSet set = new ConstraintSet();
        set.clone(parent);

        // applyTo can also push visibilities held in the set. The current values are recorded here
        // and restored after applyTo, so a view hidden elsewhere is not revealed again.
        Map<View, Integer> previousVisibilities = new ArrayMap<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            previousVisibilities.put(child, child.getVisibility());
        }

        int[] ids = set.getKnownIds();
        // Ignore mode stops the cloned set from driving any child's visibility.
        for (int id : ids) set.setVisibilityMode(id, ConstraintSet.VISIBILITY_MODE_IGNORE);

        int toolbarId = toolbar.getId();
        set.clear(toolbarId);

        // The layout's Flow helper arranges the buttons, so switching its orientation turns the
        // bar into a column or a row.
        Flow flow = toolbar.findViewById(R.id.flow);

        switch (toolbarPosition) {
            // Docked to a side edge and connected to both top and bottom, so the vertical bias
            // slides it along the edge. For example, .25 puts it a quarter of the way down the
            // spare height.
            case TOOLBAR_LEFT:
                set.connect(toolbarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(toolbarId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(toolbarId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.constrainWidth(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.constrainHeight(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.setVerticalBias(toolbarId, toolbarFloatY);
                /* Column */
                flow.setOrientation(Flow.VERTICAL);
                break;
            case TOOLBAR_RIGHT:
                set.connect(toolbarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(toolbarId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(toolbarId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.constrainWidth(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.constrainHeight(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.setVerticalBias(toolbarId, toolbarFloatY);
                /* Column */
                flow.setOrientation(Flow.VERTICAL);
                break;
            // Docked to the bottom edge and connected to both sides, so the horizontal bias slides
            // it along that edge.
            case TOOLBAR_BOTTOM:
                set.connect(toolbarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(toolbarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(toolbarId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.constrainWidth(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.constrainHeight(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.setHorizontalBias(toolbarId, toolbarFloatX);
                /* Row */
                flow.setOrientation(Flow.HORIZONTAL);
                break;
            case TOOLBAR_TOP:
                set.connect(toolbarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(toolbarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(toolbarId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.constrainWidth(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.constrainHeight(toolbarId, ConstraintSet.WRAP_CONTENT);
                set.setHorizontalBias(toolbarId, toolbarFloatX);
                /* Row */
                flow.setOrientation(Flow.HORIZONTAL);
                break;
            // Corners uses a full-width strip across the bottom, and its own layout handles the
            // arrangement, so the flow orientation is not touched.
            case TOOLBAR_CORNERS:
                set.connect(toolbarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(toolbarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(toolbarId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.constrainWidth(toolbarId, ConstraintSet.MATCH_CONSTRAINT);
                set.constrainHeight(toolbarId, ConstraintSet.WRAP_CONTENT);
                break;
            // Free placement can put the toolbar anywhere in the parent: bias .5/.5 centres it,
            // and 0/0 puts it in the top-left corner.
            case TOOLBAR_FREE:
                /**
                 * Attach to all sides of the parent
                 */
                set.connect(toolbarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(toolbarId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(toolbarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(toolbarId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                /**
                 * Set biases horizontally and vertically to pivot point
                 */
                set.setHorizontalBias(toolbarId, toolbarFloatX);
                set.setVerticalBias(toolbarId, toolbarFloatY);
                if (toolbarIsVertical) {
                    set.constrainWidth(toolbarId, ConstraintSet.WRAP_CONTENT);
                    set.constrainHeight(toolbarId, ConstraintSet.WRAP_CONTENT);
                    /* Column */
                    flow.setOrientation(Flow.VERTICAL);
                } else {
                    set.constrainWidth(toolbarId, ConstraintSet.WRAP_CONTENT);
                    set.constrainHeight(toolbarId, ConstraintSet.WRAP_CONTENT);
                    /* Row */
                    flow.setOrientation(Flow.HORIZONTAL);
                }
                break;
        }

        set.applyTo(parent);

        /**
         * Restore visibilities
         */
        for (Map.Entry<View, Integer> entry : previousVisibilities.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }

        // The swatch strip is anchored to this toolbar, so it has to be placed again every time
        // the toolbar moves.
        adjustSwatchSlider(swatchSlider, toolbar);
    }

    /**
     * Set up the toolbar buttons and listeners.
     * Paint modes: 0 paint, 1 blend, 2 erase.
     */
    private void setupToolbar(Activity activity, GestureLayout toolbar, boolean vertical) {
        // Re-applied here because setupToolbar also runs on views that getView did not style for
        // the current position.
        if (toolbarPosition != MainToolbar.TOOLBAR_CORNERS)
            toolbar.setBackground(new BarDrawable(toolbar));
        else toolbar.setBackground(null);

        // Size in pixels of the corner sweep area, used below for sweep pivots and sweep radii.
        final int cornerSweepSize = (int) res.getDimension(R.dimen.corner_station_size);

        // On the first activation, hasDragActivated is true and the drag starts from the previous
        // position. Later callbacks move it to the current position. Both pass a one-element
        // array, so a long-press drag never changes the vertical setting, which needs two
        // pointers.
        LongpressDragGesture longpressDragGesture = new LongpressDragGesture.Single(res, (self, previousPos, currentPos, hasDragActivated) -> {
            if (hasDragActivated) {
                dragStarted(new PointF[]{previousPos});
            } else {
                dragMoved(new PointF[]{currentPos});
            }
        });
        longpressDragGesture.setCancelsOtherGestures(true);
        // Both drag gestures end through dragEnded, and its dragging guard makes a second call
        // harmless.
        longpressDragGesture.setOnEndedListener(() -> {
            dragEnded();
        });
        toolbar.addGesture(longpressDragGesture);

        TwoFingerDragGesture dragGesture = new TwoFingerDragGesture(res);
        dragGesture.setOnEndedListener(() -> {
            dragEnded();
        });
        toolbar.addGesture(dragGesture);

        UIManager.setPressAction(binding.paintButton);
        // In corners, a tap always opens the brushes panel. Elsewhere, the first tap switches from
        // blend or erase back to painting, and a tap while already painting opens the panel.
        binding.paintButton.setOnClickListener(v -> {
            if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                ui.showBrushesPanel(activity, v);
            } else if (PainterLib.getPaintMode() != 0) {
                PainterLib.setBlend(false);
                PainterLib.setErase(false);
            } else ui.showBrushesPanel(activity, v);
            ui.update(activity);
        });
        setupQuickBrushes(activity, binding.paintButton, () -> {
            if (PainterLib.getPaintMode() != 0) {
                PainterLib.setBlend(false);
                PainterLib.setErase(false);
                ui.update(activity);
            }
        });

        UIManager.setPressAction(binding.blendButton);
        // Same two-step pattern for blending: the first tap selects blend mode, and a tap while
        // blending opens the brushes panel.
        binding.blendButton.setOnClickListener(v -> {
            if (PainterLib.getPaintMode() != 1) {
                PainterLib.setBlend(true);
                PainterLib.setErase(false);
            } else {
                ui.showBrushesPanel(activity, v);
                ui.update(activity);
            }
            ui.update(activity);
        });
        setupQuickBrushes(activity, binding.blendButton, () -> {
            if (PainterLib.getPaintMode() != 1) {
                PainterLib.setBlend(true);
                PainterLib.setErase(false);
                ui.update(activity);
            }
        });

        UIManager.setPressAction(binding.blendColorButton);
        // In corners this toggles blending on and off. Elsewhere it opens clone settings while
        // cloning in paint mode, otherwise blend settings. In erase mode (2) it does nothing.
        binding.blendColorButton.setOnClickListener(v -> {
            if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                PainterLib.setBlend(!PainterLib.isBlending());
                PainterLib.setErase(false);
                ui.update(activity);
            } else if (PainterLib.isCloning() && PainterLib.getPaintMode() == 0) {
                View view = new CloneSettingsViewController().getView(activity, ui);
                ui.popup(activity, view, v);
            } else if (PainterLib.getPaintMode() != 2) {
                View view = new BlendSettingsViewController().getView(activity, ui);
                ui.popup(activity, view, v);
            }
        });

        UIManager.setPressAction(binding.eraserButton);
        // In corners this toggles erasing. Elsewhere the first tap selects erase mode, and a tap
        // while erasing opens the brushes panel.
        binding.eraserButton.setOnClickListener(v -> {
            if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                PainterLib.setErase(!PainterLib.isErasing());
                PainterLib.setBlend(false);
                ui.update(activity);
            } else if (PainterLib.getPaintMode() != 2) {
                PainterLib.setBlend(false);
                PainterLib.setErase(true);
            } else ui.showBrushesPanel(activity, v);
            ui.update(activity);
        });
        setupQuickBrushes(activity, binding.eraserButton, () -> {
            if (PainterLib.getPaintMode() != 2) {
                PainterLib.setBlend(false);
                PainterLib.setErase(true);
            }
        });

        UIManager.setPressAction(binding.noEraserButton);
        // This button replaces the eraser when UpdateHandler sees corrections disabled, so a tap
        // only explains why.
        binding.noEraserButton.setOnClickListener(v -> {
            ui.showMessage(Strings.get(R.string.no_eraser_toast));
        });

        binding.sizeSlider.setDrawText(false);
        // The label shows one decimal below 10 px and whole pixels above. For example, 7.5 gives
        // "7.5" and 23.8 gives "23".
        UIManager.setSliderControl2(activity, binding.sizeSlider, ui.getMainContainer(), (slider) -> {
            float size = PainterLib.getBrushPixelSize();
            if (size < 10)
                return "" + String.format("%.1f", size);
            else
                return "" + String.format("%d", (int) size);
        }, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In corners, the sweep view mirrors the progress as a 0..1 fraction and tracks
                // the finger's last position.
                if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                    binding.sizeSweepView.setValue((float) progress / seekBar.getMax());
                    binding.sizeSweepView.update(binding.sizeSlider.previousX, binding.sizeSlider.previousY);
                    int[] loc = new int[2];
                    binding.sizeSweepView.getLocationInWindow(loc);
                    PainterLib.setChangingValue(fromUser);
                }
                PainterLib.setChangingValue(fromUser);
                // The quadratic map gives finer control at small sizes. Progress 10 gives size 1,
                // and progress 50 gives 25. observeBrushSize and onStartTrackingTouch use the
                // square root to go back.
                float sizeValue = (float) (Math.pow(progress / 100f, 2) * 100f);
                PainterLib.setBrushSize(sizeValue);
                ui.requestRender();

                // When another SeekBar drives this listener, its progress is copied onto
                // sizeSlider so the toolbar slider stays in sync.
                if (!(seekBar == binding.sizeSlider)) {
                    binding.sizeSlider.setProgress(progress);
                }

                if (fromUser) {
                    float size = PainterLib.getBrushPixelSize();
                    String value;
                    if (size < 10)
                        value = String.format("%.1f", size);
                    else
                        value = String.format("%d", (int) size);
                    ui.showMessage(Strings.get(R.string.size) + ": " + value + " px");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Scale value 1 enlarges the slider while it is touched, and onStopTrackingTouch
                // sets it back to 0.
                binding.sizeSlider.setScaleValue(1);
                if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                    // Inverse of the size map: size 25 gives .5, so the sweep opens at the current
                    // value.
                    float value = (float) Math.pow(PainterLib.getBrushSize() / 100f, 0.5f);
                    binding.sizeSweepView.setVisibility(View.VISIBLE);
                    binding.sizeSweepView.setPreviousValue(value);
                    binding.sizeSweepView.setValue(value);
                    int[] loc = new int[2];
                    binding.sizeSlider.getLocationInWindow(loc);
                    // The sweep view grows from the centre of the slider, measured from the far
                    // corner of the sweep area.
                    int pivotX = cornerSweepSize - binding.sizeSlider.getWidth() / 2;
                    int pivotY = cornerSweepSize - binding.sizeSlider.getHeight() / 2;
                    ScaleAnimation scaleA = new ScaleAnimation(0, 1, 0, 1, pivotX, pivotY);
                    scaleA.setInterpolator(Easing.In());
                    scaleA.setDuration(40);
                    binding.sizeSweepView.startAnimation(scaleA);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Set once the value is final, so the brush preview is saved after the change ends
                // rather than on every step.
                PainterGraphicsRenderer.saveBrushPreview = true;
                binding.sizeSlider.setScaleValue(0);
                if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                    binding.sizeSweepView.setVisibility(View.GONE);
                }
                PainterLib.setChangingValue(false);
                ui.update(activity);
            }
        });
        // Limits the drag axes of the size slider to the bar's direction, and corners uses a sweep
        // gesture instead.
        switch (toolbarPosition) {
            case TOOLBAR_LEFT:
            case TOOLBAR_RIGHT:
                binding.sizeSlider.setHorizontalable(false);
                break;
            case TOOLBAR_BOTTOM:
            case TOOLBAR_TOP:
                binding.sizeSlider.setVerticalable(false);
                break;
            case TOOLBAR_CORNERS:
                binding.sizeSlider.setSweepable(true, 225, .5f, cornerSweepSize - res.getDimension(R.dimen.button_size));
                break;
        }

        // In corners, a tap acts like the paint button. Elsewhere it opens a size card, and the
        // card's update listener is removed when the popup is dismissed so it does not outlive the
        // card.
        binding.sizeSlider.setOnClickListener((v) -> {
            if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                binding.paintButton.performClick();
            } else {
                BrushSizeCardViewController popup = new BrushSizeCardViewController();
                ui.popup(activity, popup.getView(activity, ui), v);
                PainterApp.UpdateUIListener listener = ui.addUpdateUIListener(popup.getUpdateUIListener());
                ui.addPopupDismissListener((popable) -> {
                    ui.removeUpdateUIListener(listener);
                });
            }
        });

        // In corners while blending, the label is the opacity, so .42 shows "42". Otherwise it is
        // the signed lightness change since touch-down: downBright .5 to .25 shows "-25", and .5
        // to .55 shows "+5.0".
        UIManager.setSliderControl2(activity, binding.colorButton, ui.getMainContainer(), (brightness) -> {
            if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS && PainterLib.getPaintMode() == 1) {
                int opacity = (int) (brightness * 100f);
                return String.format("%d", opacity);
            } else {
                float diff = (brightness - downBright) * 100f;
                String sign = diff > 0 ? "+" : "";
                if (Math.abs(diff) < 10)
                    return sign + String.format("%.1f", diff);
                else
                    return sign + String.format("%d", (int) diff);
            }
        }, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code (setBackgroundColor moves it to the paint colour's
                // lightness) must not repaint the colour in the touch-down hue and saturation.
                if (!fromUser) return;
                // In corners outside paint mode, this button sets brush opacity rather than
                // colour. For example, progress 75 gives .75.
                if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS && PainterLib.getPaintMode() != 0) {
                    ui.requestRender();
                    binding.colorSweepView.setValue((float) progress / seekBar.getMax());
                    binding.colorSweepView.update(binding.colorButton.previousX, binding.colorButton.previousY);
                    float opacity = progress / 100f;
                    PainterLib.setBrushOpacity(opacity);
                } else {
                    // The colour is rebuilt from the held hue and saturation, and only the
                    // lightness follows the slider. For example, progress 30 gives lightness .3.
                    float hue = downHue;
                    float sat = downSat;
                    float light = (float) progress / 100f;
                    float[] hslArray = new float[]{hue, sat, light};
                    int rgb = HSLColor.toRGB(hslArray);
                    if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                        PaintManager.color = rgb;
                        binding.colorSweepView.setValue((float) progress / seekBar.getMax());
                        binding.colorSweepView.update(binding.colorButton.previousX, binding.colorButton.previousY);
                    }
                    binding.colorButton.setBackgroundColor(rgb);
                    // PainterLib takes channels as 0..1 floats, so a red byte of 255 becomes 1.0.
                    PainterLib.setColor(0, Color.red(rgb) / 255f, Color.green(rgb) / 255f, Color.blue(rgb) / 255f);
                    ColorWheelViewController.updateFloatingWheel();
                }

                if (fromUser) {
                    // progress is in percent, downBright is a 0..1 lightness
                    float diff = (progress - downBright * 100f);
                    String sign = diff > 0 ? "+" : "";
                    String str;
                    if (Math.abs(diff) < 10)
                        str = sign + String.format(MUzZcGxFQNS.eqzUeShFTuDhNi, diff);
                    else
                        str = sign + String.format(lKmNUIs.PsCEwXqYJr, (int) diff);
                    ui.showMessage(Strings.get(R.string.brightness) + ": " + str + "%");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.colorButton.setScaleValue(1);

                // In corners outside paint mode, the sweep opens at the current brush opacity and
                // is marked as an opacity sweep.
                if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS && PainterLib.getPaintMode() != 0) {
                    float opacity = PainterLib.getBrushOpacity();
                    binding.colorSweepView.setVisibility(View.VISIBLE);
                    binding.colorSweepView.setPreviousValue(opacity);
                    binding.colorSweepView.setValue(opacity);
                    binding.colorSweepView.setChangingOpacity(true);
                    int[] loc = new int[2];
                    binding.colorButton.getLocationInWindow(loc);
                    int pivotX = binding.colorButton.getWidth() / 2;
                    int pivotY = cornerSweepSize - binding.colorButton.getHeight() / 2;
                    ScaleAnimation scaleA = new ScaleAnimation(0, 1, 0, 1, pivotX, pivotY);
                    scaleA.setInterpolator(Easing.In());
                    scaleA.setDuration(40);
                    binding.colorSweepView.startAnimation(scaleA);
                } else {
                    // The held hue and saturation are kept if they still rebuild the current
                    // colour at its lightness. After dragging to black, the HSL of black loses the
                    // hue, but the old hue at lightness 0 is also black, so the tint comes back
                    // when the drag returns upward.
                    float[] hsl = new float[3];
                    HSLColor.fromRGB(PainterLib.getColor(0), hsl);
                    if (HSLColor.toRGB(downHue, downSat, hsl[2]) != PainterLib.getColor(0)) {
                        downHue = hsl[0];
                        downSat = hsl[1];
                    }
                    downBright = hsl[2];

                    if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                        // While cloning, or outside paint mode, corners shows no colour sweep, and
                        // setPreviousColor is skipped as well.
                        if (PainterLib.isCloning()) return;
                        if (PainterLib.getPaintMode() != 0) return;

                        float brightness = hsl[2];
                        // While the colour sweep is shown, the shared PaintManager.color holds the
                        // held hue and saturation at mid lightness.
                        PaintManager.color = HSLColor.toRGB(downHue, downSat, .5f);
                        binding.colorSweepView.setVisibility(View.VISIBLE);
                        binding.colorSweepView.setPreviousValue(brightness);
                        binding.colorSweepView.setValue(brightness);
                        binding.colorSweepView.setChangingOpacity(false);
                        int[] loc = new int[2];
                        binding.colorButton.getLocationInWindow(loc);
                        int pivotX = binding.colorButton.getWidth() / 2;
                        int pivotY = cornerSweepSize - binding.colorButton.getHeight() / 2;
                        ScaleAnimation scaleA = new ScaleAnimation(0, 1, 0, 1, pivotX, pivotY);
                        scaleA.setInterpolator(Easing.In());
                        scaleA.setDuration(40);
                        binding.colorSweepView.startAnimation(scaleA);
                    }

                    binding.colorButton.setPreviousColor(true);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ends an opacity sweep and refreshes the UI. A colour drag instead clears the
                // previous-colour display and syncs the floating wheel.
                if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS && PainterLib.getPaintMode() != 0) {
                    binding.colorSweepView.setVisibility(View.GONE);
                    ui.update(activity);
                } else {
                    if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                        binding.colorSweepView.setVisibility(View.GONE);
                    }
                    binding.colorButton.setScaleValue(0);
                    binding.colorButton.setPreviousColor(false);
                    ColorWheelViewController.updateFloatingWheel();
                }
            }
        });

        binding.colorButton.setOnClickListener(v -> {
            // Applies a picked colour to paint slot 0 and keeps the floating wheel and toolbar in
            // step.
            ColorPickerView.OnColorChangeListener onColorChange = (color, selected) -> {
                PainterLib.setColor(0, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
                ColorWheelViewController.updateFloatingWheel();
                ui.update(activity);
            };

            // In corners, blend mode opens blend settings, cloning in paint mode opens clone
            // settings, and any other case returns to painting and opens the colour panel.
            if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                if (PainterLib.getPaintMode() == 1) {
                    View view = new BlendSettingsViewController().getView(activity, ui);
                    ui.popup(activity, view, v);
                } else if (PainterLib.isCloning() && PainterLib.getPaintMode() == 0) {
                    View view = new CloneSettingsViewController().getView(activity, ui);
                    ui.popup(activity, view, v);
                } else {
                    if (PainterLib.getPaintMode() != 0) {
                        PainterLib.setBlend(false);
                        PainterLib.setErase(false);
                        ui.update(activity);
                    }
                    ui.showColorsPanel(activity, v, PainterLib.getColor(0), onColorChange, 0);
                }
            } else if (!PainterLib.isCloning()) {
                if (PainterLib.getPaintMode() != 0) {
                    PainterLib.setBlend(false);
                    PainterLib.setErase(false);
                    ui.update(activity);
                }
                ui.showColorsPanel(activity, v, PainterLib.getColor(0), onColorChange, 0);
            }
        });

        // Pulling a finger out of the colour button turns it into an eyedropper. Screen points
        // pass through the camera's reverse matrix into canvas space and feed PainterLib's down,
        // move and up stream.
        binding.colorButton.setOnOutListener(new PullButton.OnOutListener() {
            @Override
            public void onOutStarted(float x, float y) {
                binding.colorButton.setScaleValue(1);

                // While cloning, the pull shows only the enlarged button and samples nothing. The
                // same guard appears in each callback.
                if (PainterLib.isCloning()) return;

                if (PainterLib.getPaintMode() != 0) {
                    PainterLib.setBlend(false);
                    PainterLib.setErase(false);
                }

                if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                    binding.colorSweepView.setVisibility(View.GONE);
                }

                Point point = new Point(x, y);
                point.transform(Camera.getReverseMatrix());
                binding.colorButton.setPreviousColor(false);
                PainterLib.setEyedropper(true, 0);
                PainterLib.down(point.x, point.y, 1, 0, 0, 0, true);
                ui.requestRender();
            }

            @Override
            public void onOutMove(float x, float y) {
                if (PainterLib.isCloning()) return;

                Point point = new Point(x, y);
                point.transform(Camera.getReverseMatrix());
                PainterLib.move(point.x, point.y, 1, 0, 0, 0, true);
                ui.requestRender();
            }

            @Override
            public void onOutEnded() {
                binding.colorButton.setScaleValue(0);

                if (PainterLib.isCloning()) return;

                // Release uses the eyedropper's own last position rather than a screen point.
                PainterLib.up(PainterLib.getEyedropperX(), PainterLib.getEyedropperY(), 1, 0, 0, 0, true);
                ui.update(activity);
                binding.colorButton.setPreviousColor(false);
                ColorWheelViewController.updateFloatingWheel();
            }
        });

        // Corners uses a sweep. Otherwise the brightness drag runs along the bar's own axis.
        if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
            binding.colorButton.setSweepable(true, 315, -.5f, cornerSweepSize - res.getDimension(R.dimen.button_size));
        } else if (vertical) {
            binding.colorButton.setHorizontalable(false);
            binding.colorButton.setVerticalable(true);
        } else {
            binding.colorButton.setHorizontalable(true);
            binding.colorButton.setVerticalable(false);
        }

        // Passing null for the label formatter leaves the label to the control. Values go through
        // opacityControl, which decides what the slider affects and how it is named in the
        // message.
        UIManager.setSliderControl2(activity, binding.opacitySlider, ui.getMainContainer(), null, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityControl.setAffectedValue(progress);
                PainterLib.setChangingValue(fromUser);
                ui.requestRender();

                if (!(seekBar == binding.opacitySlider))
                    binding.opacitySlider.setProgress(progress);

                if (fromUser) {
                    String name = opacityControl.getAffectedLabel();
                    // The affected value is read back and shown as a whole percent, so 42.9 shows
                    // as "42%".
                    int val = (int) opacityControl.getAffectedValue();
                    ui.showMessage(name + ": " + val + "%");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.opacitySlider.setScaleValue(1);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                PainterGraphicsRenderer.saveBrushPreview = true;
                binding.opacitySlider.setScaleValue(0);
                PainterLib.setChangingValue(false);
                ui.update(activity);
            }
        });

        // Opens the opacity card with the same listener cleanup on dismiss as the size card.
        binding.opacitySlider.setOnClickListener((v) -> {
            BrushOpacityCardViewController popup = new BrushOpacityCardViewController();
            ui.popup(activity, popup.getView(activity, opacityControl, ui), v);
            PainterApp.UpdateUIListener listener = ui.addUpdateUIListener(popup.getUpdateUIListener());
            ui.addPopupDismissListener((popable) -> {
                ui.removeUpdateUIListener(listener);
            });
        });

        // A middle-pivot effect maps 0..1 onto -100..100. For example, .75 gives 50 and .25 gives
        // -50. Other effects show 0..100.
        UIManager.setSliderControl2(activity, binding.filterEffectButton, ui.getMainContainer(), (width) -> {
            float progress = binding.filterEffectButton.isMiddlePivot() ? ((width - .5f) * 2f) : width;
            return "" + String.format("%d", (int) (progress * 100f));
        }, new SeekBar.OnSeekBarChangeListener() {
            // These are rebuilt from the current brush's settings pointer on every change, so a
            // brush switch between events is picked up.
            SpecialEffectsSettingsNative effectsSettings;
            long effectsSettingsPointer = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long pointer = PainterLib.getBrushSpecialEffectsSettings();
                if (effectsSettingsPointer != pointer) {
                    effectsSettingsPointer = pointer;
                }
                effectsSettings = new SpecialEffectsSettingsNative(effectsSettingsPointer);
                // Progress 0..100 is stored as 0..1.
                effectsSettings.setValue((float) progress / 100f);
                ui.requestRender();

                if (!(seekBar == binding.filterEffectButton))
                    binding.filterEffectButton.setProgress(progress);

                if (fromUser) {
                    float value = effectsSettings.getValue();
                    String valueStr = "" + String.format("%d", (int) ((effectsSettings.isMiddlePivot() ? ((value - .5f) * 2f) : value) * 100f));
                    ui.showMessage(Strings.get(R.string.strength) + ": " + valueStr + "%");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The adjusting flag is queued as a render event instead of being set directly
                // from the touch callback.
                ui.getSharedMessageHandler().postRenderEvent(() -> PainterLib.setAdjustingFilterValue(true));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                ui.getSharedMessageHandler().postRenderEvent(() -> PainterLib.setAdjustingFilterValue(false));
            }
        });

        switch (toolbarPosition) {
            case TOOLBAR_LEFT:
            case TOOLBAR_RIGHT:
                binding.sizeSlider.setHorizontalable(false);
                break;
            case TOOLBAR_BOTTOM:
            case TOOLBAR_TOP:
                binding.sizeSlider.setVerticalable(false);
                break;
            case TOOLBAR_CORNERS:
                binding.sizeSlider.setSweepable(true, 225, .5f, cornerSweepSize - res.getDimension(R.dimen.button_size));
                break;
        }

        binding.sizeSlider.setOnClickListener((v) -> {
            if (toolbarPosition == MainToolbar.TOOLBAR_CORNERS) {
                binding.paintButton.performClick();
            } else {
                BrushSizeCardViewController popup = new BrushSizeCardViewController();
                ui.popup(activity, popup.getView(activity, ui), v);
                PainterApp.UpdateUIListener listener = ui.addUpdateUIListener(popup.getUpdateUIListener());
                ui.addPopupDismissListener((popable) -> {
                    ui.removeUpdateUIListener(listener);
                });
            }
        });

        // Mode icons start inactive. UpdateHandler's selected styling then marks the active mode.
        binding.paintButton.setColorFilter(ThemeManager.getInactiveColor());
        binding.blendButton.setColorFilter(ThemeManager.getInactiveColor());
        binding.eraserButton.setColorFilter(ThemeManager.getInactiveColor());

        binding.sizeSlider.setTrackColor(ThemeManager.getTrackColor());
        binding.sizeSlider.setColorFilter(ThemeManager.getIconColor());

        binding.opacitySlider.setTrackColor(ThemeManager.getTrackColor());
        binding.opacitySlider.setColorFilter(ThemeManager.getIconColor());

        binding.blendColorButton.setColorFilter(ThemeManager.getIconColor());

        binding.filterEffectButton.setTrackColor(ThemeManager.getTrackColor());
        binding.filterEffectButton.setColorFilter(ThemeManager.getIconColor());

        // A final refresh, so the toolbar and panels reflect the now-wired state.
        ui.update(activity);
    }

    /**
     * Create the swatch color history slider
     */
    private SwatchSlider getSwatchSlider(SimpleUI ui) {
        return new SwatchSlider(activity);
    }

    /**
     * Whether to use swatch color history
     */
    public void setUseColorHistoryStrip(boolean useStrip) {
        // Takes effect on the next update(), which reads it through showSwatchBar.
        this.useColorHistoryStrip = useStrip;
    }

    /**
     * Position the swatch slider next to the toolbar in the parent layout
     */
    private void adjustSwatchSlider(SwatchSlider swatchSlider, View toolbarView) {
        // Uses the same clone and visibility-restore steps as adjustToolbar, but rebuilds only the
        // slider's constraints.
        ConstraintSet set = new ConstraintSet();
        set.clone(parent);

        Map<View, Integer> previousVisibilities = new ArrayMap<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            previousVisibilities.put(child, child.getVisibility());
        }

        int[] ids = set.getKnownIds();
        for (int id : ids) set.setVisibilityMode(id, ConstraintSet.VISIBILITY_MODE_IGNORE);

        int toolbarId = toolbarView.getId();
        int sliderId = swatchSlider.getId();
        set.clear(sliderId);

        // Pixel size of one button, used as the strip's thickness.
        int buttonSize = res.getDimensionPixelSize(R.dimen.button_size);

        switch (toolbarPosition) {
            // Beside a side bar, the strip sits on the canvas side, spans the toolbar's height
            // (height 0 means match constraints) with a 2dp inset, and follows the same vertical
            // bias.
            case TOOLBAR_LEFT:
                set.connect(sliderId, ConstraintSet.LEFT, toolbarId, ConstraintSet.RIGHT);
                set.connect(sliderId, ConstraintSet.TOP, toolbarId, ConstraintSet.TOP);
                set.connect(sliderId, ConstraintSet.BOTTOM, toolbarId, ConstraintSet.BOTTOM);
                set.setMargin(sliderId, ConstraintSet.TOP, (int) ResourceHelper.dp(2));
                set.setMargin(sliderId, ConstraintSet.BOTTOM, (int) ResourceHelper.dp(2));
                set.constrainWidth(sliderId, buttonSize);
                set.constrainHeight(sliderId, 0);
                set.setVerticalBias(sliderId, toolbarFloatY);
                swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.LEFT_SIDE);
                break;
            case TOOLBAR_RIGHT:
                set.connect(sliderId, ConstraintSet.RIGHT, toolbarId, ConstraintSet.LEFT);
                set.connect(sliderId, ConstraintSet.TOP, toolbarId, ConstraintSet.TOP);
                set.connect(sliderId, ConstraintSet.BOTTOM, toolbarId, ConstraintSet.BOTTOM);
                set.setMargin(sliderId, ConstraintSet.TOP, (int) ResourceHelper.dp(2));
                set.setMargin(sliderId, ConstraintSet.BOTTOM, (int) ResourceHelper.dp(2));
                set.constrainWidth(sliderId, buttonSize);
                set.constrainHeight(sliderId, 0);
                set.setVerticalBias(sliderId, toolbarFloatY);
                swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.RIGHT_SIDE);
                break;
            // Beside a top or bottom bar, the strip sits on the canvas side, spans the toolbar's
            // width with a 2dp inset, and follows the same horizontal bias.
            case TOOLBAR_BOTTOM:
                set.connect(sliderId, ConstraintSet.BOTTOM, toolbarId, ConstraintSet.TOP);
                set.connect(sliderId, ConstraintSet.LEFT, toolbarId, ConstraintSet.LEFT);
                set.connect(sliderId, ConstraintSet.RIGHT, toolbarId, ConstraintSet.RIGHT);
                set.setMargin(sliderId, ConstraintSet.LEFT, (int) ResourceHelper.dp(2));
                set.setMargin(sliderId, ConstraintSet.RIGHT, (int) ResourceHelper.dp(2));
                set.constrainWidth(sliderId, 0);
                set.constrainHeight(sliderId, buttonSize);
                set.setHorizontalBias(sliderId, toolbarFloatX);
                swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.ABOVE);
                break;
            case TOOLBAR_TOP:
                set.connect(sliderId, ConstraintSet.TOP, toolbarId, ConstraintSet.BOTTOM);
                set.connect(sliderId, ConstraintSet.LEFT, toolbarId, ConstraintSet.LEFT);
                set.connect(sliderId, ConstraintSet.RIGHT, toolbarId, ConstraintSet.RIGHT);
                set.setMargin(sliderId, ConstraintSet.LEFT, (int) ResourceHelper.dp(2));
                set.setMargin(sliderId, ConstraintSet.RIGHT, (int) ResourceHelper.dp(2));
                set.constrainWidth(sliderId, 0);
                set.constrainHeight(sliderId, buttonSize);
                set.setHorizontalBias(sliderId, toolbarFloatX);
                swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.BELOW);
                break;
            // Corners uses a fixed 320dp strip aligned with the toolbar's left edge and centred
            // vertically in the parent.
            case TOOLBAR_CORNERS:
                set.connect(sliderId, ConstraintSet.LEFT, toolbarId, ConstraintSet.LEFT);
                set.connect(sliderId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(sliderId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.constrainWidth(sliderId, buttonSize);
                set.constrainHeight(sliderId, (int) ResourceHelper.dp(320));
                set.setVerticalBias(sliderId, .5f);
                swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.LEFT_SIDE);
                break;
            // A free toolbar gets the strip on the side facing the middle. A vertical bar at X .3
            // gets it on its right, and a horizontal bar at Y .7 gets it above.
            case TOOLBAR_FREE:
                if (toolbarIsVertical) {
                    if (toolbarFloatX < .5f) {
                        set.connect(sliderId, ConstraintSet.LEFT, toolbarId, ConstraintSet.RIGHT);
                        swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.LEFT_SIDE);
                        set.setMargin(sliderId, ConstraintSet.TOP, (int) ResourceHelper.dp(8));
                        set.setMargin(sliderId, ConstraintSet.BOTTOM, (int) ResourceHelper.dp(8));
                    } else {
                        set.connect(sliderId, ConstraintSet.RIGHT, toolbarId, ConstraintSet.LEFT);
                        swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.RIGHT_SIDE);
                        set.setMargin(sliderId, ConstraintSet.TOP, (int) ResourceHelper.dp(8));
                        set.setMargin(sliderId, ConstraintSet.BOTTOM, (int) ResourceHelper.dp(8));
                    }
                    set.connect(sliderId, ConstraintSet.TOP, toolbarId, ConstraintSet.TOP);
                    set.connect(sliderId, ConstraintSet.BOTTOM, toolbarId, ConstraintSet.BOTTOM);
                    set.constrainWidth(sliderId, buttonSize);
                    set.constrainHeight(sliderId, 0);
                    set.setVerticalBias(sliderId, toolbarFloatY);
                } else {
                    if (toolbarFloatY < .5f) {
                        set.connect(sliderId, ConstraintSet.TOP, toolbarId, ConstraintSet.BOTTOM);
                        swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.BELOW);
                        set.setMargin(sliderId, ConstraintSet.LEFT, (int) ResourceHelper.dp(8));
                        set.setMargin(sliderId, ConstraintSet.RIGHT, (int) ResourceHelper.dp(8));
                    } else {
                        set.connect(sliderId, ConstraintSet.BOTTOM, toolbarId, ConstraintSet.TOP);
                        swatchSlider.setDirection(SwatchSlider.SwatchSliderDirection.ABOVE);
                        set.setMargin(sliderId, ConstraintSet.LEFT, (int) ResourceHelper.dp(8));
                        set.setMargin(sliderId, ConstraintSet.RIGHT, (int) ResourceHelper.dp(8));
                    }
                    set.connect(sliderId, ConstraintSet.LEFT, toolbarId, ConstraintSet.LEFT);
                    set.connect(sliderId, ConstraintSet.RIGHT, toolbarId, ConstraintSet.RIGHT);
                    set.constrainWidth(sliderId, 0);
                    set.constrainHeight(sliderId, buttonSize);
                    set.setHorizontalBias(sliderId, toolbarFloatX);
                }
                break;
        }
        set.applyTo(parent);

        /**
         * Restore visibilities
         */
        for (Map.Entry<View, Integer> entry : previousVisibilities.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
    }

    /**
     * Starts a toolbar drag only when exactly two pointers are down. Pointer values go straight
     * into the PointF[] drag methods.
     */
    private class TwoFingerDragGesture extends Gesture {

        public TwoFingerDragGesture(Resources resources) {
            super(resources);
            this.cancelsOtherGestures = true;
        }

        @Override
        protected boolean makeActive(List<PointerPair> pointerPairs) {
            if (pointerPairs.size() == 2) {
                Pointer[] pointers = new Pointer[pointerPairs.size()];
                for (int i = 0; i < pointers.length; i++) {
                    pointers[i] = pointerPairs.get(i).currentPointer;
                }
                dragStarted(pointers);
                return true;
            } else return false;
        }

        @Override
        public void update(List<PointerPair> pointerPairs) {
            // Frames with fewer than two pointers are skipped, so lifting one finger freezes the
            // position instead of jumping to one point.
            if (pointerPairs.size() < 2) return;
            Pointer[] pointers = new Pointer[pointerPairs.size()];
            for (int i = 0; i < pointers.length; i++) {
                pointers[i] = pointerPairs.get(i).currentPointer;
            }
            dragMoved(pointers);
        }
    }

    @Override
    public void update() {
        // Visibility of the strip depends on the colour button, which UpdateHandler has just set,
        // so this order matters.
        updateHandler.update(toolbarPosition, toolbarIsVertical);

        if (showSwatchBar()) swatchSlider.setVisibility(View.VISIBLE);
        else swatchSlider.setVisibility(View.GONE);
    }

    @Override
    public void dragStarted(PointF[] pointers) {
        dragging = true;

        int[] loc = new int[2];
        toolbar.getLocationInWindow(loc);
        dragStartX = loc[0];
        dragStartY = loc[1];
        toolbar.setAlpha(0f);

        setupDragToolbar();
    }

    @Override
    public void dragMoved(PointF[] pointers) {
        // Moves are ignored when no drag is in progress or no copy exists.
        if (!dragging) return;
        if (draggingToolbar == null) return;

        // Averages the pointers, which for two fingers gives their midpoint.
        float avgX = 0, avgY = 0;
        for (PointF pointer : pointers) {
            avgX += pointer.x;
            avgY += pointer.y;
        }
        avgX /= pointers.length;
        avgY /= pointers.length;

        float x = dragStartX + avgX;
        float y = dragStartY + avgY;

        // Width of the edge zones that snap the toolbar to a side, to the top, to the bottom or to
        // corners.
        float borderPull = res.getDimension(R.dimen.button_size_large);
        ViewGroup tabs = (ViewGroup) draggingToolbar.getParent();
        float tabWidth = tabs.getWidth();
        float tabHeight = tabs.getHeight();

        int width = draggingToolbar.getMeasuredWidth();
        int height = draggingToolbar.getMeasuredHeight();

        // Spare room is the parent size minus the toolbar size, so bias 0..1 covers every position
        // where the toolbar fits. For example, in a 1000-wide parent a 200-wide toolbar centred at
        // 600 has its left edge at 500, giving bias 500/800 = .625.
        tabWidth -= width;
        tabHeight -= height;

        x -= (width * .5f);
        y -= (height * .5f);

        toolbarFloatX = x / tabWidth;
        toolbarFloatY = y / tabHeight;
        // Clamped so that a finger past the edge still yields a valid bias.
        if (toolbarFloatX < 0) toolbarFloatX = 0;
        else if (toolbarFloatX > 1) toolbarFloatX = 1;
        if (toolbarFloatY < 0) toolbarFloatY = 0;
        else if (toolbarFloatY > 1) toolbarFloatY = 1;

        /**
         * Verticality depends on where the pointers are pointing from and to
         */
        if (pointers.length == 2) {
            float averageAngle = 0;
            for (PointF pointer : pointers) {
                averageAngle += Math.atan2(avgY - pointer.y, avgX - pointer.x);
            }
            averageAngle /= pointers.length;
            averageAngle = (float) Math.toDegrees(averageAngle);
            toolbarIsVertical = averageAngle < 45 && averageAngle > -45;
        }

        // Layout resources are compared, not positions, so the copy is rebuilt only when switching
        // between the corners layout and the bar layout.
        int previousToolbarPosition = toolbarPosition == TOOLBAR_CORNERS ? R.layout.main_toolbar_corners : R.layout.main_toolbar;
        // x and y are the toolbar's left and top edges, so these tests check distance from the
        // farthest positions where it still fits.
        if (y > tabHeight - borderPull) { // Bottom or corners
            // Near the bottom and also near either side means corners. Near the bottom alone means
            // a horizontal bottom bar.
            if (x < borderPull || x > tabWidth - borderPull) {
                toolbarPosition = TOOLBAR_CORNERS;
            } else {
                toolbarPosition = TOOLBAR_BOTTOM;
                toolbarIsVertical = false;
            }
        } else {
            if (x < borderPull) { // left side
                toolbarPosition = TOOLBAR_LEFT;
                toolbarIsVertical = true;
            } else if (x > tabWidth - borderPull) { // right side
                toolbarPosition = TOOLBAR_RIGHT;
                toolbarIsVertical = true;
            } else { // top or free
                if (y < borderPull) {
                    toolbarPosition = TOOLBAR_TOP;
                    toolbarIsVertical = false;
                } else {
                    toolbarPosition = TOOLBAR_FREE;
                }
            }
        }
        int newToolbarPosition = toolbarPosition == TOOLBAR_CORNERS ? R.layout.main_toolbar_corners : R.layout.main_toolbar;

        if (previousToolbarPosition != newToolbarPosition) {
            setupDragToolbar();
        }

        // The copy is laid out with the new placement on every move, so it visibly snaps while
        // dragging.
        adjustToolbar(draggingToolbar);

        // Placement is saved for the current orientation on every move. setup reads it back the
        // next time it runs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            editor.putInt("PREF_TOOLBAR_POSITION_LAND", toolbarPosition);
            editor.putFloat("PREF_TOOLBAR_FLOAT_X_LAND", toolbarFloatX);
            editor.putFloat("PREF_TOOLBAR_FLOAT_Y_LAND", toolbarFloatY);
            editor.putBoolean("PREF_TOOLBAR_VERTICAL_LAND", toolbarIsVertical);
        } else {
            editor.putInt("PREF_TOOLBAR_POSITION_PORT", toolbarPosition);
            editor.putFloat("PREF_TOOLBAR_FLOAT_X_PORT", toolbarFloatX);
            editor.putFloat("PREF_TOOLBAR_FLOAT_Y_PORT", toolbarFloatY);
            editor.putBoolean("PREF_TOOLBAR_VERTICAL_PORT", toolbarIsVertical);
        }
        editor.apply();
    }

    @Override
    public void dragEnded() {
        if (!dragging) return;
        if (draggingToolbar != null) parent.removeView(draggingToolbar);
        draggingToolbar = null;
        dragging = false;
        addToolbar();
    }

    /**
     * These run the same tap branches as a real touch, including the corners-specific behaviour.
     */
    public void fireColorButton() {
        binding.colorButton.performClick();
    }

    public void fireBlendButton() {
        binding.blendButton.performClick();
    }

    public void fireEraserButton() {
        binding.eraserButton.performClick();
    }

    public void firePaintButton() {
        binding.paintButton.performClick();
    }

    public void openBrushes() {
        ui.showBrushesPanel(activity, binding.paintButton);
    }

    /**
     * The swatch strip follows only on the next update(), because showSwatchBar checks this
     * visibility.
     */
    public void hide() {
        toolbar.setVisibility(View.GONE);
    }

    public void show() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Connect the opacity control to what is affected and the slider label
     */
    public void setOpacityControl(OpacityControl opacityControl) {
        this.opacityControl = opacityControl;
        this.opacityControl.addOnAffectedTargetChangeListener(observeOpacityControlAffects);
        this.opacityControl.addOnAffectedValueChangeListener(observeOpacityControlValue);
    }

    /**
     * The float value is truncated to slider progress, so 42.9 becomes 42.
     */
    final OnChange<Float> observeOpacityControlValue = (v) -> {
        binding.opacitySlider.setProgress((int) (float) v);
    };
    final OnChange<Integer> observeOpacityControlAffects = (a) -> {
        // The slider switches to a shader only while the affected target code is 2.
        binding.opacitySlider.useShader(a == 2);
    };

    private void setupQuickBrushes(Activity activity, View button, Runnable onShowQuickBrush) {
    }

    /**
     * Connect the swatch slider to the painting colors and add the listeners
     */
    private void setupSwatchSlider(SwatchSlider swatchSlider) {
        // Dragging a swatch shows a 64dp colour circle in the outermost CoordinatorLayout, so it
        // can float over the whole screen.
        swatchSlider.setDelegate(new SwatchSlider.Delegate() {
            private int colorViewId = -1;
            private CoordinatorLayout containerView = null;
            private float colorViewOffsetX, colorViewOffsetY;
            private CircleDrawable colorViewBackground;

            // The parent chain is checked first, so the outermost CoordinatorLayout ancestor wins.
            // The view itself counts if none is found above it, and null is returned when there is
            // none at all.
            private CoordinatorLayout findTopmostLayout(View view) {
                CoordinatorLayout topmostLayout = null;
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    topmostLayout = findTopmostLayout((View) parent);
                    if (topmostLayout != null) {
                        return topmostLayout;
                    }
                }
                if (view instanceof CoordinatorLayout) {
                    return (CoordinatorLayout) view;
                }
                return null;
            }

            @Override
            public View addColorView(float x, float y) {
                colorViewOffsetX = x;
                colorViewOffsetY = y;

                containerView = findTopmostLayout(swatchSlider);

                View colorView = containerView.findViewById(colorViewId);
                boolean alloc = colorView == null;
                int size = (int) ResourceHelper.dp(64);
                colorViewOffsetX -= size * .5f;
                colorViewOffsetY -= size * .5f;

                // add color view
                if (alloc) {
                    colorView = new View(activity);
                    colorView.setId(colorViewId = View.generateViewId());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                    colorView.setLayoutParams(layoutParams);
                }
                if (alloc) {
                    colorView.setBackground(colorViewBackground = new CircleDrawable(Color.BLACK));
                    containerView.addView(colorView);
                }

                return colorView;
            }

            @Override
            public void updateColorView(View view, int color, float x, float y) {
                // Later positions are added to the stored centred offset. The shared
                // CircleDrawable carries the new colour.
                view.setTranslationX(colorViewOffsetX + x);
                view.setTranslationY(colorViewOffsetY + y);
                colorViewBackground.setColor(color);
            }

            @Override
            public void removeColorView(View view) {
                containerView.removeView(view);
            }

            @Override
            public void onColorChanged(int color) {
                PainterLib.setColor(0, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
                ui.update(activity);
                ColorWheelViewController.updateFloatingWheel();
            }
        });

        // The history palette is wrapped once, and the provider reads it on each call, so new
        // history colours appear without rebuilding.
        PaletteNative swatchSliderPalette = new PaletteNative(PainterLib.getColorHistoryPalette(true));
        swatchSlider.setPalette(new SwatchSlider.ColorProvider() {
            @Override
            public int colorCount() {
                return swatchSliderPalette.size();
            }

            @Override
            public int colorAt(int index) {
                return swatchSliderPalette.colorAt(index);
            }

            @Override
            public int getDisplayColor(int rawColor) {
                // Colours are shown exactly as stored.
                return rawColor;
            }
        });
    }

    /**
     * Determines whether the swatch slider history bar should be shown
     */
    public boolean showSwatchBar() {
        // The strip is hidden if the user turned it off, the toolbar or colour button is not
        // visible, or masking is active.
        if (!useColorHistoryStrip) return false;
        if (toolbar.getVisibility() != View.VISIBLE) return false;
        if (binding.colorButton.getVisibility() != View.VISIBLE) return false;
        if (PainterLib.isMasking()) return false;
        return true;
    }

    /**
     * Turns PainterLib state into view changes for one toolbar binding. Each Observe wraps a
     * callback that applies one derived value to the views. The live toolbar and the drag copy
     * each get their own instance.
     */
    private static class UpdateHandler {
        private final OpacityControl opacityControl;
        private final SwatchSlider swatchSlider;
        private final ObserveFloatNative observeBrushSize;
        private final ObserveIntNative observePaintColor;
        private final Observe<Integer> observeToolbarPosition;
        private final Observe<Boolean> observePaintModeSelected;
        private final Observe<Boolean> observeBlendModeSelected;
        private final Observe<Boolean> observeEraseModeSelected;
        private final Observe<Boolean> observeColorVisible;
        private final Observe<Boolean> observeModeSettingsVisible;
        private final Observe<Boolean> observeModeFilterEffectVisible;
        private final Observe<Integer> observeFilterEffectValue;
        private final Observe<Boolean> observeFilterEffectMiddlePivot;
        private final Observe<Integer> observeModeSettingsIcon;
        private final Observe<Boolean> observeIsPaintingCorners;
        private final Observe<Boolean> observeIsErasingCorners;
        private final Observe<Boolean> observeIsCloningCorners;
        private final Observe<Boolean> observeIsBlendingCorners;
        private final Observe<Boolean> observeCorrectionsDisabled;
        private final Observe<Boolean> observeToolbarIsVertical;

        UpdateHandler(MainToolbarBinding b, OpacityControl opacityControl, SwatchSlider swatchSlider) {
            this.opacityControl = opacityControl;
            this.swatchSlider = swatchSlider;

            Resources res = b.getRoot().getResources();

            // Inverse of the slider's quadratic size map: size 25 gives .25, whose square root .5
            // gives progress 50.
            observeBrushSize = new ObserveFloatNative(PainterLib.getBrushSizeObserver(), (v) -> {
                float size = v / 100f;
                b.sizeSlider.setProgress((int) (Math.pow(size, 0.5f) * 100f));
            });
            observePaintColor = new ObserveIntNative(PainterLib.getPaintColorObserver(), (v) -> {
                b.colorButton.setBackgroundColor(v);
            });
            opacityControl.reset();
            observeToolbarPosition = new Observe<>((v) -> {
                // The names are crossed. LEFT or RIGHT gives verticalable true and horizontalable
                // false. TOP or BOTTOM gives the reverse. Corners and free allow both axes.
                boolean vertical = v != TOOLBAR_LEFT && v != TOOLBAR_RIGHT;
                boolean horizontal = v != TOOLBAR_BOTTOM && v != TOOLBAR_TOP;
                b.sizeSlider.setVerticalable(horizontal);
                b.sizeSlider.setHorizontalable(vertical);
                b.opacitySlider.setVerticalable(horizontal);
                b.opacitySlider.setHorizontalable(vertical);
            });
            observePaintModeSelected = new Observe<>((v) -> {
                ThemeManager.styleSelectedIcon(b.paintButton, v);
            });
            observeBlendModeSelected = new Observe<>((v) -> {
                ThemeManager.styleSelectedIcon(b.blendButton, v);
            });
            observeEraseModeSelected = new Observe<>((v) -> {
                ThemeManager.styleSelectedIcon(b.eraserButton, v);
            });
            observeColorVisible = new Observe<>((v) -> {
                if (v) b.colorButton.setVisibility(View.VISIBLE);
                else b.colorButton.setVisibility(View.GONE);
            });
            observeModeSettingsVisible = new Observe<>((v) -> {
                if (v) b.blendColorButton.setVisibility(View.VISIBLE);
                else b.blendColorButton.setVisibility(View.GONE);
            });
            observeModeFilterEffectVisible = new Observe<>((v) -> {
                if (v) b.filterEffectButton.setVisibility(View.VISIBLE);
                else b.filterEffectButton.setVisibility(View.GONE);
            });
            observeFilterEffectValue = new Observe<>((v) -> {
                b.filterEffectButton.setProgress(v);
            });
            observeFilterEffectMiddlePivot = new Observe<>((v) -> {
                b.filterEffectButton.setMiddlePivot(v);
            });
            observeModeSettingsIcon = new Observe<>((v) -> {
                b.blendColorButton.setImageResource(v);
            });
            // While painting in corners, the main button shows the brush and the secondary button
            // offers erase. The erasing and cloning observers below swap these icons.
            observeIsPaintingCorners = new Observe<>((v) -> {
                if (v) {
                    b.paintButton.setImageResource(R.drawable.brush);
                    b.eraserButton.setImageResource(R.drawable.brush_erase);
                }
            });
            observeIsErasingCorners = new Observe<>((v) -> {
                if (v) {
                    b.paintButton.setImageResource(R.drawable.brush_erase);
                    b.eraserButton.setImageResource(R.drawable.brush);
                }
            });
            observeIsCloningCorners = new Observe<>((v) -> {
                if (v) {
                    b.paintButton.setImageResource(R.drawable.brush_clone);
                    b.eraserButton.setImageResource(R.drawable.brush);
                }
            });
            // In blend mode the colour button shows the blend icon, and the settings button is
            // tinted with paint colour 0, or shows the clone target while cloning. Leaving blend
            // mode restores an erase icon, the clone target, or the plain colour swatch.
            observeIsBlendingCorners = new Observe<>((v) -> {
                if (v) {
                    b.colorButton.setDrawable(res.getDrawable(R.drawable.blend));
                    if (PainterLib.isCloning()) {
                        b.blendColorButton.setImageResource(R.drawable.color_target);
                        b.blendColorButton.setColorFilter(ThemeManager.getIconColor());
                    } else {
                        b.blendColorButton.setImageResource(R.drawable.blend);
                        b.blendColorButton.setColorFilter(PainterLib.getColor(0));
                    }
                } else {
                    b.colorButton.setDrawable(null);
                    b.blendColorButton.setImageResource(R.drawable.blend);
                    b.blendColorButton.setColorFilter(null);
                    if (PainterLib.isErasing()) {
                        b.colorButton.setDrawable(res.getDrawable(R.drawable.paint_erase));
                    } else if (PainterLib.isCloning()) {
                        b.colorButton.setDrawable(res.getDrawable(R.drawable.color_target));
                        b.colorButton.setColorFilter(ThemeManager.getIconColor());
                    } else {
                        b.colorButton.setDrawable(null);
                        b.colorButton.setBackgroundColor(PainterLib.getColor(0));
                    }
                }
            });
            // With corrections disabled, the eraser is swapped for the button that only shows a
            // message.
            observeCorrectionsDisabled = new Observe<>((v) -> {
                if (v) {
                    b.eraserButton.setVisibility(View.GONE);
                    b.noEraserButton.setVisibility(View.VISIBLE);
                } else {
                    b.eraserButton.setVisibility(View.VISIBLE);
                    b.noEraserButton.setVisibility(View.GONE);
                }
            });
            // The brightness drag follows the bar's axis, so a vertical bar drags vertically.
            observeToolbarIsVertical = new Observe<>((v) -> {
                b.colorButton.setVerticalable(v);
                b.colorButton.setHorizontalable(!v);
            });
        }

        public void update(int position, boolean vertical) {
            // Effect settings are read fresh on each update, so they always match the current
            // brush.
            SpecialEffectsSettingsNative effectsSettings = new SpecialEffectsSettingsNative(PainterLib.getBrushSpecialEffectsSettings());

            // mode: 0 paint, 1 blend, 2 erase, 3 painting while cloning
            int mode = PainterLib.getPaintMode();
            // Paint while cloning becomes mode 3. It keeps the paint button selected but hides the
            // colour button and shows the settings button with the target icon.
            if (mode == 0 && PainterLib.isCloning()) mode = 3;
            boolean showColor = mode == 0 || mode == 2;
            // The filter-effect slider appears only in plain paint mode with an effect that does
            // not use the paint colour, and it then takes the colour button's place.
            boolean showFilterEffect = mode == 0 && !effectsSettings.getUsesPaintColor();

            // Corners only swaps icons by mode. The selection styling and visibility rules apply
            // to the bar layouts.
            if (position == TOOLBAR_CORNERS) {
                observeIsPaintingCorners.update(mode == 0);
                observeIsBlendingCorners.update(mode == 1);
                observeIsErasingCorners.update(mode == 2);
                observeIsCloningCorners.update(mode == 3);
            } else {
                observePaintModeSelected.update(mode == 0 || mode == 3);
                observeBlendModeSelected.update(mode == 1);
                observeEraseModeSelected.update(mode == 2);
                observeColorVisible.update(showColor && !PainterLib.isMasking() && !showFilterEffect);
                observeModeSettingsVisible.update(!showColor);
                observeModeFilterEffectVisible.update(showFilterEffect);
                observeToolbarIsVertical.update(vertical);
                // The settings button shows a gear in blend mode, the erase icon in erase mode,
                // and the target icon when cloning.
                int modeSettingsIcon = R.drawable.settings_gear;
                if (mode == 2) modeSettingsIcon = R.drawable.paint_erase;
                else if (mode == 3) modeSettingsIcon = R.drawable.target;
                observeModeSettingsIcon.update(modeSettingsIcon);
            }
            // These update calls take no value, so they read PainterLib's colour and size
            // observers directly.
            observePaintColor.update();
            observeBrushSize.update();
            observeCorrectionsDisabled.update(PainterLib.getChallengeCorrectionsDisabled());
            opacityControl.update();
            observeToolbarPosition.update(position);

            // Effect values are pushed only while the effect slider is visible.
            if (showFilterEffect) {
                observeFilterEffectMiddlePivot.update(effectsSettings.isMiddlePivot());
                observeFilterEffectValue.update((int) (effectsSettings.getValue() * 100f));
            }

            // The history strip is redrawn, since the palette may have gained colours.
            swatchSlider.postInvalidate();
        }
    }
}
