/*
 * Builds rows of sample settings (switch, dropdown, inline slider and stacked slider) inside a
 * ConstraintLayout. Each add method creates its views with freshly generated ids, adds them to the
 * layout, and returns a Constrainable that knows how to position that row. test() adds all rows
 * first, then copies the layout into a ConstraintSet, chains every row below the view id returned
 * by the previous row, and applies the set. Rows must already be in the layout before clone(),
 * because the set is built from the layout's current children. Pixel sizes are computed lazily and
 * cached in fields.
 */
package com.dalvetec.painter.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.infinitestudio.ui.CustomSwitch;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;
import com.dalvetec.infinitestudio.utils.Debugger;

import java.util.ArrayList;
import java.util.List;

public class SettingsBuilder {

    private static final boolean DEBUG = false;

    /**
     * Returns the id of the row's lowest view, which the next row is placed below; lastViewId 0
     * means this is the first row, and 0 as parentViewId is ConstraintSet.PARENT_ID.
     */
    private interface Constrainable {
        int constrain(ConstraintSet constraintSet, int lastViewId, int parentViewId);
    }
    private static final int LEFT = ConstraintSet.LEFT;
    private static final int RIGHT = ConstraintSet.RIGHT;
    private static final int TOP = ConstraintSet.TOP;
    private static final int BOTTOM = ConstraintSet.BOTTOM;
    private static final int BASELINE = ConstraintSet.BASELINE;

    private static final int MATCH_CONSTRAINT = ConstraintSet.MATCH_CONSTRAINT;
    private static final int WRAP_CONTENT = ConstraintSet.WRAP_CONTENT;

    /**
     * Cached pixel sizes; 0 means not yet computed, and each getter fills its field on first use.
     */
    private int switchWidth = 0;
    private int switchHeight = 0;
    private int dropdownWidth = 0;
    private int dropdownHeight = 0;
    private int inlineLabelWidth = 0;
    private int sliderHeight = 0;

    private void above(ConstraintSet constraintSet, int viewId, int aboveViewId) {
        constraintSet.connect(viewId, BOTTOM, aboveViewId, TOP);
    }

    private void alignBaseline(ConstraintSet constraintSet, int viewId, int baselineViewId) {
        constraintSet.connect(viewId, BASELINE, baselineViewId, BASELINE);
    }

    private void alignBottom(ConstraintSet constraintSet, int viewId, int bottomViewId) {
        constraintSet.connect(viewId, BOTTOM, bottomViewId, BOTTOM);
    }

    private void alignLeft(ConstraintSet constraintSet, int viewId, int leftViewId) {
        constraintSet.connect(viewId, LEFT, leftViewId, LEFT);
    }

    private void alignRight(ConstraintSet constraintSet, int viewId, int rightViewId) {
        constraintSet.connect(viewId, RIGHT, rightViewId, RIGHT);
    }

    private void alignTop(ConstraintSet constraintSet, int viewId, int topViewId) {
        constraintSet.connect(viewId, TOP, topViewId, TOP);
    }

    private void below(ConstraintSet constraintSet, int viewId, int belowViewId) {
        constraintSet.connect(viewId, TOP, belowViewId, BOTTOM);
    }

    /**
     * Connects the view's right edge to the other view's left edge, so the view ends where the
     * other begins.
     */
    private void leftOf(ConstraintSet constraintSet, int viewId, int leftViewId) {
        constraintSet.connect(viewId, RIGHT, leftViewId, LEFT);
    }

    /**
     * Connects the view's left edge to the other view's right edge.
     */
    private void rightOf(ConstraintSet constraintSet, int viewId, int rightViewId) {
        constraintSet.connect(viewId, LEFT, rightViewId, RIGHT);
    }

    public Constrainable addActionSetting(Activity activity, ConstraintLayout constraintLayout) {
        return null;
    }

    /**
     * Produces a left-aligned, single-line label beside a spinner with three items whose values
     * are 0, 1 and 2.
     */
    public Constrainable addDropdownSetting(Activity activity,
                                            ConstraintLayout constraintLayout) {
        AutosizeTextView label = new AutosizeTextView(activity);
        label.setMaxLines(1);
        label.setText("TEST SETTING");
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int labelViewId = getViewId(label);

        ImmersiveSpinner spinner = new ImmersiveSpinner(activity);
        SpinnerLabelItem[] items = new SpinnerLabelItem[]{
                new SpinnerLabelItem("TEST 1", 0),
                new SpinnerLabelItem("TEST 2", 1),
                new SpinnerLabelItem("TEST 3", 2),
        };
        spinner.setAdapter(new SpinnerItemAdapter(activity, items));
        int spinnerId = getViewId(spinner);

        // A width of 0 is MATCH_CONSTRAINT, so the label stretches between the parent's left edge
        // and the spinner once the constraints are applied; the spinner keeps a fixed width.
        constraintLayout.addView(label, 0, WRAP_CONTENT);
        constraintLayout
                .addView(spinner, getDropdownWidth(activity), WRAP_CONTENT);
        return new LabeledControlSetting2(labelViewId, spinnerId);
    }

    /**
     * Produces a row with a fixed-width label, a slider and a right-aligned value text, all on one
     * line.
     */
    public Constrainable addInlineSliderSetting(Activity activity,
                                                ConstraintLayout constraintLayout) {
        AutosizeTextView label = new AutosizeTextView(activity);
        label.setMaxLines(1);
        label.setText("TEST SETTING");
        int labelViewId = getViewId(label);

        AutosizeTextView value = new AutosizeTextView(activity);
        value.setMaxLines(1);
        value.setGravity(Gravity.RIGHT);
        value.setText("100");
        int valueViewId = getViewId(value);

        CustomSlider slider = new CustomSlider(activity);
        int sliderId = getViewId(slider);

        // The label and the value share the same fixed width, and the slider's width of 0 lets it
        // fill the space between them.
        int labelWidth = getInlineLabelWidth(activity);
        constraintLayout.addView(label, labelWidth, WRAP_CONTENT);
        constraintLayout.addView(slider, 0, getSliderHeight(activity));
        constraintLayout.addView(value, labelWidth, WRAP_CONTENT);
        return new InlineSliderSetting(labelViewId, sliderId, valueViewId);
    }

    /**
     * Produces a label and a value on one line, with a full-width slider under them.
     */
    public Constrainable addSliderSetting(Activity activity, ConstraintLayout constraintLayout) {
        AutosizeTextView label = new AutosizeTextView(activity);
        label.setMaxLines(1);
        label.setText("TEST SETTING");
        int labelViewId = getViewId(label);

        AutosizeTextView value = new AutosizeTextView(activity);
        value.setMaxLines(1);
        value.setGravity(Gravity.RIGHT);
        value.setText("100");
        int valueViewId = getViewId(value);

        CustomSlider slider = new CustomSlider(activity);
        int sliderId = getViewId(slider);

        constraintLayout.addView(label, 0, WRAP_CONTENT);
        constraintLayout.addView(slider, 0, getSliderHeight(activity));
        // The value wraps its text, and the label (width 0) takes the rest of the line up to it.
        constraintLayout.addView(value, WRAP_CONTENT, WRAP_CONTENT);
        return new StackedSliderSetting(labelViewId, sliderId, valueViewId);
    }

    public Constrainable addSourceSettingView(Activity activity,
                                              ConstraintLayout constraintLayout) {
        return null;
    }

    /**
     * Produces a label beside a switch of fixed size; the label fills the width that is left.
     */
    public Constrainable addSwitchSetting(Activity activity, ConstraintLayout constraintLayout) {
        AutosizeTextView label = new AutosizeTextView(activity);
        label.setMaxLines(1);
        label.setText("TEST SETTING");
        int labelViewId = getViewId(label);

        CustomSwitch s = new CustomSwitch(activity);
        int switchViewId = getViewId(s);

        constraintLayout.addView(label, 0, WRAP_CONTENT);
        constraintLayout.addView(s, getSwitchWidth(activity), getSwitchHeight(activity));
        return new LabeledControlSetting(labelViewId, switchViewId);
    }

    int getDropdownHeight(Activity activity) {
        // The expression assigns the field and returns it in one step; for example, the first call
        // stores (int) ResourceHelper.dp(40) and later calls return the stored value.
        return dropdownHeight > 0 ? dropdownHeight : (dropdownHeight = (int) ResourceHelper.dp(40));
    }

    int getDropdownWidth(Activity activity) {
        return dropdownWidth > 0 ? dropdownWidth : (dropdownWidth = (int) ResourceHelper.dp(120));
    }

    int getInlineLabelWidth(Activity activity) {
        return inlineLabelWidth > 0 ? inlineLabelWidth : (inlineLabelWidth = (int) ResourceHelper.dp(64));
    }

    int getSliderHeight(Activity activity) {
        return sliderHeight > 0 ? sliderHeight : (sliderHeight = (int) ResourceHelper.dp(40));
    }

    int getSwitchHeight(Activity activity) {
        return switchHeight > 0 ? switchHeight : (switchHeight = (int) ResourceHelper.dp(40));
    }

    int getSwitchWidth(Activity activity) {
        return switchWidth > 0 ? switchWidth : (switchWidth = (int) ResourceHelper.dp(64));
    }

    /**
     * View.generateViewId() never returns 0, so generated ids never clash with the 0 that
     * constrain() uses for "no previous row" and for the parent.
     */
    int getViewId(View view) {
        int id = View.generateViewId();
        view.setId(id);
        return id;
    }

    /**
     * Builds 16 rows, four of each kind in the order switch, dropdown, inline slider, stacked
     * slider, and times the view creation and the constraint pass separately with Debugger.
     */
    public void test(Activity activity, ConstraintLayout constraintLayout, int settingsCount) {
        Debugger.startTracking();
        List<Constrainable> views = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            views.add(addSwitchSetting(activity, constraintLayout));
        }
        for (int i = 0; i < 4; i++) {
            views.add(addDropdownSetting(activity, constraintLayout));
        }
        for (int i = 0; i < 4; i++) {
            views.add(addInlineSliderSetting(activity, constraintLayout));
        }
        for (int i = 0; i < 4; i++) {
            views.add(addSliderSetting(activity, constraintLayout));
        }
        Debugger.stopTracking("BUILDING SETTINGS 1");

        // clone() copies the constraints of the children already added, so it has to follow the
        // add loops.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        // Constrain views to one another
        int lastView = 0;
        // Each row's return value feeds the next call: the first switch row is top-aligned to the
        // parent, and the second is placed below the first row's switch.
        for (Constrainable view : views) {
            lastView = view.constrain(constraintSet, lastView, 0);
        }

        constraintSet.applyTo(constraintLayout);
        Debugger.stopTracking("BUILDING SETTINGS 2");

        constraintLayout.setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Lays out a label and control side by side, where the control fixes the row's vertical
     * position and the label follows it by baseline. Used for switch rows.
     */
    private class LabeledControlSetting implements Constrainable {

        private final int labelId;
        private final int controlId;

        LabeledControlSetting(int labelId, int controlId) {
            this.labelId = labelId;
            this.controlId = controlId;
        }

        @Override
        public int constrain(ConstraintSet constraintSet, int lastView, int parentId) {
            // Anchor control below the previous view if applicable
            if (lastView == 0) {
                alignTop(constraintSet, controlId, parentId);
            } else {
                below(constraintSet, controlId, lastView);
            }

            // Align baseline of label to baseline of the control
            alignBaseline(constraintSet, labelId, controlId);

            // Anchor label to the left of parent, control to the right of parent
            alignLeft(constraintSet, labelId, parentId);
            // The label is anchored both to the parent's left and to the control's left, so its 0
            // width fills the gap between them.
            alignRight(constraintSet, controlId, parentId);
            leftOf(constraintSet, labelId, controlId);

            // The control is the view the next row is placed below.
            return controlId;
        }

    }

    /**
     * Same layout as LabeledControlSetting, except the label's top is aligned with the control's
     * top instead of its baseline. Used for dropdown rows.
     */
    private class LabeledControlSetting2 implements Constrainable {

        private final int labelId;
        private final int controlId;

        LabeledControlSetting2(int labelId, int controlId) {
            this.labelId = labelId;
            this.controlId = controlId;
        }

        @Override
        public int constrain(ConstraintSet constraintSet, int lastView, int parentId) {
            // Anchor control below the previous view if applicable
            if (lastView == 0) {
                alignTop(constraintSet, controlId, parentId);
            } else {
                below(constraintSet, controlId, lastView);
            }

            // Align top of label to top of the control
            alignTop(constraintSet, labelId, controlId);

            // Anchor label to the left of parent, control to the right of parent
            alignLeft(constraintSet, labelId, parentId);
            // As in the baseline variant, the label spans from the parent's left edge to the
            // spinner.
            alignRight(constraintSet, controlId, parentId);
            leftOf(constraintSet, labelId, controlId);

            return controlId;
        }

    }

    /**
     * Places the label at the top of the row, aligns the value to its baseline, and puts the
     * slider underneath spanning the full width of the parent.
     */
    private class StackedSliderSetting implements Constrainable {

        private final int labelId;
        private final int sliderId;
        private final int valueId;

        StackedSliderSetting(int labelId, int sliderId, int valueId) {
            this.labelId = labelId;
            this.sliderId = sliderId;
            this.valueId = valueId;
        }

        @Override
        public int constrain(ConstraintSet constraintSet, int lastView, int parentId) {
            // Anchor label below the previous view if applicable
            if (lastView == 0) {
                alignTop(constraintSet, labelId, parentId);
            } else {
                below(constraintSet, labelId, lastView);
            }

            // Align baseline of value text view to baseline of label
            alignBaseline(constraintSet, valueId, labelId);

            // Anchor label to the left of parent, value text view to the right of parent
            alignLeft(constraintSet, labelId, parentId);
            // The label runs from the parent's left edge to the value, and the value is pinned to
            // the parent's right edge.
            alignRight(constraintSet, valueId, parentId);
            leftOf(constraintSet, labelId, valueId);

            // Place slider below label, spanning the parent
            below(constraintSet, sliderId, labelId);
            alignLeft(constraintSet, sliderId, parentId);
            alignRight(constraintSet, sliderId, parentId);

            // The slider is the lowest view in this row, so the next row goes below it.
            return sliderId;
        }

    }

    /**
     * The slider sets the row's vertical position; the label and value follow it by baseline on
     * either side of it.
     */
    private class InlineSliderSetting implements Constrainable {

        private final int labelId;
        private final int sliderId;
        private final int valueId;

        InlineSliderSetting(int labelId, int sliderId, int valueId) {
            this.labelId = labelId;
            this.sliderId = sliderId;
            this.valueId = valueId;
        }

        @Override
        public int constrain(ConstraintSet constraintSet, int lastView, int parentId) {
            // Anchor slider below the previous view if applicable
            if (lastView == 0) {
                alignTop(constraintSet, sliderId, parentId);
            } else {
                below(constraintSet, sliderId, lastView);
            }

            // Align baseline of label to baseline of slider
            alignBaseline(constraintSet, labelId, sliderId);

            // Align baseline of value text view to baseline of slider
            alignBaseline(constraintSet, valueId, sliderId);

            // Anchor label to the left of parent, value to the right, slider between them
            alignLeft(constraintSet, labelId, parentId);
            alignRight(constraintSet, valueId, parentId);
            // The slider is tied to the label on its left and the value on its right, so its 0
            // width fills the space between the two fixed-width texts.
            rightOf(constraintSet, sliderId, labelId);
            leftOf(constraintSet, sliderId, valueId);

            // The slider's id anchors the next row.
            return sliderId;
        }

    }

}
