/*
 * Holds the four required views of the crop_toolbar layout under a LinearLayout root: two
 * ImageViews and two AutosizeTextViews, found by the ids crop_link_button, crop_rotate_button,
 * crop_size_height_text and crop_size_width_text. inflate creates the tree and passes its root to
 * bind, which either returns the holder or throws a NullPointerException naming the first missing
 * id. The references are final, so a holder always points at the views of the one tree it was
 * bound to.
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

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class CropToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cropLinkButton;

  @NonNull
  public final ImageView cropRotateButton;

  @NonNull
  public final AutosizeTextView cropSizeHeightText;

  @NonNull
  public final AutosizeTextView cropSizeWidthText;

  private CropToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView cropLinkButton,
      @NonNull ImageView cropRotateButton, @NonNull AutosizeTextView cropSizeHeightText,
      @NonNull AutosizeTextView cropSizeWidthText) {
    this.rootView = rootView;
    this.cropLinkButton = cropLinkButton;
    this.cropRotateButton = cropRotateButton;
    this.cropSizeHeightText = cropSizeHeightText;
    this.cropSizeWidthText = cropSizeWidthText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached toolbar. The caller must add getRoot() to a container for it to be shown.
   */
  @NonNull
  public static CropToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is called with attach set to false in every case. When attachToParent is true,
   * the root is added through parent.addView, which needs a non-null parent.
   */
  @NonNull
  public static CropToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.crop_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is link button, rotate button, height text, width text. If both text views are
   * missing, crop_size_height_text is checked first and is the one reported.
   */
  @NonNull
  public static CropToolbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.crop_link_button;
      ImageView cropLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (cropLinkButton == null) {
        break missingId;
      }

      id = R.id.crop_rotate_button;
      ImageView cropRotateButton = ViewBindings.findChildViewById(rootView, id);
      if (cropRotateButton == null) {
        break missingId;
      }

      id = R.id.crop_size_height_text;
      AutosizeTextView cropSizeHeightText = ViewBindings.findChildViewById(rootView, id);
      if (cropSizeHeightText == null) {
        break missingId;
      }

      id = R.id.crop_size_width_text;
      AutosizeTextView cropSizeWidthText = ViewBindings.findChildViewById(rootView, id);
      if (cropSizeWidthText == null) {
        break missingId;
      }

      // Every lookup returned non-null here. The LinearLayout cast throws a ClassCastException if
      // the toolbar root is of another type.
      return new CropToolbarBinding((LinearLayout) rootView, cropLinkButton, cropRotateButton,
          cropSizeHeightText, cropSizeWidthText);
    }
    // The id value left in id is turned into its package:id/entry name, for example ending in
    // id/crop_size_width_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
