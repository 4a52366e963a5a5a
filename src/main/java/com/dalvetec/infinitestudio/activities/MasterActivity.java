package com.dalvetec.infinitestudio.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.infinitestudio.ChromebookUtils;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.databinding.ActivityMasterBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.google.android.material.tabs.TabLayout;

/**
 * Base screen with the themed title bar of activity_master: a back button, the title, optional
 * tabs and room for extra title bar views. Subclasses put their own views into the main content.
 */
public abstract class MasterActivity extends AppCompatActivity {

    private ActivityMasterBinding binding;

    /**
     * The text shown in the title bar.
     */
    protected abstract String getTitleText();

    /**
     * Fills the main content container. It runs once, at the end of onCreate.
     */
    protected void bindMainContent(ViewGroup mainContent) {
    }

    /**
     * Return true to show the tab row under the title.
     */
    protected boolean hasTabs() {
        return false;
    }

    protected TabLayout getTabs() {
        return binding.titleTabs;
    }

    protected void addTitleBarContent(View view, LinearLayout.LayoutParams params) {
        binding.titleBarContent.addView(view, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is read by every colour getter below, so both init calls come first.
        Strings.init(this);
        ThemeManager.init(this);

        binding = ActivityMasterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (ChromebookUtils.isChromebook(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        UIManager.setPressAction(binding.back);
        binding.back.setOnClickListener(view -> finish());
        binding.back.setColorFilter(ThemeManager.getTopBarIconColor());

        binding.background.setBackgroundColor(ThemeManager.getBackgroundColor());
        binding.titleBar.setBackgroundColor(ColorUtils.getTransparentColor(ThemeManager.getBackgroundColor(), 200));
        binding.titleLabel.setTextColor(ThemeManager.getTopBarIconColor());
        binding.titleLabel.setText(getTitleText());

        TabLayout tabs = binding.titleTabs;
        tabs.setVisibility(hasTabs() ? View.VISIBLE : View.GONE);
        tabs.setSelectedTabIndicatorColor(ThemeManager.getTopBarIconColor());
        tabs.setTabTextColors(ThemeManager.getInactiveColor(), ThemeManager.getTopBarIconColor());

        bindMainContent(binding.mainContent);
    }
}
