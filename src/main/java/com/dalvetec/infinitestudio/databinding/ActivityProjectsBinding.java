/*
 * Binds activity_projects, whose FrameLayout root carries the project grid, an empty text and a
 * hint, top and bottom bars with title and artist labels, and edit buttons for accept, delete and
 * group. It also holds a new-project button, a slideshow preview, a splash overlay, a smoke screen
 * and a touch view. inflate builds the tree and optionally attaches it. bind fills twenty public
 * fields: nineteen by id lookup in field order, and one, background, by casting the root itself.
 * The first lookup that fails stops bind and its resource name is reported, so no partly filled
 * binding is ever returned.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.ui.SlideshowView;
import com.dalvetec.infinitestudio.ui.TouchView;

public final class ActivityProjectsBinding implements ViewBinding {
  /**
   * After bind, this holds the same FrameLayout as background.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutosizeTextView artistText;

  /**
   * This is not looked up by id. bind assigns the root view itself, so this field and getRoot
   * return the same object.
   */
  @NonNull
  public final FrameLayout background;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final AutosizeTextView emptyText;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final ImageView newProject;

  @NonNull
  public final LinearLayout previewContainer;

  @NonNull
  public final ImageView projectsEditAccept;

  @NonNull
  public final ImageView projectsEditDelete;

  @NonNull
  public final ImageView projectsEditGroup;

  @NonNull
  public final LinearLayout projectsEditOptions;

  @NonNull
  public final LinearLayout projectsHint;

  /**
   * Unlike background, this is a separate RelativeLayout found by the id root somewhere below
   * rootView, not the top of the tree.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final SlideshowView slideshowView1;

  @NonNull
  public final ImageView smokeScreen;

  @NonNull
  public final LinearLayout splashOverlay;

  @NonNull
  public final AutosizeTextView title;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final FrameLayout topBar;

  @NonNull
  public final TouchView touchView;

  private ActivityProjectsBinding(@NonNull FrameLayout rootView,
      @NonNull AutosizeTextView artistText, @NonNull FrameLayout background,
      @NonNull FrameLayout bottomBar, @NonNull AutosizeTextView emptyText,
      @NonNull RecyclerView grid, @NonNull ImageView newProject,
      @NonNull LinearLayout previewContainer, @NonNull ImageView projectsEditAccept,
      @NonNull ImageView projectsEditDelete, @NonNull ImageView projectsEditGroup,
      @NonNull LinearLayout projectsEditOptions, @NonNull LinearLayout projectsHint,
      @NonNull RelativeLayout root, @NonNull SlideshowView slideshowView1,
      @NonNull ImageView smokeScreen, @NonNull LinearLayout splashOverlay,
      @NonNull AutosizeTextView title, @NonNull RelativeLayout titleBar,
      @NonNull FrameLayout topBar, @NonNull TouchView touchView) {
    this.rootView = rootView;
    this.artistText = artistText;
    this.background = background;
    this.bottomBar = bottomBar;
    this.emptyText = emptyText;
    this.grid = grid;
    this.newProject = newProject;
    this.previewContainer = previewContainer;
    this.projectsEditAccept = projectsEditAccept;
    this.projectsEditDelete = projectsEditDelete;
    this.projectsEditGroup = projectsEditGroup;
    this.projectsEditOptions = projectsEditOptions;
    this.projectsHint = projectsHint;
    this.root = root;
    this.slideshowView1 = slideshowView1;
    this.smokeScreen = smokeScreen;
    this.splashOverlay = splashOverlay;
    this.title = title;
    this.titleBar = titleBar;
    this.topBar = topBar;
    this.touchView = touchView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attach false gives the root layout params suited to parent. The
    // addView below does the only attach.
    View root = inflater.inflate(R.layout.activity_projects, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Each lookup writes its id first, so after a break the id still names the failure. For
    // example, if grid is absent, id holds R.id.grid, because artist_text, bottom_bar and
    // empty_text were already found.
    missingId: {
      id = R.id.artist_text;
      AutosizeTextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      // The cast comes after the artist_text lookup. A non-FrameLayout root that lacks artist_text
      // still gets the missing-view error, while one that has it throws ClassCastException here.
      FrameLayout background = (FrameLayout) rootView;

      id = R.id.bottom_bar;
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.empty_text;
      AutosizeTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.new_project;
      ImageView newProject = ViewBindings.findChildViewById(rootView, id);
      if (newProject == null) {
        break missingId;
      }

      id = R.id.preview_container;
      LinearLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.projects_edit_accept;
      ImageView projectsEditAccept = ViewBindings.findChildViewById(rootView, id);
      if (projectsEditAccept == null) {
        break missingId;
      }

      id = R.id.projects_edit_delete;
      ImageView projectsEditDelete = ViewBindings.findChildViewById(rootView, id);
      if (projectsEditDelete == null) {
        break missingId;
      }

      id = R.id.projects_edit_group;
      ImageView projectsEditGroup = ViewBindings.findChildViewById(rootView, id);
      if (projectsEditGroup == null) {
        break missingId;
      }

      id = R.id.projects_edit_options;
      LinearLayout projectsEditOptions = ViewBindings.findChildViewById(rootView, id);
      if (projectsEditOptions == null) {
        break missingId;
      }

      id = R.id.projects_hint;
      LinearLayout projectsHint = ViewBindings.findChildViewById(rootView, id);
      if (projectsHint == null) {
        break missingId;
      }

      // The id root names a child view. It is searched like the others and can be reported missing
      // even though the top view is present.
      id = R.id.root;
      RelativeLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.slideshow_view_1;
      SlideshowView slideshowView1 = ViewBindings.findChildViewById(rootView, id);
      if (slideshowView1 == null) {
        break missingId;
      }

      id = R.id.smoke_screen;
      ImageView smokeScreen = ViewBindings.findChildViewById(rootView, id);
      if (smokeScreen == null) {
        break missingId;
      }

      id = R.id.splash_overlay;
      LinearLayout splashOverlay = ViewBindings.findChildViewById(rootView, id);
      if (splashOverlay == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.touch_view;
      TouchView touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      // rootView is cast again for the private field; it is the same object as background.
      return new ActivityProjectsBinding((FrameLayout) rootView, artistText, background, bottomBar,
          emptyText, grid, newProject, previewContainer, projectsEditAccept, projectsEditDelete,
          projectsEditGroup, projectsEditOptions, projectsHint, root, slideshowView1, smokeScreen,
          splashOverlay, title, titleBar, topBar, touchView);
    }
    // Reached only through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
