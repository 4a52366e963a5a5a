/*
 * Supplies the texture picker's content to ResourcesViewController: the folder that holds imported
 * textures, the bundled drawables and the binding key for the chosen texture. Each getter returns
 * a fixed value or FileManager's path, and the class holds no state.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

/**
 * The brush and paper textures: the bundled ones and those the user imported into the brush
 * textures folder.
 */
public class BrushTextureResourcesViewController extends ResourcesViewController {

    @Override
    String getImportedResourcesFilePath() {
        return FileManager.getBrushTexturesPath();
    }

    @Override
    int[] getPresetResources() {
        // Bundled textures, in this order; the numbering skips 3 and 8.
        return new int[]{R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_4, R.drawable.texture_5,
                R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_9, R.drawable.texture_10,
                R.drawable.texture_11, R.drawable.texture_12, R.drawable.texture_13, R.drawable.texture_14,
                R.drawable.texture_15, R.drawable.texture_16};
    }

    @Override
    String getUIBindingKey() {
        return "brush_textures";
    }

    @Override
    public String getTitle() {
        return Strings.get(R.string.texture);
    }
}
