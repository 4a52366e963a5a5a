/*
 * Gives typed access to the two ImageView children, reflect_x and reflect_y, of the
 * pattern_quilt_toolbar layout. The inflate overloads inflate the layout and hand its root to
 * bind. bind finds both children and builds the binding, or throws naming the first one missing.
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

public final class PatternQuiltToolbarBinding implements ViewBinding {
  /**
   * The root handed to bind, returned by getRoot after being cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reflectX;

  @NonNull
  public final ImageView reflectY;

  private PatternQuiltToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView reflectX,
      @NonNull ImageView reflectY) {
    this.rootView = rootView;
    this.reflectX = reflectX;
    this.reflectY = reflectY;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternQuiltToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatternQuiltToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params; addView runs only for a
    // true attachToParent, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.pattern_quilt_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternQuiltToolbarBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // reflect_x is checked before reflect_y, so if both are absent only reflect_x is reported.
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

      // The root is cast only after both lookups succeed, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new PatternQuiltToolbarBinding((LinearLayout) rootView, reflectX, reflectY);
    }
    // If reflect_x exists and reflect_y does not, id holds R.id.reflect_y, and its full resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
