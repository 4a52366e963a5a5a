/*
 * Wraps the spinner_item layout, a FrameLayout root with one AutosizeTextView child named text.
 * The two inflate overloads create the view tree, with the one-argument form using no parent and
 * no attaching. Both overloads end in bind, which finds the child by id and throws
 * NullPointerException naming the resource when it is absent.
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

public final class SpinnerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutosizeTextView text;

  private SpinnerItemBinding(@NonNull FrameLayout rootView, @NonNull AutosizeTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets the inflater give the root the parent's layout params while
    // attachToRoot stays false. The root is added to parent below only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.text;
      AutosizeTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new SpinnerItemBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
