package com.dalvetec.infinitestudio.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;

/**
 * Wires the interface's controls: the pressed look of buttons, sliders with a value bubble while
 * dragged, and the setting rows (toggles, dropdowns, sliders bound to a value).
 */
public class UIManager {

    /** The editor interface of the running activity. */
    public static UI ui;

    /** A value that a control reads and writes. */
    public interface Value<T> {
        T get();
        void set(T value);
    }

    private static final float PRESSED_SCALE = 0.9f;

    public static void setPressAction(View view) {
        setPressAction(view, view);
    }

    /**
     * Touching target shrinks animated a little until the finger lifts. The touch goes on to
     * target's own handling, so clicks still arrive.
     */
    public static void setPressAction(View target, View animated) {
        target.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A view that takes no clicks never sees the finger lift, so it keeps its size.
                    if (!v.isClickable() && !v.isLongClickable()) break;
                    animated.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(60).start();
                    if (RippleDrawable.DEBUG_UI_PRESS) RippleDrawable.show(v, event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animated.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
            }
            return false;
        });
    }

    public static void setSliderControl(Activity activity, SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        setSliderControl2(activity, seekBar, null, null, listener);
    }

    public static void setSliderControl(Activity activity, SeekBar seekBar, UI.OnDisplayProgressValue formatter, SeekBar.OnSeekBarChangeListener listener) {
        setSliderControl2(activity, seekBar, null, formatter, listener);
    }

    public static void setSliderControl(Activity activity, SeekBar seekBar, ViewGroup container, UI.OnDisplayProgressValue formatter, SeekBar.OnSeekBarChangeListener listener) {
        setSliderControl2(activity, seekBar, container, formatter, listener);
    }

    public static void setSliderControl(Activity activity, SeekBar seekBar, ViewGroup container, UI.OnDisplayProgressValue formatter, OnSeekBarProgressChangedListener listener) {
        setSliderControl2(activity, seekBar, container, formatter, listener);
    }

    public static void setSliderControl(Activity activity, LabeledSliderLayout slider, ViewGroup container, UI.OnDisplayProgressValue formatter, SeekBar.OnSeekBarChangeListener listener) {
        setSliderControl2(activity, slider.getSlider(), container, formatter, listener);
    }

    public static void setSliderControl(Activity activity, LabeledSliderLayout slider, ViewGroup container, UI.OnDisplayProgressValue formatter, OnSeekBarProgressChangedListener listener) {
        setSliderControl2(activity, slider.getSlider(), container, formatter, listener);
    }

    public static void setSliderControl2(Activity activity, LabeledSliderLayout slider, ViewGroup container, UI.OnDisplayProgressValue formatter, SeekBar.OnSeekBarChangeListener listener) {
        setSliderControl2(activity, slider.getSlider(), container, formatter, listener);
    }

    /**
     * Gives the seek bar its listener and, while it is dragged, a bubble over it in container (the
     * activity's content when null) showing formatter's text for progress / max, or the progress.
     */
    public static void setSliderControl2(final Activity activity, final SeekBar seekBar, final ViewGroup container,
                                         final UI.OnDisplayProgressValue formatter, final SeekBar.OnSeekBarChangeListener listener) {
        if (!(seekBar instanceof CustomSeekBar)) {
            seekBar.setProgressTintList(ColorStateList.valueOf(ThemeManager.getActiveColor()));
            seekBar.setThumbTintList(ColorStateList.valueOf(ThemeManager.getActiveColor()));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            TextView bubble;
            ViewGroup parent;

            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (bubble != null) placeBubble(s, parent, bubble, formatter);
                if (listener != null) listener.onProgressChanged(s, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                parent = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
                if (parent != null) {
                    bubble = new TextView(activity);
                    bubble.setTextColor(ThemeManager.getIconColor());
                    bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    int pad = (int) ResourceHelper.dp(8);
                    bubble.setPadding(2 * pad, pad, 2 * pad, pad);
                    bubble.setBackground(new PanelDrawable());
                    parent.addView(bubble);
                    placeBubble(s, parent, bubble, formatter);
                }
                if (listener != null) listener.onStartTrackingTouch(s);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                if (bubble != null) parent.removeView(bubble);
                bubble = null;
                if (listener != null) listener.onStopTrackingTouch(s);
            }
        });
    }

    static String displayValue(SeekBar seekBar, UI.OnDisplayProgressValue formatter) {
        if (formatter == null) return String.valueOf(seekBar.getProgress());
        return formatter.getDisplayValue(seekBar.getMax() > 0 ? (float) seekBar.getProgress() / seekBar.getMax() : 0f);
    }

    /** Puts the bubble's text and centres it just above the seek bar. */
    private static void placeBubble(SeekBar seekBar, ViewGroup parent, TextView bubble, UI.OnDisplayProgressValue formatter) {
        bubble.setText(displayValue(seekBar, formatter));
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] bar = new int[2], box = new int[2];
        seekBar.getLocationInWindow(bar);
        parent.getLocationInWindow(box);
        float x = bar[0] - box[0] + seekBar.getWidth() / 2f - bubble.getMeasuredWidth() / 2f;
        float y = bar[1] - box[1] - bubble.getMeasuredHeight() - ResourceHelper.dp(8);
        bubble.setX(Math.max(0, x));
        bubble.setY(Math.max(0, y));
    }

    /** Sets the row's state without telling the listener, then listens for the user's changes. */
    public static void setupToggle(LabeledToggleLayout toggle, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
    }

    /** Fills the dropdown and selects the entry whose return object is selected. */
    public static void setupDropdown(LabeledDropdownLayout dropdown, AdapterView.OnItemSelectedListener listener, SpinnerItemAdapter adapter, Object selected) {
        setupDropdown(dropdown.getDropdown(), listener, adapter, selected);
    }

    public static void setupDropdown(Spinner dropdown, AdapterView.OnItemSelectedListener listener, SpinnerItemAdapter adapter, Object selected) {
        dropdown.setAdapter(adapter);
        int position = adapter.getItemPositionFromReturnObject(selected);
        if (position >= 0) dropdown.setSelection(position);
        dropdown.setOnItemSelectedListener(listener);
    }

    /**
     * Binds the slider to value, which runs from min to max across the slider: the slider starts
     * at the value, and a drag writes the value back before onChanged hears of it. The value
     * label shows formatter's text, or the value in percent of the range.
     */
    public static void setupSlider(final LabeledSliderLayout slider, final UI.OnDisplayProgressValue formatter,
                                   final OnSeekBarProgressChangedListener onChanged, final Runnable onStart,
                                   final Value<Float> value, final Runnable onStop, final float min, final float max,
                                   ViewGroup container) {
        if (slider.getMax() <= 0) slider.setMax(100);
        final int steps = slider.getMax();
        final Activity activity = (Activity) slider.getContext();
        float fraction = (value.get() - min) / (max - min);
        slider.setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * steps));
        slider.setValueLabel(displayValue(slider.getSlider(), formatter));
        setSliderControl2(activity, slider.getSlider(), container, formatter, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) value.set(min + (max - min) * progress / steps);
                slider.setValueLabel(displayValue(seekBar, formatter));
                if (onChanged != null) onChanged.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onStart != null) onStart.run();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onStop != null) onStop.run();
            }
        });
    }
}
