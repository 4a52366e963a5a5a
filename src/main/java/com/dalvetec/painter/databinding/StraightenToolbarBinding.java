/*
 * Gives typed access to the straighten toolbar, a LinearLayout root holding four ImageView
 * buttons: horizontal, vertical, rotate and reset. inflate builds R.layout.straighten_toolbar and
 * passes it to bind, which requires all four ids and throws for the first one missing.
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

import com.dalvetec.painter.R;

public final class StraightenToolbarBinding implements ViewBinding {
  /**
   * Exposed through getRoot, typed as LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView horizontalButton;

  @NonNull
  public final ImageView resetButton;

  @NonNull
  public final ImageView rotateButton;

  @NonNull
  public final ImageView verticalButton;

  private StraightenToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView horizontalButton, @NonNull ImageView resetButton,
      @NonNull ImageView rotateButton, @NonNull ImageView verticalButton) {
    this.rootView = rootView;
    this.horizontalButton = horizontalButton;
    this.resetButton = resetButton;
    this.rotateButton = rotateButton;
    this.verticalButton = verticalButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StraightenToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StraightenToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached only by the addView below, so a null parent with attachToParent true
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.straighten_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StraightenToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order horizontal, reset, rotate, vertical; the first null ends the block
      // with id naming that button.
      id = R.id.horizontal_button;
      ImageView horizontalButton = ViewBindings.findChildViewById(rootView, id);
      if (horizontalButton == null) {
        break missingId;
      }

      id = R.id.reset_button;
      ImageView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.rotate_button;
      ImageView rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.vertical_button;
      ImageView verticalButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalButton == null) {
        break missingId;
      }

      // All four buttons share the ImageView type, so passing them in another order would still
      // compile while mixing up the fields. The argument order must match the constructor's
      // parameters.
      return new StraightenToolbarBinding((LinearLayout) rootView, horizontalButton, resetButton,
          rotateButton, verticalButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the failed integer id into its full resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
