/*
 * Binds activity_master: a CoordinatorLayout root holding a back button, a background, a blur
 * view, the main content frame, and a title bar with its content row, label, tabs and separator.
 * inflate builds the tree, attaching it only on request, and bind resolves all nine children by id
 * in a fixed order. The first child that is absent stops the search and is reported by its
 * resource name. Every field is final and non-null, so a returned binding holds every view.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.blurview.BlurView;
import com.google.android.material.tabs.TabLayout;

public final class ActivityMasterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final FrameLayout mainContent;

  /**
   * It is typed as a plain View, so callers need a cast to reach any widget-specific methods.
   */
  @NonNull
  public final View titleBar;

  @NonNull
  public final LinearLayout titleBarContent;

  @NonNull
  public final View titleBarSeparator;

  @NonNull
  public final AutosizeTextView titleLabel;

  @NonNull
  public final TabLayout titleTabs;

  private ActivityMasterBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout background, @NonNull BlurView blurView,
      @NonNull FrameLayout mainContent, @NonNull View titleBar,
      @NonNull LinearLayout titleBarContent, @NonNull View titleBarSeparator,
      @NonNull AutosizeTextView titleLabel, @NonNull TabLayout titleTabs) {
    this.rootView = rootView;
    this.back = back;
    this.background = background;
    this.blurView = blurView;
    this.mainContent = mainContent;
    this.titleBar = titleBar;
    this.titleBarContent = titleBarContent;
    this.titleBarSeparator = titleBarSeparator;
    this.titleLabel = titleLabel;
    this.titleTabs = titleTabs;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false still gives the root layout params from
    // parent. The addView below is the only place the root is attached.
    View root = inflater.inflate(R.layout.activity_master, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMasterBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // For example, if title_bar_content is missing, the first five lookups succeed and id is left
    // at R.id.title_bar_content. The message then gives that resource's full name.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.background;
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.blur_view;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.main_content;
      FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_bar_content;
      LinearLayout titleBarContent = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContent == null) {
        break missingId;
      }

      id = R.id.title_bar_separator;
      View titleBarSeparator = ViewBindings.findChildViewById(rootView, id);
      if (titleBarSeparator == null) {
        break missingId;
      }

      id = R.id.title_label;
      AutosizeTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.title_tabs;
      TabLayout titleTabs = ViewBindings.findChildViewById(rootView, id);
      if (titleTabs == null) {
        break missingId;
      }

      // The root cast runs only after all nine lookups succeed. A root that is not a
      // CoordinatorLayout then throws ClassCastException here instead of the missing-view error.
      return new ActivityMasterBinding((CoordinatorLayout) rootView, back, background, blurView,
          mainContent, titleBar, titleBarContent, titleBarSeparator, titleLabel, titleTabs);
    }
    // Converts the numeric id into its resource name, so the message reads as a name instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
