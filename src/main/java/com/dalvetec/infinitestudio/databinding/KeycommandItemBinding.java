/*
 * Wraps the keycommand_item layout, exposing its FrameLayout root and two AutosizeTextView fields,
 * descriptionText and keycommandText. Either inflate overload ends in bind, which looks up
 * description_text and then keycommand_text and either builds the binding from both or throws
 * naming the first id that was not found.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class KeycommandItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutosizeTextView descriptionText;

  @NonNull
  public final AutosizeTextView keycommandText;

  private KeycommandItemBinding(@NonNull FrameLayout rootView,
      @NonNull AutosizeTextView descriptionText, @NonNull AutosizeTextView keycommandText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.keycommandText = keycommandText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeycommandItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeycommandItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params for the
    // root from the parent's type without adding it; the addView below does the adding and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.keycommand_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeycommandItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.description_text;
      AutosizeTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.keycommand_text;
      AutosizeTextView keycommandText = ViewBindings.findChildViewById(rootView, id);
      if (keycommandText == null) {
        break missingId;
      }

      // The root is cast without a check, so calling bind on a view that is not a FrameLayout
      // throws ClassCastException only after both children are found.
      return new KeycommandItemBinding((FrameLayout) rootView, descriptionText, keycommandText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
