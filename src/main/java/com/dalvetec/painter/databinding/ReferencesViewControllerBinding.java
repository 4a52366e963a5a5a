/*
 * Binds the references layout, a LinearLayout root with a RecyclerView and a title label, into one
 * object with a field for each. The inflate overloads inflate the layout and pass the root to
 * bind. bind resolves both children by id and returns the binding, or throws naming the id it
 * could not find.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.core.motion.parse.szl.JnUbn;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ReferencesViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Although named grid, this field is typed RecyclerView, so the grid id must resolve to a
   * RecyclerView or a subclass.
   */
  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final AutosizeTextView title;

  private ReferencesViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView grid, @NonNull AutosizeTextView title) {
    this.rootView = rootView;
    this.grid = grid;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReferencesViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReferencesViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.references_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReferencesViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // If grid is missing, the break happens before title is tried, so id still names grid.
    missingId: {
      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout.
      return new ReferencesViewControllerBinding((LinearLayout) rootView, grid, title);
    }
    // getResourceName turns the failing numeric id into its resource name. It is appended to the
    // constant JnUbn.KkCuLhNeoAtG to form the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(JnUbn.KkCuLhNeoAtG.concat(missingId));
  }
}
