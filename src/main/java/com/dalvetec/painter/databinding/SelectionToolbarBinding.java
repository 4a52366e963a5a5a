/*
 * Holds typed references to the views of the selection_toolbar layout that bind looks up, so
 * callers reach them without repeated id searches. An instance comes only from bind, called
 * directly on an existing view tree or through either inflate overload, which inflates the layout
 * and then hands its root to bind. bind resolves each required child in a fixed order and either
 * returns a fully populated, immutable binding or throws naming the first id it could not find.
 * The color range settings section is exposed as its own nested binding rather than as a plain
 * view.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.ui.HorizontalPager;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.dalvetec.painter.R;

/**
 * Every public field is final and non-null once constructed, because the only construction path is
 * bind, which stops before the constructor when any lookup fails.
 */
public final class SelectionToolbarBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView apply;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView sampleFrom;

  /**
   * Most actions come as a FrameLayout button plus an ImageView looked up under a matching id, and
   * bind requires both halves of each pair to be present.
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

  /**
   * Wraps the view found under select_color_range_settings; that section's own child views are
   * reached through this object rather than through fields of this class.
   */
  @NonNull
  public final SelectColorRangeToolbarBinding selectColorRangeSettings;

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

  @NonNull
  public final ImageView selectionMode;

  /**
   * The view under selection_pager must be this pager class or a subclass, since bind assigns the
   * lookup result to this type.
   */
  @NonNull
  public final HorizontalPager selectionPager;

  @NonNull
  public final ImageView selectionPagerHintLeft;

  @NonNull
  public final ImageView selectionPagerHintRight;

  /**
   * Same type rule as the pager: the view under selection_tool_spinner must be an ImmersiveSpinner
   * or a subclass.
   */
  @NonNull
  public final ImmersiveSpinner selectionToolSpinner;

  /**
   * Private so instances come only from bind, which has already checked every argument; the
   * constructor just stores the references and performs no checks of its own.
   */
  private SelectionToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView apply,
      @NonNull ImageView cancel, @NonNull ImageView sampleFrom,
      @NonNull FrameLayout selectAllButton, @NonNull ImageView selectAllImage,
      @NonNull FrameLayout selectBrushButton, @NonNull ImageView selectBrushImage,
      @NonNull FrameLayout selectClearButton, @NonNull ImageView selectClearImage,
      @NonNull FrameLayout selectClipButton, @NonNull ImageView selectClipImage,
      @NonNull SelectColorRangeToolbarBinding selectColorRangeSettings,
      @NonNull FrameLayout selectContractButton, @NonNull ImageView selectContractImage,
      @NonNull FrameLayout selectCopyMergedButton, @NonNull ImageView selectCopyMergedImage,
      @NonNull FrameLayout selectDeleteButton, @NonNull ImageView selectDeleteImage,
      @NonNull FrameLayout selectDuplicateButton, @NonNull ImageView selectDuplicateImage,
      @NonNull FrameLayout selectExpandButton, @NonNull ImageView selectExpandImage,
      @NonNull FrameLayout selectFeatherButton, @NonNull ImageView selectFeatherImage,
      @NonNull FrameLayout selectInvertButton, @NonNull ImageView selectInvertImage,
      @NonNull FrameLayout selectIsolateButton, @NonNull ImageView selectIsolateImage,
      @NonNull FrameLayout selectTransformButton, @NonNull ImageView selectTransformImage,
      @NonNull FrameLayout selectTransformMaskButton,
      @NonNull ImageView selectTransformMaskImage, @NonNull ImageView selectionMode,
      @NonNull HorizontalPager selectionPager, @NonNull ImageView selectionPagerHintLeft,
      @NonNull ImageView selectionPagerHintRight,
      @NonNull ImmersiveSpinner selectionToolSpinner) {
    this.rootView = rootView;
    this.apply = apply;
    this.cancel = cancel;
    this.sampleFrom = sampleFrom;
    this.selectAllButton = selectAllButton;
    this.selectAllImage = selectAllImage;
    this.selectBrushButton = selectBrushButton;
    this.selectBrushImage = selectBrushImage;
    this.selectClearButton = selectClearButton;
    this.selectClearImage = selectClearImage;
    this.selectClipButton = selectClipButton;
    this.selectClipImage = selectClipImage;
    this.selectColorRangeSettings = selectColorRangeSettings;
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
    this.selectionMode = selectionMode;
    this.selectionPager = selectionPager;
    this.selectionPagerHintLeft = selectionPagerHintLeft;
    this.selectionPagerHintRight = selectionPagerHintRight;
    this.selectionToolSpinner = selectionToolSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because attaching during inflation would return
    // the parent rather than the layout root that bind needs; passing parent still lets it build
    // layout params suited to that parent.
    View root = inflater.inflate(R.layout.selection_toolbar, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static SelectionToolbarBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a failed lookup breaks out of the block, it still
    // holds the id of the view that was missing.
    int id;
    // The labeled block acts as a jump target: any break skips the return and lands on the error
    // path below, so the method either returns a complete binding or throws.
    missingId: {
      id = R.id.apply;
      // findChildViewById searches only the descendants of rootView, never rootView itself, and
      // its generic result is cast to the declared local type, so a view of the wrong class under
      // an id fails with a ClassCastException rather than a null.
      ImageView apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.sample_from;
      ImageView sampleFrom = ViewBindings.findChildViewById(rootView, id);
      if (sampleFrom == null) {
        break missingId;
      }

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

      id = R.id.select_color_range_settings;
      // Looked up as a plain View because only the nested binding class needs to know its
      // structure.
      View selectColorRangeSettings = ViewBindings.findChildViewById(rootView, id);
      if (selectColorRangeSettings == null) {
        break missingId;
      }
      // Delegates to SelectColorRangeToolbarBinding.bind, so that class resolves the section's own
      // children; anything it throws passes through here uncaught, and it runs before the
      // remaining lookups below.
      SelectColorRangeToolbarBinding binding_selectColorRangeSettings = SelectColorRangeToolbarBinding.bind(selectColorRangeSettings);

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

      id = R.id.selection_mode;
      ImageView selectionMode = ViewBindings.findChildViewById(rootView, id);
      if (selectionMode == null) {
        break missingId;
      }

      id = R.id.selection_pager;
      HorizontalPager selectionPager = ViewBindings.findChildViewById(rootView, id);
      if (selectionPager == null) {
        break missingId;
      }

      id = R.id.selection_pager_hint_left;
      ImageView selectionPagerHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (selectionPagerHintLeft == null) {
        break missingId;
      }

      id = R.id.selection_pager_hint_right;
      ImageView selectionPagerHintRight = ViewBindings.findChildViewById(rootView, id);
      if (selectionPagerHintRight == null) {
        break missingId;
      }

      // Last lookup; a failure here means every earlier view was found and the nested color range
      // binding was already built.
      id = R.id.selection_tool_spinner;
      ImmersiveSpinner selectionToolSpinner = ViewBindings.findChildViewById(rootView, id);
      if (selectionToolSpinner == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the root to be a LinearLayout.
      // Arguments must follow the constructor's parameter order exactly, because many neighbours
      // share a type and a swap would still compile.
      return new SelectionToolbarBinding((LinearLayout) rootView, apply, cancel, sampleFrom,
          selectAllButton, selectAllImage, selectBrushButton, selectBrushImage, selectClearButton,
          selectClearImage, selectClipButton, selectClipImage, binding_selectColorRangeSettings,
          selectContractButton, selectContractImage, selectCopyMergedButton, selectCopyMergedImage,
          selectDeleteButton, selectDeleteImage, selectDuplicateButton, selectDuplicateImage,
          selectExpandButton, selectExpandImage, selectFeatherButton, selectFeatherImage,
          selectInvertButton, selectInvertImage, selectIsolateButton, selectIsolateImage,
          selectTransformButton, selectTransformImage, selectTransformMaskButton,
          selectTransformMaskImage, selectionMode, selectionPager, selectionPagerHintLeft,
          selectionPagerHintRight, selectionToolSpinner);
    }
    // Reached only through a break, with id holding the first id in lookup order that was not
    // found, which getResourceName turns into its full resource name for the message. For example,
    // if both apply and cancel were missing, only apply would be reported, since it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no returned binding ever has a null field; the message carries the
    // resolved resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
