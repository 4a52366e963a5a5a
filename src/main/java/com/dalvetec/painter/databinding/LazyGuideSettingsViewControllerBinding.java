/*
 * Binds the lazy_guide_settings_view_controller layout, a LinearLayout root holding a settings
 * table, a labeled toggle and a labeled slider, to typed fields. Both inflate methods end in bind,
 * which finds the three children by id in order and throws naming the first one it cannot find.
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

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

/**
 * Instances are built only by bind, which passes the constructor three views already checked
 * against null.
 */
public final class LazyGuideSettingsViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cursorSettingsTable;

  @NonNull
  public final LabeledToggleLayout elasticToggle;

  @NonNull
  public final LabeledSliderLayout radiusSlider;

  private LazyGuideSettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cursorSettingsTable, @NonNull LabeledToggleLayout elasticToggle,
      @NonNull LabeledSliderLayout radiusSlider) {
    this.rootView = rootView;
    this.cursorSettingsTable = cursorSettingsTable;
    this.elasticToggle = elasticToggle;
    this.radiusSlider = radiusSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LazyGuideSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LazyGuideSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only; attaching happens in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.lazy_guide_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LazyGuideSettingsViewControllerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each failed lookup breaks out to the exception below; the return at the end of the block is
    // the only way to skip it.
    missingId: {
      // The children are searched below the root, so cursor_settings_table must be a descendant
      // and not the root itself.
      id = R.id.cursor_settings_table;
      LinearLayout cursorSettingsTable = ViewBindings.findChildViewById(rootView, id);
      if (cursorSettingsTable == null) {
        break missingId;
      }

      id = R.id.elastic_toggle;
      LabeledToggleLayout elasticToggle = ViewBindings.findChildViewById(rootView, id);
      if (elasticToggle == null) {
        break missingId;
      }

      id = R.id.radius_slider;
      LabeledSliderLayout radiusSlider = ViewBindings.findChildViewById(rootView, id);
      if (radiusSlider == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException after all three
      // lookups have succeeded.
      return new LazyGuideSettingsViewControllerBinding((LinearLayout) rootView,
          cursorSettingsTable, elasticToggle, radiusSlider);
    }
    // If, say, radius_slider is absent, id ends as R.id.radius_slider and the message gives its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
