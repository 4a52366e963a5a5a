/*
 * Shows the colour settings panel and keeps it matched to state held in several places. bind must
 * run first: it stores the binding, delegate and default preferences, then wires the eyedropper,
 * interface, rendering and beta-testing sections in that order. Each control writes its change to
 * its owner: PainterLib, static flags on other classes, ColorProfiles or the Delegate. Most of
 * them also save the value to SharedPreferences. update reads those sources back and moves the
 * dropdowns and colour wheel image to match, so the panel can be refreshed after settings change
 * elsewhere.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.ColorPickerButton;
import com.dalvetec.infinitestudio.settings.ColorPickerSetup;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItem;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;
import com.dalvetec.painter.ColorProfiles;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.ColorSettingsViewControllerBinding;
import com.dalvetec.painter.ui.ColorPullMixerView;
import com.dalvetec.painter.ui.SimpleUI;

public class ColorSettingsViewController extends ViewController
{
    /**
     * Default shared preferences for the activity passed to bind. Read by refreshColorWheel and
     * written by most toggles.
     */
    private SharedPreferences prefs;
    private ColorSettingsViewControllerBinding binding;
    private Delegate delegate;

    /**
     * Adapters are kept as fields so update can map a stored value back to a row position with
     * getItemPositionFromReturnObject.
     */
    private SpinnerItemAdapter colorModesAdapter;
    private SpinnerItemAdapter bottomPaletteLayoutAdapter;
    private SpinnerItemAdapter palettesModeLayoutAdapter;

    /**
     * Implemented by the owner of this panel. It holds the palette layout strategies and reacts to
     * colour picker and compare-tone changes that this controller does not store itself.
     */
    public interface Delegate
    {
        void refreshColorPicker();
        int getBottomPaletteLayoutStrategy();
        void setBottomPaletteLayoutStrategy(int strategy);
        int getPalettesLayoutStrategy();
        void setPalettesLayoutStrategy(int strategy);
        void onCompareToneChanged(boolean use);
    }

    /**
     * Shows the picker layout chosen in preferences as a preview image. Values 0 to 5 each select
     * a drawable; any other value leaves the current image unchanged.
     */
    private void refreshColorWheel()
    {
        // With no saved choice, 2 is used, which shows the circle-square drawable.
        int colorWheelType = prefs.getInt("PREF_COLOR_PICKER_TYPE", 2);
        switch (colorWheelType)
        {
            case 0:
                binding.colorWheel.setImageResource(R.drawable.color_picker_square_bottom);
                break;
            case 1:
                binding.colorWheel.setImageResource(R.drawable.color_picker_square_left);
                break;
            case 2:
                binding.colorWheel.setImageResource(R.drawable.color_picker_circle_square);
                break;
            case 3:
                binding.colorWheel.setImageResource(R.drawable.color_picker_circle_diamond);
                break;
            case 4:
                binding.colorWheel.setImageResource(R.drawable.color_picker_circle_triangle);
                break;
            case 5:
                binding.colorWheel.setImageResource(R.drawable.color_picker_arcs);
                break;
        }
    }

    /**
     * The palette strategy dropdowns read their initial rows from the delegate, so the delegate
     * must already be set.
     */
    private void setupBetaTestingSettings(Activity activity, SimpleUI ui)
    {
        // Changes a static flag on ColorPullMixerView directly and does not save it, so the choice
        // only lasts while the process runs.
        UIManager.setupToggle(binding.testLabMixerToggle, (buttonView, isChecked) -> {
            ColorPullMixerView.test_isLabVersion = isChecked;
        }, ColorPullMixerView.test_isLabVersion);

        bottomPaletteLayoutAdapter = new SpinnerItemAdapter(activity, getBottomPaletteLayoutSpinners());
        UIManager.setupDropdown(binding.bottomPaletteLayoutDropdown, new AdapterView.OnItemSelectedListener()
        {
            // Last row that returned a real value. It starts at 0 and is used to undo picks of
            // rows whose item is null.
            int previousPosition = 0;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Object item = parent.getAdapter().getItem(position);
                // A null item means the row has no value to apply. The spinner is moved back to
                // the last valid row and nothing is sent to the delegate.
                if(item == null)
                {
                    parent.setSelection(previousPosition);
                    return;
                }

                // The adapter returns each SpinnerLabelItem's int value, so picking "9 row" sends
                // strategy 1 and not its label.
                int layoutStrategy = (int) item;
                delegate.setBottomPaletteLayoutStrategy(layoutStrategy);
                previousPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }, bottomPaletteLayoutAdapter, delegate.getBottomPaletteLayoutStrategy());

        palettesModeLayoutAdapter = new SpinnerItemAdapter(activity, getPalettesModeLayoutSpinners());
        UIManager.setupDropdown(binding.palettesModeLayoutDropdown, new AdapterView.OnItemSelectedListener()
        {
            int previousPosition = 0;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Object item = parent.getAdapter().getItem(position);
                if(item == null)
                {
                    parent.setSelection(previousPosition);
                    return;
                }

                int layoutStrategy = (int) item;
                delegate.setPalettesLayoutStrategy(layoutStrategy);
                previousPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }, palettesModeLayoutAdapter, delegate.getPalettesLayoutStrategy());
    }

    private void setupEyedropperSettings(Activity activity, SimpleUI ui)
    {
        final LabeledSliderLayout sampleSizeSlider = binding.eyedropperSampleSizeSlider;
        // The formatter maps the slider's 0..1 position to 1..100. For example, 0.5 gives
        // (int)(49.5) + 1 = 50.
        UIManager.setSliderControl2(activity, sampleSizeSlider, ui.getMainContainer(), (normalizedProgress) -> "" + ((int)(normalizedProgress * 99) + 1),
                new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Progress runs from 0 to 99 and the engine gets it unchanged. The label
                        // adds one, so progress 0 reads "1 px".
                        PainterLib.setEyedropperSampleSize(progress);
                        sampleSizeSlider.setValueLabel("" + String.format("%d px", progress + 1));
                    }

                    @Override public void onStartTrackingTouch(SeekBar seekBar){}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // The size is saved only when the drag ends, not on every progress step.
                        // The stored value is the zero-based progress.
                        SharedPreferences.Editor ed = Main.prefs.edit();
                        ed.putInt("PREF_EYEDROPPER_SAMPLE_SIZE", seekBar.getProgress());
                        ed.apply();
                    }
                });
        // The initial position and label come from the engine's current size, not from
        // preferences.
        sampleSizeSlider.setProgress(PainterLib.getEyedropperSampleSize());
        sampleSizeSlider.setValueLabel("" + String.format("%d px", PainterLib.getEyedropperSampleSize() + 1));
        sampleSizeSlider.setMax(99);

        // Applies to the engine right away and saves the choice.
        UIManager.setupToggle(binding.eyedropperSampleAllLayersToggle, (buttonView, isChecked) -> {
            PainterLib.setEyedropperSampleAllLayers(isChecked);
            prefs.edit().putBoolean("PREF_EYEDROPPER_SAMPLE_ALL_LAYERS", isChecked).apply();
        }, PainterLib.getEyedropperSampleAllLayers());
    }

    private void setupInterfaceSettings(Activity activity, SimpleUI ui)
    {
        // Tapping the wheel preview opens the picker setup screen.
        binding.colorWheel.setOnClickListener(v ->
        {
            // The static callback is set before the activity starts. It refreshes this preview and
            // the live picker after the user changes the layout there.
            ColorPickerSetup.listener = () -> {
                refreshColorWheel();
                delegate.refreshColorPicker();
            };

            activity.startActivity(new Intent(activity, ColorPickerSetup.class));
        });
        UIManager.setPressAction(binding.colorWheel);
        binding.colorWheel.setColorFilter(ThemeManager.getIconColor());
        refreshColorWheel();

        // Redraws the UI so the strip appears or disappears at once. The strip defaults to on when
        // no preference is saved.
        UIManager.setupToggle(binding.colorHistoryStripToggle, (buttonView, isChecked) -> {
            ui.setUseColorHistoryStrip(isChecked);
            ui.update(activity);
            prefs.edit().putBoolean("PREF_USE_COLOR_HISTORY_STRIP", isChecked).apply();
        }, prefs.getBoolean("PREF_USE_COLOR_HISTORY_STRIP", true));

        // Sets the static flag on ColorPickerButton, tells the delegate and saves the value. The
        // toggle's initial state comes from the static flag, not from preferences.
        UIManager.setupToggle(binding.compareToneToggle, (buttonView, isChecked) -> {
            ColorPickerButton.compareValues = isChecked;
            delegate.onCompareToneChanged(isChecked);
            prefs.edit().putBoolean("PREF_COLOR_COMPARE_TONE", isChecked).apply();
        }, ColorPickerButton.compareValues);
    }

    private void setupRenderingSettings(Activity activity, SimpleUI ui)
    {
        // Rows come from ColorProfiles, and each row's value is a profile id passed to
        // setColorProfile.
        colorModesAdapter = new SpinnerItemAdapter(activity, ColorProfiles.getSpinnerItems());
        UIManager.setupDropdown(binding.colorModesDropdown, new AdapterView.OnItemSelectedListener()
        {
            int previousPosition = 0;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Object item = parent.getAdapter().getItem(position);
                if(item == null)
                {
                    parent.setSelection(previousPosition);
                    return;
                }

                // Profile changes go straight to ColorProfiles; this controller saves no
                // preference for them.
                ColorProfiles.setColorProfile((int)item);
                previousPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }, colorModesAdapter, ColorProfiles.getCurrentColorProfile());
    }

    /**
     * Must run before update: update reads the adapters, binding and delegate set here.
     */
    public void bind(Activity activity, ColorSettingsViewControllerBinding binding, SimpleUI ui, Delegate delegate)
    {
        this.binding = binding;
        this.delegate = delegate;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The fields above are assigned first because every setup method reads binding, and
        // several read prefs or delegate.
        setupEyedropperSettings(activity, ui);
        setupInterfaceSettings(activity, ui);
        setupRenderingSettings(activity, ui);
        setupBetaTestingSettings(activity, ui);
    }

    /**
     * Row values 0 to 2 are the strategy ints sent to and read from the delegate.
     */
    public SpinnerItem[] getBottomPaletteLayoutSpinners()
    {
        return new SpinnerItem[]{
                new SpinnerLabelItem("8 row", 0),
                new SpinnerLabelItem("9 row", 1),
                new SpinnerLabelItem("10 row", 2)
        };
    }

    public SpinnerItem[] getPalettesModeLayoutSpinners()
    {
        return new SpinnerItem[]{
                new SpinnerLabelItem("Large 5", 0),
                new SpinnerLabelItem("Large 6", 1),
                new SpinnerLabelItem("Same", 2)
        };
    }

    /**
     * Each dropdown moves only when the stored value is in its list (position not -1) and differs
     * from the current row, so an unknown value leaves the spinner as it is.
     */
    @Override
    public void update()
    {
        int currentColorProfile = ColorProfiles.getCurrentColorProfile();
        int currentColorProfileIndex = colorModesAdapter.getItemPositionFromReturnObject(currentColorProfile);
        if(currentColorProfileIndex != -1 && currentColorProfileIndex != binding.colorModesDropdown.getSelectedItemPosition())
        {
            binding.colorModesDropdown.setSelection(currentColorProfileIndex);
        }
        // Reloads the wheel image in case the picker type preference changed.
        refreshColorWheel();

        int bottomPaletteLayoutStrategy = delegate.getBottomPaletteLayoutStrategy();
        int bottomPaletteLayoutIndex = bottomPaletteLayoutAdapter.getItemPositionFromReturnObject(bottomPaletteLayoutStrategy);
        if(bottomPaletteLayoutIndex != -1 && bottomPaletteLayoutIndex != binding.bottomPaletteLayoutDropdown.getSelectedItemPosition())
        {
            binding.bottomPaletteLayoutDropdown.setSelection(bottomPaletteLayoutIndex);
        }

        int palettesLayoutStrategy = delegate.getPalettesLayoutStrategy();
        int palettesLayoutIndex = palettesModeLayoutAdapter.getItemPositionFromReturnObject(palettesLayoutStrategy);
        if(palettesLayoutIndex != -1 && palettesLayoutIndex != binding.palettesModeLayoutDropdown.getSelectedItemPosition())
        {
            binding.palettesModeLayoutDropdown.setSelection(palettesLayoutIndex);
        }
    }

}
