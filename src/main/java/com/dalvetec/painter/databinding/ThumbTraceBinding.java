/*
 * Binds the thumb_trace layout to the same eight view IDs and view types as the selection thumb
 * binding, under a ConstraintLayout root. Both inflate overloads end in bind, the only caller of
 * the private constructor, so an instance exists only when every view was found. A missing view
 * makes bind throw a NullPointerException that names the first ID not found, in the order the
 * lookups are written.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ThumbTraceBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned as-is by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView layerOpacityText;

  @NonNull
  public final ImageView lockStripes;

  @NonNull
  public final ImageView lockTransparencyHint;

  @NonNull
  public final AutosizeTextView nameLabel;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final ImageView selectedBorder;

  @NonNull
  public final FrameLayout thumbnail;

  @NonNull
  public final ImageView visibilityButton;

  /**
   * Only bind calls this, and only after all eight lookups succeeded, so every field is non-null.
   */
  private ThumbTraceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView layerOpacityText, @NonNull ImageView lockStripes,
      @NonNull ImageView lockTransparencyHint, @NonNull AutosizeTextView nameLabel,
      @NonNull ImageView preview, @NonNull ImageView selectedBorder,
      @NonNull FrameLayout thumbnail, @NonNull ImageView visibilityButton) {
    this.rootView = rootView;
    this.layerOpacityText = layerOpacityText;
    this.lockStripes = lockStripes;
    this.lockTransparencyHint = lockTransparencyHint;
    this.nameLabel = nameLabel;
    this.preview = preview;
    this.selectedBorder = selectedBorder;
    this.thumbnail = thumbnail;
    this.visibilityButton = visibilityButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the inflated root gets no layout params generated from a parent's type.
   */
  @NonNull
  public static ThumbTraceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it; the inflater
   * itself is never asked to attach.
   */
  @NonNull
  public static ThumbTraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the thumb_trace root itself, which is what bind expects;
    // attaching here would return the parent instead.
    View root = inflater.inflate(R.layout.thumb_trace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, and a view found under an ID must match the type it is
   * cast to, or a ClassCastException is thrown instead of the missing-view error.
   */
  @NonNull
  public static ThumbTraceBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Each null lookup jumps past the return to the throw, with id holding the ID just tried.
    // Example: when lock_stripes is missing, layer_opacity_text is found first, and then the break
    // leaves id at lock_stripes.
    missingId: {
      id = R.id.layer_opacity_text;
      AutosizeTextView layerOpacityText = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (layerOpacityText == null) {
        break missingId;
      }

      id = R.id.lock_stripes;
      ImageView lockStripes = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lockStripes == null) {
        break missingId;
      }

      id = R.id.lock_transparency_hint;
      ImageView lockTransparencyHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lockTransparencyHint == null) {
        break missingId;
      }

      id = R.id.name_label;
      AutosizeTextView nameLabel = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.selected_border;
      ImageView selectedBorder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectedBorder == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      FrameLayout thumbnail = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.visibility_button;
      ImageView visibilityButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (visibilityButton == null) {
        break missingId;
      }

      // Only reached once every lookup above returned a view.
      return new ThumbTraceBinding((ConstraintLayout) rootView, layerOpacityText, lockStripes,
          lockTransparencyHint, nameLabel, preview, selectedBorder, thumbnail, visibilityButton);
    }
    // The resource name is the full package:type/entry form of the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
