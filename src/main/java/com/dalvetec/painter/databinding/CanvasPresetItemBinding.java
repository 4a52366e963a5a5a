/*
 * Binds the canvas_preset_item layout, holding two AutosizeTextViews for name and size, a preview
 * container view and a CardView for the preview image. bind looks the four ids up in order and
 * builds the binding only if each was found. Otherwise it throws a NullPointerException whose
 * message carries the resource name of the first id not found.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class CanvasPresetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView nameText;

  /**
   * Typed only as View, so callers get no subclass methods without their own cast.
   */
  @NonNull
  public final View previewContainer;

  @NonNull
  public final CardView previewImage;

  @NonNull
  public final AutosizeTextView sizeText;

  private CanvasPresetItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView nameText, @NonNull View previewContainer,
      @NonNull CardView previewImage, @NonNull AutosizeTextView sizeText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.previewContainer = previewContainer;
    this.previewImage = previewImage;
    this.sizeText = sizeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CanvasPresetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CanvasPresetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Leaving attach false here and adding the root afterwards means the parent, when given, only
    // contributes layout parameters during inflation.
    View root = inflater.inflate(R.layout.canvas_preset_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CanvasPresetItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. A layout with name_text and preview_container but no
    // preview_image produces a message naming preview_image, and size_text is never checked.
    missingId: {
      id = R.id.name_text;
      AutosizeTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.preview_container;
      View previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.preview_image;
      CardView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.size_text;
      AutosizeTextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root has another type fails here.
      return new CanvasPresetItemBinding((ConstraintLayout) rootView, nameText, previewContainer,
          previewImage, sizeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
