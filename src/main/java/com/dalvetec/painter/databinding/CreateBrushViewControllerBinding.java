/*
 * Wraps an inflated view tree rooted in a FrameLayout so that five of its descendants are
 * reachable as typed final fields instead of by repeated lookups. Both inflate overloads inflate
 * the layout and pass the root to bind. Callers can also call bind directly on a root they
 * inflated themselves. bind resolves every child by ID and only then calls the private
 * constructor.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.painter.R;

public final class CreateBrushViewControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView brushPreview;

  @NonNull
  public final LabeledDropdownLayout brushTypesDropdown;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ImageView headView;

  @NonNull
  public final ImageView textureView;

  /**
   * Private, so bind is the only way to get an instance, and no field is ever null once one
   * exists.
   */
  private CreateBrushViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView brushPreview, @NonNull LabeledDropdownLayout brushTypesDropdown,
      @NonNull EditText editName, @NonNull ImageView headView, @NonNull ImageView textureView) {
    this.rootView = rootView;
    this.brushPreview = brushPreview;
    this.brushTypesDropdown = brushTypesDropdown;
    this.editName = editName;
    this.headView = headView;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateBrushViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build LayoutParams for the root, so the root's layout_
    // attributes from XML are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateBrushViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards still lets the parent supply LayoutParams while
    // this method decides on attachment; attachToParent true needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.create_brush_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateBrushViewControllerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed for
    // getResourceName to turn into the message.
    missingId: {
      id = R.id.brush_preview;
      ImageView brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.brush_types_dropdown;
      LabeledDropdownLayout brushTypesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (brushTypesDropdown == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.head_view;
      ImageView headView = ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }

      id = R.id.texture_view;
      ImageView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a FrameLayout.
      return new CreateBrushViewControllerBinding((FrameLayout) rootView, brushPreview,
          brushTypesDropdown, editName, headView, textureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
