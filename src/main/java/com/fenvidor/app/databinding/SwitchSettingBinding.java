/*
 * Gives typed access to the switch_setting layout, a ConstraintLayout root holding a BaseLabel
 * named nameLabel and a BaseSwitch named switchControl. Both inflate methods build the view tree
 * and hand its root to bind, which resolves both children by ID and throws a NullPointerException
 * naming the first one missing; the binding keeps the root for getRoot.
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
import com.fenvidor.app.ui.views.BaseLabel;
import com.fenvidor.app.ui.views.BaseSwitch;

public final class SwitchSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseLabel nameLabel;

  @NonNull
  public final BaseSwitch switchControl;

  private SwitchSettingBinding(@NonNull ConstraintLayout rootView, @NonNull BaseLabel nameLabel,
      @NonNull BaseSwitch switchControl) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
    this.switchControl = switchControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout params; the addView
    // below attaches and needs a non-null parent.
    View root = inflater.inflate(R.layout.switch_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // name_label is checked first, so if name_label is present and switch_control absent, id holds
    // R.id.switch_control at the break and the message names it.
    missingId: {
      id = R.id.name_label;
      BaseLabel nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.switch_control;
      BaseSwitch switchControl = ViewBindings.findChildViewById(rootView, id);
      if (switchControl == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new SwitchSettingBinding((ConstraintLayout) rootView, nameLabel, switchControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
