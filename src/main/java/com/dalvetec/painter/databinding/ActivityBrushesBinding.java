/*
 * Exposes the ViewPager2 of activity_brushes. inflate adds the layout's views to the given parent,
 * then bind looks for view_pager beneath that same parent. The binding's root is therefore the
 * caller's parent, not a view the layout created. If the pager is absent, bind throws a
 * NullPointerException carrying the ID's resource name.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.painter.R;

/**
 * Binding for activity_brushes, a merge layout that goes straight into the parent it is given.
 */
public final class ActivityBrushesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityBrushesBinding(@NonNull View rootView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrushesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Inflating a merge layout needs a parent to take its views, so a null parent is refused up
    // front, and the message names the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the views land in parent and bind
    // must search parent itself.
    inflater.inflate(R.layout.activity_brushes, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivityBrushesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityBrushesBinding(rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
