/*
 * Gives typed access to the adjustment layer toolbar: a ConstraintLayout holding the adjustment's
 * name, a slider with its value label and group, and a gradient slider. inflate builds the layout
 * detached, optionally adds it to a parent, and then hands the root to bind. bind looks up five
 * required children by id in a fixed order. The first missing id stops the lookups and is reported
 * in a NullPointerException; otherwise the private constructor stores the five views together with
 * the root.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.GradientSlider;

public final class AdjustmentLayerToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView adjustmentName;

  @NonNull
  public final CustomSlider adjustmentSlider;

  /**
   * A ConstraintLayout Group lists other views by id, and changes to its visibility apply to those
   * views together. Here it is fetched like any other child, so it must exist in the layout.
   */
  @NonNull
  public final Group adjustmentSliderGroup;

  @NonNull
  public final AutosizeTextView adjustmentSliderValue;

  @NonNull
  public final GradientSlider gradientSlider;

  private AdjustmentLayerToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView adjustmentName, @NonNull CustomSlider adjustmentSlider,
      @NonNull Group adjustmentSliderGroup, @NonNull AutosizeTextView adjustmentSliderValue,
      @NonNull GradientSlider gradientSlider) {
    this.rootView = rootView;
    this.adjustmentName = adjustmentName;
    this.adjustmentSlider = adjustmentSlider;
    this.adjustmentSliderGroup = adjustmentSliderGroup;
    this.adjustmentSliderValue = adjustmentSliderValue;
    this.gradientSlider = gradientSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdjustmentLayerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false: the root is returned without layout
    // params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdjustmentLayerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the toolbar's own root rather than parent,
    // which bind needs. parent only provides layout params here.
    View root = inflater.inflate(R.layout.adjustment_layer_toolbar, parent, false);
    if (attachToParent) {
      // Adding the view by hand keeps root pointing at the toolbar. A null parent with
      // attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdjustmentLayerToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this block with id still set, skipping the constructor call.
    // Example: if adjustment_slider is absent, adjustment_name is found first, then id becomes
    // R.id.adjustment_slider, the check breaks, and the message names adjustment_slider.
    missingId: {
      id = R.id.adjustment_name;
      AutosizeTextView adjustmentName = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentName == null) {
        break missingId;
      }

      id = R.id.adjustment_slider;
      CustomSlider adjustmentSlider = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentSlider == null) {
        break missingId;
      }

      id = R.id.adjustment_slider_group;
      Group adjustmentSliderGroup = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentSliderGroup == null) {
        break missingId;
      }

      id = R.id.adjustment_slider_value;
      AutosizeTextView adjustmentSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentSliderValue == null) {
        break missingId;
      }

      id = R.id.gradient_slider;
      // The generic result is cast to GradientSlider on assignment, so a view of another class
      // with this id throws a ClassCastException rather than the missing-view error.
      GradientSlider gradientSlider = ViewBindings.findChildViewById(rootView, id);
      if (gradientSlider == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout or this cast throws a ClassCastException.
      return new AdjustmentLayerToolbarBinding((ConstraintLayout) rootView, adjustmentName,
          adjustmentSlider, adjustmentSliderGroup, adjustmentSliderValue, gradientSlider);
    }
    // getResourceName turns the numeric id into its qualified resource name, so the message says
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
