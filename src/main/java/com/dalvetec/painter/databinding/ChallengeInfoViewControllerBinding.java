/*
 * Inflates or binds the challenge_info_view_controller layout and holds typed, final references to
 * its root ConstraintLayout and sixteen child views. Callers use one of the two inflate methods,
 * which build the view tree and hand it to bind, or call bind directly on a tree they already
 * have. bind looks up each child id under the root in a fixed order. It builds the instance
 * through the private constructor only when every lookup succeeds. The first failed lookup ends in
 * an unchecked exception that names that id.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ChallengeInfoViewControllerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and returned by getRoot, so callers attach or display
   * the layout through that method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout constraint1;

  @NonNull
  public final LinearLayout constraint2;

  @NonNull
  public final ImageView constraintIcon1;

  @NonNull
  public final ImageView constraintIcon2;

  @NonNull
  public final AutosizeTextView constraintText1;

  @NonNull
  public final AutosizeTextView constraintText2;

  @NonNull
  public final LinearLayout constraintsList;

  @NonNull
  public final LinearLayout constraintsSection;

  @NonNull
  public final AutosizeTextView constraintsTitle;

  @NonNull
  public final AutosizeTextView nameLabel;

  @NonNull
  public final ImageView preview;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View previewFade;

  @NonNull
  public final AutosizeTextView purposeDescription;

  @NonNull
  public final AutosizeTextView purposeTitle;

  @NonNull
  public final AutosizeTextView shortDescriptionLabel;

  @NonNull
  public final Button startButton;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * every field is therefore non-null by construction.
   */
  private ChallengeInfoViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout constraint1, @NonNull LinearLayout constraint2,
      @NonNull ImageView constraintIcon1, @NonNull ImageView constraintIcon2,
      @NonNull AutosizeTextView constraintText1, @NonNull AutosizeTextView constraintText2,
      @NonNull LinearLayout constraintsList, @NonNull LinearLayout constraintsSection,
      @NonNull AutosizeTextView constraintsTitle, @NonNull AutosizeTextView nameLabel,
      @NonNull ImageView preview, @NonNull View previewFade,
      @NonNull AutosizeTextView purposeDescription, @NonNull AutosizeTextView purposeTitle,
      @NonNull AutosizeTextView shortDescriptionLabel, @NonNull Button startButton) {
    this.rootView = rootView;
    this.constraint1 = constraint1;
    this.constraint2 = constraint2;
    this.constraintIcon1 = constraintIcon1;
    this.constraintIcon2 = constraintIcon2;
    this.constraintText1 = constraintText1;
    this.constraintText2 = constraintText2;
    this.constraintsList = constraintsList;
    this.constraintsSection = constraintsSection;
    this.constraintsTitle = constraintsTitle;
    this.nameLabel = nameLabel;
    this.preview = preview;
    this.previewFade = previewFade;
    this.purposeDescription = purposeDescription;
    this.purposeTitle = purposeTitle;
    this.shortDescriptionLabel = shortDescriptionLabel;
    this.startButton = startButton;
  }

  /**
   * Returns the same ConstraintLayout that bind received, narrowing the ViewBinding return type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container; the caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static ChallengeInfoViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is
   * dereferenced in that case.
   */
  @NonNull
  public static ChallengeInfoViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout parameters for the
    // root from parent without adding it, so root is the layout's own root view rather than
    // parent.
    View root = inflater.inflate(R.layout.challenge_info_view_controller, parent, false);
    if (attachToParent) {
      // The root is attached by hand after inflation, so the binding always wraps the inflated
      // root even when it ends up inside parent.
      parent.addView(root);
    }
    // If a child id is missing, bind throws here after the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, including one inflated elsewhere; rootView must be a
   * ConstraintLayout or the cast at construction fails with ClassCastException.
   */
  @NonNull
  public static ChallengeInfoViewControllerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so on leaving the block it holds the id whose lookup
    // returned null; for example, if only preview_fade is absent, the eleven lookups before it
    // succeed and id equals R.id.preview_fade at the throw.
    missingId: {
      id = R.id.constraint_1;
      LinearLayout constraint1 = ViewBindings.findChildViewById(rootView, id);
      if (constraint1 == null) {
        break missingId;
      }

      id = R.id.constraint_2;
      LinearLayout constraint2 = ViewBindings.findChildViewById(rootView, id);
      if (constraint2 == null) {
        break missingId;
      }

      id = R.id.constraint_icon_1;
      ImageView constraintIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintIcon1 == null) {
        break missingId;
      }

      id = R.id.constraint_icon_2;
      ImageView constraintIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintIcon2 == null) {
        break missingId;
      }

      id = R.id.constraint_text_1;
      AutosizeTextView constraintText1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintText1 == null) {
        break missingId;
      }

      id = R.id.constraint_text_2;
      AutosizeTextView constraintText2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintText2 == null) {
        break missingId;
      }

      id = R.id.constraints_list;
      LinearLayout constraintsList = ViewBindings.findChildViewById(rootView, id);
      if (constraintsList == null) {
        break missingId;
      }

      id = R.id.constraints_section;
      LinearLayout constraintsSection = ViewBindings.findChildViewById(rootView, id);
      if (constraintsSection == null) {
        break missingId;
      }

      id = R.id.constraints_title;
      AutosizeTextView constraintsTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintsTitle == null) {
        break missingId;
      }

      id = R.id.name_label;
      AutosizeTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.preview_fade;
      View previewFade = ViewBindings.findChildViewById(rootView, id);
      if (previewFade == null) {
        break missingId;
      }

      id = R.id.purpose_description;
      AutosizeTextView purposeDescription = ViewBindings.findChildViewById(rootView, id);
      if (purposeDescription == null) {
        break missingId;
      }

      id = R.id.purpose_title;
      AutosizeTextView purposeTitle = ViewBindings.findChildViewById(rootView, id);
      if (purposeTitle == null) {
        break missingId;
      }

      id = R.id.short_description_label;
      AutosizeTextView shortDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (shortDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned views, which is what lets the constructor
      // treat each argument as non-null.
      return new ChallengeInfoViewControllerBinding((ConstraintLayout) rootView, constraint1,
          constraint2, constraintIcon1, constraintIcon2, constraintText1, constraintText2,
          constraintsList, constraintsSection, constraintsTitle, nameLabel, preview, previewFade,
          purposeDescription, purposeTitle, shortDescriptionLabel, startButton);
    }
    // getResourceName gives the full package:type/entry name, and throws
    // Resources.NotFoundException instead if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind or inflate are not forced to handle
    // it, and a layout lacking one of these ids fails at runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
