/*
 * Binds the settings_brush_bleed layout, giving typed access to four sliders, a toggle, an inner
 * settings container and the root. inflate creates the layout and always routes its root through
 * bind, which either returns a complete binding or throws naming the first id it could not
 * resolve. The root is exposed twice, through getRoot and as watercolorSettings, so the two always
 * refer to the same object.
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

public final class SettingsBrushBleedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledSliderLayout bleedOutSlider;

  @NonNull
  public final LabeledSliderLayout dryoutSlider;

  @NonNull
  public final LabeledSliderLayout glazeSlider;

  @NonNull
  public final LabeledSliderLayout mixAmountSlider;

  /**
   * Inner container found under the settings id, separate from the root, which is
   * watercolorSettings.
   */
  @NonNull
  public final LinearLayout settings;

  /**
   * Same instance as rootView, not a separate child, so changing this view, such as hiding it,
   * affects the whole layout.
   */
  @NonNull
  public final LinearLayout watercolorSettings;

  @NonNull
  public final LabeledToggleLayout watercolorToggle;

  private SettingsBrushBleedBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledSliderLayout bleedOutSlider, @NonNull LabeledSliderLayout dryoutSlider,
      @NonNull LabeledSliderLayout glazeSlider, @NonNull LabeledSliderLayout mixAmountSlider,
      @NonNull LinearLayout settings, @NonNull LinearLayout watercolorSettings,
      @NonNull LabeledToggleLayout watercolorToggle) {
    this.rootView = rootView;
    this.bleedOutSlider = bleedOutSlider;
    this.dryoutSlider = dryoutSlider;
    this.glazeSlider = glazeSlider;
    this.mixAmountSlider = mixAmountSlider;
    this.settings = settings;
    this.watercolorSettings = watercolorSettings;
    this.watercolorToggle = watercolorToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBrushBleedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBrushBleedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below so bind receives the layout root; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_brush_bleed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBrushBleedBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so the error path after the block can name the view that
    // failed.
    missingId: {
      id = R.id.bleed_out_slider;
      LabeledSliderLayout bleedOutSlider = ViewBindings.findChildViewById(rootView, id);
      if (bleedOutSlider == null) {
        break missingId;
      }

      id = R.id.dryout_slider;
      LabeledSliderLayout dryoutSlider = ViewBindings.findChildViewById(rootView, id);
      if (dryoutSlider == null) {
        break missingId;
      }

      id = R.id.glaze_slider;
      LabeledSliderLayout glazeSlider = ViewBindings.findChildViewById(rootView, id);
      if (glazeSlider == null) {
        break missingId;
      }

      id = R.id.mix_amount_slider;
      LabeledSliderLayout mixAmountSlider = ViewBindings.findChildViewById(rootView, id);
      if (mixAmountSlider == null) {
        break missingId;
      }

      id = R.id.settings;
      LinearLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      // The root view itself is the watercolor settings container.
      LinearLayout watercolorSettings = (LinearLayout) rootView;

      // The root assignment above cannot fail, so it needs no id and no null check, and the
      // descendant-only lookup could not have returned the root anyway.
      id = R.id.watercolor_toggle;
      LabeledToggleLayout watercolorToggle = ViewBindings.findChildViewById(rootView, id);
      if (watercolorToggle == null) {
        break missingId;
      }

      // rootView is cast twice, for the root and for watercolorSettings, and both casts yield the
      // same object.
      return new SettingsBrushBleedBinding((LinearLayout) rootView, bleedOutSlider, dryoutSlider,
          glazeSlider, mixAmountSlider, settings, watercolorSettings, watercolorToggle);
    }
    // If dryout_slider were missing, id would still hold R.id.dryout_slider from its assignment,
    // so the message would name that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
