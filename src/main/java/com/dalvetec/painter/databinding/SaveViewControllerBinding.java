/*
 * Gives typed access to the save_view_controller layout: a LinearLayout root holding the edit_name
 * EditText and an ImageView. Both inflate overloads inflate the tree detached and pass its root to
 * bind. bind resolves edit_name, then image_view, and throws a NullPointerException naming
 * whichever one it misses first.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

/**
 * Binding for save_view_controller: the project name field and the project preview.
 */
public final class SaveViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ImageView imageView;

  private SaveViewControllerBinding(@NonNull LinearLayout rootView, @NonNull EditText editName,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.editName = editName;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind sees the layout root. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.save_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveViewControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so the shared throw below reports the view that was not
      // found. edit_name is checked first, so if both views are absent only edit_name is named.
      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. Both children are known to be
      // non-null here.
      return new SaveViewControllerBinding((LinearLayout) rootView, editName, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
