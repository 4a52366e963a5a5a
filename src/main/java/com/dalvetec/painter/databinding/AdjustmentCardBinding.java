/*
 * Binds the adjustment card layout, whose root is a FrameLayout, to typed fields for its drag
 * handle, name label and preview image. Callers either go through inflate, which then calls bind,
 * or call bind on a view that already exists. bind throws a NullPointerException naming the first
 * required id it cannot find.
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

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class AdjustmentCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout dragHandle;

  @NonNull
  public final AutosizeTextView name;

  @NonNull
  public final ImageView preview;

  private AdjustmentCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout dragHandle,
      @NonNull AutosizeTextView name, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.name = name;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container until someone
   * adds it to one.
   */
  @NonNull
  public static AdjustmentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdjustmentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the card's own root, which bind needs; with
    // true it would return parent instead. parent only supplies layout params, and attaching
    // happens separately below. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adjustment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdjustmentCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.drag_handle;
      FrameLayout dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.name;
      AutosizeTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root class throws a
      // ClassCastException here.
      return new AdjustmentCardBinding((FrameLayout) rootView, dragHandle, name, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
