/*
 * Binds the settings_brush layout: bind looks up the advanced toggle image and the brush settings
 * container beneath the root, and inflate creates that root and passes it to bind. The result is
 * immutable and every field is non-null, because bind throws rather than returning a partial
 * binding.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class SettingsBrushBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView advancedToggle;

  @NonNull
  public final LinearLayout brushSettingsContainer;

  private SettingsBrushBinding(@NonNull LinearLayout rootView, @NonNull ImageView advancedToggle,
      @NonNull LinearLayout brushSettingsContainer) {
    this.rootView = rootView;
    this.advancedToggle = advancedToggle;
    this.brushSettingsContainer = brushSettingsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBrushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBrushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the layout root rather than parent reaches bind; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_brush, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBrushBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.advanced_toggle;
      ImageView advancedToggle = ViewBindings.findChildViewById(rootView, id);
      if (advancedToggle == null) {
        break missingId;
      }

      id = R.id.brush_settings_container;
      LinearLayout brushSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (brushSettingsContainer == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; brushSettingsContainer is a separate descendant
      // found by id.
      return new SettingsBrushBinding((LinearLayout) rootView, advancedToggle,
          brushSettingsContainer);
    }
    // Reports the first missing id in lookup order, and advanced_toggle is checked before
    // brush_settings_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
