/*
 * Binds a layout whose only bound view is its ConstraintLayout root. Because no child is looked
 * up, bind only checks the root for null, casts it and wraps it, and the inflate methods differ
 * just in whether the root gets added to a parent.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvetec.painter.R;

public final class ProjectsViewControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ProjectsViewControllerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.projects_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectsViewControllerBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail here with the message rootView. Without it, the
    // cast below would accept null and the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProjectsViewControllerBinding((ConstraintLayout) rootView);
  }
}
