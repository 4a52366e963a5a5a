/*
 * Binds the four image views of the thumb_playback layout to typed final fields. Unlike the other
 * thumb bindings, its root is a FrameLayout and it has no nested binding. inflate creates the tree
 * and passes its root to bind, which checks for each required child in order and throws if one is
 * absent.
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

public final class ThumbPlaybackBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to FrameLayout, so the layout root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView refImage;

  @NonNull
  public final ImageView refLockStripes;

  @NonNull
  public final ImageView refOverButton;

  @NonNull
  public final ImageView selectedBorder;

  private ThumbPlaybackBinding(@NonNull FrameLayout rootView, @NonNull ImageView refImage,
      @NonNull ImageView refLockStripes, @NonNull ImageView refOverButton,
      @NonNull ImageView selectedBorder) {
    this.rootView = rootView;
    this.refImage = refImage;
    this.refLockStripes = refLockStripes;
    this.refOverButton = refOverButton;
    this.selectedBorder = selectedBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView attaches the root when attachToParent is
    // true, so parent must be non-null then.
    View root = inflater.inflate(R.layout.thumb_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbPlaybackBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id set to the missing view's ID.
    missingId: {
      id = R.id.ref_image;
      ImageView refImage = ViewBindings.findChildViewById(rootView, id);
      if (refImage == null) {
        break missingId;
      }

      id = R.id.ref_lock_stripes;
      ImageView refLockStripes = ViewBindings.findChildViewById(rootView, id);
      if (refLockStripes == null) {
        break missingId;
      }

      id = R.id.ref_over_button;
      ImageView refOverButton = ViewBindings.findChildViewById(rootView, id);
      if (refOverButton == null) {
        break missingId;
      }

      id = R.id.selected_border;
      ImageView selectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectedBorder == null) {
        break missingId;
      }

      // All four views were found; the cast throws ClassCastException if the root is not a
      // FrameLayout.
      return new ThumbPlaybackBinding((FrameLayout) rootView, refImage, refLockStripes,
          refOverButton, selectedBorder);
    }
    // Converts the leftover ID to its full resource name, so a missing selected_border yields a
    // message ending in id/selected_border.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
