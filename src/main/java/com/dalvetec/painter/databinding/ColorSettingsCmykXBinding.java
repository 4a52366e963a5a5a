/*
 * Gives typed access to the CMYK colour controls: a label, a GradientSeek and a value text for
 * each of the four channels. inflate builds the color_settings_cmyk_x tree and passes its root to
 * bind. bind looks up each control below the root, black first, then cyan, magenta and yellow, and
 * builds the binding only if every lookup succeeds. The first missing control ends the search with
 * a NullPointerException naming its resource, and the root must be a ConstraintLayout.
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
 * Binding for color_settings_cmyk_x: one label, slider and value per channel.
 */
public final class ColorSettingsCmykXBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView blackLabel;

  @NonNull
  public final GradientSeek blackSlider;

  @NonNull
  public final AutosizeTextView blackSliderValue;

  @NonNull
  public final AutosizeTextView cyanLabel;

  @NonNull
  public final GradientSeek cyanSlider;

  @NonNull
  public final AutosizeTextView cyanSliderValue;

  @NonNull
  public final AutosizeTextView magentaLabel;

  @NonNull
  public final GradientSeek magentaSlider;

  @NonNull
  public final AutosizeTextView magentaSliderValue;

  @NonNull
  public final AutosizeTextView yellowLabel;

  @NonNull
  public final GradientSeek yellowSlider;

  @NonNull
  public final AutosizeTextView yellowSliderValue;

  /**
   * Takes the root and the twelve controls in bind's lookup order, channel by channel, and stores
   * them unchecked.
   */
  private ColorSettingsCmykXBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView blackLabel, @NonNull GradientSeek blackSlider,
      @NonNull AutosizeTextView blackSliderValue, @NonNull AutosizeTextView cyanLabel,
      @NonNull GradientSeek cyanSlider, @NonNull AutosizeTextView cyanSliderValue,
      @NonNull AutosizeTextView magentaLabel, @NonNull GradientSeek magentaSlider,
      @NonNull AutosizeTextView magentaSliderValue, @NonNull AutosizeTextView yellowLabel,
      @NonNull GradientSeek yellowSlider, @NonNull AutosizeTextView yellowSliderValue) {
    this.rootView = rootView;
    this.blackLabel = blackLabel;
    this.blackSlider = blackSlider;
    this.blackSliderValue = blackSliderValue;
    this.cyanLabel = cyanLabel;
    this.cyanSlider = cyanSlider;
    this.cyanSliderValue = cyanSliderValue;
    this.magentaLabel = magentaLabel;
    this.magentaSlider = magentaSlider;
    this.magentaSliderValue = magentaSliderValue;
    this.yellowLabel = yellowLabel;
    this.yellowSlider = yellowSlider;
    this.yellowSliderValue = yellowSliderValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSettingsCmykXBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root comes back detached, so whoever adds it supplies its
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSettingsCmykXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; adding to it is left to the next step so
    // that the call returns the layout root.
    View root = inflater.inflate(R.layout.color_settings_cmyk_x, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSettingsCmykXBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so that, after a break, the message can name the control
    // that was not found.
    int id;
    // Breaking out of this block skips the return and lands on the throw below; the block is left
    // normally only through the return.
    missingId: {
      id = R.id.black_label;
      // findChildViewById searches beneath rootView and returns null for an absent ID; the result
      // is cast to the declared type on assignment.
      AutosizeTextView blackLabel = ViewBindings.findChildViewById(rootView, id);
      if (blackLabel == null) {
        break missingId;
      }

      id = R.id.black_slider;
      GradientSeek blackSlider = ViewBindings.findChildViewById(rootView, id);
      if (blackSlider == null) {
        break missingId;
      }

      id = R.id.black_slider_value;
      AutosizeTextView blackSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (blackSliderValue == null) {
        break missingId;
      }

      // Cyan lookups start only after all three black controls are found; for example, a layout
      // missing both black_slider_value and cyan_label reports black_slider_value.
      id = R.id.cyan_label;
      AutosizeTextView cyanLabel = ViewBindings.findChildViewById(rootView, id);
      if (cyanLabel == null) {
        break missingId;
      }

      id = R.id.cyan_slider;
      GradientSeek cyanSlider = ViewBindings.findChildViewById(rootView, id);
      if (cyanSlider == null) {
        break missingId;
      }

      id = R.id.cyan_slider_value;
      AutosizeTextView cyanSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (cyanSliderValue == null) {
        break missingId;
      }

      id = R.id.magenta_label;
      AutosizeTextView magentaLabel = ViewBindings.findChildViewById(rootView, id);
      if (magentaLabel == null) {
        break missingId;
      }

      id = R.id.magenta_slider;
      GradientSeek magentaSlider = ViewBindings.findChildViewById(rootView, id);
      if (magentaSlider == null) {
        break missingId;
      }

      id = R.id.magenta_slider_value;
      AutosizeTextView magentaSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (magentaSliderValue == null) {
        break missingId;
      }

      id = R.id.yellow_label;
      AutosizeTextView yellowLabel = ViewBindings.findChildViewById(rootView, id);
      if (yellowLabel == null) {
        break missingId;
      }

      id = R.id.yellow_slider;
      GradientSeek yellowSlider = ViewBindings.findChildViewById(rootView, id);
      if (yellowSlider == null) {
        break missingId;
      }

      // Last lookup: past this check all twelve controls are non-null.
      id = R.id.yellow_slider_value;
      AutosizeTextView yellowSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (yellowSliderValue == null) {
        break missingId;
      }

      // The root is cast only now, after the lookups, so a missing control is reported ahead of a
      // wrong root type.
      return new ColorSettingsCmykXBinding((ConstraintLayout) rootView, blackLabel, blackSlider,
          blackSliderValue, cyanLabel, cyanSlider, cyanSliderValue, magentaLabel, magentaSlider,
          magentaSliderValue, yellowLabel, yellowSlider, yellowSliderValue);
    }
    // getResourceName yields a package:id/entry string, so with yellow_slider absent the message
    // ends in id/yellow_slider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
