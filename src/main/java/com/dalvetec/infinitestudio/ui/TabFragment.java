package com.dalvetec.infinitestudio.ui;

import androidx.fragment.app.Fragment;

/**
 * A page of a tabbed screen, with the title and icon its tab shows.
 */
public class TabFragment extends Fragment {

    public String getTitle() {
        return null;
    }

    /** The tab's icon; 0 for none. */
    public int getIcon() {
        return 0;
    }
}
