/*
 * Wraps the color_render_orb_view_controller root as a FrameLayout and binds no child views, so
 * the binding's only use is reaching that root through getRoot.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvetec.painter.R;

/**
 * Binding for color_render_orb_view_controller, the container of the rendered colour orb.
 */
public final class ColorRenderOrbViewControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ColorRenderOrbViewControllerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorRenderOrbViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorRenderOrbViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root even when attachToParent is true, because attaching is done
    // separately by addView below, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.color_render_orb_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorRenderOrbViewControllerBinding bind(@NonNull View rootView) {
    // Raises a NullPointerException with the parameter name before the cast, since the annotation
    // alone does not stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ColorRenderOrbViewControllerBinding((FrameLayout) rootView);
  }
}
