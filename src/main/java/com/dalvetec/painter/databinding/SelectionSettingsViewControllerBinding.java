/*
 * Wraps the view tree of the selection settings layout and gives typed, direct references to its
 * root FrameLayout and 35 named child views: the mask color, opacity and style controls plus
 * fourteen button and image pairs for selection actions. Control always ends in bind: either
 * inflate overload inflates the layout and passes its root there. bind resolves every id beneath
 * that root and calls the private constructor only once all of them are found. If any lookup
 * fails, it throws a NullPointerException naming the missing resource. All references are final,
 * so each binding keeps pointing at the views it found when it was built.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.RoundButton;
import com.dalvetec.painter.R;

/**
 * Implements ViewBinding so callers can handle it through getRoot without knowing the layout's
 * field names.
 */
public final class SelectionSettingsViewControllerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts its argument to FrameLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * RoundButton comes from the infinitestudio ui package; bind requires the view found under
   * mask_color to be an instance of it.
   */
  @NonNull
  public final RoundButton maskColor;

  @NonNull
  public final FrameLayout maskColorSetting;

  /**
   * Like maskColor, this is a library type (LabeledSliderLayout), so the layout element with this
   * id must be of that class.
   */
  @NonNull
  public final LabeledSliderLayout maskOpacitySlider;

  /**
   * The three maskStyle ImageViews are looked up independently; bind checks only that each id
   * exists beneath the root, not how they are nested.
   */
  @NonNull
  public final ImageView maskStyleAnts;

  @NonNull
  public final ImageView maskStyleOverlay;

  @NonNull
  public final FrameLayout maskStyleSetting;

  @NonNull
  public final ImageView maskStyleThreshold;

  /**
   * From here on each action has a FrameLayout field ending in Button and an ImageView field
   * ending in Image, each found by its own id.
   */
  @NonNull
  public final FrameLayout selectAllButton;

  @NonNull
  public final ImageView selectAllImage;

  @NonNull
  public final FrameLayout selectBrushButton;

  @NonNull
  public final ImageView selectBrushImage;

  @NonNull
  public final FrameLayout selectClearButton;

  @NonNull
  public final ImageView selectClearImage;

  @NonNull
  public final FrameLayout selectClipButton;

  @NonNull
  public final ImageView selectClipImage;

  @NonNull
  public final FrameLayout selectContractButton;

  @NonNull
  public final ImageView selectContractImage;

  @NonNull
  public final FrameLayout selectCopyMergedButton;

  @NonNull
  public final ImageView selectCopyMergedImage;

  @NonNull
  public final FrameLayout selectDeleteButton;

  @NonNull
  public final ImageView selectDeleteImage;

  @NonNull
  public final FrameLayout selectDuplicateButton;

  @NonNull
  public final ImageView selectDuplicateImage;

  @NonNull
  public final FrameLayout selectExpandButton;

  @NonNull
  public final ImageView selectExpandImage;

  @NonNull
  public final FrameLayout selectFeatherButton;

  @NonNull
  public final ImageView selectFeatherImage;

  @NonNull
  public final FrameLayout selectInvertButton;

  @NonNull
  public final ImageView selectInvertImage;

  @NonNull
  public final FrameLayout selectIsolateButton;

  @NonNull
  public final ImageView selectIsolateImage;

  @NonNull
  public final FrameLayout selectTransformButton;

  @NonNull
  public final ImageView selectTransformImage;

  @NonNull
  public final FrameLayout selectTransformMaskButton;

  @NonNull
  public final ImageView selectTransformMaskImage;

  /**
   * Private so that bind is the only way to build an instance, which means every field is non-null
   * once construction finishes. Many parameters share a type, so swapping two FrameLayout or two
   * ImageView arguments in the call from bind would still compile but wire the wrong view to a
   * field.
   */
  private SelectionSettingsViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull RoundButton maskColor, @NonNull FrameLayout maskColorSetting,
      @NonNull LabeledSliderLayout maskOpacitySlider, @NonNull ImageView maskStyleAnts,
      @NonNull ImageView maskStyleOverlay, @NonNull FrameLayout maskStyleSetting,
      @NonNull ImageView maskStyleThreshold, @NonNull FrameLayout selectAllButton,
      @NonNull ImageView selectAllImage, @NonNull FrameLayout selectBrushButton,
      @NonNull ImageView selectBrushImage, @NonNull FrameLayout selectClearButton,
      @NonNull ImageView selectClearImage, @NonNull FrameLayout selectClipButton,
      @NonNull ImageView selectClipImage, @NonNull FrameLayout selectContractButton,
      @NonNull ImageView selectContractImage, @NonNull FrameLayout selectCopyMergedButton,
      @NonNull ImageView selectCopyMergedImage, @NonNull FrameLayout selectDeleteButton,
      @NonNull ImageView selectDeleteImage, @NonNull FrameLayout selectDuplicateButton,
      @NonNull ImageView selectDuplicateImage, @NonNull FrameLayout selectExpandButton,
      @NonNull ImageView selectExpandImage, @NonNull FrameLayout selectFeatherButton,
      @NonNull ImageView selectFeatherImage, @NonNull FrameLayout selectInvertButton,
      @NonNull ImageView selectInvertImage, @NonNull FrameLayout selectIsolateButton,
      @NonNull ImageView selectIsolateImage, @NonNull FrameLayout selectTransformButton,
      @NonNull ImageView selectTransformImage, @NonNull FrameLayout selectTransformMaskButton,
      @NonNull ImageView selectTransformMaskImage) {
    this.rootView = rootView;
    this.maskColor = maskColor;
    this.maskColorSetting = maskColorSetting;
    this.maskOpacitySlider = maskOpacitySlider;
    this.maskStyleAnts = maskStyleAnts;
    this.maskStyleOverlay = maskStyleOverlay;
    this.maskStyleSetting = maskStyleSetting;
    this.maskStyleThreshold = maskStyleThreshold;
    this.selectAllButton = selectAllButton;
    this.selectAllImage = selectAllImage;
    this.selectBrushButton = selectBrushButton;
    this.selectBrushImage = selectBrushImage;
    this.selectClearButton = selectClearButton;
    this.selectClearImage = selectClearImage;
    this.selectClipButton = selectClipButton;
    this.selectClipImage = selectClipImage;
    this.selectContractButton = selectContractButton;
    this.selectContractImage = selectContractImage;
    this.selectCopyMergedButton = selectCopyMergedButton;
    this.selectCopyMergedImage = selectCopyMergedImage;
    this.selectDeleteButton = selectDeleteButton;
    this.selectDeleteImage = selectDeleteImage;
    this.selectDuplicateButton = selectDuplicateButton;
    this.selectDuplicateImage = selectDuplicateImage;
    this.selectExpandButton = selectExpandButton;
    this.selectExpandImage = selectExpandImage;
    this.selectFeatherButton = selectFeatherButton;
    this.selectFeatherImage = selectFeatherImage;
    this.selectInvertButton = selectInvertButton;
    this.selectInvertImage = selectInvertImage;
    this.selectIsolateButton = selectIsolateButton;
    this.selectIsolateImage = selectIsolateImage;
    this.selectTransformButton = selectTransformButton;
    this.selectTransformImage = selectTransformImage;
    this.selectTransformMaskButton = selectTransformMaskButton;
    this.selectTransformMaskImage = selectTransformMaskImage;
  }

  /**
   * Returns the same FrameLayout that bind received; callers add this to their own hierarchy when
   * they inflated without attaching.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot build LayoutParams for the root, so the root element's
   * layout_ attributes are ignored until the view is added somewhere.
   */
  @NonNull
  public static SelectionSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since addView is then
   * called on it directly and a null parent throws.
   */
  @NonNull
  public static SelectionSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching so that inflate returns the layout's own root rather than
    // the parent; bind needs that root. A non-null parent still lets the inflater build matching
    // LayoutParams.
    View root = inflater.inflate(R.layout.selection_settings_view_controller, parent, false);
    // Attaching after inflation appends the root as the parent's last child, using the
    // LayoutParams produced during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths go through the same lookups, so a freshly inflated tree that lacks an id
    // fails here as well.
    return bind(root);
  }

  /**
   * Also usable on a tree that was inflated elsewhere, such as through an include. The argument
   * must be this layout's FrameLayout root; a root of another class passes every lookup and then
   * fails with ClassCastException at the cast below.
   */
  @NonNull
  public static SelectionSettingsViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break leaves this block and skips the return, so control reaches the error path with id
    // still holding the failing resource. Example: if mask_color resolves but mask_color_setting
    // does not, id equals R.id.mask_color_setting at the break, the message names that id, and no
    // later lookups run.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first in this
      // sequence is reported.
      id = R.id.mask_color;
      // The lookup searches beneath the root and yields null when nothing carries the id. Its
      // result type is taken from the variable, so a view that has the id but the wrong class
      // raises ClassCastException here rather than the NullPointerException below.
      RoundButton maskColor = ViewBindings.findChildViewById(rootView, id);
      if (maskColor == null) {
        break missingId;
      }

      id = R.id.mask_color_setting;
      FrameLayout maskColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (maskColorSetting == null) {
        break missingId;
      }

      id = R.id.mask_opacity_slider;
      LabeledSliderLayout maskOpacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (maskOpacitySlider == null) {
        break missingId;
      }

      id = R.id.mask_style_ants;
      ImageView maskStyleAnts = ViewBindings.findChildViewById(rootView, id);
      if (maskStyleAnts == null) {
        break missingId;
      }

      id = R.id.mask_style_overlay;
      ImageView maskStyleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (maskStyleOverlay == null) {
        break missingId;
      }

      id = R.id.mask_style_setting;
      FrameLayout maskStyleSetting = ViewBindings.findChildViewById(rootView, id);
      if (maskStyleSetting == null) {
        break missingId;
      }

      id = R.id.mask_style_threshold;
      ImageView maskStyleThreshold = ViewBindings.findChildViewById(rootView, id);
      if (maskStyleThreshold == null) {
        break missingId;
      }

      // The action pairs start here; each Button id is checked before its matching Image id.
      id = R.id.select_all_button;
      FrameLayout selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.select_all_image;
      ImageView selectAllImage = ViewBindings.findChildViewById(rootView, id);
      if (selectAllImage == null) {
        break missingId;
      }

      id = R.id.select_brush_button;
      FrameLayout selectBrushButton = ViewBindings.findChildViewById(rootView, id);
      if (selectBrushButton == null) {
        break missingId;
      }

      id = R.id.select_brush_image;
      ImageView selectBrushImage = ViewBindings.findChildViewById(rootView, id);
      if (selectBrushImage == null) {
        break missingId;
      }

      id = R.id.select_clear_button;
      FrameLayout selectClearButton = ViewBindings.findChildViewById(rootView, id);
      if (selectClearButton == null) {
        break missingId;
      }

      id = R.id.select_clear_image;
      ImageView selectClearImage = ViewBindings.findChildViewById(rootView, id);
      if (selectClearImage == null) {
        break missingId;
      }

      id = R.id.select_clip_button;
      FrameLayout selectClipButton = ViewBindings.findChildViewById(rootView, id);
      if (selectClipButton == null) {
        break missingId;
      }

      id = R.id.select_clip_image;
      ImageView selectClipImage = ViewBindings.findChildViewById(rootView, id);
      if (selectClipImage == null) {
        break missingId;
      }

      id = R.id.select_contract_button;
      FrameLayout selectContractButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContractButton == null) {
        break missingId;
      }

      id = R.id.select_contract_image;
      ImageView selectContractImage = ViewBindings.findChildViewById(rootView, id);
      if (selectContractImage == null) {
        break missingId;
      }

      id = R.id.select_copy_merged_button;
      FrameLayout selectCopyMergedButton = ViewBindings.findChildViewById(rootView, id);
      if (selectCopyMergedButton == null) {
        break missingId;
      }

      id = R.id.select_copy_merged_image;
      ImageView selectCopyMergedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectCopyMergedImage == null) {
        break missingId;
      }

      id = R.id.select_delete_button;
      FrameLayout selectDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDeleteButton == null) {
        break missingId;
      }

      id = R.id.select_delete_image;
      ImageView selectDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (selectDeleteImage == null) {
        break missingId;
      }

      id = R.id.select_duplicate_button;
      FrameLayout selectDuplicateButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDuplicateButton == null) {
        break missingId;
      }

      id = R.id.select_duplicate_image;
      ImageView selectDuplicateImage = ViewBindings.findChildViewById(rootView, id);
      if (selectDuplicateImage == null) {
        break missingId;
      }

      id = R.id.select_expand_button;
      FrameLayout selectExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (selectExpandButton == null) {
        break missingId;
      }

      id = R.id.select_expand_image;
      ImageView selectExpandImage = ViewBindings.findChildViewById(rootView, id);
      if (selectExpandImage == null) {
        break missingId;
      }

      id = R.id.select_feather_button;
      FrameLayout selectFeatherButton = ViewBindings.findChildViewById(rootView, id);
      if (selectFeatherButton == null) {
        break missingId;
      }

      id = R.id.select_feather_image;
      ImageView selectFeatherImage = ViewBindings.findChildViewById(rootView, id);
      if (selectFeatherImage == null) {
        break missingId;
      }

      id = R.id.select_invert_button;
      FrameLayout selectInvertButton = ViewBindings.findChildViewById(rootView, id);
      if (selectInvertButton == null) {
        break missingId;
      }

      id = R.id.select_invert_image;
      ImageView selectInvertImage = ViewBindings.findChildViewById(rootView, id);
      if (selectInvertImage == null) {
        break missingId;
      }

      id = R.id.select_isolate_button;
      FrameLayout selectIsolateButton = ViewBindings.findChildViewById(rootView, id);
      if (selectIsolateButton == null) {
        break missingId;
      }

      id = R.id.select_isolate_image;
      ImageView selectIsolateImage = ViewBindings.findChildViewById(rootView, id);
      if (selectIsolateImage == null) {
        break missingId;
      }

      id = R.id.select_transform_button;
      FrameLayout selectTransformButton = ViewBindings.findChildViewById(rootView, id);
      if (selectTransformButton == null) {
        break missingId;
      }

      id = R.id.select_transform_image;
      ImageView selectTransformImage = ViewBindings.findChildViewById(rootView, id);
      if (selectTransformImage == null) {
        break missingId;
      }

      // Transform and transform mask use separate ids, so both pairs must exist even though their
      // names overlap.
      id = R.id.select_transform_mask_button;
      FrameLayout selectTransformMaskButton = ViewBindings.findChildViewById(rootView, id);
      if (selectTransformMaskButton == null) {
        break missingId;
      }

      id = R.id.select_transform_mask_image;
      ImageView selectTransformMaskImage = ViewBindings.findChildViewById(rootView, id);
      if (selectTransformMaskImage == null) {
        break missingId;
      }

      // Reached only when all 35 lookups returned non-null, so the constructor never sees a null.
      return new SelectionSettingsViewControllerBinding((FrameLayout) rootView, maskColor,
          maskColorSetting, maskOpacitySlider, maskStyleAnts, maskStyleOverlay, maskStyleSetting,
          maskStyleThreshold, selectAllButton, selectAllImage, selectBrushButton, selectBrushImage,
          selectClearButton, selectClearImage, selectClipButton, selectClipImage,
          selectContractButton, selectContractImage, selectCopyMergedButton, selectCopyMergedImage,
          selectDeleteButton, selectDeleteImage, selectDuplicateButton, selectDuplicateImage,
          selectExpandButton, selectExpandImage, selectFeatherButton, selectFeatherImage,
          selectInvertButton, selectInvertImage, selectIsolateButton, selectIsolateImage,
          selectTransformButton, selectTransformImage, selectTransformMaskButton,
          selectTransformMaskImage);
    }
    // Converts the numeric id into its full package:type/entry resource name, which reads more
    // clearly in a crash log than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type matches what a caller would see on dereferencing the missing view, but it
    // is thrown up front, before any binding exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
