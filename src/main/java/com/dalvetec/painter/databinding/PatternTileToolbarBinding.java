/*
 * Gives typed access to the views of the pattern_tile_toolbar layout: a LinearLayout root holding
 * five ImageView children. The inflate overloads inflate the layout and hand the root to bind.
 * bind finds each child by id and throws on the first one that is absent, so no field of a built
 * instance is null.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

@SuppressWarnings("unused")
public final class PatternTileToolbarBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because bind casts the incoming view, the layout's root must be a
   * LinearLayout or binding fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reflectX;

  @NonNull
  public final ImageView reflectY;

  @NonNull
  public final ImageView rotateX;

  @NonNull
  public final ImageView rotateY;

  @NonNull
  public final ImageView save;

  private PatternTileToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView reflectX,
      @NonNull ImageView reflectY, @NonNull ImageView rotateX, @NonNull ImageView rotateY,
      @NonNull ImageView save) {
    this.rootView = rootView;
    this.reflectX = reflectX;
    this.reflectY = reflectY;
    this.rotateX = rotateX;
    this.rotateY = rotateY;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternTileToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent, so the root keeps no layout params from the XML until the caller adds it with
    // its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatternTileToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params of its type. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.pattern_tile_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternTileToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Example: if reflect_x and reflect_y are present but rotate_x is not, the block exits with id
    // equal to R.id.rotate_x. rotate_y and save are never searched for.
    missingId: {
      id = R.id.reflect_x;
      ImageView reflectX = ViewBindings.findChildViewById(rootView, id);
      if (reflectX == null) {
        break missingId;
      }

      id = R.id.reflect_y;
      ImageView reflectY = ViewBindings.findChildViewById(rootView, id);
      if (reflectY == null) {
        break missingId;
      }

      id = R.id.rotate_x;
      ImageView rotateX = ViewBindings.findChildViewById(rootView, id);
      if (rotateX == null) {
        break missingId;
      }

      id = R.id.rotate_y;
      ImageView rotateY = ViewBindings.findChildViewById(rootView, id);
      if (rotateY == null) {
        break missingId;
      }

      id = R.id.save;
      ImageView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      return new PatternTileToolbarBinding((LinearLayout) rootView, reflectX, reflectY, rotateX,
          rotateY, save);
    }
    // getResourceName turns the int id into the package:type/entry form, so the message names the
    // missing view, such as ":id/rotate_x", instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
