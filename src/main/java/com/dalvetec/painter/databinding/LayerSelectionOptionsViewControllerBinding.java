/*
 * Binds the views of the layer_selection_options_view_controller layout to typed fields: a
 * FrameLayout root holding six FrameLayout buttons, each paired with an ImageView. Callers either
 * inflate the layout through one of the inflate methods, which pass the new root to bind, or hand
 * an already inflated root straight to bind. bind looks up each child by id in a fixed order and
 * builds an instance only when all twelve are found; otherwise it throws with the name of the
 * first missing id. Every field is final and set once by the private constructor, so an instance
 * keeps the views found at bind time.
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

import com.dalvetec.painter.R;

/**
 * Implementing ViewBinding lets generic code reach the inflated root through getRoot without
 * knowing this concrete type.
 */
public final class LayerSelectionOptionsViewControllerBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind fills it by casting the view it was given, so the bound
   * root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each button field is paired with the ImageView declared after it, and bind fills each pair
   * from the matching _button and _image ids.
   */
  @NonNull
  public final FrameLayout selectDifferenceButton;

  @NonNull
  public final ImageView selectDifferenceImage;

  @NonNull
  public final FrameLayout selectIntersectButton;

  @NonNull
  public final ImageView selectIntersectImage;

  @NonNull
  public final FrameLayout selectReplaceButton;

  @NonNull
  public final ImageView selectReplaceImage;

  @NonNull
  public final FrameLayout selectReverseSubtractButton;

  @NonNull
  public final ImageView selectReverseSubtractImage;

  @NonNull
  public final FrameLayout selectSubtractButton;

  @NonNull
  public final ImageView selectSubtractImage;

  @NonNull
  public final FrameLayout selectUnionButton;

  @NonNull
  public final ImageView selectUnionImage;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private LayerSelectionOptionsViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout selectDifferenceButton, @NonNull ImageView selectDifferenceImage,
      @NonNull FrameLayout selectIntersectButton, @NonNull ImageView selectIntersectImage,
      @NonNull FrameLayout selectReplaceButton, @NonNull ImageView selectReplaceImage,
      @NonNull FrameLayout selectReverseSubtractButton,
      @NonNull ImageView selectReverseSubtractImage, @NonNull FrameLayout selectSubtractButton,
      @NonNull ImageView selectSubtractImage, @NonNull FrameLayout selectUnionButton,
      @NonNull ImageView selectUnionImage) {
    this.rootView = rootView;
    this.selectDifferenceButton = selectDifferenceButton;
    this.selectDifferenceImage = selectDifferenceImage;
    this.selectIntersectButton = selectIntersectButton;
    this.selectIntersectImage = selectIntersectImage;
    this.selectReplaceButton = selectReplaceButton;
    this.selectReplaceImage = selectReplaceImage;
    this.selectReverseSubtractButton = selectReverseSubtractButton;
    this.selectReverseSubtractImage = selectReverseSubtractImage;
    this.selectSubtractButton = selectSubtractButton;
    this.selectSubtractImage = selectSubtractImage;
    this.selectUnionButton = selectUnionButton;
    this.selectUnionImage = selectUnionImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerSelectionOptionsViewControllerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerSelectionOptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // the parent; a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.layer_selection_options_view_controller, parent, false);
    // Attaching is done by hand before binding; parent must be non-null when attachToParent is
    // true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerSelectionOptionsViewControllerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path after it; only the
    // return inside the block skips that path.
    missingId: {
      // ViewBindings.findChildViewById searches below rootView, not rootView itself, and returns
      // null when no view carries the id.
      id = R.id.select_difference_button;
      FrameLayout selectDifferenceButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDifferenceButton == null) {
        break missingId;
      }

      id = R.id.select_difference_image;
      ImageView selectDifferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (selectDifferenceImage == null) {
        break missingId;
      }

      id = R.id.select_intersect_button;
      FrameLayout selectIntersectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectIntersectButton == null) {
        break missingId;
      }

      id = R.id.select_intersect_image;
      ImageView selectIntersectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectIntersectImage == null) {
        break missingId;
      }

      id = R.id.select_replace_button;
      FrameLayout selectReplaceButton = ViewBindings.findChildViewById(rootView, id);
      if (selectReplaceButton == null) {
        break missingId;
      }

      id = R.id.select_replace_image;
      ImageView selectReplaceImage = ViewBindings.findChildViewById(rootView, id);
      if (selectReplaceImage == null) {
        break missingId;
      }

      id = R.id.select_reverse_subtract_button;
      FrameLayout selectReverseSubtractButton = ViewBindings.findChildViewById(rootView, id);
      if (selectReverseSubtractButton == null) {
        break missingId;
      }

      id = R.id.select_reverse_subtract_image;
      ImageView selectReverseSubtractImage = ViewBindings.findChildViewById(rootView, id);
      if (selectReverseSubtractImage == null) {
        break missingId;
      }

      id = R.id.select_subtract_button;
      FrameLayout selectSubtractButton = ViewBindings.findChildViewById(rootView, id);
      if (selectSubtractButton == null) {
        break missingId;
      }

      id = R.id.select_subtract_image;
      ImageView selectSubtractImage = ViewBindings.findChildViewById(rootView, id);
      if (selectSubtractImage == null) {
        break missingId;
      }

      id = R.id.select_union_button;
      FrameLayout selectUnionButton = ViewBindings.findChildViewById(rootView, id);
      if (selectUnionButton == null) {
        break missingId;
      }

      id = R.id.select_union_image;
      ImageView selectUnionImage = ViewBindings.findChildViewById(rootView, id);
      if (selectUnionImage == null) {
        break missingId;
      }

      // The cast needs the bound root to be a FrameLayout; any other type throws
      // ClassCastException here, after all twelve lookups have passed.
      return new LayerSelectionOptionsViewControllerBinding((FrameLayout) rootView,
          selectDifferenceButton, selectDifferenceImage, selectIntersectButton, selectIntersectImage,
          selectReplaceButton, selectReplaceImage, selectReverseSubtractButton,
          selectReverseSubtractImage, selectSubtractButton, selectSubtractImage, selectUnionButton,
          selectUnionImage);
    }
    // Example: if select_intersect_image is the first id not found, the three lookups before it
    // succeed, id is left at R.id.select_intersect_image, and getResourceName turns it into its
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
