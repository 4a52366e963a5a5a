/*
 * Binds the color palette layout: a `FrameLayout` root containing a `RecyclerView` with ID
 * `swatch_collection`. `inflate` builds `R.layout.color_palette` and delegates to `bind`, which
 * either returns a binding holding both views or throws a `NullPointerException` naming the absent
 * ID.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class ColorPaletteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView swatchCollection;

  private ColorPaletteBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView swatchCollection) {
    this.rootView = rootView;
    this.swatchCollection = swatchCollection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `attachToRoot` false keeps the returned view as the layout root; attaching is left to
    // `addView`, which requires a non-null parent.
    View root = inflater.inflate(R.layout.color_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPaletteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swatch_collection;
      RecyclerView swatchCollection = ViewBindings.findChildViewById(rootView, id);
      if (swatchCollection == null) {
        break missingId;
      }

      // `swatchCollection` is the only child resolved by ID; the root is cast to `FrameLayout`
      // rather than looked up.
      return new ColorPaletteBinding((FrameLayout) rootView, swatchCollection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
