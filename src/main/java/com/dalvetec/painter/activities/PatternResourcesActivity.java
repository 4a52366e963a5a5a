package com.dalvetec.painter.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.PatternsActivity;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.ui.viewcontrollers.PatternResourcesViewController;
import com.dalvetec.painter.ui.viewcontrollers.ResourcesViewController;

/**
 * Picks a fill pattern among the presets and the imported patterns; the community's patterns are
 * one of the import options. The picked pattern goes to the static listener and the screen closes.
 */
public class PatternResourcesActivity extends AppCompatActivity {

    public static ResourcesViewController.OnResourceSelectedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The import launchers register with the result registry, which must happen before start.
        ImportIntentLaunchers launchers = new ImportIntentLaunchers(this, getActivityResultRegistry());
        getLifecycle().addObserver(launchers);
        super.onCreate(savedInstanceState);
        Strings.init(this);
        ThemeManager.init(this);

        View view = new PatternResourcesViewController().getView(this, this::onResourceSelected, PatternsActivity.class, launchers);
        view.setBackgroundColor(ThemeManager.getBackgroundColor());
        setContentView(view);
    }

    private void onResourceSelected(ResourcesViewController.Resource resource) {
        if (listener != null) listener.resourceSelected(resource);
        finish();
    }
}
