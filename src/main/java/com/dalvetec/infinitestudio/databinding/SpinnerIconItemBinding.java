/*
 * Holds typed references to the views of the spinner_icon_item layout: a LinearLayout root with an
 * ImageView icon and an AutosizeTextView text. Callers can inflate the layout through inflate,
 * which then calls bind, or they can pass an already inflated root to bind directly. bind looks up
 * each child by id and builds an instance only when every child is found, so a constructed binding
 * never holds a null view.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.google.api.client.util.KM.TfNQ;

public final class SpinnerIconItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AutosizeTextView text;

  private SpinnerIconItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull AutosizeTextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachToRoot stays false. The root joins the parent through addView below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.spinner_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerIconItemBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    // A failed lookup breaks out of this labeled block, skips the return and falls through to the
    // exception, with id naming the first missing child.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      AutosizeTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new SpinnerIconItemBinding((LinearLayout) rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(TfNQ.xjgeDerZLadmvp.concat(missingId));
  }
}
