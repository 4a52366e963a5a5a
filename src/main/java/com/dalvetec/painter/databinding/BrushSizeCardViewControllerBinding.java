/*
 * Inflates and binds the brush_size_card_view_controller layout, keeping its two sliders, the
 * blending-mode dropdown and two image views as final fields. inflate delegates to bind, which
 * looks each id up in turn and throws a NullPointerException naming the first one absent. A
 * binding therefore exists only when every view was found. Callers read the public fields directly
 * and use getRoot for the LinearLayout that holds them.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.R;

public final class BrushSizeCardViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledSliderLayout angleSlider;

  @NonNull
  public final LabeledDropdownLayout blendingModesDropdown;

  @NonNull
  public final ImageView brushPreview;

  @NonNull
  public final ImageView brushSettings;

  @NonNull
  public final LabeledSliderLayout sizeSlider;

  private BrushSizeCardViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledSliderLayout angleSlider,
      @NonNull LabeledDropdownLayout blendingModesDropdown, @NonNull ImageView brushPreview,
      @NonNull ImageView brushSettings, @NonNull LabeledSliderLayout sizeSlider) {
    this.rootView = rootView;
    this.angleSlider = angleSlider;
    this.blendingModesDropdown = blendingModesDropdown;
    this.brushPreview = brushPreview;
    this.brushSettings = brushSettings;
    this.sizeSlider = sizeSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushSizeCardViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushSizeCardViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while leaving attach false lets it supply layout parameters without
    // adding the view. When attachToParent is true the parent is then required, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.brush_size_card_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushSizeCardViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. id is reassigned before each one,
    // so after a break it still names the view that was not found.
    missingId: {
      id = R.id.angle_slider;
      LabeledSliderLayout angleSlider = ViewBindings.findChildViewById(rootView, id);
      if (angleSlider == null) {
        break missingId;
      }

      id = R.id.blending_modes_dropdown;
      LabeledDropdownLayout blendingModesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (blendingModesDropdown == null) {
        break missingId;
      }

      id = R.id.brush_preview;
      ImageView brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.brush_settings;
      ImageView brushSettings = ViewBindings.findChildViewById(rootView, id);
      if (brushSettings == null) {
        break missingId;
      }

      id = R.id.size_slider;
      LabeledSliderLayout sizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (sizeSlider == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The root is cast to LinearLayout, which fails
      // for any other root type.
      return new BrushSizeCardViewControllerBinding((LinearLayout) rootView, angleSlider,
          blendingModesDropdown, brushPreview, brushSettings, sizeSlider);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
