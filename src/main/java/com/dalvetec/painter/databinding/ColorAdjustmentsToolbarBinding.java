/*
 * Binds the color adjustments toolbar layout to typed fields. `inflate` builds
 * `R.layout.color_adjustments_toolbar`, optionally adds it to a parent, and hands the root to
 * `bind`. `bind` looks up twenty-five views by ID in a fixed order and stops at the first absent
 * one; one of those views is the masking toolbar, which it wraps in its own
 * `MaskingToolbarBinding`. When every lookup succeeds, the private constructor stores the results
 * in final fields, so callers reach each widget directly instead of searching the tree. `getRoot`
 * hands back the `ConstraintLayout` root for placing on screen.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.painter.ui.HorizontalPager;
import com.dalvetec.painter.R;

public final class ColorAdjustmentsToolbarBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned by `getRoot`; `bind` casts it to
   * `ConstraintLayout` only after all lookups, so a root of another type fails there with
   * `ClassCastException`.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomSlider adjustmentSlider;

  @NonNull
  public final AutosizeTextView adjustmentSliderValue;

  @NonNull
  public final HorizontalPager adjustmentsPager;

  @NonNull
  public final ImageView apply;

  @NonNull
  public final FrameLayout brightnessButton;

  @NonNull
  public final ImageView brightnessImage;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView compare;

  @NonNull
  public final FrameLayout contrastButton;

  @NonNull
  public final ImageView contrastImage;

  @NonNull
  public final FrameLayout exposureButton;

  @NonNull
  public final ImageView exposureImage;

  @NonNull
  public final FrameLayout gammaButton;

  @NonNull
  public final ImageView gammaImage;

  @NonNull
  public final FrameLayout hueButton;

  @NonNull
  public final ImageView hueImage;

  /**
   * Nested binding over the view with ID `masking_toolbar`, built inside `bind`, so the masking
   * controls are reached through this object rather than looked up by this class.
   */
  @NonNull
  public final MaskingToolbarBinding maskingToolbar;

  @NonNull
  public final FrameLayout saturationButton;

  @NonNull
  public final ImageView saturationImage;

  @NonNull
  public final FrameLayout temperatureButton;

  @NonNull
  public final ImageView temperatureImage;

  @NonNull
  public final FrameLayout tintButton;

  @NonNull
  public final ImageView tintImage;

  @NonNull
  public final FrameLayout vibranceButton;

  @NonNull
  public final ImageView vibranceImage;

  private ColorAdjustmentsToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomSlider adjustmentSlider, @NonNull AutosizeTextView adjustmentSliderValue,
      @NonNull HorizontalPager adjustmentsPager, @NonNull ImageView apply,
      @NonNull FrameLayout brightnessButton, @NonNull ImageView brightnessImage,
      @NonNull ImageView cancel, @NonNull ImageView compare, @NonNull FrameLayout contrastButton,
      @NonNull ImageView contrastImage, @NonNull FrameLayout exposureButton,
      @NonNull ImageView exposureImage, @NonNull FrameLayout gammaButton,
      @NonNull ImageView gammaImage, @NonNull FrameLayout hueButton, @NonNull ImageView hueImage,
      @NonNull MaskingToolbarBinding maskingToolbar, @NonNull FrameLayout saturationButton,
      @NonNull ImageView saturationImage, @NonNull FrameLayout temperatureButton,
      @NonNull ImageView temperatureImage, @NonNull FrameLayout tintButton,
      @NonNull ImageView tintImage, @NonNull FrameLayout vibranceButton,
      @NonNull ImageView vibranceImage) {
    this.rootView = rootView;
    this.adjustmentSlider = adjustmentSlider;
    this.adjustmentSliderValue = adjustmentSliderValue;
    this.adjustmentsPager = adjustmentsPager;
    this.apply = apply;
    this.brightnessButton = brightnessButton;
    this.brightnessImage = brightnessImage;
    this.cancel = cancel;
    this.compare = compare;
    this.contrastButton = contrastButton;
    this.contrastImage = contrastImage;
    this.exposureButton = exposureButton;
    this.exposureImage = exposureImage;
    this.gammaButton = gammaButton;
    this.gammaImage = gammaImage;
    this.hueButton = hueButton;
    this.hueImage = hueImage;
    this.maskingToolbar = maskingToolbar;
    this.saturationButton = saturationButton;
    this.saturationImage = saturationImage;
    this.temperatureButton = temperatureButton;
    this.temperatureImage = temperatureImage;
    this.tintButton = tintButton;
    this.tintImage = tintImage;
    this.vibranceButton = vibranceButton;
    this.vibranceImage = vibranceImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ColorAdjustmentsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorAdjustmentsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned view is the layout's own root
    // rather than the parent; a given parent only supplies layout params, and the attach happens
    // through `addView` below.
    View root = inflater.inflate(R.layout.color_adjustments_toolbar, parent, false);
    // With `attachToParent` true the parent must be non-null, because `addView` is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorAdjustmentsToolbarBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID of the
    // lookup that failed, which the code after the block turns into the error message.
    int id;
    // Each step sets `id`, searches the descendants of `rootView` and breaks out on null; this
    // order decides which ID is reported when several are absent, e.g. with both `apply` and
    // `cancel` missing, `apply` is checked first and is the one named.
    missingId: {
      id = R.id.adjustment_slider;
      CustomSlider adjustmentSlider = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentSlider == null) {
        break missingId;
      }

      id = R.id.adjustment_slider_value;
      AutosizeTextView adjustmentSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentSliderValue == null) {
        break missingId;
      }

      id = R.id.adjustments_pager;
      HorizontalPager adjustmentsPager = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentsPager == null) {
        break missingId;
      }

      id = R.id.apply;
      ImageView apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.brightness_button;
      FrameLayout brightnessButton = ViewBindings.findChildViewById(rootView, id);
      if (brightnessButton == null) {
        break missingId;
      }

      id = R.id.brightness_image;
      ImageView brightnessImage = ViewBindings.findChildViewById(rootView, id);
      if (brightnessImage == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.compare;
      ImageView compare = ViewBindings.findChildViewById(rootView, id);
      if (compare == null) {
        break missingId;
      }

      id = R.id.contrast_button;
      FrameLayout contrastButton = ViewBindings.findChildViewById(rootView, id);
      if (contrastButton == null) {
        break missingId;
      }

      id = R.id.contrast_image;
      ImageView contrastImage = ViewBindings.findChildViewById(rootView, id);
      if (contrastImage == null) {
        break missingId;
      }

      id = R.id.exposure_button;
      FrameLayout exposureButton = ViewBindings.findChildViewById(rootView, id);
      if (exposureButton == null) {
        break missingId;
      }

      id = R.id.exposure_image;
      ImageView exposureImage = ViewBindings.findChildViewById(rootView, id);
      if (exposureImage == null) {
        break missingId;
      }

      id = R.id.gamma_button;
      FrameLayout gammaButton = ViewBindings.findChildViewById(rootView, id);
      if (gammaButton == null) {
        break missingId;
      }

      id = R.id.gamma_image;
      ImageView gammaImage = ViewBindings.findChildViewById(rootView, id);
      if (gammaImage == null) {
        break missingId;
      }

      id = R.id.hue_button;
      FrameLayout hueButton = ViewBindings.findChildViewById(rootView, id);
      if (hueButton == null) {
        break missingId;
      }

      id = R.id.hue_image;
      ImageView hueImage = ViewBindings.findChildViewById(rootView, id);
      if (hueImage == null) {
        break missingId;
      }

      // Fetched as a plain `View` and then wrapped by `MaskingToolbarBinding.bind`, so its own
      // children are resolved from that subtree; the remaining lookups run only after that call
      // returns.
      id = R.id.masking_toolbar;
      View maskingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (maskingToolbar == null) {
        break missingId;
      }
      MaskingToolbarBinding binding_maskingToolbar = MaskingToolbarBinding.bind(maskingToolbar);

      id = R.id.saturation_button;
      FrameLayout saturationButton = ViewBindings.findChildViewById(rootView, id);
      if (saturationButton == null) {
        break missingId;
      }

      id = R.id.saturation_image;
      ImageView saturationImage = ViewBindings.findChildViewById(rootView, id);
      if (saturationImage == null) {
        break missingId;
      }

      id = R.id.temperature_button;
      FrameLayout temperatureButton = ViewBindings.findChildViewById(rootView, id);
      if (temperatureButton == null) {
        break missingId;
      }

      id = R.id.temperature_image;
      ImageView temperatureImage = ViewBindings.findChildViewById(rootView, id);
      if (temperatureImage == null) {
        break missingId;
      }

      id = R.id.tint_button;
      FrameLayout tintButton = ViewBindings.findChildViewById(rootView, id);
      if (tintButton == null) {
        break missingId;
      }

      id = R.id.tint_image;
      ImageView tintImage = ViewBindings.findChildViewById(rootView, id);
      if (tintImage == null) {
        break missingId;
      }

      id = R.id.vibrance_button;
      FrameLayout vibranceButton = ViewBindings.findChildViewById(rootView, id);
      if (vibranceButton == null) {
        break missingId;
      }

      id = R.id.vibrance_image;
      ImageView vibranceImage = ViewBindings.findChildViewById(rootView, id);
      if (vibranceImage == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded; the root cast comes after them, so a
      // missing child is reported before a wrong root type.
      return new ColorAdjustmentsToolbarBinding((ConstraintLayout) rootView, adjustmentSlider,
          adjustmentSliderValue, adjustmentsPager, apply, brightnessButton, brightnessImage, cancel,
          compare, contrastButton, contrastImage, exposureButton, exposureImage, gammaButton,
          gammaImage, hueButton, hueImage, binding_maskingToolbar, saturationButton, saturationImage,
          temperatureButton, temperatureImage, tintButton, tintImage, vibranceButton, vibranceImage);
    }
    // `getResourceName` expands the failing ID to its full `package:type/entry` name, e.g. a
    // missing `hue_image` gives a message ending in `id/hue_image`; `bind` throws rather than
    // returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
