/*
 * Wraps the brush card layout, whose ConstraintLayout root holds an AutosizeTextView for the name
 * and an ImageView for the preview. The inflate overloads build the tree from R.layout.brush_card
 * and pass it to bind. bind casts the root, looks up both children by ID and stores them in final
 * fields, and it can also be applied to a tree inflated elsewhere. The root is exposed twice,
 * through getRoot and as the brushCard field, and both refer to the same view.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class BrushCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout brushCard;

  @NonNull
  public final AutosizeTextView brushName;

  @NonNull
  public final ImageView brushPreview;

  private BrushCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout brushCard, @NonNull AutosizeTextView brushName,
      @NonNull ImageView brushPreview) {
    this.rootView = rootView;
    this.brushCard = brushCard;
    this.brushName = brushName;
    this.brushPreview = brushPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching separately keeps bind working on the layout's own root, since
    // inflating with attach set would return the parent instead.
    View root = inflater.inflate(R.layout.brush_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when both children exist.
      ConstraintLayout brushCard = (ConstraintLayout) rootView;

      id = R.id.brush_name;
      AutosizeTextView brushName = ViewBindings.findChildViewById(rootView, id);
      if (brushName == null) {
        // Breaking here leaves id at R.id.brush_name, so the exception names it and the preview is
        // not searched.
        break missingId;
      }

      id = R.id.brush_preview;
      ImageView brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      return new BrushCardBinding((ConstraintLayout) rootView, brushCard, brushName, brushPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
