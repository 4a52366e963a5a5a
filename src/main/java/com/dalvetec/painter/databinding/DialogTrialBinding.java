/*
 * Gives typed access to six named views of the dialog_trial layout under a RelativeLayout root: a
 * ScrollView, an image, a Button and three AutosizeTextViews. The inflate overloads create the
 * tree and pass the root to bind. bind resolves the children by id in a fixed order and builds the
 * binding only when all six exist. The root has no field of its own besides the private one, so
 * getRoot is the only way to reach it.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class DialogTrialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView purchasableContent;

  @NonNull
  public final ImageView trialCard;

  @NonNull
  public final AutosizeTextView trialDescription;

  @NonNull
  public final Button trialStoreText;

  @NonNull
  public final AutosizeTextView trialSuperTitle;

  @NonNull
  public final AutosizeTextView trialTitle;

  /**
   * Only bind calls this. Three arguments share the AutosizeTextView type, so their order here
   * must match the call in bind, or the fields would be crossed with no compile error.
   */
  private DialogTrialBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView purchasableContent, @NonNull ImageView trialCard,
      @NonNull AutosizeTextView trialDescription, @NonNull Button trialStoreText,
      @NonNull AutosizeTextView trialSuperTitle, @NonNull AutosizeTextView trialTitle) {
    this.rootView = rootView;
    this.purchasableContent = purchasableContent;
    this.trialCard = trialCard;
    this.trialDescription = trialDescription;
    this.trialStoreText = trialStoreText;
    this.trialSuperTitle = trialSuperTitle;
    this.trialTitle = trialTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root stays detached and the caller must add it, for example as
    // dialog content; with true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrialBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Checks run in this order: purchasable_content, trial_card, trial_description,
    // trial_store_text, trial_super_title, trial_title. If the first three exist and
    // trial_store_text does not, the error names trial_store_text and the last two are never
    // looked up.
    missingId: {
      id = R.id.purchasable_content;
      ScrollView purchasableContent = ViewBindings.findChildViewById(rootView, id);
      if (purchasableContent == null) {
        break missingId;
      }

      id = R.id.trial_card;
      ImageView trialCard = ViewBindings.findChildViewById(rootView, id);
      if (trialCard == null) {
        break missingId;
      }

      id = R.id.trial_description;
      AutosizeTextView trialDescription = ViewBindings.findChildViewById(rootView, id);
      if (trialDescription == null) {
        break missingId;
      }

      id = R.id.trial_store_text;
      Button trialStoreText = ViewBindings.findChildViewById(rootView, id);
      if (trialStoreText == null) {
        break missingId;
      }

      id = R.id.trial_super_title;
      AutosizeTextView trialSuperTitle = ViewBindings.findChildViewById(rootView, id);
      if (trialSuperTitle == null) {
        break missingId;
      }

      id = R.id.trial_title;
      AutosizeTextView trialTitle = ViewBindings.findChildViewById(rootView, id);
      if (trialTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every lookup succeeds, so a root of the wrong type
      // surfaces as ClassCastException only when all six children exist.
      return new DialogTrialBinding((RelativeLayout) rootView, purchasableContent, trialCard,
          trialDescription, trialStoreText, trialSuperTitle, trialTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
