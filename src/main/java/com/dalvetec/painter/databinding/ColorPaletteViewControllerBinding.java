/*
 * Binds the palette view controller layout, whose root is a `GestureLayout` holding a
 * `RecyclerView` with ID `palette_collection`. `bind` exposes the root twice: as the private
 * `rootView` returned by `getRoot`, and as the public `colorPalette` field. It resolves the
 * `RecyclerView` by ID and throws a `NullPointerException` if it is absent.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.painter.R;

public final class ColorPaletteViewControllerBinding implements ViewBinding {
  @NonNull
  private final GestureLayout rootView;

  /**
   * Same object as `rootView`: `bind` takes it from a cast of the root, not from an ID lookup.
   */
  @NonNull
  public final GestureLayout colorPalette;

  @NonNull
  public final RecyclerView paletteCollection;

  private ColorPaletteViewControllerBinding(@NonNull GestureLayout rootView,
      @NonNull GestureLayout colorPalette, @NonNull RecyclerView paletteCollection) {
    this.rootView = rootView;
    this.colorPalette = colorPalette;
    this.paletteCollection = paletteCollection;
  }

  @Override
  @NonNull
  public GestureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPaletteViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPaletteViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_palette_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPaletteViewControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not searched for, so this step cannot break out; a root that is not a
      // `GestureLayout` fails here with `ClassCastException` before any lookup.
      GestureLayout colorPalette = (GestureLayout) rootView;

      id = R.id.palette_collection;
      RecyclerView paletteCollection = ViewBindings.findChildViewById(rootView, id);
      if (paletteCollection == null) {
        break missingId;
      }

      // Reached only when `palette_collection` was found; `colorPalette` and the root argument are
      // the same view.
      return new ColorPaletteViewControllerBinding((GestureLayout) rootView, colorPalette, paletteCollection);
    }
    // `palette_collection` is the only lookup that can break out, so `id` always names it here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
