/*
 * Binds the tools_view_controller layout: a ConstraintLayout root holding a ViewPager2 under pager
 * and a TabLayout under title_strip. Both inflate overloads pass the inflated root to bind. bind
 * looks up the pager first, then the tab strip, and throws a NullPointerException naming the first
 * one it cannot find.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.painter.R;
import com.google.android.material.tabs.TabLayout;

public final class ToolsViewControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout titleStrip;

  private ToolsViewControllerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 pager,
      @NonNull TabLayout titleStrip) {
    this.rootView = rootView;
    this.pager = pager;
    this.titleStrip = titleStrip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the returned view is the layout root; when attachToParent is
   * true it adds that root to parent itself, so parent must be non-null in that case.
   */
  @NonNull
  public static ToolsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tools_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the final cast throws ClassCastException after both
   * lookups have succeeded.
   */
  @NonNull
  public static ToolsViewControllerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // If both views are absent, the break happens at pager, so the message names pager and never
    // title_strip.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.title_strip;
      TabLayout titleStrip = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleStrip == null) {
        break missingId;
      }

      // Only reached when both the pager and the title strip were found.
      return new ToolsViewControllerBinding((ConstraintLayout) rootView, pager, titleStrip);
    }
    // The full resource name of the missing ID forms the message suffix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
