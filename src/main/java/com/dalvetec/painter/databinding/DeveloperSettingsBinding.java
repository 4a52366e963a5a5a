/*
 * Holds typed references to the views of the developer_settings layout: a FrameLayout root holding
 * a card, a toggle, a RecyclerView and a dropdown. Both inflate overloads end in bind, which looks
 * up each child by id under the root. It returns a binding only when all four children are found;
 * otherwise it throws, naming the first missing id. The root object also fills the
 * developerSettings field, so that field and getRoot return the same view.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class DeveloperSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledToggleLayout debugUiPressToggle;

  @NonNull
  public final FrameLayout developerSettings;

  @NonNull
  public final RecyclerView settingsCollection;

  @NonNull
  public final LabeledDropdownLayout testVersionDropdown;

  /**
   * Private, so bind is the only way to build one, and every argument has already been checked for
   * null there.
   */
  private DeveloperSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledToggleLayout debugUiPressToggle, @NonNull FrameLayout developerSettings,
      @NonNull RecyclerView settingsCollection, @NonNull LabeledDropdownLayout testVersionDropdown) {
    this.rootView = rootView;
    this.card = card;
    this.debugUiPressToggle = debugUiPressToggle;
    this.developerSettings = developerSettings;
    this.settingsCollection = settingsCollection;
    this.testVersionDropdown = testVersionDropdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeveloperSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeveloperSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachment off lets the inflater size the root from the parent's layout
    // params without adding it. The add happens by hand just below, so a true flag with a null
    // parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.developer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeveloperSettingsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Lookups run in field order and stop at the first miss. For example, if card is found but
    // debug_ui_press_toggle is not, id holds R.id.debug_ui_press_toggle and the two later views
    // are never searched.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.debug_ui_press_toggle;
      LabeledToggleLayout debugUiPressToggle = ViewBindings.findChildViewById(rootView, id);
      if (debugUiPressToggle == null) {
        break missingId;
      }

      // The root itself stands for developerSettings. This cast comes after the first two lookups,
      // so a root that is not a FrameLayout and also lacks a card reports the missing view rather
      // than a ClassCastException.
      FrameLayout developerSettings = (FrameLayout) rootView;

      id = R.id.settings_collection;
      RecyclerView settingsCollection = ViewBindings.findChildViewById(rootView, id);
      if (settingsCollection == null) {
        break missingId;
      }

      id = R.id.test_version_dropdown;
      LabeledDropdownLayout testVersionDropdown = ViewBindings.findChildViewById(rootView, id);
      if (testVersionDropdown == null) {
        break missingId;
      }

      return new DeveloperSettingsBinding((FrameLayout) rootView, card, debugUiPressToggle,
          developerSettings, settingsCollection, testVersionDropdown);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message; id
    // was set just before the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
