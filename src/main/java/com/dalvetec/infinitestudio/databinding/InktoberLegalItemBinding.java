/*
 * Wraps the inktober_legal_item layout, whose FrameLayout root is the only view it exposes. The
 * inflate overloads inflate that layout and pass it to bind, which looks up no children and only
 * checks for a null root before casting it.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvetec.infinitestudio.R;

public final class InktoberLegalItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private InktoberLegalItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InktoberLegalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InktoberLegalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.inktober_legal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InktoberLegalItemBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only guard, giving a NullPointerException named
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with a ClassCastException.
    return new InktoberLegalItemBinding((FrameLayout) rootView);
  }
}
