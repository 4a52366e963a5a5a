/*
 * Connects the color_settings_lab_x layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which finds nine child views by id: a label, a GradientSeek slider and a value
 * text for each of three channels. bind then passes them, with the ConstraintLayout root, to the
 * private constructor. Every field is final and set only there, so an instance holds all nine
 * views or is never built, and bind throws rather than return a partial binding.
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

public final class ColorSettingsLabXBinding implements ViewBinding {
  /**
   * Root of the bound tree, the same view bind received; callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView labALabel;

  @NonNull
  public final GradientSeek labASlider;

  @NonNull
  public final AutosizeTextView labASliderValue;

  @NonNull
  public final AutosizeTextView labBLabel;

  @NonNull
  public final GradientSeek labBSlider;

  @NonNull
  public final AutosizeTextView labBSliderValue;

  @NonNull
  public final AutosizeTextView luminosityLabel;

  @NonNull
  public final GradientSeek luminositySlider;

  @NonNull
  public final AutosizeTextView luminositySliderValue;

  private ColorSettingsLabXBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView labALabel, @NonNull GradientSeek labASlider,
      @NonNull AutosizeTextView labASliderValue, @NonNull AutosizeTextView labBLabel,
      @NonNull GradientSeek labBSlider, @NonNull AutosizeTextView labBSliderValue,
      @NonNull AutosizeTextView luminosityLabel, @NonNull GradientSeek luminositySlider,
      @NonNull AutosizeTextView luminositySliderValue) {
    this.rootView = rootView;
    this.labALabel = labALabel;
    this.labASlider = labASlider;
    this.labASliderValue = labASliderValue;
    this.labBLabel = labBLabel;
    this.labBSlider = labBSlider;
    this.labBSliderValue = labBSliderValue;
    this.luminosityLabel = luminosityLabel;
    this.luminositySlider = luminositySlider;
    this.luminositySliderValue = luminositySliderValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSettingsLabXBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSettingsLabXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. parent serves only to build layout params
    // for the root, and attaching happens below, so both cases reach bind with a tree built the
    // same way.
    View root = inflater.inflate(R.layout.color_settings_lab_x, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSettingsLabXBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this block and skips the return, so control reaches the error
    // path with id still holding the missing view's id. For example, if lab_a_label is found but
    // lab_a_slider is absent, id equals R.id.lab_a_slider at the break, and the seven lookups
    // after it never run.
    missingId: {
      id = R.id.lab_a_label;
      AutosizeTextView labALabel = ViewBindings.findChildViewById(rootView, id);
      if (labALabel == null) {
        break missingId;
      }

      id = R.id.lab_a_slider;
      GradientSeek labASlider = ViewBindings.findChildViewById(rootView, id);
      if (labASlider == null) {
        break missingId;
      }

      id = R.id.lab_a_slider_value;
      AutosizeTextView labASliderValue = ViewBindings.findChildViewById(rootView, id);
      if (labASliderValue == null) {
        break missingId;
      }

      id = R.id.lab_b_label;
      AutosizeTextView labBLabel = ViewBindings.findChildViewById(rootView, id);
      if (labBLabel == null) {
        break missingId;
      }

      id = R.id.lab_b_slider;
      GradientSeek labBSlider = ViewBindings.findChildViewById(rootView, id);
      if (labBSlider == null) {
        break missingId;
      }

      id = R.id.lab_b_slider_value;
      AutosizeTextView labBSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (labBSliderValue == null) {
        break missingId;
      }

      id = R.id.luminosity_label;
      AutosizeTextView luminosityLabel = ViewBindings.findChildViewById(rootView, id);
      if (luminosityLabel == null) {
        break missingId;
      }

      id = R.id.luminosity_slider;
      GradientSeek luminositySlider = ViewBindings.findChildViewById(rootView, id);
      if (luminositySlider == null) {
        break missingId;
      }

      id = R.id.luminosity_slider_value;
      AutosizeTextView luminositySliderValue = ViewBindings.findChildViewById(rootView, id);
      if (luminositySliderValue == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException even
      // after all nine children were found.
      return new ColorSettingsLabXBinding((ConstraintLayout) rootView, labALabel, labASlider,
          labASliderValue, labBLabel, labBSlider, labBSliderValue, luminosityLabel,
          luminositySlider, luminositySliderValue);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message identifies
    // the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
