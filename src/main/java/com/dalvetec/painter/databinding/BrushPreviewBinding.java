/*
 * Binds the brush preview layout, a FrameLayout root with two ImageView children, one for the
 * preview and one for a drag handle. Inflation reads R.layout.brush_preview and passes the tree to
 * bind. bind reuses the root as brushCard, finds the two children by ID and throws on the first
 * one missing.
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

public final class BrushPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout brushCard;

  @NonNull
  public final ImageView brushPreview;

  @NonNull
  public final ImageView dragHandle;

  private BrushPreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout brushCard,
      @NonNull ImageView brushPreview, @NonNull ImageView dragHandle) {
    this.rootView = rootView;
    this.brushCard = brushCard;
    this.brushPreview = brushPreview;
    this.dragHandle = dragHandle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives only layout parameters; attaching, if requested, is done by addView below
    // with a non-null parent.
    View root = inflater.inflate(R.layout.brush_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast up front, so a non-FrameLayout root fails with ClassCastException before any child
      // lookup.
      FrameLayout brushCard = (FrameLayout) rootView;

      id = R.id.brush_preview;
      ImageView brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        // Reached only after brush_preview was found; id holds R.id.drag_handle for the exception
        // message.
        break missingId;
      }

      return new BrushPreviewBinding((FrameLayout) rootView, brushCard, brushPreview, dragHandle);
    }
    // getResourceName makes the missing ID readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
