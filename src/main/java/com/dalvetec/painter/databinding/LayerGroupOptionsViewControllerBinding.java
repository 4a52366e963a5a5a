/*
 * Holds typed references to the views with ids in the layer group options layout, so callers reach
 * the name and blend mode buttons, opacity slider, playback toggle and a grid of action buttons
 * with their icons and labels without repeated lookups. Both inflate methods build the view tree
 * from R.layout.layer_group_options_view_controller and hand its root to bind. bind resolves all
 * thirty-three child ids in a fixed order and fails on the first one it cannot find. The resulting
 * object keeps no state beyond its final fields, which point into that one inflated tree for the
 * binding's life.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

/**
 * Instances come only from bind, since the constructor is private; every field is final and set
 * once, so a binding describes one tree and must be rebuilt if the layout is inflated again.
 */
public final class LayerGroupOptionsViewControllerBinding implements ViewBinding {
  /**
   * The layout's top-level view; bind casts whatever root it is given to LinearLayout, so this is
   * never another view type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * blendModeText and layerName are typed as Button, so the layout must declare them as Button or
   * a subclass, or bind fails at the assignment with a ClassCastException.
   */
  @NonNull
  public final Button blendModeText;

  /**
   * Each action is a FrameLayout container paired with an ImageView whose id adds an _image
   * suffix; clip, mask and select have no label, while copy merged, delete, duplicate, flatten,
   * merge down, ungroup and visibility also carry an AutosizeTextView whose id ends in _text.
   */
  @NonNull
  public final FrameLayout clipButton;

  @NonNull
  public final ImageView clipButtonImage;

  @NonNull
  public final FrameLayout copyMergedButton;

  @NonNull
  public final ImageView copyMergedButtonImage;

  @NonNull
  public final AutosizeTextView copyMergedButtonText;

  @NonNull
  public final FrameLayout deleteButton;

  @NonNull
  public final ImageView deleteButtonImage;

  @NonNull
  public final AutosizeTextView deleteButtonText;

  @NonNull
  public final FrameLayout duplicateButton;

  @NonNull
  public final ImageView duplicateButtonImage;

  @NonNull
  public final AutosizeTextView duplicateButtonText;

  @NonNull
  public final FrameLayout flattenButton;

  @NonNull
  public final ImageView flattenButtonImage;

  @NonNull
  public final AutosizeTextView flattenButtonText;

  /**
   * LabeledToggleLayout, AutosizeTextView and CustomSlider come from the
   * com.dalvetec.infinitestudio.ui package, so the layout must use those classes, or subclasses of
   * them, for these ids.
   */
  @NonNull
  public final LabeledToggleLayout hideFromPlaybackToggle;

  @NonNull
  public final Button layerName;

  /**
   * The grid container is bound as well as the buttons found inside it, so callers can reach both
   * the container and each child.
   */
  @NonNull
  public final GridLayout layerOptions;

  @NonNull
  public final ImageView layerOptionsMore;

  @NonNull
  public final FrameLayout maskButton;

  @NonNull
  public final ImageView maskButtonImage;

  @NonNull
  public final FrameLayout mergeDownButton;

  @NonNull
  public final ImageView mergeDownButtonImage;

  @NonNull
  public final AutosizeTextView mergeDownButtonText;

  @NonNull
  public final CustomSlider opacitySlider;

  @NonNull
  public final FrameLayout selectButton;

  @NonNull
  public final ImageView selectButtonImage;

  @NonNull
  public final FrameLayout ungroupButton;

  @NonNull
  public final ImageView ungroupButtonImage;

  @NonNull
  public final AutosizeTextView ungroupButtonText;

  @NonNull
  public final FrameLayout visibilityButton;

  @NonNull
  public final ImageView visibilityButtonImage;

  @NonNull
  public final AutosizeTextView visibilityButtonText;

  /**
   * Parameters follow the same order as the fields, sorted by id; bind must pass its locals in
   * exactly this order, and because neighbouring parameters often share a type, a swap would still
   * compile yet wire the wrong view to a field.
   */
  private LayerGroupOptionsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull Button blendModeText, @NonNull FrameLayout clipButton,
      @NonNull ImageView clipButtonImage, @NonNull FrameLayout copyMergedButton,
      @NonNull ImageView copyMergedButtonImage, @NonNull AutosizeTextView copyMergedButtonText,
      @NonNull FrameLayout deleteButton, @NonNull ImageView deleteButtonImage,
      @NonNull AutosizeTextView deleteButtonText, @NonNull FrameLayout duplicateButton,
      @NonNull ImageView duplicateButtonImage, @NonNull AutosizeTextView duplicateButtonText,
      @NonNull FrameLayout flattenButton, @NonNull ImageView flattenButtonImage,
      @NonNull AutosizeTextView flattenButtonText,
      @NonNull LabeledToggleLayout hideFromPlaybackToggle, @NonNull Button layerName,
      @NonNull GridLayout layerOptions, @NonNull ImageView layerOptionsMore,
      @NonNull FrameLayout maskButton, @NonNull ImageView maskButtonImage,
      @NonNull FrameLayout mergeDownButton, @NonNull ImageView mergeDownButtonImage,
      @NonNull AutosizeTextView mergeDownButtonText, @NonNull CustomSlider opacitySlider,
      @NonNull FrameLayout selectButton, @NonNull ImageView selectButtonImage,
      @NonNull FrameLayout ungroupButton, @NonNull ImageView ungroupButtonImage,
      @NonNull AutosizeTextView ungroupButtonText, @NonNull FrameLayout visibilityButton,
      @NonNull ImageView visibilityButtonImage, @NonNull AutosizeTextView visibilityButtonText) {
    // Stores references only; no checks run here, since bind has already stopped on any lookup
    // that came back null.
    this.rootView = rootView;
    this.blendModeText = blendModeText;
    this.clipButton = clipButton;
    this.clipButtonImage = clipButtonImage;
    this.copyMergedButton = copyMergedButton;
    this.copyMergedButtonImage = copyMergedButtonImage;
    this.copyMergedButtonText = copyMergedButtonText;
    this.deleteButton = deleteButton;
    this.deleteButtonImage = deleteButtonImage;
    this.deleteButtonText = deleteButtonText;
    this.duplicateButton = duplicateButton;
    this.duplicateButtonImage = duplicateButtonImage;
    this.duplicateButtonText = duplicateButtonText;
    this.flattenButton = flattenButton;
    this.flattenButtonImage = flattenButtonImage;
    this.flattenButtonText = flattenButtonText;
    this.hideFromPlaybackToggle = hideFromPlaybackToggle;
    this.layerName = layerName;
    this.layerOptions = layerOptions;
    this.layerOptionsMore = layerOptionsMore;
    this.maskButton = maskButton;
    this.maskButtonImage = maskButtonImage;
    this.mergeDownButton = mergeDownButton;
    this.mergeDownButtonImage = mergeDownButtonImage;
    this.mergeDownButtonText = mergeDownButtonText;
    this.opacitySlider = opacitySlider;
    this.selectButton = selectButton;
    this.selectButtonImage = selectButtonImage;
    this.ungroupButton = ungroupButton;
    this.ungroupButtonImage = ungroupButtonImage;
    this.ungroupButtonText = ungroupButtonText;
    this.visibilityButton = visibilityButton;
    this.visibilityButtonImage = visibilityButtonImage;
    this.visibilityButtonText = visibilityButtonText;
  }

  /**
   * Returns the LinearLayout that bind received, narrowed from the View type of
   * ViewBinding.getRoot so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerGroupOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a parent and stays
    // detached; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerGroupOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested: the inflater then uses parent only
    // to build layout parameters for the root and returns the root itself rather than the parent,
    // which bind needs because it casts its argument to LinearLayout.
    View root = inflater.inflate(R.layout.layer_group_options_view_controller, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly; with false a null parent is allowed. Example: inflate(inflater, container, true)
    // adds the root as container's last child before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing id still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static LayerGroupOptionsViewControllerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported in the exception.
    int id;
    // Lookups run in field order; when several ids are absent only the first in this order is
    // reported. For instance, if both clip_button and mask_button are missing, the message names
    // clip_button.
    missingId: {
      id = R.id.blend_mode_text;
      // The found view is cast to the type of the local variable, so a view with the right id but
      // of another class fails with a ClassCastException here rather than with the missing-view
      // error below.
      Button blendModeText = ViewBindings.findChildViewById(rootView, id);
      if (blendModeText == null) {
        break missingId;
      }

      id = R.id.clip_button;
      FrameLayout clipButton = ViewBindings.findChildViewById(rootView, id);
      if (clipButton == null) {
        break missingId;
      }

      id = R.id.clip_button_image;
      ImageView clipButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (clipButtonImage == null) {
        break missingId;
      }

      id = R.id.copy_merged_button;
      FrameLayout copyMergedButton = ViewBindings.findChildViewById(rootView, id);
      if (copyMergedButton == null) {
        break missingId;
      }

      id = R.id.copy_merged_button_image;
      ImageView copyMergedButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (copyMergedButtonImage == null) {
        break missingId;
      }

      id = R.id.copy_merged_button_text;
      AutosizeTextView copyMergedButtonText = ViewBindings.findChildViewById(rootView, id);
      if (copyMergedButtonText == null) {
        break missingId;
      }

      id = R.id.delete_button;
      FrameLayout deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.delete_button_image;
      ImageView deleteButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteButtonImage == null) {
        break missingId;
      }

      id = R.id.delete_button_text;
      AutosizeTextView deleteButtonText = ViewBindings.findChildViewById(rootView, id);
      if (deleteButtonText == null) {
        break missingId;
      }

      id = R.id.duplicate_button;
      FrameLayout duplicateButton = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButton == null) {
        break missingId;
      }

      id = R.id.duplicate_button_image;
      ImageView duplicateButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButtonImage == null) {
        break missingId;
      }

      id = R.id.duplicate_button_text;
      AutosizeTextView duplicateButtonText = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButtonText == null) {
        break missingId;
      }

      id = R.id.flatten_button;
      FrameLayout flattenButton = ViewBindings.findChildViewById(rootView, id);
      if (flattenButton == null) {
        break missingId;
      }

      id = R.id.flatten_button_image;
      ImageView flattenButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (flattenButtonImage == null) {
        break missingId;
      }

      id = R.id.flatten_button_text;
      AutosizeTextView flattenButtonText = ViewBindings.findChildViewById(rootView, id);
      if (flattenButtonText == null) {
        break missingId;
      }

      id = R.id.hide_from_playback_toggle;
      LabeledToggleLayout hideFromPlaybackToggle = ViewBindings.findChildViewById(rootView, id);
      if (hideFromPlaybackToggle == null) {
        break missingId;
      }

      id = R.id.layer_name;
      Button layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      // Every search starts from rootView, so whether a button is nested in this grid does not
      // change which view is found.
      id = R.id.layer_options;
      GridLayout layerOptions = ViewBindings.findChildViewById(rootView, id);
      if (layerOptions == null) {
        break missingId;
      }

      id = R.id.layer_options_more;
      ImageView layerOptionsMore = ViewBindings.findChildViewById(rootView, id);
      if (layerOptionsMore == null) {
        break missingId;
      }

      id = R.id.mask_button;
      FrameLayout maskButton = ViewBindings.findChildViewById(rootView, id);
      if (maskButton == null) {
        break missingId;
      }

      id = R.id.mask_button_image;
      ImageView maskButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (maskButtonImage == null) {
        break missingId;
      }

      id = R.id.merge_down_button;
      FrameLayout mergeDownButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeDownButton == null) {
        break missingId;
      }

      id = R.id.merge_down_button_image;
      ImageView mergeDownButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (mergeDownButtonImage == null) {
        break missingId;
      }

      id = R.id.merge_down_button_text;
      AutosizeTextView mergeDownButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mergeDownButtonText == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      CustomSlider opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.select_button;
      FrameLayout selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.select_button_image;
      ImageView selectButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (selectButtonImage == null) {
        break missingId;
      }

      id = R.id.ungroup_button;
      FrameLayout ungroupButton = ViewBindings.findChildViewById(rootView, id);
      if (ungroupButton == null) {
        break missingId;
      }

      id = R.id.ungroup_button_image;
      ImageView ungroupButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (ungroupButtonImage == null) {
        break missingId;
      }

      id = R.id.ungroup_button_text;
      AutosizeTextView ungroupButtonText = ViewBindings.findChildViewById(rootView, id);
      if (ungroupButtonText == null) {
        break missingId;
      }

      id = R.id.visibility_button;
      FrameLayout visibilityButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButton == null) {
        break missingId;
      }

      id = R.id.visibility_button_image;
      ImageView visibilityButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButtonImage == null) {
        break missingId;
      }

      id = R.id.visibility_button_text;
      AutosizeTextView visibilityButtonText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButtonText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast still throws ClassCastException if bind
      // was handed a root that is not a LinearLayout.
      return new LayerGroupOptionsViewControllerBinding((LinearLayout) rootView, blendModeText,
          clipButton, clipButtonImage, copyMergedButton, copyMergedButtonImage, copyMergedButtonText,
          deleteButton, deleteButtonImage, deleteButtonText, duplicateButton, duplicateButtonImage,
          duplicateButtonText, flattenButton, flattenButtonImage, flattenButtonText,
          hideFromPlaybackToggle, layerName, layerOptions, layerOptionsMore, maskButton,
          maskButtonImage, mergeDownButton, mergeDownButtonImage, mergeDownButtonText,
          opacitySlider, selectButton, selectButtonImage, ungroupButton, ungroupButtonImage,
          ungroupButtonText, visibilityButton, visibilityButtonImage, visibilityButtonText);
    }
    // getResourceName turns the id of the first missing view into its full name, of the form
    // package:id/entry, so the message names the view rather than a number; it throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: callers get either every reference or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
