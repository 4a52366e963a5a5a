/*
 * A home page that hands its recycler view to a HomeDiscoverViewController and gives a discover
 * title and tab icon.
 */
package com.dalvetec.painter.fragments;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.HomeDiscoverViewController;

/**
 * The discover page: cards of the app's feed.
 */
public class HomeDiscoverFragment extends HomeTabFragment {

    /**
     * Created along with the fragment, so the same controller is set up again each time the view
     * is recreated.
     */
    private final HomeDiscoverViewController controller = new HomeDiscoverViewController();

    public HomeDiscoverFragment(SimpleUI ui) {
        super(ui);
    }

    @Override
    protected void setup() {
        // Runs from onCreateView once recyclerView exists. requireActivity throws
        // IllegalStateException if the fragment is not attached.
        controller.setup(requireActivity(), recyclerView);
    }

    @Override
    public String getTitle() {
        return Strings.get(R.string.discover);
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_discover;
    }
}
