/*
 * Binds the palette section footer layout: a `FrameLayout` root with an add `Button` and an
 * `ImageView` beside it. `inflate` creates `R.layout.color_palette_section_footer` and calls
 * `bind`. `bind` looks up `add_button`, then `add_button_image`, and returns them as final fields,
 * or throws a `NullPointerException` naming the first one absent.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class ColorPaletteSectionFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageView addButtonImage;

  /**
   * Only `bind` constructs this, after both lookups succeeded, so neither widget field is null.
   */
  private ColorPaletteSectionFooterBinding(@NonNull FrameLayout rootView,
      @NonNull Button addButton, @NonNull ImageView addButtonImage) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addButtonImage = addButtonImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPaletteSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPaletteSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so `root` is the footer's own root; `addView` then attaches it and needs a
    // non-null parent when `attachToParent` is true.
    View root = inflater.inflate(R.layout.color_palette_section_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPaletteSectionFooterBinding bind(@NonNull View rootView) {
    int id;
    // If both views are absent, `add_button` is checked first and is the ID named in the
    // exception.
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.add_button_image;
      ImageView addButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (addButtonImage == null) {
        break missingId;
      }

      return new ColorPaletteSectionFooterBinding((FrameLayout) rootView, addButton, addButtonImage);
    }
    // `getResourceName` expands the failing ID to `package:type/entry` form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
