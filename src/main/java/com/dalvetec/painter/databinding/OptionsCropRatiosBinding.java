/*
 * Gives typed access to the twelve views of the options_crop_ratios layout: six FrameLayout
 * buttons, each paired with an ImageView. The inflate overloads inflate the layout and hand its
 * root to bind. bind looks up every child in turn, stops at the first one not found, and wraps
 * them all in a binding whose fields never change after construction.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class OptionsCropRatiosBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot and typed as FrameLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each button field is followed by its image field. bind looks up the two separately by id, so
   * nothing here requires the image to sit inside its button.
   */
  @NonNull
  public final FrameLayout ratio11Button;

  @NonNull
  public final ImageView ratio11Image;

  @NonNull
  public final FrameLayout ratio169Button;

  @NonNull
  public final ImageView ratio169Image;

  @NonNull
  public final FrameLayout ratio21Button;

  @NonNull
  public final ImageView ratio21Image;

  @NonNull
  public final FrameLayout ratio32Button;

  @NonNull
  public final ImageView ratio32Image;

  @NonNull
  public final FrameLayout ratio43Button;

  @NonNull
  public final ImageView ratio43Image;

  @NonNull
  public final FrameLayout ratioCustomButton;

  @NonNull
  public final ImageView ratioCustomImage;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private OptionsCropRatiosBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout ratio11Button, @NonNull ImageView ratio11Image,
      @NonNull FrameLayout ratio169Button, @NonNull ImageView ratio169Image,
      @NonNull FrameLayout ratio21Button, @NonNull ImageView ratio21Image,
      @NonNull FrameLayout ratio32Button, @NonNull ImageView ratio32Image,
      @NonNull FrameLayout ratio43Button, @NonNull ImageView ratio43Image,
      @NonNull FrameLayout ratioCustomButton, @NonNull ImageView ratioCustomImage) {
    this.rootView = rootView;
    this.ratio11Button = ratio11Button;
    this.ratio11Image = ratio11Image;
    this.ratio169Button = ratio169Button;
    this.ratio169Image = ratio169Image;
    this.ratio21Button = ratio21Button;
    this.ratio21Image = ratio21Image;
    this.ratio32Button = ratio32Button;
    this.ratio32Image = ratio32Image;
    this.ratio43Button = ratio43Button;
    this.ratio43Image = ratio43Image;
    this.ratioCustomButton = ratioCustomButton;
    this.ratioCustomImage = ratioCustomImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsCropRatiosBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so no parent supplies layout params for the inflated root and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsCropRatiosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; attaching, when asked, is a separate addView,
    // and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.options_crop_ratios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsCropRatiosBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // Lookups follow alphabetical order of the id names, from ratio_1_1_button to
      // ratio_custom_image, so the error reports the first missing view in that order. A view
      // found under an id but of another type throws ClassCastException when it is assigned to its
      // typed local.
      id = R.id.ratio_1_1_button;
      FrameLayout ratio11Button = ViewBindings.findChildViewById(rootView, id);
      if (ratio11Button == null) {
        break missingId;
      }

      id = R.id.ratio_1_1_image;
      ImageView ratio11Image = ViewBindings.findChildViewById(rootView, id);
      if (ratio11Image == null) {
        break missingId;
      }

      id = R.id.ratio_16_9_button;
      FrameLayout ratio169Button = ViewBindings.findChildViewById(rootView, id);
      if (ratio169Button == null) {
        break missingId;
      }

      id = R.id.ratio_16_9_image;
      ImageView ratio169Image = ViewBindings.findChildViewById(rootView, id);
      if (ratio169Image == null) {
        break missingId;
      }

      id = R.id.ratio_2_1_button;
      FrameLayout ratio21Button = ViewBindings.findChildViewById(rootView, id);
      if (ratio21Button == null) {
        break missingId;
      }

      id = R.id.ratio_2_1_image;
      ImageView ratio21Image = ViewBindings.findChildViewById(rootView, id);
      if (ratio21Image == null) {
        break missingId;
      }

      id = R.id.ratio_3_2_button;
      FrameLayout ratio32Button = ViewBindings.findChildViewById(rootView, id);
      if (ratio32Button == null) {
        break missingId;
      }

      id = R.id.ratio_3_2_image;
      ImageView ratio32Image = ViewBindings.findChildViewById(rootView, id);
      if (ratio32Image == null) {
        break missingId;
      }

      id = R.id.ratio_4_3_button;
      FrameLayout ratio43Button = ViewBindings.findChildViewById(rootView, id);
      if (ratio43Button == null) {
        break missingId;
      }

      id = R.id.ratio_4_3_image;
      ImageView ratio43Image = ViewBindings.findChildViewById(rootView, id);
      if (ratio43Image == null) {
        break missingId;
      }

      id = R.id.ratio_custom_button;
      FrameLayout ratioCustomButton = ViewBindings.findChildViewById(rootView, id);
      if (ratioCustomButton == null) {
        break missingId;
      }

      id = R.id.ratio_custom_image;
      ImageView ratioCustomImage = ViewBindings.findChildViewById(rootView, id);
      if (ratioCustomImage == null) {
        break missingId;
      }

      // The root is cast only after all twelve children are found. A root that is not a
      // FrameLayout therefore throws ClassCastException instead of the missing-view error.
      return new OptionsCropRatiosBinding((FrameLayout) rootView, ratio11Button, ratio11Image,
          ratio169Button, ratio169Image, ratio21Button, ratio21Image, ratio32Button, ratio32Image,
          ratio43Button, ratio43Image, ratioCustomButton, ratioCustomImage);
    }
    // For example, if every view up to ratio_3_2_button exists but ratio_3_2_image does not, id
    // was last set to R.id.ratio_3_2_image before the break, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
