/*
 * Gives typed access to the dropdown_setting layout, a ConstraintLayout root holding a
 * BaseDropdown named dropdownControl and a BaseLabel named nameLabel. Both inflate methods build
 * the view tree and pass its root to bind, which resolves both children by ID and throws a
 * NullPointerException naming the first missing one; the returned binding holds the root for
 * getRoot.
 */
package com.fenvidor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvidor.app.R;
import com.fenvidor.app.ui.views.BaseDropdown;
import com.fenvidor.app.ui.views.BaseLabel;

public final class DropdownSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseDropdown dropdownControl;

  @NonNull
  public final BaseLabel nameLabel;

  private DropdownSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseDropdown dropdownControl, @NonNull BaseLabel nameLabel) {
    this.rootView = rootView;
    this.dropdownControl = dropdownControl;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout params; the addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.dropdown_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // dropdown_control is looked up before name_label, so if both are missing the message names
    // dropdown_control, because id still holds that ID at the first break.
    missingId: {
      id = R.id.dropdown_control;
      BaseDropdown dropdownControl = ViewBindings.findChildViewById(rootView, id);
      if (dropdownControl == null) {
        break missingId;
      }

      id = R.id.name_label;
      BaseLabel nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new DropdownSettingBinding((ConstraintLayout) rootView, dropdownControl, nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
