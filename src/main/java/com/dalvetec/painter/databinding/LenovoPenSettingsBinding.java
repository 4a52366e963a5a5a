/*
 * Binds the pen settings layout, whose FrameLayout root doubles as the companion settings item, to
 * typed fields for three dropdowns and one toggle. inflate builds the tree and passes its root to
 * bind; bind takes the root as companionSettingsItem without a lookup, then finds the four
 * children by id in order and throws naming the first one missing. The root and
 * companionSettingsItem are one view, so getRoot and that field return the same object.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

/**
 * Exposes the root twice, privately through getRoot and publicly as companionSettingsItem.
 */
public final class LenovoPenSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout companionSettingsItem;

  @NonNull
  public final LabeledDropdownLayout doubleTapDropdown;

  @NonNull
  public final LabeledToggleLayout drawingSoundToggle;

  @NonNull
  public final LabeledDropdownLayout penFrictionDropdown;

  @NonNull
  public final LabeledDropdownLayout swipeDropdown;

  /**
   * Private so that only bind creates instances; bind passes the same FrameLayout as rootView and
   * companionSettingsItem.
   */
  private LenovoPenSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout companionSettingsItem, @NonNull LabeledDropdownLayout doubleTapDropdown,
      @NonNull LabeledToggleLayout drawingSoundToggle,
      @NonNull LabeledDropdownLayout penFrictionDropdown,
      @NonNull LabeledDropdownLayout swipeDropdown) {
    this.rootView = rootView;
    this.companionSettingsItem = companionSettingsItem;
    this.doubleTapDropdown = doubleTapDropdown;
    this.drawingSoundToggle = drawingSoundToggle;
    this.penFrictionDropdown = penFrictionDropdown;
    this.swipeDropdown = swipeDropdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LenovoPenSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place the root in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LenovoPenSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind needs to cast to
    // FrameLayout.
    View root = inflater.inflate(R.layout.lenovo_pen_settings, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LenovoPenSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The cast to FrameLayout inside this block runs first, so a root of another type throws
    // ClassCastException before any id is checked.
    missingId: {
      // The root view itself is the companion settings item.
      FrameLayout companionSettingsItem = (FrameLayout) rootView;

      // No lookup is made for the companion item, since findChildViewById searches only below the
      // root and would not find the root's own id.
      id = R.id.double_tap_dropdown;
      LabeledDropdownLayout doubleTapDropdown = ViewBindings.findChildViewById(rootView, id);
      if (doubleTapDropdown == null) {
        break missingId;
      }

      id = R.id.drawing_sound_toggle;
      LabeledToggleLayout drawingSoundToggle = ViewBindings.findChildViewById(rootView, id);
      if (drawingSoundToggle == null) {
        break missingId;
      }

      id = R.id.pen_friction_dropdown;
      LabeledDropdownLayout penFrictionDropdown = ViewBindings.findChildViewById(rootView, id);
      if (penFrictionDropdown == null) {
        break missingId;
      }

      id = R.id.swipe_dropdown;
      LabeledDropdownLayout swipeDropdown = ViewBindings.findChildViewById(rootView, id);
      if (swipeDropdown == null) {
        break missingId;
      }

      // The second cast yields the same object as companionSettingsItem, so both fields refer to
      // one view.
      return new LenovoPenSettingsBinding((FrameLayout) rootView, companionSettingsItem,
          doubleTapDropdown, drawingSoundToggle, penFrictionDropdown, swipeDropdown);
    }
    // id holds the first id not found; for example, a missing swipe_dropdown leaves id at
    // R.id.swipe_dropdown, and the message gives its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
