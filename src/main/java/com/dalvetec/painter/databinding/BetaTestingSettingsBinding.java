/*
 * Binds the beta testing settings section to typed fields: a card, debug controls, a segment
 * preview dropdown and a toggle for old watercolors. Its FrameLayout root is also exposed as the
 * betaTestingSettings field. ActivitySettingsBinding.bind calls bind on the view it finds by the
 * beta_testing_settings id, and inflate offers a standalone path. The five child ids are looked up
 * in order, and the first missing one is reported in a NullPointerException.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class BetaTestingSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView. When bound from ActivitySettingsBinding, it is the view found there
   * by the beta_testing_settings id.
   */
  @NonNull
  public final FrameLayout betaTestingSettings;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledToggleLayout debugCirclePerspectiveToggle;

  @NonNull
  public final Button debugInfoButton;

  @NonNull
  public final LabeledDropdownLayout segmentPreviewDropdown;

  @NonNull
  public final LabeledToggleLayout useOldWatercolorsToggle;

  private BetaTestingSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout betaTestingSettings, @NonNull CardView card,
      @NonNull LabeledToggleLayout debugCirclePerspectiveToggle,
      @NonNull Button debugInfoButton, @NonNull LabeledDropdownLayout segmentPreviewDropdown,
      @NonNull LabeledToggleLayout useOldWatercolorsToggle) {
    this.rootView = rootView;
    this.betaTestingSettings = betaTestingSettings;
    this.card = card;
    this.debugCirclePerspectiveToggle = debugCirclePerspectiveToggle;
    this.debugInfoButton = debugInfoButton;
    this.segmentPreviewDropdown = segmentPreviewDropdown;
    this.useOldWatercolorsToggle = useOldWatercolorsToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BetaTestingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BetaTestingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the section's own root rather than parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.beta_testing_settings, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BetaTestingSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is not looked up by id; it is cast directly, because findChildViewById searches
      // only below the view it is given. A root that is not a FrameLayout throws a
      // ClassCastException before any lookup runs.
      FrameLayout betaTestingSettings = (FrameLayout) rootView;

      // From here on, a null lookup breaks out of the block with id naming that view, and the
      // constructor call is skipped.
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.debug_circle_perspective_toggle;
      LabeledToggleLayout debugCirclePerspectiveToggle = ViewBindings.findChildViewById(rootView, id);
      if (debugCirclePerspectiveToggle == null) {
        break missingId;
      }

      id = R.id.debug_info_button;
      Button debugInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (debugInfoButton == null) {
        break missingId;
      }

      id = R.id.segment_preview_dropdown;
      LabeledDropdownLayout segmentPreviewDropdown = ViewBindings.findChildViewById(rootView, id);
      if (segmentPreviewDropdown == null) {
        break missingId;
      }

      id = R.id.use_old_watercolors_toggle;
      LabeledToggleLayout useOldWatercolorsToggle = ViewBindings.findChildViewById(rootView, id);
      if (useOldWatercolorsToggle == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as betaTestingSettings, so both fields refer to
      // one view.
      return new BetaTestingSettingsBinding((FrameLayout) rootView, betaTestingSettings, card,
          debugCirclePerspectiveToggle, debugInfoButton, segmentPreviewDropdown,
          useOldWatercolorsToggle);
    }
    // getResourceName turns the failed id into its qualified name. For example, a missing card
    // gives a message ending in that view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
