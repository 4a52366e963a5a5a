/*
 * Wraps the section layout, whose root is itself an AutosizeTextView, so sectionText and getRoot
 * return the same view and no id lookup is needed.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class SectionBinding implements ViewBinding {
  @NonNull
  private final AutosizeTextView rootView;

  @NonNull
  public final AutosizeTextView sectionText;

  private SectionBinding(@NonNull AutosizeTextView rootView, @NonNull AutosizeTextView sectionText) {
    this.rootView = rootView;
    this.sectionText = sectionText;
  }

  @Override
  @NonNull
  public AutosizeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so parent must then be non-null.
    View root = inflater.inflate(R.layout.section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail with the message rootView instead of at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not an AutosizeTextView; the same object
    // is then passed twice to the constructor.
    AutosizeTextView sectionText = (AutosizeTextView) rootView;

    return new SectionBinding((AutosizeTextView) rootView, sectionText);
  }
}
