package com.fenvidor.app.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvidor.app.ui.interactions.FloatChangeInteraction;

public class Slider extends UIComponent {
    public Slider(long nativePointer) { super(nativePointer); }
    public Slider(UIComponent component) { super(component); }

    private SeekBar sliderView;

    /**
     * Binds the progress change listener if it exists on the native side.
     * @param view The seek bar view.
     */
    private void bindProgressChangeListener(View view) {
        long nativeInteraction = getInteraction(nativePointer, CHANGE_VALUE);
        if (nativeInteraction != 0) {
            FloatChangeInteraction androidInteraction = new FloatChangeInteraction(nativeInteraction);
            SeekBar slider = (SeekBar)view;
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are forwarded; otherwise setProgress in update() would send
                    // the native value straight back.
                    if (fromUser) {
                        androidInteraction.onValueChanged(fromSeekProgress(progress, seekBar.getMax()), target);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Intentionally Blank.
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Intentionally Blank.
                }
            });
        }
    }

    /**
     * Converts the progress (int) into a float.
     * @param progress The progress.
     * @param max The max progress.
     * @return The float value.
     */
    private float fromSeekProgress(int progress, int max) {
        // Maps progress to a fraction of max, e.g. 25 of 100 gives 0.25. Float division, so a max
        // of 0 yields infinity or NaN rather than an exception.
        return ((float)progress) / max;
    }

    private native float getValue(long nativePointer, long target);
    private native String getValueText(long nativePointer, long target);
    private native boolean isCentered(long nativePointer);

    /**
     * Converts the float value into a progress integer.
     * @param value The float value.
     * @param max The max value of the slider.
     * @return The progress value.
     */
    private int toSeekProgress(float value, int max) {
        // Adding 0.5 before the truncating cast rounds to nearest for non-negative values: 0.333
        // at max 100 gives 33, 0.996 gives 100.
        return (int)(value*max + 0.5f);
    }

    /**
     * Updates the slider view position.
     * @param slider The seekbar.
     */
    private void updateSliderView(SeekBar slider) {
        int progress = toSeekProgress(getValue(nativePointer, target), slider.getMax());
        // Set only on change, so the thumb is left alone while it already shows the native value.
        if (progress != slider.getProgress()) slider.setProgress(progress);
    }

    /**
     * Updates the value text within the view.
     * @param valueView The text view.
     */
    private void updateValueView(TextView valueView) {
        String text = getValueText(nativePointer, target);
        if (text != valueView.getText()) valueView.setText(text);
    }

    // Inherited Methods.

    @Override
    public void bind(View view, long target) {
        super.bind(view, target);
        bindProgressChangeListener(view);
        // update() does nothing until bind has stored the view.
        sliderView = (SeekBar)view;
    }

    // Public Methods.

    public String getValueText() {
        return getValueText(nativePointer, target);
    }

    public boolean isCentered() {
        return isCentered(nativePointer);
    }

    // Members.

    private TextView valueView;

    public void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

    // Inherited Methods.

    /**
     * Updates the Slider view by reading the displayed progress traversed
     * from the native UI object and updating the progress if they are different.
     */
    @Override
    public void update() {
        // Both views are optional; the value text view comes from setValueView, not bind.
        if (sliderView != null) updateSliderView(sliderView);
        if (valueView != null) updateValueView(valueView);
    }
}
