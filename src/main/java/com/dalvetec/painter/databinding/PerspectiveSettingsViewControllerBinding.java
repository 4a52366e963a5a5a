/*
 * Gives typed access to the views of the perspective_settings_view_controller layout: a
 * LinearLayout root and four FrameLayout/ImageView pairs. inflate creates the view tree and passes
 * its root to bind. bind searches for the eight children one after another and throws naming the
 * first one it cannot find. Only bind calls the private constructor, so every instance holds all
 * eight views.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

@SuppressWarnings("unused")
public final class PerspectiveSettingsViewControllerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout, so a different root type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each button container and its image are found separately from the root, so the image need not
   * be inside this FrameLayout, only somewhere below the root.
   */
  @NonNull
  public final FrameLayout gridButton;

  @NonNull
  public final ImageView gridImage;

  @NonNull
  public final FrameLayout lockButton;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final FrameLayout resetButton;

  @NonNull
  public final ImageView resetImage;

  @NonNull
  public final FrameLayout snapButton;

  @NonNull
  public final ImageView snapImage;

  private PerspectiveSettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout gridButton, @NonNull ImageView gridImage,
      @NonNull FrameLayout lockButton, @NonNull ImageView lockImage,
      @NonNull FrameLayout resetButton, @NonNull ImageView resetImage,
      @NonNull FrameLayout snapButton, @NonNull ImageView snapImage) {
    this.rootView = rootView;
    this.gridButton = gridButton;
    this.gridImage = gridImage;
    this.lockButton = lockButton;
    this.lockImage = lockImage;
    this.resetButton = resetButton;
    this.resetImage = resetImage;
    this.snapButton = snapButton;
    this.snapImage = snapImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PerspectiveSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes from the XML are not turned
    // into layout params; the caller has to set them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PerspectiveSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params of the right type without attaching, and
    // the attach is done below. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.perspective_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PerspectiveSettingsViewControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The lookups go in field order. If only snap_image is absent, seven views are found first and
    // then dropped when the exception is thrown, so no partly filled binding ever escapes.
    missingId: {
      id = R.id.grid_button;
      FrameLayout gridButton = ViewBindings.findChildViewById(rootView, id);
      if (gridButton == null) {
        break missingId;
      }

      id = R.id.grid_image;
      ImageView gridImage = ViewBindings.findChildViewById(rootView, id);
      if (gridImage == null) {
        break missingId;
      }

      id = R.id.lock_button;
      FrameLayout lockButton = ViewBindings.findChildViewById(rootView, id);
      if (lockButton == null) {
        break missingId;
      }

      id = R.id.lock_image;
      ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.reset_button;
      FrameLayout resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.reset_image;
      ImageView resetImage = ViewBindings.findChildViewById(rootView, id);
      if (resetImage == null) {
        break missingId;
      }

      id = R.id.snap_button;
      FrameLayout snapButton = ViewBindings.findChildViewById(rootView, id);
      if (snapButton == null) {
        break missingId;
      }

      id = R.id.snap_image;
      ImageView snapImage = ViewBindings.findChildViewById(rootView, id);
      if (snapImage == null) {
        break missingId;
      }

      return new PerspectiveSettingsViewControllerBinding((LinearLayout) rootView, gridButton,
          gridImage, lockButton, lockImage, resetButton, resetImage, snapButton, snapImage);
    }
    // id holds the lookup that failed, for example R.id.lock_image after grid_button, grid_image
    // and lock_button succeed. getResourceName turns it into package:type/entry text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
