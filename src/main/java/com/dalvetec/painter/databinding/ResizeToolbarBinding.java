/*
 * Binds the resize toolbar layout, a LinearLayout root holding width and height labels and link
 * and lock image buttons, into one object. Both inflate overloads end in bind, which looks up the
 * four children by id in order. It constructs the binding only when all four are found, and
 * otherwise throws with the name of the first missing id.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ResizeToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutosizeTextView resizeHeightText;

  @NonNull
  public final ImageView resizeLinkButton;

  @NonNull
  public final ImageView resizeLockButton;

  @NonNull
  public final AutosizeTextView resizeWidthText;

  private ResizeToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull AutosizeTextView resizeHeightText, @NonNull ImageView resizeLinkButton,
      @NonNull ImageView resizeLockButton, @NonNull AutosizeTextView resizeWidthText) {
    this.rootView = rootView;
    this.resizeHeightText = resizeHeightText;
    this.resizeLinkButton = resizeLinkButton;
    this.resizeLockButton = resizeLockButton;
    this.resizeWidthText = resizeWidthText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResizeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResizeToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call always uses attachToParent false so it returns the toolbar root. Any
    // attaching is done separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.resize_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResizeToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run height text, link button, lock button, width text. id always equals the id of
    // the most recent lookup, so a break leaves it pointing at the missing view.
    missingId: {
      id = R.id.resize_height_text;
      AutosizeTextView resizeHeightText = ViewBindings.findChildViewById(rootView, id);
      if (resizeHeightText == null) {
        break missingId;
      }

      id = R.id.resize_link_button;
      ImageView resizeLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (resizeLinkButton == null) {
        break missingId;
      }

      id = R.id.resize_lock_button;
      ImageView resizeLockButton = ViewBindings.findChildViewById(rootView, id);
      if (resizeLockButton == null) {
        break missingId;
      }

      id = R.id.resize_width_text;
      AutosizeTextView resizeWidthText = ViewBindings.findChildViewById(rootView, id);
      if (resizeWidthText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ResizeToolbarBinding((LinearLayout) rootView, resizeHeightText, resizeLinkButton,
          resizeLockButton, resizeWidthText);
    }
    // The numeric id is resolved to its resource name. For example, if resize_lock_button is
    // absent, the exception ends with that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
