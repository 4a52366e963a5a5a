/*
 * Serves a list of fragments to a ViewPager2 as pages, page n being the list's n-th element.
 */
package com.dalvetec.infinitestudio.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages for a ViewPager2, in list order.
 */
public class SimpleFragmentStateAdapter extends FragmentStateAdapter {

    private final List<? extends Fragment> fragments;

    public SimpleFragmentStateAdapter(FragmentActivity activity, List<? extends Fragment> fragments) {
        super(activity);
        // The list is kept, not copied, and createFragment returns its existing instances rather
        // than building new ones.
        this.fragments = fragments;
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
