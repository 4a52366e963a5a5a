/*
 * Wraps the export_view_controller layout by inflating a view tree or taking an existing one,
 * finding six required child views by ID and keeping them in final fields beside the LinearLayout
 * root. Both inflate overloads end in bind, and bind alone calls the private constructor, so each
 * instance has passed bind's checks. bind looks the views up in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find, so a caller never holds a binding with
 * a null field.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class ExportViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledToggleLayout backgroundToggle;

  @NonNull
  public final EditText editName;

  @NonNull
  public final LabeledDropdownLayout formatDropdown;

  @NonNull
  public final LabeledToggleLayout projectHistoryToggle;

  @NonNull
  public final LabeledToggleLayout projectTimelapseToggle;

  @NonNull
  public final LabeledSliderLayout qualitySlider;

  /**
   * Private, so each instance comes from bind, which has already null-checked every argument.
   */
  private ExportViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledToggleLayout backgroundToggle, @NonNull EditText editName,
      @NonNull LabeledDropdownLayout formatDropdown,
      @NonNull LabeledToggleLayout projectHistoryToggle,
      @NonNull LabeledToggleLayout projectTimelapseToggle,
      @NonNull LabeledSliderLayout qualitySlider) {
    this.rootView = rootView;
    this.backgroundToggle = backgroundToggle;
    this.editName = editName;
    this.formatDropdown = formatDropdown;
    this.projectHistoryToggle = projectHistoryToggle;
    this.projectTimelapseToggle = projectTimelapseToggle;
    this.qualitySlider = qualitySlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build LayoutParams from, so the root's
    // layout_ attributes are not applied and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so root is the layout's own top view and not the
    // parent; parent is still passed so its LayoutParams type is used. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.export_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportViewControllerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it holds the ID that failed: if edit_name
      // is absent, background_toggle passes, id becomes R.id.edit_name, and the message ends with
      // that ID's name.
      id = R.id.background_toggle;
      LabeledToggleLayout backgroundToggle = ViewBindings.findChildViewById(rootView, id);
      if (backgroundToggle == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.format_dropdown;
      LabeledDropdownLayout formatDropdown = ViewBindings.findChildViewById(rootView, id);
      if (formatDropdown == null) {
        break missingId;
      }

      id = R.id.project_history_toggle;
      LabeledToggleLayout projectHistoryToggle = ViewBindings.findChildViewById(rootView, id);
      if (projectHistoryToggle == null) {
        break missingId;
      }

      id = R.id.project_timelapse_toggle;
      LabeledToggleLayout projectTimelapseToggle = ViewBindings.findChildViewById(rootView, id);
      if (projectTimelapseToggle == null) {
        break missingId;
      }

      id = R.id.quality_slider;
      LabeledSliderLayout qualitySlider = ViewBindings.findChildViewById(rootView, id);
      if (qualitySlider == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the top of the tree is not a LinearLayout, and
      // only after all six lookups have passed.
      return new ExportViewControllerBinding((LinearLayout) rootView, backgroundToggle, editName,
          formatDropdown, projectHistoryToggle, projectTimelapseToggle, qualitySlider);
    }
    // Reached only through a break; getResourceName gives the package:type/entry form of id for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
