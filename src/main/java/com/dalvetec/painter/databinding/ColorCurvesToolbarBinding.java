/*
 * Binds the color curves toolbar layout. `inflate` builds `R.layout.color_curves_toolbar` and
 * passes its root to `bind`, which resolves six `ImageView`s by ID and returns them as final
 * fields of a binding rooted at a `LinearLayout`. Any absent ID aborts `bind` with a
 * `NullPointerException` naming that ID.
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

public final class ColorCurvesToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView editCurvesAlpha;

  @NonNull
  public final ImageView editCurvesBlue;

  @NonNull
  public final ImageView editCurvesCompare;

  @NonNull
  public final ImageView editCurvesGamma;

  @NonNull
  public final ImageView editCurvesGreen;

  @NonNull
  public final ImageView editCurvesRed;

  /**
   * Private; only `bind` calls it, after all six views were found, so no field is ever null.
   */
  private ColorCurvesToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView editCurvesAlpha, @NonNull ImageView editCurvesBlue,
      @NonNull ImageView editCurvesCompare, @NonNull ImageView editCurvesGamma,
      @NonNull ImageView editCurvesGreen, @NonNull ImageView editCurvesRed) {
    this.rootView = rootView;
    this.editCurvesAlpha = editCurvesAlpha;
    this.editCurvesBlue = editCurvesBlue;
    this.editCurvesCompare = editCurvesCompare;
    this.editCurvesGamma = editCurvesGamma;
    this.editCurvesGreen = editCurvesGreen;
    this.editCurvesRed = editCurvesRed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorCurvesToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorCurvesToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; the parent only supplies
    // layout params, and `addView` below does the attach, which needs a non-null parent.
    View root = inflater.inflate(R.layout.color_curves_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorCurvesToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run alpha, blue, compare, gamma, green, red; the first null breaks out with `id`
    // still set, so e.g. missing both green and red reports `edit_curves_green`.
    missingId: {
      id = R.id.edit_curves_alpha;
      ImageView editCurvesAlpha = ViewBindings.findChildViewById(rootView, id);
      if (editCurvesAlpha == null) {
        break missingId;
      }

      id = R.id.edit_curves_blue;
      ImageView editCurvesBlue = ViewBindings.findChildViewById(rootView, id);
      if (editCurvesBlue == null) {
        break missingId;
      }

      id = R.id.edit_curves_compare;
      ImageView editCurvesCompare = ViewBindings.findChildViewById(rootView, id);
      if (editCurvesCompare == null) {
        break missingId;
      }

      id = R.id.edit_curves_gamma;
      ImageView editCurvesGamma = ViewBindings.findChildViewById(rootView, id);
      if (editCurvesGamma == null) {
        break missingId;
      }

      id = R.id.edit_curves_green;
      ImageView editCurvesGreen = ViewBindings.findChildViewById(rootView, id);
      if (editCurvesGreen == null) {
        break missingId;
      }

      id = R.id.edit_curves_red;
      ImageView editCurvesRed = ViewBindings.findChildViewById(rootView, id);
      if (editCurvesRed == null) {
        break missingId;
      }

      // The `LinearLayout` cast on the root runs only after all six lookups succeed.
      return new ColorCurvesToolbarBinding((LinearLayout) rootView, editCurvesAlpha,
          editCurvesBlue, editCurvesCompare, editCurvesGamma, editCurvesGreen, editCurvesRed);
    }
    // Turns the failing ID into its full resource name for the exception message instead of
    // returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
