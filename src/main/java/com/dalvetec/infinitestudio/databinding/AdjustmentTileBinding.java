/*
 * Binds adjustment_tile, a LinearLayout holding an image and two text labels. inflate creates the
 * tile, detached unless attachToParent is true. bind resolves adjustment_image, description and
 * text in that order, while the root is used as is and not searched. If any child is absent, bind
 * throws a NullPointerException carrying that child's resource name, so a returned binding always
 * has all three views.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class AdjustmentTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adjustmentImage;

  @NonNull
  public final AutosizeTextView description;

  @NonNull
  public final AutosizeTextView text;

  private AdjustmentTileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView adjustmentImage, @NonNull AutosizeTextView description,
      @NonNull AutosizeTextView text) {
    this.rootView = rootView;
    this.adjustmentImage = adjustmentImage;
    this.description = description;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdjustmentTileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build the root's layout params from.
    // Whoever adds the tile to a container later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdjustmentTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false makes the root's layout params fit parent. The
    // addView below is the only attach, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.adjustment_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdjustmentTileBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // If description is missing, id still holds R.id.description at the break, because
    // adjustment_image was found and text was never searched.
    missingId: {
      id = R.id.adjustment_image;
      ImageView adjustmentImage = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentImage == null) {
        break missingId;
      }

      id = R.id.description;
      AutosizeTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.text;
      AutosizeTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast comes last. A root that is not a LinearLayout passes every lookup and then
      // throws ClassCastException here.
      return new AdjustmentTileBinding((LinearLayout) rootView, adjustmentImage, description,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
