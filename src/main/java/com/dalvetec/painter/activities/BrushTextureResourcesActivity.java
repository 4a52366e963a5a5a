package com.dalvetec.painter.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.ui.viewcontrollers.BrushTextureResourcesViewController;
import com.dalvetec.painter.ui.viewcontrollers.ResourcesViewController;

/**
 * Picks a texture among the preset and the imported brush textures; the picked texture goes to
 * the static listener and the screen closes.
 */
public class BrushTextureResourcesActivity extends AppCompatActivity {

    public static ResourcesViewController.OnResourceSelectedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The import launchers register with the result registry, which must happen before start.
        ImportIntentLaunchers launchers = new ImportIntentLaunchers(this, getActivityResultRegistry());
        getLifecycle().addObserver(launchers);
        super.onCreate(savedInstanceState);
        Strings.init(this);
        ThemeManager.init(this);

        View view = createView(launchers);
        view.setBackgroundColor(ThemeManager.getBackgroundColor());
        setContentView(view);
    }

    protected View createView(ImportIntentLaunchers launchers) {
        return new BrushTextureResourcesViewController().getView(this, this::onResourceSelected, null, launchers);
    }

    /** The static listener of this screen's class. */
    protected ResourcesViewController.OnResourceSelectedListener getListener() {
        return listener;
    }

    protected void onResourceSelected(ResourcesViewController.Resource resource) {
        if (getListener() != null) getListener().resourceSelected(resource);
        finish();
    }
}
