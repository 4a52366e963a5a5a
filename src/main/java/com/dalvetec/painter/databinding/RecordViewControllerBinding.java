/*
 * Exposes the record screen layout's nine child views: a playback button, info rows for project
 * statistics and timelapse details, and two toggle rows. It keeps them as non-null fields on one
 * object rooted at a FrameLayout. inflate creates the layout and optionally adds it to a parent,
 * then hands the root to bind. bind looks up each child by id in a fixed order and throws on the
 * first one missing, so an instance never exists with a null field.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledInfoLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class RecordViewControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button playbackViewButton;

  @NonNull
  public final LabeledInfoLayout projectStatsDistanceTraveled;

  @NonNull
  public final LabeledInfoLayout projectStatsStrokesDrawn;

  @NonNull
  public final LabeledInfoLayout projectStatsTrackedTime;

  @NonNull
  public final LabeledInfoLayout projectStatsUndoCount;

  /**
   * The field types must match the classes the layout declares for these ids. The generic lookup's
   * result is cast when it is assigned in bind, so a mismatch throws ClassCastException there
   * rather than returning null.
   */
  @NonNull
  public final LabeledToggleLayout showNavigationToggle;

  @NonNull
  public final LabeledInfoLayout timelapseDuration;

  @NonNull
  public final LabeledInfoLayout timelapseFilesize;

  @NonNull
  public final LabeledToggleLayout timelapseToggle;

  /**
   * Only bind calls this, and only after all nine lookups have succeeded, which is what keeps
   * every field non-null.
   */
  private RecordViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull Button playbackViewButton,
      @NonNull LabeledInfoLayout projectStatsDistanceTraveled,
      @NonNull LabeledInfoLayout projectStatsStrokesDrawn,
      @NonNull LabeledInfoLayout projectStatsTrackedTime,
      @NonNull LabeledInfoLayout projectStatsUndoCount,
      @NonNull LabeledToggleLayout showNavigationToggle,
      @NonNull LabeledInfoLayout timelapseDuration,
      @NonNull LabeledInfoLayout timelapseFilesize,
      @NonNull LabeledToggleLayout timelapseToggle) {
    this.rootView = rootView;
    this.playbackViewButton = playbackViewButton;
    this.projectStatsDistanceTraveled = projectStatsDistanceTraveled;
    this.projectStatsStrokesDrawn = projectStatsStrokesDrawn;
    this.projectStatsTrackedTime = projectStatsTrackedTime;
    this.projectStatsUndoCount = projectStatsUndoCount;
    this.showNavigationToggle = showNavigationToggle;
    this.timelapseDuration = timelapseDuration;
    this.timelapseFilesize = timelapseFilesize;
    this.timelapseToggle = timelapseToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither sized by a parent's layout
    // params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the FrameLayout root itself, which bind needs. A
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.record_view_controller, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the returned view the root. Passing true with a null
      // parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it identifies exactly the view that
    // was absent.
    missingId: {
      id = R.id.playback_view_button;
      // findChildViewById is generic, so the assignment to a typed local inserts a cast. A view
      // with this id but of another class fails with ClassCastException instead of breaking to the
      // missing-id path.
      Button playbackViewButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackViewButton == null) {
        break missingId;
      }

      id = R.id.project_stats_distance_traveled;
      LabeledInfoLayout projectStatsDistanceTraveled = ViewBindings.findChildViewById(rootView, id);
      if (projectStatsDistanceTraveled == null) {
        break missingId;
      }

      id = R.id.project_stats_strokes_drawn;
      LabeledInfoLayout projectStatsStrokesDrawn = ViewBindings.findChildViewById(rootView, id);
      if (projectStatsStrokesDrawn == null) {
        break missingId;
      }

      id = R.id.project_stats_tracked_time;
      LabeledInfoLayout projectStatsTrackedTime = ViewBindings.findChildViewById(rootView, id);
      if (projectStatsTrackedTime == null) {
        break missingId;
      }

      id = R.id.project_stats_undo_count;
      LabeledInfoLayout projectStatsUndoCount = ViewBindings.findChildViewById(rootView, id);
      if (projectStatsUndoCount == null) {
        break missingId;
      }

      id = R.id.show_navigation_toggle;
      LabeledToggleLayout showNavigationToggle = ViewBindings.findChildViewById(rootView, id);
      if (showNavigationToggle == null) {
        break missingId;
      }

      id = R.id.timelapse_duration;
      LabeledInfoLayout timelapseDuration = ViewBindings.findChildViewById(rootView, id);
      if (timelapseDuration == null) {
        break missingId;
      }

      id = R.id.timelapse_filesize;
      LabeledInfoLayout timelapseFilesize = ViewBindings.findChildViewById(rootView, id);
      if (timelapseFilesize == null) {
        break missingId;
      }

      id = R.id.timelapse_toggle;
      LabeledToggleLayout timelapseToggle = ViewBindings.findChildViewById(rootView, id);
      if (timelapseToggle == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root and throws ClassCastException otherwise.
      return new RecordViewControllerBinding((FrameLayout) rootView, playbackViewButton,
          projectStatsDistanceTraveled, projectStatsStrokesDrawn, projectStatsTrackedTime,
          projectStatsUndoCount, showNavigationToggle, timelapseDuration, timelapseFilesize,
          timelapseToggle);
    }
    // The message carries the resource name of the first absent id. If the layout lacks both
    // timelapse_duration and timelapse_toggle, only timelapse_duration is reported because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
