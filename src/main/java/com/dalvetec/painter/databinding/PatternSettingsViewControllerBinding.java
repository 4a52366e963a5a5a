/*
 * Gives typed access to the views of the pattern_settings_view_controller layout: a LinearLayout
 * root and five LabeledSliderLayout children. Both inflate overloads end in bind. bind looks up
 * each child by id, stops at the first one it cannot find and throws, so a returned object has
 * every field filled. Callers add getRoot to their own hierarchy and read the slider fields
 * directly.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.R;

@SuppressWarnings("unused")
public final class PatternSettingsViewControllerBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns. bind casts the view it is given to
   * LinearLayout, so a root of another type fails with ClassCastException rather than with the
   * missing-view message.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledSliderLayout brightnessSlider;

  @NonNull
  public final LabeledSliderLayout contrastSlider;

  @NonNull
  public final LabeledSliderLayout hueSlider;

  @NonNull
  public final LabeledSliderLayout opacitySlider;

  @NonNull
  public final LabeledSliderLayout saturationSlider;

  private PatternSettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledSliderLayout brightnessSlider, @NonNull LabeledSliderLayout contrastSlider,
      @NonNull LabeledSliderLayout hueSlider, @NonNull LabeledSliderLayout opacitySlider,
      @NonNull LabeledSliderLayout saturationSlider) {
    this.rootView = rootView;
    this.brightnessSlider = brightnessSlider;
    this.contrastSlider = contrastSlider;
    this.hueSlider = hueSlider;
    this.opacitySlider = opacitySlider;
    this.saturationSlider = saturationSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to resolve the root's layout_ attributes against, so
   * the caller supplies layout params when it adds the root.
   */
  @NonNull
  public static PatternSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatternSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the
    // parent's type, and the attach is then done by hand below. If attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.pattern_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternSettingsViewControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.brightness_slider;
      LabeledSliderLayout brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.contrast_slider;
      LabeledSliderLayout contrastSlider = ViewBindings.findChildViewById(rootView, id);
      if (contrastSlider == null) {
        break missingId;
      }

      id = R.id.hue_slider;
      LabeledSliderLayout hueSlider = ViewBindings.findChildViewById(rootView, id);
      if (hueSlider == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      LabeledSliderLayout opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.saturation_slider;
      LabeledSliderLayout saturationSlider = ViewBindings.findChildViewById(rootView, id);
      if (saturationSlider == null) {
        break missingId;
      }

      return new PatternSettingsViewControllerBinding((LinearLayout) rootView, brightnessSlider,
          contrastSlider, hueSlider, opacitySlider, saturationSlider);
    }
    // getResourceName gives the package:type/entry form. If brightness_slider is found but
    // contrast_slider is not, id still holds R.id.contrast_slider and the message ends in
    // ":id/contrast_slider".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
