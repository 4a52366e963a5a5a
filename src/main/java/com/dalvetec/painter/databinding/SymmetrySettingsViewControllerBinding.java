/*
 * Gives typed access to the symmetry settings panel: a LinearLayout root holding fan and planes
 * sliders, a SymPreview, four sym-type image views, three button frames each paired with an image,
 * and a text label. inflate builds R.layout.symmetry_settings_view_controller and passes it to
 * bind, which looks up all fourteen children by id in field order. A binding is returned only when
 * every one is found. Otherwise bind throws a NullPointerException whose message ends with the
 * resource name of the first missing id.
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

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SymPreview;
import com.google.firebase.crashlytics.internal.persistence.vs.xMahb;

public final class SymmetrySettingsViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field order matches the lookup order in bind, which decides which id is reported when several
   * are missing.
   */
  @NonNull
  public final LabeledSliderLayout fanSlider;

  @NonNull
  public final LabeledSliderLayout planesSlider;

  /**
   * SymPreview is obtained through the same generic lookup as the other views. A view with this id
   * but another type would therefore fail with ClassCastException rather than the missing-view
   * message.
   */
  @NonNull
  public final SymPreview symPreview;

  /**
   * The four sym_type image views are separate required ids. They all share the ImageView type, so
   * only the id tells them apart.
   */
  @NonNull
  public final ImageView symTypeK;

  @NonNull
  public final ImageView symTypeR;

  @NonNull
  public final ImageView symTypeX;

  @NonNull
  public final ImageView symTypeY;

  /**
   * Clip, lock and reset each come as a FrameLayout with its own ImageView, and both ids of each
   * pair are required.
   */
  @NonNull
  public final FrameLayout symmetryClipButton;

  @NonNull
  public final ImageView symmetryClipImage;

  @NonNull
  public final FrameLayout symmetryLockButton;

  @NonNull
  public final ImageView symmetryLockImage;

  @NonNull
  public final FrameLayout symmetryResetButton;

  @NonNull
  public final ImageView symmetryResetImage;

  @NonNull
  public final AutosizeTextView symmetryText;

  private SymmetrySettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledSliderLayout fanSlider, @NonNull LabeledSliderLayout planesSlider,
      @NonNull SymPreview symPreview, @NonNull ImageView symTypeK, @NonNull ImageView symTypeR,
      @NonNull ImageView symTypeX, @NonNull ImageView symTypeY,
      @NonNull FrameLayout symmetryClipButton, @NonNull ImageView symmetryClipImage,
      @NonNull FrameLayout symmetryLockButton, @NonNull ImageView symmetryLockImage,
      @NonNull FrameLayout symmetryResetButton, @NonNull ImageView symmetryResetImage,
      @NonNull AutosizeTextView symmetryText) {
    this.rootView = rootView;
    this.fanSlider = fanSlider;
    this.planesSlider = planesSlider;
    this.symPreview = symPreview;
    this.symTypeK = symTypeK;
    this.symTypeR = symTypeR;
    this.symTypeX = symTypeX;
    this.symTypeY = symTypeY;
    this.symmetryClipButton = symmetryClipButton;
    this.symmetryClipImage = symmetryClipImage;
    this.symmetryLockButton = symmetryLockButton;
    this.symmetryLockImage = symmetryLockImage;
    this.symmetryResetButton = symmetryResetButton;
    this.symmetryResetImage = symmetryResetImage;
    this.symmetryText = symmetryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SymmetrySettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places getRoot into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SymmetrySettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, once, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.symmetry_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SymmetrySettingsViewControllerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id pointing at the view that
      // failed.
      id = R.id.fan_slider;
      LabeledSliderLayout fanSlider = ViewBindings.findChildViewById(rootView, id);
      if (fanSlider == null) {
        break missingId;
      }

      id = R.id.planes_slider;
      LabeledSliderLayout planesSlider = ViewBindings.findChildViewById(rootView, id);
      if (planesSlider == null) {
        break missingId;
      }

      id = R.id.sym_preview;
      SymPreview symPreview = ViewBindings.findChildViewById(rootView, id);
      if (symPreview == null) {
        break missingId;
      }

      id = R.id.sym_type_k;
      ImageView symTypeK = ViewBindings.findChildViewById(rootView, id);
      if (symTypeK == null) {
        break missingId;
      }

      id = R.id.sym_type_r;
      ImageView symTypeR = ViewBindings.findChildViewById(rootView, id);
      if (symTypeR == null) {
        break missingId;
      }

      id = R.id.sym_type_x;
      ImageView symTypeX = ViewBindings.findChildViewById(rootView, id);
      if (symTypeX == null) {
        break missingId;
      }

      id = R.id.sym_type_y;
      ImageView symTypeY = ViewBindings.findChildViewById(rootView, id);
      if (symTypeY == null) {
        break missingId;
      }

      id = R.id.symmetry_clip_button;
      FrameLayout symmetryClipButton = ViewBindings.findChildViewById(rootView, id);
      if (symmetryClipButton == null) {
        break missingId;
      }

      id = R.id.symmetry_clip_image;
      ImageView symmetryClipImage = ViewBindings.findChildViewById(rootView, id);
      if (symmetryClipImage == null) {
        break missingId;
      }

      id = R.id.symmetry_lock_button;
      FrameLayout symmetryLockButton = ViewBindings.findChildViewById(rootView, id);
      if (symmetryLockButton == null) {
        break missingId;
      }

      id = R.id.symmetry_lock_image;
      ImageView symmetryLockImage = ViewBindings.findChildViewById(rootView, id);
      if (symmetryLockImage == null) {
        break missingId;
      }

      id = R.id.symmetry_reset_button;
      FrameLayout symmetryResetButton = ViewBindings.findChildViewById(rootView, id);
      if (symmetryResetButton == null) {
        break missingId;
      }

      id = R.id.symmetry_reset_image;
      ImageView symmetryResetImage = ViewBindings.findChildViewById(rootView, id);
      if (symmetryResetImage == null) {
        break missingId;
      }

      // This is the last check: if only symmetry_text is absent, all thirteen earlier lookups
      // succeed and the message names symmetry_text.
      id = R.id.symmetry_text;
      AutosizeTextView symmetryText = ViewBindings.findChildViewById(rootView, id);
      if (symmetryText == null) {
        break missingId;
      }

      // The seven ImageView-typed arguments must stay in the constructor's parameter order;
      // swapping two would compile and bind the wrong images to fields. The cast needs a
      // LinearLayout root.
      return new SymmetrySettingsViewControllerBinding((LinearLayout) rootView, fanSlider,
          planesSlider, symPreview, symTypeK, symTypeR, symTypeX, symTypeY, symmetryClipButton,
          symmetryClipImage, symmetryLockButton, symmetryLockImage, symmetryResetButton,
          symmetryResetImage, symmetryText);
    }
    // id is the lookup that failed, resolved to a name like
    // "com.dalvetec.painter:id/fan_slider".
    String missingId = rootView.getResources().getResourceName(id);
    // The message prefix comes from the constant xMahb.QbuOKeABijmnjoa instead of a literal, and
    // its concatenation with the resolved name becomes the exception message.
    throw new NullPointerException(xMahb.QbuOKeABijmnjoa.concat(missingId));
  }
}
