/*
 * A home page whose content comes from a HomeMainViewController. The controller is given the
 * activity, the UI, the page's recycler and gesture layouts, and the import launchers.
 */
package com.dalvetec.painter.fragments;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.HomeMainViewController;

/**
 * The home page: ways to start a project and the recent projects.
 */
public class HomeMainFragment extends HomeTabFragment {

    private final HomeMainViewController controller = new HomeMainViewController();

    public HomeMainFragment(SimpleUI ui) {
        super(ui);
    }

    @Override
    protected void setup() {
        // intentLaunchers is whatever setIntentLaunchers stored before the view was created, and
        // stays null if it was never called.
        controller.setup(requireActivity(), ui, recyclerView, gestureLayout, intentLaunchers);
    }

    @Override
    public String getTitle() {
        return Strings.get(R.string.app_name);
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_home;
    }

    @Override
    public void refresh() {
        // Skipped until onCreateView has found recyclerView, so a call made before the view exists
        // does nothing.
        if (isSetUp()) controller.refresh();
    }

    @Override
    public void animateFromEditor() {
        // Guarded in the same way as refresh, so the animation runs only once the controller has
        // been set up with the views.
        if (isSetUp()) controller.animateFromEditor(requireActivity(), ui, recyclerView);
    }
}
