/*
 * Gives typed access to the resources_view_controller layout: a GestureLayout root with an add
 * ImageView, a RecyclerView and an AutosizeTextView title. inflate builds the view tree and passes
 * its root to bind, which looks up the three children in a fixed order and stops at the first one
 * missing.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

/**
 * Binding for resources_view_controller: a title, an add button and the resource list.
 */
public final class ResourcesViewControllerBinding implements ViewBinding {
  @NonNull
  private final GestureLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AutosizeTextView title;

  private ResourcesViewControllerBinding(@NonNull GestureLayout rootView, @NonNull ImageView add,
      @NonNull RecyclerView recyclerView, @NonNull AutosizeTextView title) {
    this.rootView = rootView;
    this.add = add;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public GestureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourcesViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourcesViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own GestureLayout. With
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.resources_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourcesViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run add, then recycler_view, then title, and id is reassigned before each one, so
    // after a break it names the first view not found. For example, if add exists but
    // recycler_view does not, the message names recycler_view and title is never searched.
    missingId: {
      id = R.id.add;
      ImageView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast requires the root to be a
      // GestureLayout.
      return new ResourcesViewControllerBinding((GestureLayout) rootView, add, recyclerView, title);
    }
    // getResourceName turns the numeric ID into its resource name so the exception message can be
    // read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
