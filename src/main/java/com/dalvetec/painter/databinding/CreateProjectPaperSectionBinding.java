/*
 * Gives typed access to the five required views of the create_project_paper_section layout, so
 * callers need no id lookups of their own. A caller gets an instance from either inflate overload,
 * which inflates the layout and passes its root to bind, or by calling bind on a view that already
 * holds this layout. bind finds each child in a fixed order and then builds the holder, or throws
 * a NullPointerException naming the first id it could not find. Every field is final and is set
 * once in the private constructor, so the references never change after bind returns.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.ColorFillButton;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class CreateProjectPaperSectionBinding implements ViewBinding {
  /**
   * Root of the section. bind casts the view it receives to LinearLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorFillButton paperColor;

  @NonNull
  public final LinearLayout paperSettings;

  @NonNull
  public final ColorFillButton paperTexture;

  @NonNull
  public final LabeledToggleLayout paperVisibilityToggle;

  @NonNull
  public final Button removeTexture;

  private CreateProjectPaperSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ColorFillButton paperColor, @NonNull LinearLayout paperSettings,
      @NonNull ColorFillButton paperTexture, @NonNull LabeledToggleLayout paperVisibilityToggle,
      @NonNull Button removeTexture) {
    this.rootView = rootView;
    this.paperColor = paperColor;
    this.paperSettings = paperSettings;
    this.paperTexture = paperTexture;
    this.paperVisibilityToggle = paperVisibilityToggle;
    this.removeTexture = removeTexture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateProjectPaperSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so a non-null parent only supplies layout
   * parameters. Attaching is done afterwards by addView when attachToParent is true. That case
   * needs a non-null parent, because addView on null throws a NullPointerException.
   */
  @NonNull
  public static CreateProjectPaperSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_project_paper_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in the order the fields are listed. If both paper_texture and remove_texture
   * are absent, the paper_texture check fails first, so the message names paper_texture and
   * remove_texture is never looked up.
   */
  @NonNull
  public static CreateProjectPaperSectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.paper_color;
      ColorFillButton paperColor = ViewBindings.findChildViewById(rootView, id);
      if (paperColor == null) {
        break missingId;
      }

      id = R.id.paper_settings;
      LinearLayout paperSettings = ViewBindings.findChildViewById(rootView, id);
      if (paperSettings == null) {
        break missingId;
      }

      id = R.id.paper_texture;
      ColorFillButton paperTexture = ViewBindings.findChildViewById(rootView, id);
      if (paperTexture == null) {
        break missingId;
      }

      id = R.id.paper_visibility_toggle;
      LabeledToggleLayout paperVisibilityToggle = ViewBindings.findChildViewById(rootView, id);
      if (paperVisibilityToggle == null) {
        break missingId;
      }

      id = R.id.remove_texture;
      Button removeTexture = ViewBindings.findChildViewById(rootView, id);
      if (removeTexture == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null, which is what lets every field carry
      // @NonNull.
      return new CreateProjectPaperSectionBinding((LinearLayout) rootView, paperColor,
          paperSettings, paperTexture, paperVisibilityToggle, removeTexture);
    }
    // getResourceName turns the numeric id into a readable name in package:type/entry form, ending
    // for example in id/paper_color.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
