/*
 * Binds the tool_settings_view_controller layout, a FrameLayout root holding one LinearLayout
 * found under settings_container. Both inflate overloads end in bind. It returns a binding only
 * when that container is found and otherwise throws a NullPointerException naming its ID.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class ToolSettingsViewControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout settingsContainer;

  private ToolSettingsViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout settingsContainer) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so parent must be non-null then; inflation itself
   * never attaches.
   */
  @NonNull
  public static ToolSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tool_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout and the found view a LinearLayout, or a cast throws
   * ClassCastException.
   */
  @NonNull
  public static ToolSettingsViewControllerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // With one lookup, the only way to reach the throw is a null settings_container.
    missingId: {
      id = R.id.settings_container;
      LinearLayout settingsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      // The cast root is stored as rootView and returned by getRoot.
      return new ToolSettingsViewControllerBinding((FrameLayout) rootView, settingsContainer);
    }
    // getResourceName turns the ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
