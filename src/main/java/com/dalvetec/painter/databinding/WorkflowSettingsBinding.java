/*
 * Gives typed access to the workflow_settings layout: a FrameLayout root with a CardView and two
 * LabeledToggleLayout controls, rotate_canvas_toggle and show_layer_changes_toggle. inflate
 * creates the tree detached, optionally adds it to a parent, and returns bind applied to the root.
 * bind resolves the three children in order and throws on the first one missing.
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

/**
 * Binding for workflow_settings: the canvas rotation and layer change toggles.
 */
public final class WorkflowSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledToggleLayout rotateCanvasToggle;

  /**
   * Both toggles have the same type, so only their IDs tell them apart during lookup.
   */
  @NonNull
  public final LabeledToggleLayout showLayerChangesToggle;

  private WorkflowSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledToggleLayout rotateCanvasToggle,
      @NonNull LabeledToggleLayout showLayerChangesToggle) {
    this.rootView = rootView;
    this.card = card;
    this.rotateCanvasToggle = rotateCanvasToggle;
    this.showLayerChangesToggle = showLayerChangesToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkflowSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkflowSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout root. attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.workflow_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkflowSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the first ID not found. If
    // rotate_canvas_toggle is missing, show_layer_changes_toggle is never searched and the message
    // names rotate_canvas_toggle.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.rotate_canvas_toggle;
      LabeledToggleLayout rotateCanvasToggle = ViewBindings.findChildViewById(rootView, id);
      if (rotateCanvasToggle == null) {
        break missingId;
      }

      id = R.id.show_layer_changes_toggle;
      LabeledToggleLayout showLayerChangesToggle = ViewBindings.findChildViewById(rootView, id);
      if (showLayerChangesToggle == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout. All three children are non-null here.
      return new WorkflowSettingsBinding((FrameLayout) rootView, card, rotateCanvasToggle,
          showLayerChangesToggle);
    }
    // The numeric ID is turned into its resource name so the failure is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
