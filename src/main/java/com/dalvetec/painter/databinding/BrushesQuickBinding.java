/*
 * Wraps the brushes_quick layout, whose root FrameLayout is the only view it exposes, so bind just
 * checks and casts the given view instead of looking up any children.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvetec.painter.R;

public final class BrushesQuickBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BrushesQuickBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushesQuickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushesQuickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.brushes_quick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushesQuickBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this check is what rejects a null view. It throws
    // before the cast rather than building a binding around null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BrushesQuickBinding((FrameLayout) rootView);
  }
}
