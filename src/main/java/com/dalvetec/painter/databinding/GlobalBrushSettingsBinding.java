/*
 * Binds the global_brush_settings layout: a FrameLayout root with a card, two labeled toggles and
 * an included dynamics section. Both inflate overloads inflate the tree unattached and pass it to
 * bind, which checks each required view in order and throws a NullPointerException naming the
 * first ID it cannot find. The dynamics section is wrapped in its own
 * BrushSettingsDynamicsBinding, so its checks run inside this bind, and the root is also exposed
 * as the globalBrushSettings field.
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

import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class GlobalBrushSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledToggleLayout drawCursorToggle;

  /**
   * The same object as the root, set by a cast in bind rather than by an ID lookup.
   */
  @NonNull
  public final FrameLayout globalBrushSettings;

  /**
   * A nested binding built from the view under R.id.global_dynamics, giving access to that
   * section's own children.
   */
  @NonNull
  public final BrushSettingsDynamicsBinding globalDynamics;

  @NonNull
  public final LabeledToggleLayout shapeDetectionToggle;

  private GlobalBrushSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledToggleLayout drawCursorToggle, @NonNull FrameLayout globalBrushSettings,
      @NonNull BrushSettingsDynamicsBinding globalDynamics,
      @NonNull LabeledToggleLayout shapeDetectionToggle) {
    this.rootView = rootView;
    this.card = card;
    this.drawCursorToggle = drawCursorToggle;
    this.globalBrushSettings = globalBrushSettings;
    this.globalDynamics = globalDynamics;
    this.shapeDetectionToggle = shapeDetectionToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobalBrushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobalBrushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is this layout's own top view; attaching by hand needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.global_brush_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobalBrushSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.draw_cursor_toggle;
      LabeledToggleLayout drawCursorToggle = ViewBindings.findChildViewById(rootView, id);
      if (drawCursorToggle == null) {
        break missingId;
      }

      // Uses the root directly, so id keeps R.id.draw_cursor_toggle; a non-FrameLayout root throws
      // a ClassCastException here, before the dynamics lookup.
      FrameLayout globalBrushSettings = (FrameLayout) rootView;

      id = R.id.global_dynamics;
      View globalDynamics = ViewBindings.findChildViewById(rootView, id);
      if (globalDynamics == null) {
        break missingId;
      }
      // The nested bind runs before shape_detection_toggle is checked, so a fault inside the
      // dynamics section is reported first, from BrushSettingsDynamicsBinding.bind, even if the
      // toggle is also missing.
      BrushSettingsDynamicsBinding binding_globalDynamics = BrushSettingsDynamicsBinding.bind(globalDynamics);

      id = R.id.shape_detection_toggle;
      LabeledToggleLayout shapeDetectionToggle = ViewBindings.findChildViewById(rootView, id);
      if (shapeDetectionToggle == null) {
        break missingId;
      }

      // rootView and globalBrushSettings receive the same FrameLayout.
      return new GlobalBrushSettingsBinding((FrameLayout) rootView, card, drawCursorToggle,
          globalBrushSettings, binding_globalDynamics, shapeDetectionToggle);
    }
    // Only failures in this method's own lookups reach here; a view missing inside the dynamics
    // section throws from the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
