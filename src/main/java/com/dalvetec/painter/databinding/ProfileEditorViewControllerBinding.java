/*
 * Gives typed access to the views of the profile_editor_view_controller layout. The root is a
 * ConstraintLayout holding six ImageView buttons, two AutosizeTextView labels and a
 * ProfileEditorView. Both inflate overloads end in bind. bind searches for the nine children in a
 * fixed order and throws with the name of the first one that is missing. Only bind reaches the
 * private constructor, so every field of a returned instance refers to a view that was found.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.ProfileEditorView;

@SuppressWarnings("unused")
public final class ProfileEditorViewControllerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to ConstraintLayout, so this layout's root
   * must be a ConstraintLayout or binding fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView curvesAccel;

  @NonNull
  public final ImageView curvesDecel;

  @NonNull
  public final ImageView curvesHighContrast;

  @NonNull
  public final ImageView curvesLinear;

  @NonNull
  public final ImageView curvesLowContrast;

  @NonNull
  public final AutosizeTextView inputLabel;

  @NonNull
  public final AutosizeTextView outputLabel;

  /**
   * The one child typed as ProfileEditorView; a view with this id of any other type would fail the
   * assignment from findChildViewById with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public final ProfileEditorView profileEditor;

  @NonNull
  public final ImageView profileInvert;

  private ProfileEditorViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView curvesAccel, @NonNull ImageView curvesDecel,
      @NonNull ImageView curvesHighContrast, @NonNull ImageView curvesLinear,
      @NonNull ImageView curvesLowContrast, @NonNull AutosizeTextView inputLabel,
      @NonNull AutosizeTextView outputLabel, @NonNull ProfileEditorView profileEditor,
      @NonNull ImageView profileInvert) {
    this.rootView = rootView;
    this.curvesAccel = curvesAccel;
    this.curvesDecel = curvesDecel;
    this.curvesHighContrast = curvesHighContrast;
    this.curvesLinear = curvesLinear;
    this.curvesLowContrast = curvesLowContrast;
    this.inputLabel = inputLabel;
    this.outputLabel = outputLabel;
    this.profileEditor = profileEditor;
    this.profileInvert = profileInvert;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEditorViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes from the XML are not applied and
    // the caller must supply layout params when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileEditorViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets the inflater create layout params for that parent's
    // type, and the explicit addView below does the attach. A null parent with attachToParent true
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.profile_editor_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEditorViewControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The lookups follow field order. When several ids are absent, only the first in this order is
    // reported, so the message may change if the steps are reordered.
    missingId: {
      id = R.id.curves_accel;
      ImageView curvesAccel = ViewBindings.findChildViewById(rootView, id);
      if (curvesAccel == null) {
        break missingId;
      }

      id = R.id.curves_decel;
      ImageView curvesDecel = ViewBindings.findChildViewById(rootView, id);
      if (curvesDecel == null) {
        break missingId;
      }

      id = R.id.curves_high_contrast;
      ImageView curvesHighContrast = ViewBindings.findChildViewById(rootView, id);
      if (curvesHighContrast == null) {
        break missingId;
      }

      id = R.id.curves_linear;
      ImageView curvesLinear = ViewBindings.findChildViewById(rootView, id);
      if (curvesLinear == null) {
        break missingId;
      }

      id = R.id.curves_low_contrast;
      ImageView curvesLowContrast = ViewBindings.findChildViewById(rootView, id);
      if (curvesLowContrast == null) {
        break missingId;
      }

      id = R.id.input_label;
      AutosizeTextView inputLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputLabel == null) {
        break missingId;
      }

      id = R.id.output_label;
      AutosizeTextView outputLabel = ViewBindings.findChildViewById(rootView, id);
      if (outputLabel == null) {
        break missingId;
      }

      id = R.id.profile_editor;
      ProfileEditorView profileEditor = ViewBindings.findChildViewById(rootView, id);
      if (profileEditor == null) {
        break missingId;
      }

      id = R.id.profile_invert;
      ImageView profileInvert = ViewBindings.findChildViewById(rootView, id);
      if (profileInvert == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null views, which is what lets every field
      // be declared NonNull.
      return new ProfileEditorViewControllerBinding((ConstraintLayout) rootView, curvesAccel,
          curvesDecel, curvesHighContrast, curvesLinear, curvesLowContrast, inputLabel,
          outputLabel, profileEditor, profileInvert);
    }
    // Example: if the five curves_ images are found but input_label is not, id holds
    // R.id.input_label and the message ends in ":id/input_label". The remaining three children are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
