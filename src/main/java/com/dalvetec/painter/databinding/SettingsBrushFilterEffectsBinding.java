/*
 * Binds the settings_brush_filter_effects layout: a selector button, a remove button, an inner
 * settings container and a strength slider, plus the root, exposed both through getRoot and as
 * filterSettings. inflate builds the layout and routes its root into bind, which resolves each
 * required child in order and throws naming the first missing id rather than returning a partial
 * binding.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.R;

public final class SettingsBrushFilterEffectsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button filterEffectsSelector;

  /**
   * Same object as rootView; no separate child view stands behind this field.
   */
  @NonNull
  public final LinearLayout filterSettings;

  @NonNull
  public final Button removeButton;

  /**
   * Child container under the settings id, an id the bleed layout uses for its own inner container
   * too; each lookup is limited to this binding's root, so the two do not clash.
   */
  @NonNull
  public final LinearLayout settings;

  @NonNull
  public final LabeledSliderLayout strengthSlider;

  private SettingsBrushFilterEffectsBinding(@NonNull LinearLayout rootView,
      @NonNull Button filterEffectsSelector, @NonNull LinearLayout filterSettings,
      @NonNull Button removeButton, @NonNull LinearLayout settings,
      @NonNull LabeledSliderLayout strengthSlider) {
    this.rootView = rootView;
    this.filterEffectsSelector = filterEffectsSelector;
    this.filterSettings = filterSettings;
    this.removeButton = removeButton;
    this.settings = settings;
    this.strengthSlider = strengthSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBrushFilterEffectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBrushFilterEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand after inflating so the layout root reaches bind; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_brush_filter_effects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBrushFilterEffectsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_effects_selector;
      Button filterEffectsSelector = ViewBindings.findChildViewById(rootView, id);
      if (filterEffectsSelector == null) {
        break missingId;
      }

      // The root view itself is the filter settings container.
      LinearLayout filterSettings = (LinearLayout) rootView;

      // id still holds the selector's value while the root is assigned and is moved on here,
      // before the next lookup can fail.
      id = R.id.remove_button;
      Button removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.settings;
      LinearLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.strength_slider;
      LabeledSliderLayout strengthSlider = ViewBindings.findChildViewById(rootView, id);
      if (strengthSlider == null) {
        break missingId;
      }

      return new SettingsBrushFilterEffectsBinding((LinearLayout) rootView, filterEffectsSelector,
          filterSettings, removeButton, settings, strengthSlider);
    }
    // With both buttons and the settings container present but no strength slider, id is
    // R.id.strength_slider here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
