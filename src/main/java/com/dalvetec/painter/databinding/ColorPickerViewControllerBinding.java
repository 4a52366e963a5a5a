/*
 * Binds the color picker view controller layout: a `FrameLayout` root with a child `FrameLayout`
 * whose ID is `color_wheel`. `bind` resolves `color_wheel` by ID and exposes the root both through
 * `getRoot` and as the public `colorsContainer` field. If `color_wheel` is absent, `bind` throws a
 * `NullPointerException` naming it.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class ColorPickerViewControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout colorWheel;

  /**
   * Refers to the root view itself, the same object `getRoot` returns, not a separate child.
   */
  @NonNull
  public final FrameLayout colorsContainer;

  private ColorPickerViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout colorWheel, @NonNull FrameLayout colorsContainer) {
    this.rootView = rootView;
    this.colorWheel = colorWheel;
    this.colorsContainer = colorsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the picker's own root reaches `bind`; attaching through `addView` needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.color_picker_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerViewControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.color_wheel;
      FrameLayout colorWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorWheel == null) {
        break missingId;
      }

      // Taken by casting the root after the `color_wheel` lookup, so a wrong root type fails only
      // once the wheel was found.
      FrameLayout colorsContainer = (FrameLayout) rootView;

      return new ColorPickerViewControllerBinding((FrameLayout) rootView, colorWheel,
          colorsContainer);
    }
    // `color_wheel` is the only looked-up ID, so it is always the one named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
