/*
 * Wraps the select_color_range_toolbar layout, whose LinearLayout root is the only view it
 * exposes; no children are looked up by ID.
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
 * Binding for select_color_range_toolbar, the colour range row of the selection toolbar.
 */
public final class SelectColorRangeToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SelectColorRangeToolbarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectColorRangeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectColorRangeToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached separately, only on request. A true flag with a null parent
    // throws from addView.
    View root = inflater.inflate(R.layout.select_color_range_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectColorRangeToolbarBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only failure bind checks for. It is reported by
    // the parameter name, not as a missing view ID.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout makes this cast throw ClassCastException.
    return new SelectColorRangeToolbarBinding((LinearLayout) rootView);
  }
}
