/*
 * Binds the timelapse_settings layout. Its FrameLayout root is held both as rootView and as
 * renderingSettings, together with a card, a settings container, a toggle and a video quality
 * dropdown. Both inflate overloads funnel into bind. It either returns a binding with all fields
 * set or throws a NullPointerException naming the first of the four looked-up IDs that was
 * missing.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class TimelapseSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  /**
   * The same object as rootView: bind assigns the root itself here rather than looking it up.
   */
  @NonNull
  public final FrameLayout renderingSettings;

  @NonNull
  public final LinearLayout timelapseSettings;

  @NonNull
  public final LabeledToggleLayout timelapseToggle;

  @NonNull
  public final LabeledDropdownLayout videoQualityDropdown;

  private TimelapseSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull FrameLayout renderingSettings, @NonNull LinearLayout timelapseSettings,
      @NonNull LabeledToggleLayout timelapseToggle,
      @NonNull LabeledDropdownLayout videoQualityDropdown) {
    this.rootView = rootView;
    this.card = card;
    this.renderingSettings = renderingSettings;
    this.timelapseSettings = timelapseSettings;
    this.timelapseToggle = timelapseToggle;
    this.videoQualityDropdown = videoQualityDropdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelapseSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false only shapes the root's layout params; with
   * attachToParent true the root is added afterwards, so parent must then be non-null.
   */
  @NonNull
  public static TimelapseSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timelapse_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Four views are looked up by ID; the fifth field comes from the root, so the root must be a
   * FrameLayout or the casts throw ClassCastException.
   */
  @NonNull
  public static TimelapseSettingsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.card;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // No lookup happens here, so this step cannot break out. id still holds R.id.card, but it is
      // overwritten before the next check.
      FrameLayout renderingSettings = (FrameLayout) rootView;

      id = R.id.timelapse_settings;
      LinearLayout timelapseSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (timelapseSettings == null) {
        break missingId;
      }

      id = R.id.timelapse_toggle;
      LabeledToggleLayout timelapseToggle = (LabeledToggleLayout) ViewBindings.findChildViewById(rootView, id);
      if (timelapseToggle == null) {
        break missingId;
      }

      id = R.id.video_quality_dropdown;
      LabeledDropdownLayout videoQualityDropdown = (LabeledDropdownLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoQualityDropdown == null) {
        break missingId;
      }

      // rootView and renderingSettings are passed the same cast root, so getRoot() ==
      // renderingSettings.
      return new TimelapseSettingsBinding((FrameLayout) rootView, card, renderingSettings,
          timelapseSettings, timelapseToggle, videoQualityDropdown);
    }
    // Names the first missing ID in lookup order; for example, a missing timelapse_toggle is
    // reported even if video_quality_dropdown is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
