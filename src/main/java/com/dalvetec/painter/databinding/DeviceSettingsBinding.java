/*
 * Binds the device_settings layout to typed final fields: a FrameLayout root holding a toggle, a
 * hardware card and a dropdown. inflate builds the view tree and hands it to bind. bind casts the
 * root first, then looks up the three children by id and throws with the resource name of the
 * first one missing. deviceSettings and getRoot both refer to the root view itself.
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

public final class DeviceSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout deviceSettings;

  @NonNull
  public final LabeledToggleLayout disableBackButtonToggle;

  @NonNull
  public final CardView settingsHardwareCard;

  @NonNull
  public final LabeledDropdownLayout volumeKeysDropdown;

  private DeviceSettingsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout deviceSettings,
      @NonNull LabeledToggleLayout disableBackButtonToggle, @NonNull CardView settingsHardwareCard,
      @NonNull LabeledDropdownLayout volumeKeysDropdown) {
    this.rootView = rootView;
    this.deviceSettings = deviceSettings;
    this.disableBackButtonToggle = disableBackButtonToggle;
    this.settingsHardwareCard = settingsHardwareCard;
    this.volumeKeysDropdown = volumeKeysDropdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; attachToParent alone decides whether
   * the root is added to it, and a true flag needs a non-null parent.
   */
  @NonNull
  public static DeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceSettingsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      // The root is cast before any lookup here, so a root that is not a FrameLayout throws
      // ClassCastException before any missing child can be reported.
      FrameLayout deviceSettings = (FrameLayout) rootView;

      id = R.id.disable_back_button_toggle;
      LabeledToggleLayout disableBackButtonToggle = ViewBindings.findChildViewById(rootView, id);
      if (disableBackButtonToggle == null) {
        break missingId;
      }

      id = R.id.settings_hardware_card;
      CardView settingsHardwareCard = ViewBindings.findChildViewById(rootView, id);
      if (settingsHardwareCard == null) {
        break missingId;
      }

      // This is the last check; reaching the constructor means all three ids resolved, which
      // matches the non-null annotations on the fields.
      id = R.id.volume_keys_dropdown;
      LabeledDropdownLayout volumeKeysDropdown = ViewBindings.findChildViewById(rootView, id);
      if (volumeKeysDropdown == null) {
        break missingId;
      }

      return new DeviceSettingsBinding((FrameLayout) rootView, deviceSettings,
          disableBackButtonToggle, settingsHardwareCard, volumeKeysDropdown);
    }
    // id still holds the constant assigned just before the failed lookup, so the message names
    // that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
