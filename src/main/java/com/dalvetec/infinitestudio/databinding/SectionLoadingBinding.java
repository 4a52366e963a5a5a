/*
 * Gives typed access to the section loading layout: a FrameLayout root holding one CircleProgress
 * found by id. inflate builds the tree and passes it to bind, which either returns the binding or
 * throws a NullPointerException naming the progress id.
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
import com.dalvetec.painter.ui.CircleProgress;

public final class SectionLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgress progress;

  private SectionLoadingBinding(@NonNull FrameLayout rootView, @NonNull CircleProgress progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; if attachToParent is true and parent is null, addView
    // throws.
    View root = inflater.inflate(R.layout.section_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionLoadingBinding bind(@NonNull View rootView) {
    int id;
    // If the progress view is absent, the break skips the return, and id, still holding the
    // progress id, is turned into the error message.
    missingId: {
      id = R.id.progress;
      CircleProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new SectionLoadingBinding((FrameLayout) rootView, progress);
    }
    // getResourceName yields the full package:id/progress name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
