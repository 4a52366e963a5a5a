/*
 * Wraps the project history layout in one object with a typed, non-null field for each of its six
 * bound children, so callers don't look the views up themselves. Both inflate overloads end in
 * bind, and so does any caller that already holds a root. bind resolves every child by id before
 * the private constructor runs, so a built instance holds all six views or bind has thrown.
 * Callers reach the root through getRoot and the children through the public final fields.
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

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.blurview.BlurView;
import com.dalvetec.infinitestudio.ui.carousel.widget.CarouselView;
import com.dalvetec.painter.R;

public final class ProjectHistoryViewControllerBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, the single accessor the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CarouselView carouselView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button restoreButton;

  @NonNull
  public final AutosizeTextView titleLabel;

  private ProjectHistoryViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurView blurView, @NonNull Button cancelButton, @NonNull CarouselView carouselView,
      @NonNull Button deleteButton, @NonNull Button restoreButton,
      @NonNull AutosizeTextView titleLabel) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.cancelButton = cancelButton;
    this.carouselView = carouselView;
    this.deleteButton = deleteButton;
    this.restoreButton = restoreButton;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from the root's layout_*
   * attributes, and nothing is attached.
   */
  @NonNull
  public static ProjectHistoryViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectHistoryViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false still lets the inflater build matching layout
    // params from the parent, and it returns the new root rather than the parent. The add below
    // then does the attaching, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.project_history_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectHistoryViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block straight to the error path. Because id
    // always holds the last id tried, the message names the first missing view in the order below.
    missingId: {
      id = R.id.blur_view;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.carousel_view;
      CarouselView carouselView = ViewBindings.findChildViewById(rootView, id);
      if (carouselView == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.restore_button;
      Button restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      AutosizeTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ProjectHistoryViewControllerBinding((ConstraintLayout) rootView, blurView,
          cancelButton, carouselView, deleteButton, restoreButton, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
