/*
 * Gives typed access to the home screen's views: title labels, back and new-item buttons,
 * background and blur views, a tab strip and a ViewPager2. The inflate overloads build
 * home_view_controller and pass its root to bind. bind looks up each required ID beneath the root
 * in a fixed order and then casts the root to GestureLayout. The first ID that yields no view
 * aborts bind with a NullPointerException naming the ID's resource.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.blurview.BlurView;
import com.dalvetec.painter.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for home_view_controller: the title bar with its tabs and buttons over the pager of
 * home tabs.
 */
public final class HomeViewControllerBinding implements ViewBinding {
  /**
   * Typed as GestureLayout because bind casts the root to it; getRoot returns it with that type.
   */
  @NonNull
  private final GestureLayout rootView;

  @NonNull
  public final AutosizeTextView appLabel;

  @NonNull
  public final LinearLayout appTitleLabels;

  @NonNull
  public final ImageView back;

  /**
   * Held as a plain View, so no particular view class is required for this ID; titleIndent is held
   * the same way.
   */
  @NonNull
  public final View background;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final AutosizeTextView infiniteLabel;

  @NonNull
  public final ImageView newFolderButton;

  @NonNull
  public final ImageView newProjectButton;

  @NonNull
  public final View titleIndent;

  @NonNull
  public final AutosizeTextView titleLabel;

  @NonNull
  public final TabLayout titleTabs;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only bind calls this, with every view already checked non-null.
   */
  private HomeViewControllerBinding(@NonNull GestureLayout rootView,
      @NonNull AutosizeTextView appLabel, @NonNull LinearLayout appTitleLabels,
      @NonNull ImageView back, @NonNull View background, @NonNull BlurView blurView,
      @NonNull AutosizeTextView infiniteLabel, @NonNull ImageView newFolderButton,
      @NonNull ImageView newProjectButton, @NonNull View titleIndent,
      @NonNull AutosizeTextView titleLabel, @NonNull TabLayout titleTabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appLabel = appLabel;
    this.appTitleLabels = appTitleLabels;
    this.back = back;
    this.background = background;
    this.blurView = blurView;
    this.infiniteLabel = infiniteLabel;
    this.newFolderButton = newFolderButton;
    this.newProjectButton = newProjectButton;
    this.titleIndent = titleIndent;
    this.titleLabel = titleLabel;
    this.titleTabs = titleTabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public GestureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent the root gets no layout params from the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind needs,
    // instead of parent.
    View root = inflater.inflate(R.layout.home_view_controller, parent, false);
    if (attachToParent) {
      // Needs parent non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeViewControllerBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it identifies the missing view.
    int id;
    // A null result anywhere breaks to the code after this block, so the return inside runs only
    // when all views were found.
    missingId: {
      id = R.id.app_label;
      AutosizeTextView appLabel = ViewBindings.findChildViewById(rootView, id);
      if (appLabel == null) {
        break missingId;
      }

      id = R.id.app_title_labels;
      LinearLayout appTitleLabels = ViewBindings.findChildViewById(rootView, id);
      if (appTitleLabels == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.background;
      // Using View as the target type accepts a view of any class with this ID, so only its
      // absence can fail here.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.blur_view;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.infinite_label;
      AutosizeTextView infiniteLabel = ViewBindings.findChildViewById(rootView, id);
      if (infiniteLabel == null) {
        break missingId;
      }

      id = R.id.new_folder_button;
      ImageView newFolderButton = ViewBindings.findChildViewById(rootView, id);
      if (newFolderButton == null) {
        break missingId;
      }

      id = R.id.new_project_button;
      ImageView newProjectButton = ViewBindings.findChildViewById(rootView, id);
      if (newProjectButton == null) {
        break missingId;
      }

      id = R.id.title_indent;
      View titleIndent = ViewBindings.findChildViewById(rootView, id);
      if (titleIndent == null) {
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

      // Last lookup before the return; for example, if only view_pager is missing, every earlier
      // check passes and the error names view_pager.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only after all lookups succeed, so a root that is not a
      // GestureLayout fails with ClassCastException rather than the missing-view error.
      return new HomeViewControllerBinding((GestureLayout) rootView, appLabel, appTitleLabels, back,
          background, blurView, infiniteLabel, newFolderButton, newProjectButton, titleIndent,
          titleLabel, titleTabs, viewPager);
    }
    // Looks up the name of the failed ID, giving a package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
