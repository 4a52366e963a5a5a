/*
 * Holds the five required views of the create_project_timelapse_section layout under a
 * LinearLayout root. They include the timelapse_settings LinearLayout, two toggles, a dropdown and
 * a text view. inflate creates the tree and passes its root to bind. bind looks up every id in
 * turn and returns an immutable holder, or stops at the first id it cannot find and throws a
 * NullPointerException naming it. Nothing here reads or changes the views' state; the holder only
 * stores references.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class CreateProjectTimelapseSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutosizeTextView resolutionInfo;

  @NonNull
  public final LabeledToggleLayout showNavigationToggle;

  /**
   * A LinearLayout inside the section, separate from the root, stored so callers can work with it
   * as one group.
   */
  @NonNull
  public final LinearLayout timelapseSettings;

  @NonNull
  public final LabeledToggleLayout timelapseToggle;

  @NonNull
  public final LabeledDropdownLayout videoQualityDropdown;

  private CreateProjectTimelapseSectionBinding(@NonNull LinearLayout rootView,
      @NonNull AutosizeTextView resolutionInfo,
      @NonNull LabeledToggleLayout showNavigationToggle,
      @NonNull LinearLayout timelapseSettings, @NonNull LabeledToggleLayout timelapseToggle,
      @NonNull LabeledDropdownLayout videoQualityDropdown) {
    this.rootView = rootView;
    this.resolutionInfo = resolutionInfo;
    this.showNavigationToggle = showNavigationToggle;
    this.timelapseSettings = timelapseSettings;
    this.timelapseToggle = timelapseToggle;
    this.videoQualityDropdown = videoQualityDropdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateProjectTimelapseSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate always passes false to the inflater and attaches by hand afterwards. With a non-null
   * parent and attachToParent false, the root gets that parent's layout parameters but is not
   * added to it.
   */
  @NonNull
  public static CreateProjectTimelapseSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_project_timelapse_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go resolution_info, show_navigation_toggle, timelapse_settings, timelapse_toggle,
   * video_quality_dropdown. If only video_quality_dropdown is missing, four lookups succeed and
   * the fifth breaks out of the block, so no holder is built.
   */
  @NonNull
  public static CreateProjectTimelapseSectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.resolution_info;
      AutosizeTextView resolutionInfo = ViewBindings.findChildViewById(rootView, id);
      if (resolutionInfo == null) {
        break missingId;
      }

      id = R.id.show_navigation_toggle;
      LabeledToggleLayout showNavigationToggle = ViewBindings.findChildViewById(rootView, id);
      if (showNavigationToggle == null) {
        break missingId;
      }

      id = R.id.timelapse_settings;
      LinearLayout timelapseSettings = ViewBindings.findChildViewById(rootView, id);
      if (timelapseSettings == null) {
        break missingId;
      }

      id = R.id.timelapse_toggle;
      LabeledToggleLayout timelapseToggle = ViewBindings.findChildViewById(rootView, id);
      if (timelapseToggle == null) {
        break missingId;
      }

      id = R.id.video_quality_dropdown;
      LabeledDropdownLayout videoQualityDropdown = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityDropdown == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after every child was found. A non-LinearLayout root
      // that has all five children throws a ClassCastException here instead of a
      // NullPointerException.
      return new CreateProjectTimelapseSectionBinding((LinearLayout) rootView, resolutionInfo,
          showNavigationToggle, timelapseSettings, timelapseToggle, videoQualityDropdown);
    }
    // id still holds whichever R.id value was assigned just before the failing lookup, so the
    // message names exactly the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
