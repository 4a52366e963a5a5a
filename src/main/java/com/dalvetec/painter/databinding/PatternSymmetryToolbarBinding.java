/*
 * Gives typed access to the views of the pattern_symmetry_toolbar layout: a LinearLayout root with
 * three PullButton controls, two FrameLayout containers and one ImageView. Either inflate overload
 * delegates to bind. bind resolves the six children in a fixed order and throws as soon as one is
 * absent, so every field of a constructed instance refers to a view that was found under the root.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.PullButton;
import com.dalvetec.painter.R;
import com.google.android.gms.common.util.qDt.svsFxF;

@SuppressWarnings("unused")
public final class PatternSymmetryToolbarBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout, so a root of any other type
   * throws ClassCastException before any child is checked.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PullButton fanSlider;

  @NonNull
  public final PullButton planesSlider;

  @NonNull
  public final FrameLayout reflect;

  /**
   * This image is looked up from the root, not from the reflect container, so it only has to sit
   * somewhere under the root.
   */
  @NonNull
  public final ImageView reflectImage;

  @NonNull
  public final PullButton rotateSlider;

  @NonNull
  public final FrameLayout rotateTile;

  private PatternSymmetryToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull PullButton fanSlider, @NonNull PullButton planesSlider,
      @NonNull FrameLayout reflect, @NonNull ImageView reflectImage,
      @NonNull PullButton rotateSlider, @NonNull FrameLayout rotateTile) {
    this.rootView = rootView;
    this.fanSlider = fanSlider;
    this.planesSlider = planesSlider;
    this.reflect = reflect;
    this.reflectImage = reflectImage;
    this.rotateSlider = rotateSlider;
    this.rotateTile = rotateTile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternSymmetryToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved and the caller
    // must give layout params when it attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatternSymmetryToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent to build matching layout params; the attach happens in the
    // next step. A null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.pattern_symmetry_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternSymmetryToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The lookups run in field order, so when several ids are missing, only the first one in this
    // order is reported.
    missingId: {
      id = R.id.fan_slider;
      PullButton fanSlider = ViewBindings.findChildViewById(rootView, id);
      if (fanSlider == null) {
        break missingId;
      }

      id = R.id.planes_slider;
      PullButton planesSlider = ViewBindings.findChildViewById(rootView, id);
      if (planesSlider == null) {
        break missingId;
      }

      id = R.id.reflect;
      FrameLayout reflect = ViewBindings.findChildViewById(rootView, id);
      if (reflect == null) {
        break missingId;
      }

      id = R.id.reflect_image;
      ImageView reflectImage = ViewBindings.findChildViewById(rootView, id);
      if (reflectImage == null) {
        break missingId;
      }

      id = R.id.rotate_slider;
      PullButton rotateSlider = ViewBindings.findChildViewById(rootView, id);
      if (rotateSlider == null) {
        break missingId;
      }

      id = R.id.rotate_tile;
      FrameLayout rotateTile = ViewBindings.findChildViewById(rootView, id);
      if (rotateTile == null) {
        break missingId;
      }

      return new PatternSymmetryToolbarBinding((LinearLayout) rootView, fanSlider, planesSlider,
          reflect, reflectImage, rotateSlider, rotateTile);
    }
    // id still holds the last lookup tried, for example R.id.reflect_image when fan_slider,
    // planes_slider and reflect were found. Its package:type/entry name is appended to the
    // svsFxF.GGEXjUhW constant to form the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(svsFxF.GGEXjUhW.concat(missingId));
  }
}
