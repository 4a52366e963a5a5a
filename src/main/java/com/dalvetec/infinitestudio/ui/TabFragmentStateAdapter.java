package com.dalvetec.infinitestudio.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen for a ViewPager2, in list order. A screen says whether its tabs show
 * the pages' icons, their titles, or both.
 */
public class TabFragmentStateAdapter extends FragmentStateAdapter {

    private final List<TabFragment> fragments;

    public TabFragmentStateAdapter(FragmentActivity activity, List<TabFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    public boolean hasTabIcons() {
        return true;
    }

    public boolean hasTabLabels() {
        return true;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
