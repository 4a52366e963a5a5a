/*
 * Wraps the brush_settings_dynamics root as a LinearLayout; no child views are bound, so bind only
 * checks and casts the root that inflate produces.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvetec.painter.R;

/**
 * Binding for brush_settings_dynamics, the dynamics section of the global brush settings.
 */
public final class BrushSettingsDynamicsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BrushSettingsDynamicsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushSettingsDynamicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushSettingsDynamicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false so the inflater can still give the root layout
    // params for parent's type, while the returned view is the layout root and not parent.
    View root = inflater.inflate(R.layout.brush_settings_dynamics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushSettingsDynamicsBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull is not enforced at run time; the message names the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BrushSettingsDynamicsBinding((LinearLayout) rootView);
  }
}
