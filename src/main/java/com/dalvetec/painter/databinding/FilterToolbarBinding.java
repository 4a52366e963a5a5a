/*
 * Binds the filter_toolbar layout, a ConstraintLayout with sliders, labels, four image buttons,
 * two ConstraintLayout helpers and an included masking toolbar. Both inflate overloads inflate the
 * tree unattached and pass it to bind, which looks up eleven IDs in order and throws a
 * NullPointerException at the first one missing. The included toolbar is not stored as a plain
 * view: bind wraps it in its own MaskingToolbarBinding, so its children are reached through that
 * nested binding and its checks run as part of this bind.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.GradientSlider;

public final class FilterToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomSlider adjustmentSlider;

  /**
   * Barrier and Group are ConstraintLayout helpers, not drawn content; they are still required, so
   * a layout without them fails bind like any missing view.
   */
  @NonNull
  public final Barrier adjustmentSliderBarrier;

  @NonNull
  public final Group adjustmentSliderGroup;

  @NonNull
  public final AutosizeTextView adjustmentSliderValue;

  @NonNull
  public final ImageView apply;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView changeFilter;

  @NonNull
  public final ImageView compare;

  @NonNull
  public final AutosizeTextView filterType;

  @NonNull
  public final GradientSlider gradientSlider;

  /**
   * Holds a nested binding rather than a View; its root is the view found under
   * R.id.masking_toolbar.
   */
  @NonNull
  public final MaskingToolbarBinding maskingToolbar;

  /**
   * Private, so bind is the only path to an instance, including the nested masking binding.
   */
  private FilterToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomSlider adjustmentSlider, @NonNull Barrier adjustmentSliderBarrier,
      @NonNull Group adjustmentSliderGroup, @NonNull AutosizeTextView adjustmentSliderValue,
      @NonNull ImageView apply, @NonNull ImageView cancel, @NonNull ImageView changeFilter,
      @NonNull ImageView compare, @NonNull AutosizeTextView filterType,
      @NonNull GradientSlider gradientSlider, @NonNull MaskingToolbarBinding maskingToolbar) {
    this.rootView = rootView;
    this.adjustmentSlider = adjustmentSlider;
    this.adjustmentSliderBarrier = adjustmentSliderBarrier;
    this.adjustmentSliderGroup = adjustmentSliderGroup;
    this.adjustmentSliderValue = adjustmentSliderValue;
    this.apply = apply;
    this.cancel = cancel;
    this.changeFilter = changeFilter;
    this.compare = compare;
    this.filterType = filterType;
    this.gradientSlider = gradientSlider;
    this.maskingToolbar = maskingToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned root is this toolbar; when attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.filter_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The lookup order fixes which ID is reported: with both compare and gradient_slider absent,
      // the error names compare, since it comes first.
      id = R.id.adjustment_slider;
      CustomSlider adjustmentSlider = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentSlider == null) {
        break missingId;
      }

      id = R.id.adjustment_slider_barrier;
      Barrier adjustmentSliderBarrier = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentSliderBarrier == null) {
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

      id = R.id.apply;
      ImageView apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.change_filter;
      ImageView changeFilter = ViewBindings.findChildViewById(rootView, id);
      if (changeFilter == null) {
        break missingId;
      }

      id = R.id.compare;
      ImageView compare = ViewBindings.findChildViewById(rootView, id);
      if (compare == null) {
        break missingId;
      }

      id = R.id.filter_type;
      AutosizeTextView filterType = ViewBindings.findChildViewById(rootView, id);
      if (filterType == null) {
        break missingId;
      }

      id = R.id.gradient_slider;
      GradientSlider gradientSlider = ViewBindings.findChildViewById(rootView, id);
      if (gradientSlider == null) {
        break missingId;
      }

      id = R.id.masking_toolbar;
      // Looked up as a plain View because only the included layout's root is needed; its children
      // are resolved by the nested bind below.
      View maskingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (maskingToolbar == null) {
        break missingId;
      }
      // The nested bind does its own checks, so a view missing inside the masking toolbar throws
      // from MaskingToolbarBinding.bind with that view's ID, not from this method's error path.
      MaskingToolbarBinding binding_maskingToolbar = MaskingToolbarBinding.bind(maskingToolbar);

      // The cast to ConstraintLayout happens last; a root of another type fails here after all
      // lookups and the nested bind have passed.
      return new FilterToolbarBinding((ConstraintLayout) rootView, adjustmentSlider,
          adjustmentSliderBarrier, adjustmentSliderGroup, adjustmentSliderValue, apply, cancel,
          changeFilter, compare, filterType, gradientSlider, binding_maskingToolbar);
    }
    // Only reached through a break in this method; failures inside the nested bind never arrive
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
