/*
 * Wraps the keycommand_group layout: a FrameLayout root holding a title AutosizeTextView and a
 * LinearLayout named keycommandList. Both inflate overloads inflate the layout detached and route
 * it through bind, which finds the list first and then the title, returning a binding only when
 * both exist and otherwise throwing a NullPointerException with the missing id's resource name.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class KeycommandGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout keycommandList;

  @NonNull
  public final AutosizeTextView titleText;

  private KeycommandGroupBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout keycommandList, @NonNull AutosizeTextView titleText) {
    this.rootView = rootView;
    this.keycommandList = keycommandList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeycommandGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeycommandGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.keycommand_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws with the root already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static KeycommandGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // id is updated before each lookup, so at the break it names the failed one; a layout lacking
    // both views reports only keycommand_list.
    missingId: {
      id = R.id.keycommand_list;
      LinearLayout keycommandList = ViewBindings.findChildViewById(rootView, id);
      if (keycommandList == null) {
        break missingId;
      }

      id = R.id.title_text;
      AutosizeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new KeycommandGroupBinding((FrameLayout) rootView, keycommandList, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
