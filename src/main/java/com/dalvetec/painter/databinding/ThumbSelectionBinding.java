/*
 * Binds the thumb_selection layout: it inflates the layout or takes an already inflated root,
 * finds eight child views by ID and holds them, with the ConstraintLayout root, in final fields.
 * Both inflate overloads end in bind, and bind is the only caller of the private constructor. So
 * every instance is built after all eight lookups succeed. Otherwise bind throws a
 * NullPointerException naming the first ID it could not find.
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

public final class ThumbSelectionBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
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

  private ThumbSelectionBinding(@NonNull ConstraintLayout rootView,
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
   * Passes a null parent and no attaching, so the root's layout attributes are not resolved
   * against any parent's LayoutParams type.
   */
  @NonNull
  public static ThumbSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so it can build the root's layout params;
   * attachToParent true needs a non-null parent, since addView is then called on it directly.
   */
  @NonNull
  public static ThumbSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root rather than the parent, which is the view
    // bind must receive.
    View root = inflater.inflate(R.layout.thumb_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the fixed order below, and the first null stops the search. The root must be a
   * ConstraintLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static ThumbSelectionBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block to the throw below with id still set; a full run
    // returns from inside and never reaches the throw. Example: if both preview and thumbnail are
    // absent, the break happens at preview, so only preview is named.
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

      // Reached only when all eight lookups returned a view.
      return new ThumbSelectionBinding((ConstraintLayout) rootView, layerOpacityText, lockStripes,
          lockTransparencyHint, nameLabel, preview, selectedBorder, thumbnail, visibilityButton);
    }
    // getResourceName gives the full package:type/entry name of the ID that failed, making the
    // message more useful than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
