/*
 * Ties the color_settings_rgb_x layout to nine typed child views plus its ConstraintLayout root: a
 * label, a GradientSeek slider and a value text for each of blue, green and red. Both inflate
 * overloads build the tree and end in bind. bind resolves the children by id in a fixed order and
 * constructs the binding only after all of them are found. Otherwise it throws, so no field is
 * left null.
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

public final class ColorSettingsRgbXBinding implements ViewBinding {
  /**
   * Root view passed to bind; getRoot returns it narrowed to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView blueLabel;

  @NonNull
  public final GradientSeek blueSlider;

  @NonNull
  public final AutosizeTextView blueSliderValue;

  @NonNull
  public final AutosizeTextView greenLabel;

  @NonNull
  public final GradientSeek greenSlider;

  @NonNull
  public final AutosizeTextView greenSliderValue;

  @NonNull
  public final AutosizeTextView redLabel;

  @NonNull
  public final GradientSeek redSlider;

  @NonNull
  public final AutosizeTextView redSliderValue;

  private ColorSettingsRgbXBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView blueLabel, @NonNull GradientSeek blueSlider,
      @NonNull AutosizeTextView blueSliderValue, @NonNull AutosizeTextView greenLabel,
      @NonNull GradientSeek greenSlider, @NonNull AutosizeTextView greenSliderValue,
      @NonNull AutosizeTextView redLabel, @NonNull GradientSeek redSlider,
      @NonNull AutosizeTextView redSliderValue) {
    this.rootView = rootView;
    this.blueLabel = blueLabel;
    this.blueSlider = blueSlider;
    this.blueSliderValue = blueSliderValue;
    this.greenLabel = greenLabel;
    this.greenSlider = greenSlider;
    this.greenSliderValue = greenSliderValue;
    this.redLabel = redLabel;
    this.redSlider = redSlider;
    this.redSliderValue = redSliderValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSettingsRgbXBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no container: the root is neither given parent layout params
    // nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSettingsRgbXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is hard-coded here so the inflater always returns the layout's own root rather than
    // the parent, which bind needs as its starting view.
    View root = inflater.inflate(R.layout.color_settings_rgb_x, parent, false);
    if (attachToParent) {
      // Attaching after inflation requires a non-null parent; a null parent with attachToParent
      // true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSettingsRgbXBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The label lets any lookup jump straight to the error path below, while id keeps the value of
    // the last attempted lookup. If blue_label and blue_slider are present but blue_slider_value
    // is not, the break leaves id at R.id.blue_slider_value, and that name is reported.
    missingId: {
      id = R.id.blue_label;
      // findChildViewById looks only beneath rootView, not at rootView itself. Its result is cast
      // to the declared type, so a view of another class under this id would throw
      // ClassCastException here.
      AutosizeTextView blueLabel = ViewBindings.findChildViewById(rootView, id);
      if (blueLabel == null) {
        break missingId;
      }

      id = R.id.blue_slider;
      GradientSeek blueSlider = ViewBindings.findChildViewById(rootView, id);
      if (blueSlider == null) {
        break missingId;
      }

      id = R.id.blue_slider_value;
      AutosizeTextView blueSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (blueSliderValue == null) {
        break missingId;
      }

      id = R.id.green_label;
      AutosizeTextView greenLabel = ViewBindings.findChildViewById(rootView, id);
      if (greenLabel == null) {
        break missingId;
      }

      id = R.id.green_slider;
      GradientSeek greenSlider = ViewBindings.findChildViewById(rootView, id);
      if (greenSlider == null) {
        break missingId;
      }

      id = R.id.green_slider_value;
      AutosizeTextView greenSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (greenSliderValue == null) {
        break missingId;
      }

      id = R.id.red_label;
      AutosizeTextView redLabel = ViewBindings.findChildViewById(rootView, id);
      if (redLabel == null) {
        break missingId;
      }

      id = R.id.red_slider;
      GradientSeek redSlider = ViewBindings.findChildViewById(rootView, id);
      if (redSlider == null) {
        break missingId;
      }

      id = R.id.red_slider_value;
      AutosizeTextView redSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (redSliderValue == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. The root cast assumes the layout's
      // top element is a ConstraintLayout.
      return new ColorSettingsRgbXBinding((ConstraintLayout) rootView, blueLabel, blueSlider,
          blueSliderValue, greenLabel, greenSlider, greenSliderValue, redLabel, redSlider,
          redSliderValue);
    }
    // Converts the recorded int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
