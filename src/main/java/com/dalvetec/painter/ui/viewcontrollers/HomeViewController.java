/*
 * Builds the home screen: a three-page ViewPager2 of tab fragments (discover, home, projects) kept
 * in step with an icon-only TabLayout, under a blurred title bar whose text and buttons follow the
 * current page. getView must run before back, updateTitleBar or adjustTabWidths' layout hook,
 * since they read binding. Page changes flow from the pager callback into
 * updateTitleBarOnPageChange, a fragment refresh and the static selectedPage, which lets the next
 * getView reopen the same page. Layout listeners keep tab margins and each fragment's top padding
 * in line with measured sizes, caching the last applied values in tabMargin and titleBarHeight so
 * they are reapplied only on change.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.ui.BlurViewHelper;
import com.dalvetec.infinitestudio.ui.TabFragment;
import com.dalvetec.infinitestudio.ui.TabFragmentStateAdapter;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.infinitestudio.ui.layout.FillMargin;
import com.dalvetec.infinitestudio.ui.layout.FlexSpan;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterProjectStore;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.HomeViewControllerBinding;
import com.dalvetec.painter.fragments.HomeDiscoverFragment;
import com.dalvetec.painter.fragments.HomeMainFragment;
import com.dalvetec.painter.fragments.HomeProjectsFragment;
import com.dalvetec.painter.fragments.HomeTabFragment;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class HomeViewController {

    /**
     * Page indices; they must match the order fragments are added in getView, because pager and
     * tab positions are mapped back through these constants.
     */
    private static final int DISCOVER = 0;
    private static final int HOME = 1;
    private static final int PROJECTS = 2;

    private int tabMargin = 0;
    private int titleBarHeight = 0;

    /**
     * Static, so the last selected page survives across controller instances and getView calls; it
     * starts on HOME.
     */
    private static int selectedPage = HOME;

    /**
     * Pager contents, rebuilt on each getView; the index equals the page constant and every entry
     * is cast to HomeTabFragment.
     */
    private final List<TabFragment> fragments = new ArrayList<>();

    private SimpleUI ui;
    private HomeViewControllerBinding binding;
    /**
     * Kept in a field so the one-shot listener can remove itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pagerPreDrawListener;

    private HomeDiscoverFragment discoverFragment;
    private HomeMainFragment mainFragment;
    private HomeProjectsFragment projectsFragment;

    /**
     * Acts only on the projects page when the store has a level to go back to. It steps up,
     * refreshes title, buttons and the projects fragment, and returns true; otherwise it returns
     * false so the caller handles back itself.
     */
    public boolean back() {
        int page = binding.viewPager.getCurrentItem();
        if (page == PROJECTS && PainterProjectStore.getInstance().canNavigateBack()) {
            PainterProjectStore.getInstance().navigateBack();
            updateTitle(page);
            updateTitleBarIcons(page);
            HomeTabFragment tab = (HomeTabFragment)fragments.get(page);
            tab.refresh();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Spreads tabs across the layout width. The TabLayout's first child holds the tab views, and
     * FillMargin derives one margin from the width, a minimum tab width and the tab count. The raw
     * result is cached in tabMargin before negatives are clamped to zero, so layout passes with
     * the same width change nothing.
     */
    public void adjustTabWidths(TabLayout tabLayout, int minWidth) {
        View v = tabLayout.getChildAt(0);
        if(v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            int tabCount = parent.getChildCount();
            FillMargin fillMargin = new FillMargin(new FlexSpan(minWidth, tabCount, tabCount));
            int margin = (int)fillMargin.get(tabLayout.getWidth());
            if(margin != tabMargin) {
                tabMargin = margin;
                if (margin < 0) {
                    margin = 0;
                }
                // Outer edges get the full margin and each side between tabs gets half, so
                // neighbours are as far apart as the ends: margin 40 gives the first tab 40/20,
                // middle tabs 20/20 and the last 20/40, leaving 40 between each pair.
                int innerMargin = margin / 2;
                for (int i = 0; i < tabCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                        if (i == 0) {
                            params.setMarginStart(margin);
                            params.setMarginEnd(innerMargin);
                            params.leftMargin = margin;
                            params.rightMargin = innerMargin;
                        } else if (i == tabCount - 1) {
                            params.setMarginStart(innerMargin);
                            params.setMarginEnd(margin);
                            params.leftMargin = innerMargin;
                            params.rightMargin = margin;
                        } else {
                            params.setMarginStart(innerMargin);
                            params.setMarginEnd(innerMargin);
                            params.leftMargin = innerMargin;
                            params.rightMargin = innerMargin;
                        }
                        // Reassigning the params makes the tab view lay out again with the new
                        // margins.
                        child.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Filled variant shown while a tab is selected; getTabIcon gives the outline used otherwise.
     * Any position other than DISCOVER or HOME falls through to projects.
     */
    private int getSelectedTabIcon(int position) {
        if(position == DISCOVER) {
            return R.drawable.tab_discover_solid;
        } else if(position == HOME) {
            return R.drawable.tab_home_solid;
        } else {
            return R.drawable.tab_projects_solid;
        }
    }

    /**
     * Stored on each tab view under ui_binding_key by the mediator in getView.
     */
    private String getTabBindingKey(int position) {
        if(position == DISCOVER) {
            return Strings.get(R.string.mappings_discover);
        } else if(position == HOME) {
            return Strings.get(R.string.mappings_home_recents);
        } else {
            return Strings.get(R.string.mappings_projects);
        }
    }

    /**
     * Tint for the selected tab icon and the tab indicator; home follows the theme highlight, so
     * it changes with the theme.
     */
    private int getTabColor(int position) {
        if(position == DISCOVER) {
            return Colors.ORANGE;
        } else if(position == HOME) {
            return ThemeManager.getHighlightColor();
        } else {
            return Colors.BLUE;
        }
    }

    private int getTabIcon(int position) {
        if(position == DISCOVER) {
            return R.drawable.tab_discover;
        } else if(position == HOME) {
            return R.drawable.tab_home;
        } else {
            return R.drawable.tab_projects;
        }
    }

    /**
     * Inflates a fresh view on every call. Fragments are created and the project store loaded only
     * when a different SimpleUI is passed, so reshowing with the same UI reuses the fragments.
     * animate triggers the current tab's animateFromEditor after the first layout;
     * commingFromLayout equal to PROJECTS_TAB forces the projects page.
     */
    public View getView(Activity activity, SimpleUI ui, boolean animate, int commingFromLayout) {

        if(commingFromLayout == PROJECTS_TAB) {
            selectedPage = PROJECTS;
        }
        if(this.ui != ui) {
            this.ui = ui;
            PainterProjectStore.getInstance().load();
            discoverFragment = new HomeDiscoverFragment(ui);
            mainFragment = new HomeMainFragment(ui);
            projectsFragment = new HomeProjectsFragment(ui);
        }

        binding = HomeViewControllerBinding.inflate(LayoutInflater.from(activity));
        // Reset so the new tab views receive their margins even when the width matches the
        // previous view.
        tabMargin = 0;

        BlurViewHelper.setupBlurView(activity.getWindow(), binding.blurView);

        UIManager.setPressAction(binding.back);
        binding.back.setOnClickListener((View v) -> {
            back();
        });
        binding.back.setColorFilter(ThemeManager.getIconColor());

        UIManager.setPressAction(binding.newProjectButton);
        binding.newProjectButton.setOnClickListener((View v) -> {
            projectsFragment.createNewProject(v);
        });
        binding.newProjectButton.setColorFilter(ThemeManager.getIconColor());

        UIManager.setPressAction(binding.newFolderButton);
        binding.newFolderButton.setOnClickListener((View v) -> {
            projectsFragment.createNewFolder();
        });
        binding.newFolderButton.setColorFilter(ThemeManager.getIconColor());

        UIManager.setPressAction(binding.infiniteLabel, binding.appTitleLabels);
        binding.infiniteLabel.setOnClickListener((View v) -> showAboutScreen(activity, ui));

        binding.appLabel.setOnClickListener((View v) -> showAboutScreen(activity, ui));

        binding.background.setBackgroundColor(ThemeManager.getScreenBackgroundColor());

        BlurViewHelper.setupBlurView(activity.getWindow(), binding.blurView);

        binding.titleLabel.setTextColor(ThemeManager.getClampedColor(ThemeManager.getIconColor()));
        binding.infiniteLabel.setTextColor(binding.titleLabel.getCurrentTextColor());
        binding.appLabel.setTextColor(binding.titleLabel.getCurrentTextColor());

        binding.titleTabs.setBackgroundColor(ThemeManager.getTopBarColor());
        binding.titleTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        binding.titleTabs.setTabMode(TabLayout.MODE_FIXED);

        discoverFragment.setIntentLaunchers(ui.getImportIntentLaunchers());
        mainFragment.setIntentLaunchers(ui.getImportIntentLaunchers());
        projectsFragment.setIntentLaunchers(ui.getImportIntentLaunchers());
        // Cleared before refilling so repeated getView calls keep exactly three pages, in page
        // order.
        fragments.clear();
        fragments.add(discoverFragment);
        fragments.add(mainFragment);
        fragments.add(projectsFragment);

        binding.viewPager.setAdapter(new TabFragmentStateAdapter((FragmentActivity) activity, fragments) {
            @Override
            public boolean hasTabLabels() {
                return false;
            }
            @Override
            public boolean hasTabIcons() {
                return true;
            }
        });
        // Selected tabs swap to the filled icon tinted with the page colour; unselected ones go
        // back to the outline icon in the theme icon colour.
        binding.titleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(getSelectedTabIcon(tab.getPosition()));
                int color = getTabColor(tab.getPosition());
                tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(getTabIcon(tab.getPosition()));
                int color = ThemeManager.getIconColor();
                tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        });
        // Links tabs to pager pages; each tab starts with its fragment's own icon, which the
        // selection listener then replaces on select and unselect.
        new TabLayoutMediator(binding.titleTabs, binding.viewPager, (tab, position) -> {
            tab.setIcon(fragments.get(position).getIcon());
            tab.view.setTag(R.id.ui_binding_key, getTabBindingKey(position));
        }).attach();
        // Runs on every layout pass of the tabs; the tabMargin cache in adjustTabWidths stops
        // margins being reapplied when nothing changed. 100 dp is the minimum tab width given to
        // FlexSpan.
        binding.titleTabs.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustTabWidths(binding.titleTabs, (int)ResourceHelper.dp(100)));

        // Registered before setCurrentItem below, so moving to the restored page goes through
        // onPageSelected and updates the title bar.
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Refreshes the newly shown fragment, then records the page in the static
                // selectedPage for the next getView.
                updateTitleBarOnPageChange(position);
                HomeTabFragment tab = (HomeTabFragment)fragments.get(position);
                tab.refresh();
                selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // No smooth scroll, so the restored page appears directly.
        binding.viewPager.setCurrentItem(selectedPage, false);

        int margin = (int) ResourceHelper.dp(4);
        // Fragments need top padding equal to the blur title bar height plus the margin so content
        // starts below it; e.g. a 120 px bar and a 12 px margin give 132, pushed to all three
        // fragments only when that total changes.
        binding.blurView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int paddingTop = binding.blurView.getHeight() + margin;
            if (titleBarHeight != paddingTop) {
                titleBarHeight = paddingTop;
                for(Fragment f : fragments) {
                    HomeTabFragment tab = (HomeTabFragment)f;
                    tab.updatePadding(titleBarHeight, margin);
                }
            }
        });
        if(animate) {
            // Runs once: it removes itself on the first layout pass, then animates whichever page
            // is current at that moment.
            pagerPreDrawListener = () -> {
                binding.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(pagerPreDrawListener);
                HomeTabFragment tab = (HomeTabFragment) fragments.get(binding.viewPager.getCurrentItem());
                tab.animateFromEditor();
            };
            binding.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(pagerPreDrawListener);
        }

        return binding.getRoot();
    }

    /**
     * Opens the about screen fullscreen; wired to both app title labels.
     */
    private void showAboutScreen(Activity activity, SimpleUI ui) {
        ui.fullscreen(activity, new AboutViewController().getView(activity, ui), true);
    }

    /**
     * Home shows the two app title labels in place of titleLabel; the other pages show titleLabel,
     * the projects page with the title its fragment reports.
     */
    private void updateTitle(int page) {
        if(page == DISCOVER) {
            binding.titleLabel.setText(Strings.get(R.string.discover));
        } else if(page == HOME) {
            binding.titleLabel.setText(Strings.get(R.string.app_name));
        } else {
            binding.titleLabel.setText(projectsFragment.getTitle());
        }
        if(page == HOME) {
            ViewAnimation.setInvisible(binding.titleLabel);
            ViewAnimation.setVisible(binding.infiniteLabel);
            ViewAnimation.setVisible(binding.appLabel);
        } else {
            ViewAnimation.setInvisible(binding.infiniteLabel);
            ViewAnimation.setInvisible(binding.appLabel);
            ViewAnimation.setVisible(binding.titleLabel);
        }
    }

    /**
     * New project and folder buttons show only on the projects page. The back button shows there
     * only when the store can go up a level, swapping with titleIndent so exactly one of the two
     * fills that slot.
     */
    private void updateTitleBarIcons(int page) {
        if(page == PROJECTS) {
            ViewAnimation.setVisible(binding.newProjectButton);
            ViewAnimation.setVisible(binding.newFolderButton);
        } else {
            ViewAnimation.setGone(binding.newProjectButton);
            ViewAnimation.setGone(binding.newFolderButton);
        }
        if(page == PROJECTS && PainterProjectStore.getInstance().canNavigateBack()) {
            ViewAnimation.setVisible(binding.back);
            ViewAnimation.setGone(binding.titleIndent);
        } else {
            ViewAnimation.setVisible(binding.titleIndent);
            ViewAnimation.setGone(binding.back);
        }
    }

    /**
     * Recomputes title and buttons from the pager's current item without touching the tab
     * indicator colour.
     */
    public void updateTitleBar() {
        int page = binding.viewPager.getCurrentItem();
        updateTitle(page);
        updateTitleBarIcons(page);
    }

    /**
     * Same as updateTitleBar for the given page, plus the page's indicator colour.
     */
    private void updateTitleBarOnPageChange(int page) {
        int color = getTabColor(page);
        binding.titleTabs.setSelectedTabIndicatorColor(color);
        updateTitle(page);
        updateTitleBarIcons(page);
    }

    /**
     * False until getView has built a view; otherwise asks the UI whether that root is currently
     * shown as a popup.
     */
    public boolean isShowing(SimpleUI ui) {
        if(binding == null) {
            return false;
        } else {
            return ui.showingPopup(binding.getRoot());
        }
    }

    /**
     * Opening finishes on the renderer. Both static renderer fields are set before requestRender,
     * so the next render pass finds them. The popups are dismissed through the listener. The UI is
     * handed in, as a project shared in may open before the home screen was ever shown.
     */
    public void openProject(SimpleUI ui, String name) {
        // The task runs on AsyncTask's shared thread pool; its completion callback hands the
        // project's location to the renderer.
        PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(name);
        new PainterProjectStore.OpenProjectTask(project, () -> {
            PainterGraphicsRenderer.loadProjectListener = () -> {
                ui.dismissPopups();
            };
            PainterGraphicsRenderer.loadProject = project.getLocation();
            ui.requestRender();
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void refreshProjects() {
    }

    /**
     * Values for getView's commingFromLayout, separate from the page indices: PROJECTS_TAB (1)
     * maps to page PROJECTS (2), and any other value keeps the stored page.
     */
    public static final int CURRENT_TAB = 0;
    public static final int PROJECTS_TAB = 1;
}
