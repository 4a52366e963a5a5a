/*
 * Gives typed access to the HSB colour controls: a label, a GradientSeek and a value text for each
 * of brightness, hue and saturation. The inflate overloads build color_settings_hsb_x and pass its
 * root to bind. bind finds the nine controls below the root, brightness first, then hue, then
 * saturation, and constructs the binding from them. A control that cannot be found stops bind with
 * a NullPointerException naming its resource.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.color.GradientSeek;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

/**
 * Binding for color_settings_hsb_x: one label, slider and value per channel.
 */
public final class ColorSettingsHsbXBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView brightnessLabel;

  @NonNull
  public final GradientSeek brightnessSlider;

  @NonNull
  public final AutosizeTextView brightnessSliderValue;

  @NonNull
  public final AutosizeTextView hueLabel;

  @NonNull
  public final GradientSeek hueSlider;

  @NonNull
  public final AutosizeTextView hueSliderValue;

  @NonNull
  public final AutosizeTextView saturationLabel;

  @NonNull
  public final GradientSeek saturationSlider;

  @NonNull
  public final AutosizeTextView saturationSliderValue;

  /**
   * Private; bind is the only caller and passes each control after checking that it is non-null.
   */
  private ColorSettingsHsbXBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView brightnessLabel, @NonNull GradientSeek brightnessSlider,
      @NonNull AutosizeTextView brightnessSliderValue, @NonNull AutosizeTextView hueLabel,
      @NonNull GradientSeek hueSlider, @NonNull AutosizeTextView hueSliderValue,
      @NonNull AutosizeTextView saturationLabel, @NonNull GradientSeek saturationSlider,
      @NonNull AutosizeTextView saturationSliderValue) {
    this.rootView = rootView;
    this.brightnessLabel = brightnessLabel;
    this.brightnessSlider = brightnessSlider;
    this.brightnessSliderValue = brightnessSliderValue;
    this.hueLabel = hueLabel;
    this.hueSlider = hueSlider;
    this.hueSliderValue = hueSliderValue;
    this.saturationLabel = saturationLabel;
    this.saturationSlider = saturationSlider;
    this.saturationSliderValue = saturationSliderValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSettingsHsbXBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving layout params to whoever adds the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSettingsHsbXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflate time keeps the return value as the layout root, which bind needs;
    // parent, when present, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.color_settings_hsb_x, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSettingsHsbXBinding bind(@NonNull View rootView) {
    // After a failed lookup this still holds the ID that was being searched for.
    int id;
    missingId: {
      id = R.id.brightness_label;
      // Absent IDs come back as null instead of throwing, which the check after each lookup
      // depends on.
      AutosizeTextView brightnessLabel = ViewBindings.findChildViewById(rootView, id);
      if (brightnessLabel == null) {
        break missingId;
      }

      id = R.id.brightness_slider;
      GradientSeek brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.brightness_slider_value;
      AutosizeTextView brightnessSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSliderValue == null) {
        break missingId;
      }

      id = R.id.hue_label;
      AutosizeTextView hueLabel = ViewBindings.findChildViewById(rootView, id);
      if (hueLabel == null) {
        break missingId;
      }

      // Hue is searched only once all brightness controls are present, so if brightness_slider and
      // hue_slider are both missing the error names brightness_slider.
      id = R.id.hue_slider;
      GradientSeek hueSlider = ViewBindings.findChildViewById(rootView, id);
      if (hueSlider == null) {
        break missingId;
      }

      id = R.id.hue_slider_value;
      AutosizeTextView hueSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (hueSliderValue == null) {
        break missingId;
      }

      id = R.id.saturation_label;
      AutosizeTextView saturationLabel = ViewBindings.findChildViewById(rootView, id);
      if (saturationLabel == null) {
        break missingId;
      }

      id = R.id.saturation_slider;
      GradientSeek saturationSlider = ViewBindings.findChildViewById(rootView, id);
      if (saturationSlider == null) {
        break missingId;
      }

      // Final lookup; getting past it means all nine controls were found.
      id = R.id.saturation_slider_value;
      AutosizeTextView saturationSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (saturationSliderValue == null) {
        break missingId;
      }

      // Casting the root after the lookups means a root that is not a ConstraintLayout fails only
      // once every control has been found.
      return new ColorSettingsHsbXBinding((ConstraintLayout) rootView, brightnessLabel,
          brightnessSlider, brightnessSliderValue, hueLabel, hueSlider, hueSliderValue,
          saturationLabel, saturationSlider, saturationSliderValue);
    }
    // Converts the failed ID to its resource name, for example one ending in id/saturation_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
