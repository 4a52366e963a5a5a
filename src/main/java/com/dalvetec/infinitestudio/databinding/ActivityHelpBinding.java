/*
 * Binds the activity_help layout to typed fields. The inflate methods build the view tree and pass
 * its root to bind. bind looks up the tab strip and the pager by id and stops at the first one
 * that is missing. The root must be a FrameLayout, and it is exposed twice: through getRoot and
 * through the root field.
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
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TabLayout pageIndicators;

  /**
   * This is the same object as rootView. bind casts the root rather than looking it up, so it can
   * never be reported as the missing view.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityHelpBinding(@NonNull FrameLayout rootView,
      @NonNull TabLayout pageIndicators, @NonNull FrameLayout root, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.pageIndicators = pageIndicators;
    this.root = root;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. Attaching is left
    // to the next step, so the root is added only once.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    // Callers that pass true must also pass a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.page_indicators;
      TabLayout pageIndicators = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicators == null) {
        break missingId;
      }

      // This runs only after page_indicators is found, so a root of the wrong type throws
      // ClassCastException here rather than the missing-view error.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityHelpBinding((FrameLayout) rootView, pageIndicators, root, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
