/*
 * Gives typed access to the startup migration screen, a ConstraintLayout holding a vertical
 * guideline, continue and learn-more buttons, two groups, a message label, a progress bar and a
 * progress label. inflate builds the tree from R.layout.startup_migration and passes it to bind.
 * bind looks up all eight children by id and returns a binding only if every one exists. The root
 * is the only view not found by lookup; it is cast to ConstraintLayout when the binding is built.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class StartupMigrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline and Group are ConstraintLayout helper views, but bind requires them just like
   * visible views, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline centerVerticalGuideline;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Group group1;

  @NonNull
  public final Group group2;

  @NonNull
  public final Button learnMoreButton;

  @NonNull
  public final AutosizeTextView messageLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AutosizeTextView progressLabel;

  private StartupMigrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline centerVerticalGuideline, @NonNull Button continueButton,
      @NonNull Group group1, @NonNull Group group2, @NonNull Button learnMoreButton,
      @NonNull AutosizeTextView messageLabel, @NonNull ProgressBar progressBar,
      @NonNull AutosizeTextView progressLabel) {
    this.rootView = rootView;
    this.centerVerticalGuideline = centerVerticalGuideline;
    this.continueButton = continueButton;
    this.group1 = group1;
    this.group2 = group2;
    this.learnMoreButton = learnMoreButton;
    this.messageLabel = messageLabel;
    this.progressBar = progressBar;
    this.progressLabel = progressLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartupMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartupMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only shapes layout params. The later addView does the attaching and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.startup_migration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartupMigrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, leaving id set to that resource for
      // the message below.
      id = R.id.center_vertical_guideline;
      Guideline centerVerticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerVerticalGuideline == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.group1;
      Group group1 = ViewBindings.findChildViewById(rootView, id);
      if (group1 == null) {
        break missingId;
      }

      id = R.id.group2;
      Group group2 = ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.learn_more_button;
      Button learnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }

      id = R.id.message_label;
      AutosizeTextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_label;
      AutosizeTextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed, so no field is null. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new StartupMigrationBinding((ConstraintLayout) rootView, centerVerticalGuideline,
          continueButton, group1, group2, learnMoreButton, messageLabel, progressBar,
          progressLabel);
    }
    // For example, a layout lacking both group1 and progress_bar reports only group1, since group1
    // is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
