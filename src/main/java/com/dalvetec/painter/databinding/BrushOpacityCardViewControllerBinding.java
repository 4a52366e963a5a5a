/*
 * Binds the brush opacity card, a LinearLayout root holding two ImageViews and three
 * LabeledSliderLayouts. Inflation reads R.layout.brush_opacity_card_view_controller and hands the
 * tree to bind. bind finds all five children by ID in a fixed order and stops at the first one it
 * cannot find. The private constructor stores each in a final field, so a built instance carries a
 * non-null reference for every child.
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

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.R;

public final class BrushOpacityCardViewControllerBinding implements ViewBinding {
  /**
   * Returned by getRoot; the five public fields are descendants located under this view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brushPreview;

  @NonNull
  public final ImageView brushSettings;

  @NonNull
  public final LabeledSliderLayout flowSlider;

  @NonNull
  public final LabeledSliderLayout opacitySlider;

  @NonNull
  public final LabeledSliderLayout softnessSlider;

  private BrushOpacityCardViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView brushPreview, @NonNull ImageView brushSettings,
      @NonNull LabeledSliderLayout flowSlider, @NonNull LabeledSliderLayout opacitySlider,
      @NonNull LabeledSliderLayout softnessSlider) {
    this.rootView = rootView;
    this.brushPreview = brushPreview;
    this.brushSettings = brushSettings;
    this.flowSlider = flowSlider;
    this.opacitySlider = opacitySlider;
    this.softnessSlider = softnessSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushOpacityCardViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the caller must add the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushOpacityCardViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument to inflate is false, so the inflater returns this layout's root, which
    // bind expects, rather than the parent.
    View root = inflater.inflate(R.layout.brush_opacity_card_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushOpacityCardViewControllerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.brush_preview;
      // Searches descendants of rootView; a null result means the layout has no view with this ID.
      ImageView brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.brush_settings;
      ImageView brushSettings = ViewBindings.findChildViewById(rootView, id);
      if (brushSettings == null) {
        // For example, if brush_preview exists but brush_settings does not, id is
        // R.id.brush_settings here and the three sliders are never looked up.
        break missingId;
      }

      id = R.id.flow_slider;
      LabeledSliderLayout flowSlider = ViewBindings.findChildViewById(rootView, id);
      if (flowSlider == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      LabeledSliderLayout opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.softness_slider;
      LabeledSliderLayout softnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (softnessSlider == null) {
        break missingId;
      }

      // The root is cast last, so a missing child is reported before a root of the wrong type
      // fails with ClassCastException.
      return new BrushOpacityCardViewControllerBinding((LinearLayout) rootView, brushPreview,
          brushSettings, flowSlider, opacitySlider, softnessSlider);
    }
    // Turns the numeric ID into a resource name so the exception identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
