/*
 * Binds the brush filter layout, a ConstraintLayout root holding a ViewPager2 and a Material
 * TabLayout. Inflation reads R.layout.brush_filters_view_controller and passes the tree to bind.
 * bind finds both children by ID and stores them in final fields, throwing a NullPointerException
 * that names the first ID it could not find.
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

public final class BrushFiltersViewControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout titleStrip;

  private BrushFiltersViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 pager, @NonNull TabLayout titleStrip) {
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
  public static BrushFiltersViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushFiltersViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false and a null parent, the root gets no container layout parameters;
    // with attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.brush_filters_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushFiltersViewControllerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        // If pager is absent, id stays R.id.pager and title_strip is never looked up.
        break missingId;
      }

      id = R.id.title_strip;
      TabLayout titleStrip = ViewBindings.findChildViewById(rootView, id);
      if (titleStrip == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a missing child is reported
      // before a wrong root type.
      return new BrushFiltersViewControllerBinding((ConstraintLayout) rootView, pager, titleStrip);
    }
    // getResourceName converts the ID that failed into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
