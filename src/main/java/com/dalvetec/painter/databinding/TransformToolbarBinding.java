/*
 * Binds the transform_toolbar layout: a LinearLayout root with five ImageViews and an
 * ImmersiveSpinner, each found by its ID. Both inflate overloads hand the inflated root to bind,
 * the only caller of the private constructor. bind returns a fully populated binding or throws a
 * NullPointerException naming the first ID, in lookup order, that had no view.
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

import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.dalvetec.painter.R;

public final class TransformToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView flipHorizontal;

  @NonNull
  public final ImageView options;

  @NonNull
  public final ImageView rotate;

  @NonNull
  public final ImageView stamp;

  /**
   * Declared as ImmersiveSpinner, so the view under transform_spinner in the layout must be that
   * class or a subclass, or bind's cast fails.
   */
  @NonNull
  public final ImmersiveSpinner transformSpinner;

  @NonNull
  public final ImageView unlockFrame;

  /**
   * Called only from bind after all six lookups returned a view, so no field is null.
   */
  private TransformToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView flipHorizontal,
      @NonNull ImageView options, @NonNull ImageView rotate, @NonNull ImageView stamp,
      @NonNull ImmersiveSpinner transformSpinner, @NonNull ImageView unlockFrame) {
    this.rootView = rootView;
    this.flipHorizontal = flipHorizontal;
    this.options = options;
    this.rotate = rotate;
    this.stamp = stamp;
    this.transformSpinner = transformSpinner;
    this.unlockFrame = unlockFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransformToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout params and never attaches; when attachToParent is
   * true, the root is added here, so parent must be non-null.
   */
  @NonNull
  public static TransformToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transform_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run flip_horizontal, options, rotate, stamp, transform_spinner, unlock_frame. The root
   * must be a LinearLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static TransformToolbarBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Every null result breaks to the throw with id left at the ID just tried. Example: if stamp
    // is missing, the first three succeed, id becomes R.id.stamp, and stamp is named.
    missingId: {
      id = R.id.flip_horizontal;
      ImageView flipHorizontal = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flipHorizontal == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.rotate;
      ImageView rotate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rotate == null) {
        break missingId;
      }

      id = R.id.stamp;
      ImageView stamp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stamp == null) {
        break missingId;
      }

      // The cast is checked at runtime, so a view of another class under this ID raises
      // ClassCastException rather than the missing-view error.
      id = R.id.transform_spinner;
      ImmersiveSpinner transformSpinner = (ImmersiveSpinner) ViewBindings.findChildViewById(rootView, id);
      if (transformSpinner == null) {
        break missingId;
      }

      id = R.id.unlock_frame;
      ImageView unlockFrame = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (unlockFrame == null) {
        break missingId;
      }

      // Reached only when all six views were found.
      return new TransformToolbarBinding((LinearLayout) rootView, flipHorizontal, options, rotate,
          stamp, transformSpinner, unlockFrame);
    }
    // The message carries the package:type/entry name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
