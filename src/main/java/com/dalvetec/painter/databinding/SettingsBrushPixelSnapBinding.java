/*
 * Gives typed access to the pixel snap brush settings layout: two sliders, two toggles, an inner
 * settings row and the root row. inflate builds the tree from R.layout.settings_brush_pixel_snap
 * and passes it to bind. bind requires all five children by id and treats the root itself as the
 * screentone settings container. A binding is returned only when every lookup succeeds; otherwise
 * a NullPointerException names the first missing id.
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

public final class SettingsBrushPixelSnapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledSliderLayout angleSlider;

  @NonNull
  public final LabeledToggleLayout scaleWithSizeToggle;

  /**
   * Refers to the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout screentoneSettings;

  @NonNull
  public final LabeledToggleLayout screentoneToggle;

  @NonNull
  public final LinearLayout settings;

  @NonNull
  public final LabeledSliderLayout spacingSlider;

  private SettingsBrushPixelSnapBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledSliderLayout angleSlider,
      @NonNull LabeledToggleLayout scaleWithSizeToggle, @NonNull LinearLayout screentoneSettings,
      @NonNull LabeledToggleLayout screentoneToggle, @NonNull LinearLayout settings,
      @NonNull LabeledSliderLayout spacingSlider) {
    this.rootView = rootView;
    this.angleSlider = angleSlider;
    this.scaleWithSizeToggle = scaleWithSizeToggle;
    this.screentoneSettings = screentoneSettings;
    this.screentoneToggle = screentoneToggle;
    this.settings = settings;
    this.spacingSlider = spacingSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBrushPixelSnapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBrushPixelSnapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through addView after inflation, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.settings_brush_pixel_snap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBrushPixelSnapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.angle_slider;
      LabeledSliderLayout angleSlider = ViewBindings.findChildViewById(rootView, id);
      if (angleSlider == null) {
        break missingId;
      }

      id = R.id.scale_with_size_toggle;
      LabeledToggleLayout scaleWithSizeToggle = ViewBindings.findChildViewById(rootView, id);
      if (scaleWithSizeToggle == null) {
        break missingId;
      }

      // Cast rather than looked up, because the root holds this id and child lookups never match
      // the root. Placing the cast between lookups leaves the failure order unchanged: angle,
      // scale toggle, screentone toggle, settings, spacing.
      LinearLayout screentoneSettings = (LinearLayout) rootView;

      id = R.id.screentone_toggle;
      LabeledToggleLayout screentoneToggle = ViewBindings.findChildViewById(rootView, id);
      if (screentoneToggle == null) {
        break missingId;
      }

      id = R.id.settings;
      LinearLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.spacing_slider;
      LabeledSliderLayout spacingSlider = ViewBindings.findChildViewById(rootView, id);
      if (spacingSlider == null) {
        break missingId;
      }

      return new SettingsBrushPixelSnapBinding((LinearLayout) rootView, angleSlider,
          scaleWithSizeToggle, screentoneSettings, screentoneToggle, settings, spacingSlider);
    }
    // If both scale_with_size_toggle and spacing_slider are absent, the lookups stop at the scale
    // toggle. The message then names only that id, and the spacing slider is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
