/*
 * Binds the dimension_preset_item layout: a ConstraintLayout root with two AutosizeTextViews,
 * nameText and sizeText. inflate creates the tree, and bind resolves both children by id, throwing
 * with the resource name of whichever is missing first.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class DimensionPresetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView nameText;

  @NonNull
  public final AutosizeTextView sizeText;

  /**
   * Both text arguments share a type, so bind must pass them in nameText, sizeText order; a swap
   * would still compile.
   */
  private DimensionPresetItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView nameText, @NonNull AutosizeTextView sizeText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.sizeText = sizeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimensionPresetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimensionPresetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; attaching is left to the flag below, which needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.dimension_preset_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimensionPresetItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.name_text;
      AutosizeTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // This is reached only when name_text was found, so if both are missing only name_text is
      // reported.
      id = R.id.size_text;
      AutosizeTextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after both lookups, so a wrongly typed root is reported
      // only once both children exist.
      return new DimensionPresetItemBinding((ConstraintLayout) rootView, nameText, sizeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
