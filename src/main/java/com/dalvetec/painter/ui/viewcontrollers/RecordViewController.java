/*
 * Builds the recording panel for the project that is open when the panel is built. Two toggles
 * write straight to that project: one turns its timelapse on or off, the other sets whether the
 * timelapse includes the user's canvas moves. The second toggle is shown only while timelapse is
 * on, which update checks at build time and after each change of the first toggle. The panel shows
 * the tracked painting time and hides the stats and playback controls it does not fill.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PlaybackManager;
import com.dalvetec.painter.databinding.RecordViewControllerBinding;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.ui.ProjectStats;

/**
 * The open project's recording: whether its timelapse records, with or without the user's moves
 * of the canvas, and how long it has been painted.
 */
public class RecordViewController {

    private RecordViewControllerBinding binding;

    public View getView(Activity activity, PlaybackManager playbackManager) {
        binding = RecordViewControllerBinding.inflate(activity.getLayoutInflater());
        // Wraps the engine's current project once; both toggles keep this object, so they act on
        // the project that was open when the panel was built.
        ProjectNative project = new ProjectNative(PainterLib.getCurrentProject());

        UIManager.setupToggle(binding.timelapseToggle, (button, checked) -> {
            project.setTimelapseEnabled(checked);
            // Shows or hides the navigation toggle straight after the change.
            update(project);
        }, project.isTimelapseEnabled());
        UIManager.setupToggle(binding.showNavigationToggle, (button, checked) -> {
            project.setTimelapseShowsUserNavigation(checked);
        }, project.getTimelapseShowsUserNavigation());

        // The time is read once at build time and is not refreshed while the panel is open.
        binding.projectStatsTrackedTime.setInfo(ProjectStats.getTime());
        // The engine keeps no counts of these for the Java side to show.
        ViewAnimation.setGone(binding.projectStatsStrokesDrawn);
        ViewAnimation.setGone(binding.projectStatsDistanceTraveled);
        ViewAnimation.setGone(binding.projectStatsUndoCount);
        ViewAnimation.setGone(binding.timelapseDuration);
        ViewAnimation.setGone(binding.timelapseFilesize);
        ViewAnimation.setGone(binding.playbackViewButton);
        // Sets the navigation toggle's first visibility from the project's current timelapse
        // state.
        update(project);
        return binding.getRoot();
    }

    private void update(ProjectNative project) {
        if (project.isTimelapseEnabled()) ViewAnimation.setVisible(binding.showNavigationToggle);
        else ViewAnimation.setGone(binding.showNavigationToggle);
    }
}
