/*
 * Binds the fill_settings_view_controller layout, a LinearLayout holding a title label and a
 * tolerance slider. Both inflate overloads funnel into bind, and bind checks each required view
 * before constructing the binding.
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

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.R;

public final class FillSettingsViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutosizeTextView titleLabel;

  @NonNull
  public final LabeledSliderLayout toleranceSlider;

  private FillSettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull AutosizeTextView titleLabel, @NonNull LabeledSliderLayout toleranceSlider) {
    this.rootView = rootView;
    this.titleLabel = titleLabel;
    this.toleranceSlider = toleranceSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FillSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FillSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for LayoutParams and adds the view itself; with attachToParent true and a
    // null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fill_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FillSettingsViewControllerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // title_label is checked first, so if both views are missing the error names title_label and
      // never reaches tolerance_slider.
      id = R.id.title_label;
      AutosizeTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.tolerance_slider;
      LabeledSliderLayout toleranceSlider = ViewBindings.findChildViewById(rootView, id);
      if (toleranceSlider == null) {
        break missingId;
      }

      // Throws a ClassCastException here if the root is not a LinearLayout, even when both
      // children were found.
      return new FillSettingsViewControllerBinding((LinearLayout) rootView, titleLabel,
          toleranceSlider);
    }
    // The message carries the resource name of whichever ID id held at the break, for example the
    // tolerance_slider entry when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
