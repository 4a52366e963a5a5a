/*
 * Binds the canvas_preview_settings_view_controller layout, whose single required child is a
 * LabeledToggleLayout under the grayscale_toggle id inside a LinearLayout root. Inflation goes
 * through bind, which returns the binding or throws a NullPointerException naming grayscale_toggle
 * when it is absent.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class CanvasPreviewSettingsViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledToggleLayout grayscaleToggle;

  private CanvasPreviewSettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledToggleLayout grayscaleToggle) {
    this.rootView = rootView;
    this.grayscaleToggle = grayscaleToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CanvasPreviewSettingsViewControllerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves attaching to the caller, who adds getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CanvasPreviewSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.canvas_preview_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CanvasPreviewSettingsViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup can fail, so reaching the code after this block always means
    // grayscale_toggle was not found.
    missingId: {
      id = R.id.grayscale_toggle;
      LabeledToggleLayout grayscaleToggle = ViewBindings.findChildViewById(rootView, id);
      if (grayscaleToggle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new CanvasPreviewSettingsViewControllerBinding((LinearLayout) rootView,
          grayscaleToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
