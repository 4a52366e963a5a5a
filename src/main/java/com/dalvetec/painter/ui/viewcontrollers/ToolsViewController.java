/*
 * Builds a two-page tabbed tools panel once, caches it, and hands the same view back on each
 * request. getView inflates it lazily through loadView on the first call, detaches it from any
 * earlier parent, restores the pager adapter, applies the split-tools mode and refreshes each
 * page. In split mode the tab strip is hidden and the launch mode picks the page. The static
 * splitTools flag is shared by all instances and is written, together with its persisted copy,
 * through setSplitTools.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.FragmentActivity;

import com.dalvetec.infinitestudio.ui.TabFragment;
import com.dalvetec.infinitestudio.ui.TabFragmentStateAdapter;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.databinding.ToolsViewControllerBinding;
import com.dalvetec.painter.fragments.CreativeToolsFragment;
import com.dalvetec.painter.fragments.EditingToolsFragment;
import com.dalvetec.painter.fragments.ToolsFragment;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class ToolsViewController extends ViewController {

    ToolsViewControllerBinding binding;

    private TabFragmentStateAdapter pagerAdapter;
    /**
     * List order sets the page index (0 creative, 1 editing); tab titles and the launch-mode
     * mapping in getView both depend on it.
     */
    final List<TabFragment> fragments = new ArrayList<>();

    /**
     * Non-null once loadView has run, so inflation happens at most once per controller.
     */
    private View cachedView;

    /**
     * The activity must be a FragmentActivity, or the cast when the adapter is built throws
     * ClassCastException.
     */
    private void loadView(Activity activity, SimpleUI ui) {
        binding = ToolsViewControllerBinding.inflate(activity.getLayoutInflater());
        this.cachedView = binding.getRoot();

        // Clearing keeps exactly two pages if this method runs again.
        fragments.clear();
        fragments.add(new CreativeToolsFragment(ui));
        fragments.add(new EditingToolsFragment(ui));
        pagerAdapter = new TabFragmentStateAdapter(((FragmentActivity) activity), fragments) {
            @Override
            public boolean hasTabIcons() {
                return false;
            }

            @Override
            public boolean hasTabLabels() {
                return true;
            }
        };

        binding.titleStrip.setBackgroundColor(ThemeManager.getForegroundColor());
        setUnselectedTabTextColor(binding.titleStrip);
        binding.pager.setAdapter(pagerAdapter);
        binding.pager.setNestedScrollingEnabled(true);
        // attach needs the pager's adapter already set, which is why setAdapter comes first.
        new TabLayoutMediator(binding.titleStrip, binding.pager, (tab, position) -> {
            tab.setText(fragments.get(position).getTitle());
        }).attach();
    }

    public enum LaunchMode {
        CREATIVE_TOOLS,
        EDITING_TOOLS
    }

    /**
     * getView reads this only on its next call, so a change does not alter a view already shown.
     */
    public static boolean splitTools;
    public static void setSplitTools(SharedPreferences preferences, boolean split){
        splitTools = split;
        preferences.edit().putBoolean("PREF_SPLIT_TOOLS_MEMU", split).apply();
    }

    public View getView(Activity activity, SimpleUI ui, LaunchMode launchMode) {
        if(cachedView == null) {
            Debugger.startTracking();
            loadView(activity, ui);
            Debugger.stopTracking("LOAD TOOLS VIEW CONTROLLER");
        }
        View view = cachedView;
        ViewParent parent = view.getParent();
        // A view can have only one parent, so it is detached here before the caller adds it to a
        // new container.
        if(parent != null) ((ViewGroup)parent).removeView(view);

        if(binding.pager.getAdapter() != pagerAdapter) binding.pager.setAdapter(pagerAdapter);
        // With the strip hidden, CREATIVE_TOOLS selects page 0 and EDITING_TOOLS page 1; any other
        // launch mode, including null, keeps the current page.
        if(splitTools){
            binding.titleStrip.setVisibility(View.GONE);
            if(launchMode == LaunchMode.CREATIVE_TOOLS) binding.pager.setCurrentItem(0);
            else if(launchMode == LaunchMode.EDITING_TOOLS) binding.pager.setCurrentItem(1);
        }
        else {
            binding.titleStrip.setVisibility(View.VISIBLE);
        }

        // Every page is refreshed on every call, and each entry is cast to ToolsFragment.
        for(TabFragment fragment : fragments) {
            ((ToolsFragment)fragment).update();
        }

        return view;
    }
}
