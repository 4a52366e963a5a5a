/*
 * Binds the challenges_view_controller layout: a ConstraintLayout root with two ImageViews, a
 * RecyclerView, a plain View and an AutosizeTextView. inflate creates the tree, optionally adds it
 * to a parent, and delegates to bind. bind resolves back, info, recycler_view, title_bar and
 * title_label in that order. It either returns a binding holding all five or throws, naming the
 * first id it could not find.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ChallengesViewControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView info;

  /**
   * Only the RecyclerView reference is held; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Declared as View, so bind accepts any view type carrying this id.
   */
  @NonNull
  public final View titleBar;

  @NonNull
  public final AutosizeTextView titleLabel;

  private ChallengesViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back, @NonNull ImageView info, @NonNull RecyclerView recyclerView,
      @NonNull View titleBar, @NonNull AutosizeTextView titleLabel) {
    this.rootView = rootView;
    this.back = back;
    this.info = info;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengesViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the root is added after inflation, so
   * the binding's root is the layout's root, not parent.
   */
  @NonNull
  public static ChallengesViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.challenges_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengesViewControllerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_label;
      AutosizeTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // All five lookups have succeeded by this point; a root that is not a ConstraintLayout fails
      // the cast with ClassCastException.
      return new ChallengesViewControllerBinding((ConstraintLayout) rootView, back, info,
          recyclerView, titleBar, titleLabel);
    }
    // For example, if recycler_view is missing, back and info resolve, id is R.id.recycler_view,
    // and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
