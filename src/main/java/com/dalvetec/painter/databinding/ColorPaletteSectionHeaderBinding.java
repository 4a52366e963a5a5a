/*
 * Binds the palette section header layout: a `FrameLayout` root holding an `AutosizeTextView`
 * label and an options `ImageView`. `inflate` builds `R.layout.color_palette_section_header` and
 * calls `bind`. `bind` resolves `label`, then `options_button`, and returns them as final fields,
 * or throws a `NullPointerException` naming the first one absent.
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

public final class ColorPaletteSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutosizeTextView label;

  @NonNull
  public final ImageView optionsButton;

  /**
   * Private; `bind` calls it only once both views were found, which keeps both fields non-null.
   */
  private ColorPaletteSectionHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull AutosizeTextView label, @NonNull ImageView optionsButton) {
    this.rootView = rootView;
    this.label = label;
    this.optionsButton = optionsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPaletteSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPaletteSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the header's own root is returned; the parent only lends
    // layout params, and `addView` below requires it to be non-null when attaching.
    View root = inflater.inflate(R.layout.color_palette_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPaletteSectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // `label` is checked first, so with both views absent the exception names `label`.
      id = R.id.label;
      AutosizeTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      return new ColorPaletteSectionHeaderBinding((FrameLayout) rootView, label, optionsButton);
    }
    // The failing ID is turned into its full resource name rather than returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
