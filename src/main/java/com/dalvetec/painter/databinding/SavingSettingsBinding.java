/*
 * Gives typed access to the saving_settings layout: a FrameLayout root containing a CardView, a
 * LabeledToggleLayout and a LabeledSliderLayout. inflate builds the tree detached and returns bind
 * applied to its root. bind resolves card, then show_save_changes_prompt_toggle, then
 * version_history_slider, and returns a binding only when all three are found.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

/**
 * Binding for saving_settings: the version history slider and the save prompt toggle.
 */
public final class SavingSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledToggleLayout showSaveChangesPromptToggle;

  @NonNull
  public final LabeledSliderLayout versionHistorySlider;

  private SavingSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledToggleLayout showSaveChangesPromptToggle,
      @NonNull LabeledSliderLayout versionHistorySlider) {
    this.rootView = rootView;
    this.card = card;
    this.showSaveChangesPromptToggle = showSaveChangesPromptToggle;
    this.versionHistorySlider = versionHistorySlider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned root as the layout's own FrameLayout. The root is
    // attached afterwards only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.saving_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavingSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id holding that view's ID. For example,
    // with card and the toggle present but no slider, id ends as version_history_slider and the
    // message names it.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.show_save_changes_prompt_toggle;
      LabeledToggleLayout showSaveChangesPromptToggle = ViewBindings.findChildViewById(rootView,
          id);
      if (showSaveChangesPromptToggle == null) {
        break missingId;
      }

      id = R.id.version_history_slider;
      LabeledSliderLayout versionHistorySlider = ViewBindings.findChildViewById(rootView, id);
      if (versionHistorySlider == null) {
        break missingId;
      }

      // The FrameLayout cast relies on the layout's root type. All three children have passed
      // their null checks by this point.
      return new SavingSettingsBinding((FrameLayout) rootView, card, showSaveChangesPromptToggle,
          versionHistorySlider);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
