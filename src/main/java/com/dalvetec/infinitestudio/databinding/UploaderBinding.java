/*
 * Binds the uploader layout: a FrameLayout root containing an ImageView uploadImage, a
 * RippleBackground uploadRipple from the skyfishjy ripple library, a RelativeLayout uploadSuccess
 * and an AutosizeTextView uploadText. Both inflate overloads create the tree and finish in bind,
 * which resolves the four children by id and throws if any is absent. Callers reach every child
 * through the public final fields and reach the FrameLayout through getRoot.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.skyfishjy.library.RippleBackground;

public final class UploaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView uploadImage;

  @NonNull
  public final RippleBackground uploadRipple;

  @NonNull
  public final RelativeLayout uploadSuccess;

  @NonNull
  public final AutosizeTextView uploadText;

  private UploaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView uploadImage,
      @NonNull RippleBackground uploadRipple, @NonNull RelativeLayout uploadSuccess,
      @NonNull AutosizeTextView uploadText) {
    this.rootView = rootView;
    this.uploadImage = uploadImage;
    this.uploadRipple = uploadRipple;
    this.uploadSuccess = uploadSuccess;
    this.uploadText = uploadText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding happens below and only when
    // attachToParent is true, so the same root view is bound either way.
    View root = inflater.inflate(R.layout.uploader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploaderBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    // Lookups run in the order upload_image, upload_ripple, upload_success, upload_text. The first
    // null skips past the constructor call with id left at that view's id.
    missingId: {
      id = R.id.upload_image;
      ImageView uploadImage = ViewBindings.findChildViewById(rootView, id);
      if (uploadImage == null) {
        break missingId;
      }

      id = R.id.upload_ripple;
      RippleBackground uploadRipple = ViewBindings.findChildViewById(rootView, id);
      if (uploadRipple == null) {
        break missingId;
      }

      id = R.id.upload_success;
      RelativeLayout uploadSuccess = ViewBindings.findChildViewById(rootView, id);
      if (uploadSuccess == null) {
        break missingId;
      }

      id = R.id.upload_text;
      AutosizeTextView uploadText = ViewBindings.findChildViewById(rootView, id);
      if (uploadText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new UploaderBinding((FrameLayout) rootView, uploadImage, uploadRipple, uploadSuccess,
          uploadText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
