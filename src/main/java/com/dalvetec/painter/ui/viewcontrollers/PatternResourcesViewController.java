package com.dalvetec.painter.ui.viewcontrollers;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

/**
 * The fill patterns the user imported into the patterns folder; the app bundles none.
 */
public class PatternResourcesViewController extends ResourcesViewController {

    @Override
    String getImportedResourcesFilePath() {
        return FileManager.getPatternsPath();
    }

    @Override
    int[] getPresetResources() {
        return new int[0];
    }

    @Override
    String getUIBindingKey() {
        return "patterns";
    }

    @Override
    public String getTitle() {
        return Strings.get(R.string.pattern);
    }
}
