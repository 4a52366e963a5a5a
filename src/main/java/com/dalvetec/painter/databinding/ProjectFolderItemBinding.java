/*
 * Gives typed access to the views of the project_folder_item layout: a ConstraintLayout root
 * holding a BlurImageView and a Button. inflate passes the new tree to bind. bind finds both
 * children and throws on the first one that is absent, so a built instance never has a null field.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.BlurImageView;
import com.dalvetec.painter.R;

@SuppressWarnings("unused")
public final class ProjectFolderItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind means the root must be a ConstraintLayout, or binding
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurImageView backgroundImage;

  @NonNull
  public final Button button;

  private ProjectFolderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurImageView backgroundImage, @NonNull Button button) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params; the
    // caller sets them when attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectFolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build matching layout params. A null parent with attachToParent true
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.project_folder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectFolderItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // background_image is checked first, so if both children are missing the error names
    // background_image.
    missingId: {
      id = R.id.background_image;
      BlurImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new ProjectFolderItemBinding((ConstraintLayout) rootView, backgroundImage, button);
    }
    // getResourceName gives package:type/entry text, for example ending in ":id/button" when only
    // the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
