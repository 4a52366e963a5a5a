/*
 * Resolves the descendants of a LinearLayout-rooted section and exposes each one as a typed final
 * field. The section holds width, height and DPI inputs, unit and preset controls, ratio-lock
 * icons and inline preview views. Callers either use one of the two inflate overloads, which end
 * in bind, or call bind on a root they inflated themselves. bind is the single place that looks
 * views up and the only caller of the private constructor. The binding keeps view references and
 * no other state, so reading or changing what the views show is left to the code that holds it.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.painter.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public final class CreateProjectDimensionsSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addPresetButton;

  @NonNull
  public final AutosizeTextView canvasTooLargeText;

  @NonNull
  public final CardView canvasViewInline;

  /**
   * Declared as plain View, so bind accepts any view type under this ID and only View methods are
   * available without a cast.
   */
  @NonNull
  public final View canvasViewInlineContainer;

  @NonNull
  public final TextInputEditText dpiEditText;

  @NonNull
  public final TextInputLayout dpiField;

  @NonNull
  public final AutosizeTextView dpiLabel;

  /**
   * Flow is a ConstraintLayout helper, and this field holds the helper itself, not the views it
   * arranges.
   */
  @NonNull
  public final Flow flow1;

  @NonNull
  public final TextInputEditText heightEditText;

  @NonNull
  public final TextInputLayout heightField;

  @NonNull
  public final AutosizeTextView heightLabel;

  @NonNull
  public final ImageView imageViewInline;

  @NonNull
  public final ImageView lockRatioButton;

  @NonNull
  public final ImageView lockRatioLinkBottom;

  @NonNull
  public final ImageView lockRatioLinkTop;

  @NonNull
  public final ImageView maxLayersIcon;

  @NonNull
  public final AutosizeTextView maxLayersInfo;

  @NonNull
  public final AutosizeTextView pixelResolutionText;

  /**
   * Only the RecyclerView is handed over; its adapter and layout manager are not set here.
   */
  @NonNull
  public final RecyclerView presetCollectionView;

  @NonNull
  public final Button presetsButton;

  @NonNull
  public final ImageView rotateDimensionsIcon;

  @NonNull
  public final AutosizeTextView sectionLabel;

  /**
   * Typed as RoundedImageView rather than ImageView, so that library's own setters can be used
   * without a cast.
   */
  @NonNull
  public final RoundedImageView textureViewInline;

  @NonNull
  public final LabeledDropdownLayout unitsDropdown;

  @NonNull
  public final TextInputEditText widthEditText;

  @NonNull
  public final TextInputLayout widthField;

  @NonNull
  public final AutosizeTextView widthLabel;

  /**
   * Argument order must match the call at the end of bind; many parameters share a type (three
   * TextInputEditText, three TextInputLayout, several ImageView and AutosizeTextView), so a swap
   * would still compile and bind the wrong view to a field.
   */
  private CreateProjectDimensionsSectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button addPresetButton, @NonNull AutosizeTextView canvasTooLargeText,
      @NonNull CardView canvasViewInline, @NonNull View canvasViewInlineContainer,
      @NonNull TextInputEditText dpiEditText, @NonNull TextInputLayout dpiField,
      @NonNull AutosizeTextView dpiLabel, @NonNull Flow flow1,
      @NonNull TextInputEditText heightEditText, @NonNull TextInputLayout heightField,
      @NonNull AutosizeTextView heightLabel, @NonNull ImageView imageViewInline,
      @NonNull ImageView lockRatioButton, @NonNull ImageView lockRatioLinkBottom,
      @NonNull ImageView lockRatioLinkTop, @NonNull ImageView maxLayersIcon,
      @NonNull AutosizeTextView maxLayersInfo, @NonNull AutosizeTextView pixelResolutionText,
      @NonNull RecyclerView presetCollectionView, @NonNull Button presetsButton,
      @NonNull ImageView rotateDimensionsIcon, @NonNull AutosizeTextView sectionLabel,
      @NonNull RoundedImageView textureViewInline, @NonNull LabeledDropdownLayout unitsDropdown,
      @NonNull TextInputEditText widthEditText, @NonNull TextInputLayout widthField,
      @NonNull AutosizeTextView widthLabel) {
    this.rootView = rootView;
    this.addPresetButton = addPresetButton;
    this.canvasTooLargeText = canvasTooLargeText;
    this.canvasViewInline = canvasViewInline;
    this.canvasViewInlineContainer = canvasViewInlineContainer;
    this.dpiEditText = dpiEditText;
    this.dpiField = dpiField;
    this.dpiLabel = dpiLabel;
    this.flow1 = flow1;
    this.heightEditText = heightEditText;
    this.heightField = heightField;
    this.heightLabel = heightLabel;
    this.imageViewInline = imageViewInline;
    this.lockRatioButton = lockRatioButton;
    this.lockRatioLinkBottom = lockRatioLinkBottom;
    this.lockRatioLinkTop = lockRatioLinkTop;
    this.maxLayersIcon = maxLayersIcon;
    this.maxLayersInfo = maxLayersInfo;
    this.pixelResolutionText = pixelResolutionText;
    this.presetCollectionView = presetCollectionView;
    this.presetsButton = presetsButton;
    this.rotateDimensionsIcon = rotateDimensionsIcon;
    this.sectionLabel = sectionLabel;
    this.textureViewInline = textureViewInline;
    this.unitsDropdown = unitsDropdown;
    this.widthEditText = widthEditText;
    this.widthField = widthField;
    this.widthLabel = widthLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The covariant return type over ViewBinding's getRoot lets callers use LinearLayout methods
    // on the root without a cast.
    return rootView;
  }

  @NonNull
  public static CreateProjectDimensionsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from its XML layout_ attributes until it
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateProjectDimensionsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards, which keeps the parent's LayoutParams;
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.create_project_dimensions_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateProjectDimensionsSectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // naming the view that was not found.
    missingId: {
      // Lookups run in alphabetical order of ID, so when several views are absent the earliest one
      // is named: with both dpi_field and width_label gone, the search stops at dpi_field and the
      // message ends with a name of the form package:id/dpi_field.
      id = R.id.add_preset_button;
      // findChildViewById is generic, so this assignment casts the found view; an ID placed on a
      // view of another type fails here with ClassCastException rather than reaching the null
      // check.
      Button addPresetButton = ViewBindings.findChildViewById(rootView, id);
      if (addPresetButton == null) {
        break missingId;
      }

      id = R.id.canvas_too_large_text;
      AutosizeTextView canvasTooLargeText = ViewBindings.findChildViewById(rootView, id);
      if (canvasTooLargeText == null) {
        break missingId;
      }

      id = R.id.canvas_view_inline;
      CardView canvasViewInline = ViewBindings.findChildViewById(rootView, id);
      if (canvasViewInline == null) {
        break missingId;
      }

      id = R.id.canvas_view_inline_container;
      // Any view type passes here, matching the plain View field.
      View canvasViewInlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (canvasViewInlineContainer == null) {
        break missingId;
      }

      id = R.id.dpi_edit_text;
      TextInputEditText dpiEditText = ViewBindings.findChildViewById(rootView, id);
      if (dpiEditText == null) {
        break missingId;
      }

      id = R.id.dpi_field;
      TextInputLayout dpiField = ViewBindings.findChildViewById(rootView, id);
      if (dpiField == null) {
        break missingId;
      }

      id = R.id.dpi_label;
      AutosizeTextView dpiLabel = ViewBindings.findChildViewById(rootView, id);
      if (dpiLabel == null) {
        break missingId;
      }

      id = R.id.flow_1;
      // The search covers the whole subtree below the root, not only its direct children, so a
      // nested flow_1 is still found.
      Flow flow1 = ViewBindings.findChildViewById(rootView, id);
      if (flow1 == null) {
        break missingId;
      }

      id = R.id.height_edit_text;
      TextInputEditText heightEditText = ViewBindings.findChildViewById(rootView, id);
      if (heightEditText == null) {
        break missingId;
      }

      id = R.id.height_field;
      TextInputLayout heightField = ViewBindings.findChildViewById(rootView, id);
      if (heightField == null) {
        break missingId;
      }

      id = R.id.height_label;
      AutosizeTextView heightLabel = ViewBindings.findChildViewById(rootView, id);
      if (heightLabel == null) {
        break missingId;
      }

      id = R.id.image_view_inline;
      ImageView imageViewInline = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInline == null) {
        break missingId;
      }

      id = R.id.lock_ratio_button;
      ImageView lockRatioButton = ViewBindings.findChildViewById(rootView, id);
      if (lockRatioButton == null) {
        break missingId;
      }

      id = R.id.lock_ratio_link_bottom;
      ImageView lockRatioLinkBottom = ViewBindings.findChildViewById(rootView, id);
      if (lockRatioLinkBottom == null) {
        break missingId;
      }

      id = R.id.lock_ratio_link_top;
      ImageView lockRatioLinkTop = ViewBindings.findChildViewById(rootView, id);
      if (lockRatioLinkTop == null) {
        break missingId;
      }

      id = R.id.max_layers_icon;
      ImageView maxLayersIcon = ViewBindings.findChildViewById(rootView, id);
      if (maxLayersIcon == null) {
        break missingId;
      }

      id = R.id.max_layers_info;
      AutosizeTextView maxLayersInfo = ViewBindings.findChildViewById(rootView, id);
      if (maxLayersInfo == null) {
        break missingId;
      }

      id = R.id.pixel_resolution_text;
      AutosizeTextView pixelResolutionText = ViewBindings.findChildViewById(rootView, id);
      if (pixelResolutionText == null) {
        break missingId;
      }

      id = R.id.preset_collection_view;
      RecyclerView presetCollectionView = ViewBindings.findChildViewById(rootView, id);
      if (presetCollectionView == null) {
        break missingId;
      }

      id = R.id.presets_button;
      Button presetsButton = ViewBindings.findChildViewById(rootView, id);
      if (presetsButton == null) {
        break missingId;
      }

      id = R.id.rotate_dimensions_icon;
      ImageView rotateDimensionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (rotateDimensionsIcon == null) {
        break missingId;
      }

      id = R.id.section_label;
      AutosizeTextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      id = R.id.texture_view_inline;
      RoundedImageView textureViewInline = ViewBindings.findChildViewById(rootView, id);
      if (textureViewInline == null) {
        break missingId;
      }

      id = R.id.units_dropdown;
      LabeledDropdownLayout unitsDropdown = ViewBindings.findChildViewById(rootView, id);
      if (unitsDropdown == null) {
        break missingId;
      }

      // The width views come last in the order, so a layout missing only width fields fails after
      // every other lookup has succeeded.
      id = R.id.width_edit_text;
      TextInputEditText widthEditText = ViewBindings.findChildViewById(rootView, id);
      if (widthEditText == null) {
        break missingId;
      }

      id = R.id.width_field;
      TextInputLayout widthField = ViewBindings.findChildViewById(rootView, id);
      if (widthField == null) {
        break missingId;
      }

      id = R.id.width_label;
      AutosizeTextView widthLabel = ViewBindings.findChildViewById(rootView, id);
      if (widthLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a LinearLayout; the arguments
      // follow the constructor's parameter order exactly.
      return new CreateProjectDimensionsSectionBinding((LinearLayout) rootView, addPresetButton,
          canvasTooLargeText, canvasViewInline, canvasViewInlineContainer, dpiEditText, dpiField,
          dpiLabel, flow1, heightEditText, heightField, heightLabel, imageViewInline, lockRatioButton,
          lockRatioLinkBottom, lockRatioLinkTop, maxLayersIcon, maxLayersInfo, pixelResolutionText,
          presetCollectionView, presetsButton, rotateDimensionsIcon, sectionLabel, textureViewInline,
          unitsDropdown, widthEditText, widthField, widthLabel);
    }
    // getResourceName yields the full package:type/entry form, so the message points at the exact
    // ID in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when a required view lookup returned null; code that calls bind on its own view
    // tree should expect this when the layout lacks any of these IDs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
