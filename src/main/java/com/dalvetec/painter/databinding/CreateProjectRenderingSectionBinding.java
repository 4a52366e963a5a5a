/*
 * Holds the three required views of the create_project_rendering_section layout under a
 * FrameLayout root: the ids color_modes_dropdown, gamma_correction_toggle and section_label.
 * inflate builds the view tree and hands its root to bind. bind either returns a holder with all
 * three references set, or throws a NullPointerException naming the missing id.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class CreateProjectRenderingSectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LabeledDropdownLayout colorModesDropdown;

  @NonNull
  public final LabeledToggleLayout gammaCorrectionToggle;

  @NonNull
  public final AutosizeTextView sectionLabel;

  private CreateProjectRenderingSectionBinding(@NonNull FrameLayout rootView,
      @NonNull LabeledDropdownLayout colorModesDropdown,
      @NonNull LabeledToggleLayout gammaCorrectionToggle,
      @NonNull AutosizeTextView sectionLabel) {
    this.rootView = rootView;
    this.colorModesDropdown = colorModesDropdown;
    this.gammaCorrectionToggle = gammaCorrectionToggle;
    this.sectionLabel = sectionLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, layout parameters declared on the root in the layout are not applied and
   * the tree is not attached. The caller adds the root to a container itself.
   */
  @NonNull
  public static CreateProjectRenderingSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added by addView only when attachToParent is true, and that case needs a non-null
   * parent.
   */
  @NonNull
  public static CreateProjectRenderingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_project_rendering_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The FrameLayout cast comes after all three lookups. A layout that is missing a view therefore
   * reports the missing id, even if its root also has the wrong type.
   */
  @NonNull
  public static CreateProjectRenderingSectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.color_modes_dropdown;
      LabeledDropdownLayout colorModesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (colorModesDropdown == null) {
        break missingId;
      }

      id = R.id.gamma_correction_toggle;
      LabeledToggleLayout gammaCorrectionToggle = ViewBindings.findChildViewById(rootView, id);
      if (gammaCorrectionToggle == null) {
        break missingId;
      }

      id = R.id.section_label;
      AutosizeTextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      return new CreateProjectRenderingSectionBinding((FrameLayout) rootView, colorModesDropdown,
          gammaCorrectionToggle, sectionLabel);
    }
    // Example: if only section_label is missing, the first two lookups succeed, the third breaks
    // out of the block with id still set to R.id.section_label, and the message ends in
    // id/section_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
