package com.dalvetec.painter.activities;

import android.view.View;

import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.activities.PatternsActivity;
import com.dalvetec.painter.ui.viewcontrollers.PatternResourcesViewController;
import com.dalvetec.painter.ui.viewcontrollers.ResourcesViewController;

/**
 * Picks a fill pattern among the presets and the imported patterns; the community's patterns are
 * one of the import options. The picked pattern goes to the static listener and the screen closes.
 */
public class PatternResourcesActivity extends BrushTextureResourcesActivity {

    public static ResourcesViewController.OnResourceSelectedListener listener;

    @Override
    protected View createView(ImportIntentLaunchers launchers) {
        return new PatternResourcesViewController().getView(this, this::onResourceSelected, PatternsActivity.class, launchers);
    }

    @Override
    protected ResourcesViewController.OnResourceSelectedListener getListener() {
        return listener;
    }
}
