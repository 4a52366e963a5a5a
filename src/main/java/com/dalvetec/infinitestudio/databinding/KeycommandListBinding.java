/*
 * Wraps the keycommand_list layout: a FrameLayout root with two LinearLayout containers,
 * groupListLeft and groupListRight. Every path goes through bind, which resolves group_list_left
 * before group_list_right and returns a binding holding both, or throws a NullPointerException
 * carrying the resource name of the first missing one.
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

public final class KeycommandListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout groupListLeft;

  @NonNull
  public final LinearLayout groupListRight;

  private KeycommandListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout groupListLeft, @NonNull LinearLayout groupListRight) {
    this.rootView = rootView;
    this.groupListLeft = groupListLeft;
    this.groupListRight = groupListRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeycommandListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached and the root gets no layout params from its XML, so
    // the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeycommandListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.keycommand_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeycommandListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.group_list_left;
      LinearLayout groupListLeft = ViewBindings.findChildViewById(rootView, id);
      if (groupListLeft == null) {
        break missingId;
      }

      id = R.id.group_list_right;
      LinearLayout groupListRight = ViewBindings.findChildViewById(rootView, id);
      if (groupListRight == null) {
        break missingId;
      }

      return new KeycommandListBinding((FrameLayout) rootView, groupListLeft, groupListRight);
    }
    // getResourceName turns the int id into its full package:type/name form for the message, so a
    // missing right-hand list yields a name ending in id/group_list_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
