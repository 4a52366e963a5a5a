/*
 * Binds the companion_settings_item layout to typed references: a switch, two text views, three
 * buttons, and a TableLayout under a FrameLayout root. inflate builds the tree and hands it to
 * bind, which looks up each child by ID in a fixed order. It returns a binding only when all are
 * present, otherwise throwing with the first missing ID. CompanionSettingsBinding reuses bind on
 * its included item, so this layout's requirements also apply to that screen.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSwitch;
import com.dalvetec.painter.R;

public final class CompanionSettingsItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomSwitch activeToggle;

  @NonNull
  public final FrameLayout companionSettingsItem;

  @NonNull
  public final AutosizeTextView description;

  @NonNull
  public final Button installButton;

  @NonNull
  public final Button launchButton;

  @NonNull
  public final AutosizeTextView name;

  @NonNull
  public final TableLayout settings;

  @NonNull
  public final Button uninstallButton;

  /**
   * The three Button parameters and the two AutosizeTextView parameters are positional and share
   * types, so a swap here or in bind compiles but binds the wrong view.
   */
  private CompanionSettingsItemBinding(@NonNull FrameLayout rootView,
      @NonNull CustomSwitch activeToggle, @NonNull FrameLayout companionSettingsItem,
      @NonNull AutosizeTextView description, @NonNull Button installButton,
      @NonNull Button launchButton, @NonNull AutosizeTextView name, @NonNull TableLayout settings,
      @NonNull Button uninstallButton) {
    this.rootView = rootView;
    this.activeToggle = activeToggle;
    this.companionSettingsItem = companionSettingsItem;
    this.description = description;
    this.installButton = installButton;
    this.launchButton = launchButton;
    this.name = name;
    this.settings = settings;
    this.uninstallButton = uninstallButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanionSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanionSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the layout root is returned even when parent is given;
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.companion_settings_item, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanionSettingsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.active_toggle;
      CustomSwitch activeToggle = ViewBindings.findChildViewById(rootView, id);
      if (activeToggle == null) {
        break missingId;
      }

      // Taken by casting the root itself. This happens after active_toggle is found, so a missing
      // toggle is reported before any ClassCastException from a non-FrameLayout root.
      FrameLayout companionSettingsItem = (FrameLayout) rootView;

      id = R.id.description;
      AutosizeTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.install_button;
      Button installButton = ViewBindings.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.launch_button;
      Button launchButton = ViewBindings.findChildViewById(rootView, id);
      if (launchButton == null) {
        break missingId;
      }

      // Lookup order decides the reported ID. If name and settings are both absent, the exception
      // names name, because its check breaks out first.
      id = R.id.name;
      AutosizeTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.settings;
      TableLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.uninstall_button;
      Button uninstallButton = ViewBindings.findChildViewById(rootView, id);
      if (uninstallButton == null) {
        break missingId;
      }

      return new CompanionSettingsItemBinding((FrameLayout) rootView, activeToggle,
          companionSettingsItem, description, installButton, launchButton, name, settings,
          uninstallButton);
    }
    // id still holds the failed lookup's ID here, and getResourceName turns it into
    // package:type/entry form for the unchecked NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
