/*
 * Holds direct references to the views of the path_creator layout: a RelativeLayout root, one
 * ImageView, and ten SeekBar and TextView pairs named aster, inner smooth, outer smooth, points,
 * rotate, skew X, skew Y, spin, squash and stretch. Callers either inflate the layout with one of
 * the inflate methods, both of which end in bind, or pass an already inflated view to bind
 * directly. bind looks up each required child in a fixed order and builds the object only once
 * every lookup has succeeded, so a finished instance never holds a null view. The first missing id
 * stops the process with a NullPointerException that names it.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;

public final class PathCreatorBinding implements ViewBinding {
  /**
   * Root of the inflated layout, private and exposed only through getRoot. bind casts the supplied
   * view to RelativeLayout, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each slider is followed by the TextView that shares its name prefix. Both are found by id in
   * bind and are non-null in every constructed instance.
   */
  @NonNull
  public final SeekBar asterSlider;

  @NonNull
  public final TextView asterValue;

  @NonNull
  public final SeekBar innerSmoothSlider;

  @NonNull
  public final TextView innerSmoothValue;

  @NonNull
  public final SeekBar outerSmoothSlider;

  @NonNull
  public final TextView outerSmoothValue;

  @NonNull
  public final ImageView pathImageview;

  @NonNull
  public final SeekBar pointsSlider;

  @NonNull
  public final TextView pointsValue;

  @NonNull
  public final SeekBar rotateSlider;

  @NonNull
  public final TextView rotateValue;

  @NonNull
  public final SeekBar skewXSlider;

  @NonNull
  public final TextView skewXValue;

  @NonNull
  public final SeekBar skewYSlider;

  @NonNull
  public final TextView skewYValue;

  @NonNull
  public final SeekBar spinSlider;

  @NonNull
  public final TextView spinValue;

  @NonNull
  public final SeekBar squashSlider;

  @NonNull
  public final TextView squashValue;

  @NonNull
  public final SeekBar stretchSlider;

  @NonNull
  public final TextView stretchValue;

  /**
   * Private, so bind is the only way to create an instance. It stores views that bind has already
   * checked and does no further lookup or validation.
   */
  private PathCreatorBinding(@NonNull RelativeLayout rootView, @NonNull SeekBar asterSlider,
      @NonNull TextView asterValue, @NonNull SeekBar innerSmoothSlider,
      @NonNull TextView innerSmoothValue, @NonNull SeekBar outerSmoothSlider,
      @NonNull TextView outerSmoothValue, @NonNull ImageView pathImageview,
      @NonNull SeekBar pointsSlider, @NonNull TextView pointsValue, @NonNull SeekBar rotateSlider,
      @NonNull TextView rotateValue, @NonNull SeekBar skewXSlider, @NonNull TextView skewXValue,
      @NonNull SeekBar skewYSlider, @NonNull TextView skewYValue, @NonNull SeekBar spinSlider,
      @NonNull TextView spinValue, @NonNull SeekBar squashSlider, @NonNull TextView squashValue,
      @NonNull SeekBar stretchSlider, @NonNull TextView stretchValue) {
    this.rootView = rootView;
    this.asterSlider = asterSlider;
    this.asterValue = asterValue;
    this.innerSmoothSlider = innerSmoothSlider;
    this.innerSmoothValue = innerSmoothValue;
    this.outerSmoothSlider = outerSmoothSlider;
    this.outerSmoothValue = outerSmoothValue;
    this.pathImageview = pathImageview;
    this.pointsSlider = pointsSlider;
    this.pointsValue = pointsValue;
    this.rotateSlider = rotateSlider;
    this.rotateValue = rotateValue;
    this.skewXSlider = skewXSlider;
    this.skewXValue = skewXValue;
    this.skewYSlider = skewYSlider;
    this.skewYValue = skewYValue;
    this.spinSlider = spinSlider;
    this.spinValue = spinValue;
    this.squashSlider = squashSlider;
    this.squashValue = squashValue;
    this.stretchSlider = stretchSlider;
    this.stretchValue = stretchValue;
  }

  /**
   * Returns the exact view that was passed to bind. A caller that inflated without attaching must
   * add this view to a parent or window itself.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no LayoutParams from a parent and
   * the caller must place getRoot() itself.
   */
  @NonNull
  public static PathCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PathCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to parent
    // without adding the root yet. Whether the root is attached is then decided only by the flag
    // below.
    View root = inflater.inflate(R.layout.path_creator, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run on the new root in both cases, so the flag does not change which views are
    // found.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from path_creator. The root itself is not looked up but
   * cast, and its descendants are searched by id.
   */
  @NonNull
  public static PathCreatorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The error path below can only be reached by a break out of this block, and id then holds the
    // first id whose lookup returned null. Because the lookups run in this order, if both
    // aster_value and spin_slider were missing, only aster_value would be reported.
    missingId: {
      id = R.id.aster_slider;
      SeekBar asterSlider = ViewBindings.findChildViewById(rootView, id);
      if (asterSlider == null) {
        break missingId;
      }

      id = R.id.aster_value;
      TextView asterValue = ViewBindings.findChildViewById(rootView, id);
      if (asterValue == null) {
        break missingId;
      }

      id = R.id.inner_smooth_slider;
      SeekBar innerSmoothSlider = ViewBindings.findChildViewById(rootView, id);
      if (innerSmoothSlider == null) {
        break missingId;
      }

      id = R.id.inner_smooth_value;
      TextView innerSmoothValue = ViewBindings.findChildViewById(rootView, id);
      if (innerSmoothValue == null) {
        break missingId;
      }

      id = R.id.outer_smooth_slider;
      SeekBar outerSmoothSlider = ViewBindings.findChildViewById(rootView, id);
      if (outerSmoothSlider == null) {
        break missingId;
      }

      id = R.id.outer_smooth_value;
      TextView outerSmoothValue = ViewBindings.findChildViewById(rootView, id);
      if (outerSmoothValue == null) {
        break missingId;
      }

      // This is the only child that is not part of a slider pair. Its lookup is typed ImageView,
      // so a view of an unrelated type under this id fails with ClassCastException at this
      // assignment.
      id = R.id.path_imageview;
      ImageView pathImageview = ViewBindings.findChildViewById(rootView, id);
      if (pathImageview == null) {
        break missingId;
      }

      id = R.id.points_slider;
      SeekBar pointsSlider = ViewBindings.findChildViewById(rootView, id);
      if (pointsSlider == null) {
        break missingId;
      }

      id = R.id.points_value;
      TextView pointsValue = ViewBindings.findChildViewById(rootView, id);
      if (pointsValue == null) {
        break missingId;
      }

      id = R.id.rotate_slider;
      SeekBar rotateSlider = ViewBindings.findChildViewById(rootView, id);
      if (rotateSlider == null) {
        break missingId;
      }

      id = R.id.rotate_value;
      TextView rotateValue = ViewBindings.findChildViewById(rootView, id);
      if (rotateValue == null) {
        break missingId;
      }

      id = R.id.skew_x_slider;
      SeekBar skewXSlider = ViewBindings.findChildViewById(rootView, id);
      if (skewXSlider == null) {
        break missingId;
      }

      id = R.id.skew_x_value;
      TextView skewXValue = ViewBindings.findChildViewById(rootView, id);
      if (skewXValue == null) {
        break missingId;
      }

      id = R.id.skew_y_slider;
      SeekBar skewYSlider = ViewBindings.findChildViewById(rootView, id);
      if (skewYSlider == null) {
        break missingId;
      }

      id = R.id.skew_y_value;
      TextView skewYValue = ViewBindings.findChildViewById(rootView, id);
      if (skewYValue == null) {
        break missingId;
      }

      id = R.id.spin_slider;
      SeekBar spinSlider = ViewBindings.findChildViewById(rootView, id);
      if (spinSlider == null) {
        break missingId;
      }

      id = R.id.spin_value;
      TextView spinValue = ViewBindings.findChildViewById(rootView, id);
      if (spinValue == null) {
        break missingId;
      }

      id = R.id.squash_slider;
      SeekBar squashSlider = ViewBindings.findChildViewById(rootView, id);
      if (squashSlider == null) {
        break missingId;
      }

      id = R.id.squash_value;
      TextView squashValue = ViewBindings.findChildViewById(rootView, id);
      if (squashValue == null) {
        break missingId;
      }

      id = R.id.stretch_slider;
      SeekBar stretchSlider = ViewBindings.findChildViewById(rootView, id);
      if (stretchSlider == null) {
        break missingId;
      }

      id = R.id.stretch_value;
      TextView stretchValue = ViewBindings.findChildViewById(rootView, id);
      if (stretchValue == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups have succeeded, so every argument passed here is
      // non-null.
      return new PathCreatorBinding((RelativeLayout) rootView, asterSlider, asterValue,
          innerSmoothSlider, innerSmoothValue, outerSmoothSlider, outerSmoothValue, pathImageview,
          pointsSlider, pointsValue, rotateSlider, rotateValue, skewXSlider, skewXValue,
          skewYSlider, skewYValue, spinSlider, spinValue, squashSlider, squashValue, stretchSlider,
          stretchValue);
    }
    // getResourceName turns the numeric id into its full resource name, ending in id/ and the
    // entry, for example id/skew_x_value. This makes the message easier to trace than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means bind either returns a complete binding or no
    // binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
