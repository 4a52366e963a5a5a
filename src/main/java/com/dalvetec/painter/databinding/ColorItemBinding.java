/*
 * Binds a single color item layout, whose `ConstraintLayout` root holds one `ColorSwatchView`.
 * `inflate` builds `R.layout.color_item` and `bind` resolves `color_view`, throwing a
 * `NullPointerException` that names the ID if it is absent.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.ColorSwatchView;
import com.dalvetec.painter.R;

public final class ColorItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorSwatchView colorView;

  private ColorItemBinding(@NonNull ConstraintLayout rootView, @NonNull ColorSwatchView colorView) {
    this.rootView = rootView;
    this.colorView = colorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so `root` is the item's own root; with `attachToParent` true
    // the parent must be non-null for `addView`.
    View root = inflater.inflate(R.layout.color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, any break here means `color_view` was absent.
    missingId: {
      id = R.id.color_view;
      ColorSwatchView colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      // The root itself is never searched for, only cast, so a root that is not a
      // `ConstraintLayout` fails at this cast.
      return new ColorItemBinding((ConstraintLayout) rootView, colorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
