/*
 * Gives typed access to the slider_setting layout, a ConstraintLayout root holding a BaseSlider
 * named sliderControl and two BaseLabels, nameLabel and sliderValue. Both inflate methods build
 * the view tree and pass its root to bind, which looks up all three children by ID and throws a
 * NullPointerException naming the first missing one. The two labels share a type and are told
 * apart only by ID.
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
import com.fenvidor.app.ui.views.BaseSlider;

public final class SliderSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseLabel nameLabel;

  @NonNull
  public final BaseSlider sliderControl;

  @NonNull
  public final BaseLabel sliderValue;

  private SliderSettingBinding(@NonNull ConstraintLayout rootView, @NonNull BaseLabel nameLabel,
      @NonNull BaseSlider sliderControl, @NonNull BaseLabel sliderValue) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
    this.sliderControl = sliderControl;
    this.sliderValue = sliderValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is a separate addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.slider_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run name_label, slider_control, slider_value; with the first two present and
    // slider_value absent, the break leaves id at R.id.slider_value, so the message names it.
    missingId: {
      id = R.id.name_label;
      BaseLabel nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.slider_control;
      BaseSlider sliderControl = ViewBindings.findChildViewById(rootView, id);
      if (sliderControl == null) {
        break missingId;
      }

      id = R.id.slider_value;
      BaseLabel sliderValue = ViewBindings.findChildViewById(rootView, id);
      if (sliderValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new SliderSettingBinding((ConstraintLayout) rootView, nameLabel, sliderControl,
          sliderValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
