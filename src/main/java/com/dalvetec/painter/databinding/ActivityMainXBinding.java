/*
 * Gives typed access to the main screen's five child views. The inflate overloads build the
 * activity_main_x tree and pass its root to bind. bind finds each required view below the root in
 * a fixed order, casts the root to FrameLayout and constructs the binding. A missing view stops
 * the lookups and raises a NullPointerException naming that view's resource.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

/**
 * Binding for activity_main_x: the render view container, the container of the editor
 * interface, the splash screen and a progress indicator.
 */
public final class ActivityMainXBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout dummyContainer;

  @NonNull
  public final FrameLayout inkingContainer;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout splashScreen;

  private ActivityMainXBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout dummyContainer,
      @NonNull FrameLayout inkingContainer, @NonNull FrameLayout mainContainer,
      @NonNull ProgressBar progress, @NonNull FrameLayout splashScreen) {
    this.rootView = rootView;
    this.dummyContainer = dummyContainer;
    this.inkingContainer = inkingContainer;
    this.mainContainer = mainContainer;
    this.progress = progress;
    this.splashScreen = splashScreen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainXBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and carries no layout params from the
    // inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_x, parent, false);
    if (attachToParent) {
      // Called only when attachToParent is true, so parent may be null only when that flag is
      // false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainXBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; when a lookup returns null the break leaves it pointing at
    // that view, e.g. R.id.progress if the three containers were found but the progress bar was
    // not.
    int id;
    missingId: {
      id = R.id.dummy_container;
      FrameLayout dummyContainer = ViewBindings.findChildViewById(rootView, id);
      if (dummyContainer == null) {
        break missingId;
      }

      id = R.id.inking_container;
      FrameLayout inkingContainer = ViewBindings.findChildViewById(rootView, id);
      if (inkingContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.splash_screen;
      FrameLayout splashScreen = ViewBindings.findChildViewById(rootView, id);
      if (splashScreen == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ActivityMainXBinding((FrameLayout) rootView, dummyContainer, inkingContainer,
          mainContainer, progress, splashScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
