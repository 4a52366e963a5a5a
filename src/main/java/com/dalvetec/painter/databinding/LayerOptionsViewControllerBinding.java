/*
 * Binds the views of the layer_options_view_controller layout to typed, non-null fields, so
 * calling code can reach each control without doing its own lookups. Either inflate method builds
 * the view tree and hands its root to bind. bind can also be called directly on a tree inflated
 * elsewhere. It looks up all 33 child views in a fixed order, stops at the first one that is
 * absent, and throws with that view's resource name. Only when every lookup succeeds does it call
 * the private constructor, so an instance never holds a null field, and the root must be a
 * LinearLayout because bind casts it.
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
 * Holds nothing but view references; every field is final and assigned exactly once in the
 * constructor.
 */
public final class LayerOptionsViewControllerBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, kept private and exposed through getRoot; every public
   * field refers to a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field below, this comes from a lookup that bind has already checked for
   * null, so callers need no null checks.
   */
  @NonNull
  public final Button blendModeText;

  @NonNull
  public final FrameLayout clearButton;

  @NonNull
  public final ImageView clearButtonImage;

  @NonNull
  public final AutosizeTextView clearButtonText;

  /**
   * The clip, mask and select buttons have only an image and no AutosizeTextView label, unlike the
   * other buttons.
   */
  @NonNull
  public final FrameLayout clipButton;

  @NonNull
  public final ImageView clipButtonImage;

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
  public final LabeledToggleLayout hideFromPlaybackToggle;

  @NonNull
  public final Button layerName;

  @NonNull
  public final GridLayout layerOptions;

  @NonNull
  public final ImageView layerOptionsMore;

  @NonNull
  public final FrameLayout lockTransparencyButton;

  @NonNull
  public final ImageView lockTransparencyButtonImage;

  @NonNull
  public final AutosizeTextView lockTransparencyButtonText;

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
  public final FrameLayout targetButton;

  @NonNull
  public final ImageView targetButtonImage;

  @NonNull
  public final AutosizeTextView targetButtonText;

  @NonNull
  public final FrameLayout visibilityButton;

  @NonNull
  public final ImageView visibilityButtonImage;

  @NonNull
  public final AutosizeTextView visibilityButtonText;

  /**
   * Private, so bind is the only way to create an instance. Arguments follow the same order as the
   * lookups in bind. Many neighbouring parameters share a type (FrameLayout, ImageView,
   * AutosizeTextView), so swapping two of them would still compile but wire fields to the wrong
   * views.
   */
  private LayerOptionsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull Button blendModeText, @NonNull FrameLayout clearButton,
      @NonNull ImageView clearButtonImage, @NonNull AutosizeTextView clearButtonText,
      @NonNull FrameLayout clipButton, @NonNull ImageView clipButtonImage,
      @NonNull FrameLayout deleteButton, @NonNull ImageView deleteButtonImage,
      @NonNull AutosizeTextView deleteButtonText, @NonNull FrameLayout duplicateButton,
      @NonNull ImageView duplicateButtonImage, @NonNull AutosizeTextView duplicateButtonText,
      @NonNull LabeledToggleLayout hideFromPlaybackToggle, @NonNull Button layerName,
      @NonNull GridLayout layerOptions, @NonNull ImageView layerOptionsMore,
      @NonNull FrameLayout lockTransparencyButton, @NonNull ImageView lockTransparencyButtonImage,
      @NonNull AutosizeTextView lockTransparencyButtonText, @NonNull FrameLayout maskButton,
      @NonNull ImageView maskButtonImage, @NonNull FrameLayout mergeDownButton,
      @NonNull ImageView mergeDownButtonImage, @NonNull AutosizeTextView mergeDownButtonText,
      @NonNull CustomSlider opacitySlider, @NonNull FrameLayout selectButton,
      @NonNull ImageView selectButtonImage, @NonNull FrameLayout targetButton,
      @NonNull ImageView targetButtonImage, @NonNull AutosizeTextView targetButtonText,
      @NonNull FrameLayout visibilityButton, @NonNull ImageView visibilityButtonImage,
      @NonNull AutosizeTextView visibilityButtonText) {
    this.rootView = rootView;
    this.blendModeText = blendModeText;
    this.clearButton = clearButton;
    this.clearButtonImage = clearButtonImage;
    this.clearButtonText = clearButtonText;
    this.clipButton = clipButton;
    this.clipButtonImage = clipButtonImage;
    this.deleteButton = deleteButton;
    this.deleteButtonImage = deleteButtonImage;
    this.deleteButtonText = deleteButtonText;
    this.duplicateButton = duplicateButton;
    this.duplicateButtonImage = duplicateButtonImage;
    this.duplicateButtonText = duplicateButtonText;
    this.hideFromPlaybackToggle = hideFromPlaybackToggle;
    this.layerName = layerName;
    this.layerOptions = layerOptions;
    this.layerOptionsMore = layerOptionsMore;
    this.lockTransparencyButton = lockTransparencyButton;
    this.lockTransparencyButtonImage = lockTransparencyButtonImage;
    this.lockTransparencyButtonText = lockTransparencyButtonText;
    this.maskButton = maskButton;
    this.maskButtonImage = maskButtonImage;
    this.mergeDownButton = mergeDownButton;
    this.mergeDownButtonImage = mergeDownButtonImage;
    this.mergeDownButtonText = mergeDownButtonText;
    this.opacitySlider = opacitySlider;
    this.selectButton = selectButton;
    this.selectButtonImage = selectButtonImage;
    this.targetButton = targetButton;
    this.targetButtonImage = targetButtonImage;
    this.targetButtonText = targetButtonText;
    this.visibilityButton = visibilityButton;
    this.visibilityButtonImage = visibilityButtonImage;
    this.visibilityButtonText = visibilityButtonText;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, which holds because bind casts
   * the root before construction.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater does not turn the root's XML layout attributes into layout
   * parameters; use the three-argument form when the container is known.
   */
  @NonNull
  public static LayerOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static LayerOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
    // the parent without attaching. Attaching by hand afterwards means bind always receives the
    // layout's own root rather than the parent, which inflate would return if it attached itself.
    View root = inflater.inflate(R.layout.layer_options_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a missing view throws only once the root is already
    // inside the parent.
    return bind(root);
  }

  /**
   * Works on any inflated tree whose root is this layout's LinearLayout. It fails with
   * NullPointerException naming the first absent id, or with ClassCastException if the root or a
   * found view has an unexpected class.
   */
  @NonNull
  public static LayerOptionsViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below the block,
    // skipping the return. The locals declared inside are scoped to the block.
    missingId: {
      id = R.id.blend_mode_text;
      // findChildViewById searches the views under rootView. Its generic result is cast to the
      // declared type on assignment, so a view with this id but of another class throws
      // ClassCastException here instead of yielding null.
      Button blendModeText = ViewBindings.findChildViewById(rootView, id);
      if (blendModeText == null) {
        break missingId;
      }

      id = R.id.clear_button;
      FrameLayout clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.clear_button_image;
      ImageView clearButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (clearButtonImage == null) {
        break missingId;
      }

      id = R.id.clear_button_text;
      AutosizeTextView clearButtonText = ViewBindings.findChildViewById(rootView, id);
      if (clearButtonText == null) {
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

      // The import makes this the android.widget GridLayout, so a layout declaring a different
      // GridLayout class at this id would fail the cast.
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

      id = R.id.lock_transparency_button;
      FrameLayout lockTransparencyButton = ViewBindings.findChildViewById(rootView, id);
      if (lockTransparencyButton == null) {
        break missingId;
      }

      id = R.id.lock_transparency_button_image;
      ImageView lockTransparencyButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (lockTransparencyButtonImage == null) {
        break missingId;
      }

      id = R.id.lock_transparency_button_text;
      AutosizeTextView lockTransparencyButtonText = ViewBindings.findChildViewById(rootView, id);
      if (lockTransparencyButtonText == null) {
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

      // Lookups run in constructor-argument order, so position decides what gets reported. If both
      // opacity_slider and select_button are absent, only opacity_slider is named, because the
      // block is left at the first null.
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

      id = R.id.target_button;
      FrameLayout targetButton = ViewBindings.findChildViewById(rootView, id);
      if (targetButton == null) {
        break missingId;
      }

      id = R.id.target_button_image;
      ImageView targetButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (targetButtonImage == null) {
        break missingId;
      }

      id = R.id.target_button_text;
      AutosizeTextView targetButtonText = ViewBindings.findChildViewById(rootView, id);
      if (targetButtonText == null) {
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

      // Last of the 33 lookups; reaching the return below means every field will be non-null.
      id = R.id.visibility_button_text;
      AutosizeTextView visibilityButtonText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityButtonText == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; a root of another class throws
      // ClassCastException even when every child was found.
      return new LayerOptionsViewControllerBinding((LinearLayout) rootView, blendModeText,
          clearButton, clearButtonImage, clearButtonText, clipButton, clipButtonImage, deleteButton,
          deleteButtonImage, deleteButtonText, duplicateButton, duplicateButtonImage,
          duplicateButtonText, hideFromPlaybackToggle, layerName, layerOptions, layerOptionsMore,
          lockTransparencyButton, lockTransparencyButtonImage, lockTransparencyButtonText,
          maskButton, maskButtonImage, mergeDownButton, mergeDownButtonImage, mergeDownButtonText,
          opacitySlider, selectButton, selectButtonImage, targetButton, targetButtonImage,
          targetButtonText, visibilityButton, visibilityButtonImage, visibilityButtonText);
    }
    // id still holds the value set just before the failed lookup, so getResourceName turns it into
    // the full package:type/entry name, for example one ending in id/clear_button when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
