/*
 * Binds the rendering settings layout, a FrameLayout root with a card, two toggle rows and two
 * dropdown rows, into one object with typed fields. Callers get an instance from an inflate
 * overload or from bind on an existing root. bind looks up the five children by id, stopping at
 * the first missing one. It then reuses the root itself for the sixth field, so an instance has no
 * null field.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class RenderingSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledToggleLayout colorDepth64Toggle;

  @NonNull
  public final LabeledDropdownLayout colorModesDropdown;

  @NonNull
  public final LabeledToggleLayout gammaCorrectionToggle;

  @NonNull
  public final LabeledDropdownLayout lowLatencyModesDropdown;

  /**
   * This is the same object as rootView. bind fills it from the root, not from a child lookup.
   */
  @NonNull
  public final FrameLayout renderingSettings;

  private RenderingSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledToggleLayout colorDepth64Toggle,
      @NonNull LabeledDropdownLayout colorModesDropdown,
      @NonNull LabeledToggleLayout gammaCorrectionToggle,
      @NonNull LabeledDropdownLayout lowLatencyModesDropdown,
      @NonNull FrameLayout renderingSettings) {
    this.rootView = rootView;
    this.card = card;
    this.colorDepth64Toggle = colorDepth64Toggle;
    this.colorModesDropdown = colorModesDropdown;
    this.gammaCorrectionToggle = gammaCorrectionToggle;
    this.lowLatencyModesDropdown = lowLatencyModesDropdown;
    this.renderingSettings = renderingSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RenderingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenderingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflater returns the root instead of parent, which bind can
    // cast to FrameLayout. A null parent is allowed here but not together with attachToParent true
    // below.
    View root = inflater.inflate(R.layout.rendering_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RenderingSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The five child lookups run in declaration order. A missing low_latency_modes_dropdown is
    // reported only if the four earlier ids all resolved.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.color_depth_64_toggle;
      LabeledToggleLayout colorDepth64Toggle = ViewBindings.findChildViewById(rootView, id);
      if (colorDepth64Toggle == null) {
        break missingId;
      }

      id = R.id.color_modes_dropdown;
      LabeledDropdownLayout colorModesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (colorModesDropdown == null) {
        break missingId;
      }

      id = R.id.gamma_correction_toggle;
      LabeledToggleLayout gammaCorrectionToggle = ViewBindings.findChildViewById(rootView, id);
      if (gammaCorrectionToggle == null) {
        break missingId;
      }

      id = R.id.low_latency_modes_dropdown;
      LabeledDropdownLayout lowLatencyModesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (lowLatencyModesDropdown == null) {
        break missingId;
      }

      // This is the root cast once more, so renderingSettings and rootView are the same reference
      // and no null check is needed.
      FrameLayout renderingSettings = (FrameLayout) rootView;

      // Like the line above, the cast requires a FrameLayout root and otherwise throws
      // ClassCastException.
      return new RenderingSettingsBinding((FrameLayout) rootView, card, colorDepth64Toggle,
          colorModesDropdown, gammaCorrectionToggle, lowLatencyModesDropdown, renderingSettings);
    }
    // Only a missing child reaches here, because renderingSettings never breaks the block. The
    // message gives the absent id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
