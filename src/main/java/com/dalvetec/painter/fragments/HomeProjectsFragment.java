/*
 * A home page backed by a HomeProjectsViewController, which supplies its title and carries out
 * refresh, the return animation, and project and folder creation.
 */
package com.dalvetec.painter.fragments;

import android.view.View;

import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.HomeProjectsViewController;

/**
 * The projects page: the project browser with its folders.
 */
public class HomeProjectsFragment extends HomeTabFragment {

    private final HomeProjectsViewController controller = new HomeProjectsViewController();

    public HomeProjectsFragment(SimpleUI ui) {
        super(ui);
    }

    @Override
    protected void setup() {
        controller.setup(requireActivity(), ui, recyclerView, gestureLayout, intentLaunchers);
    }

    /**
     * The open folder's name, or the projects title at the top level.
     */
    @Override
    public String getTitle() {
        return controller.getTitle();
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_projects;
    }

    @Override
    public void refresh() {
        // Does nothing until the view exists and the controller has been set up.
        if (isSetUp()) controller.refresh();
    }

    @Override
    public void animateFromEditor() {
        // Same guard as refresh. The activity and recycler are passed on for the animation.
        if (isSetUp()) controller.animateFromEditor(requireActivity(), ui, recyclerView);
    }

    public void createNewProject(View anchor) {
        // Calls straight through with no isSetUp check. requireActivity throws
        // IllegalStateException when the fragment is not attached, and anchor is passed on to the
        // controller.
        controller.createNewProject(requireActivity(), ui, anchor);
    }

    public void createNewFolder() {
        // Needs an attached fragment in the same way, since requireActivity throws otherwise.
        controller.createNewFolder(requireActivity());
    }
}
