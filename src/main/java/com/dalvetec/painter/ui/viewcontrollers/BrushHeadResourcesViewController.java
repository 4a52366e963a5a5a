/*
 * Fills in the brush-head specifics for the shared resources screen of ResourcesViewController:
 * the folder that holds imported heads, the array of bundled head drawables, the binding key and
 * the title. The base class calls these hooks; this subclass keeps no state of its own.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

/**
 * The brush heads: the bundled ones and those the user imported into the brush heads folder.
 */
public class BrushHeadResourcesViewController extends ResourcesViewController {

    /**
     * Imported heads are files in this folder; bundled ones come from getPresetResources.
     */
    @Override
    String getImportedResourcesFilePath() {
        return FileManager.getBrushHeadsPath();
    }

    @Override
    int[] getPresetResources() {
        // A new array of bundled head drawable ids on each call, so a caller changing it cannot
        // alter later results; a new bundled head needs its drawable id added here.
        return new int[]{R.drawable.head_bristle, R.drawable.head_default_circle, R.drawable.head_airbrush_soft, R.drawable.head_calligraphy_toothpaste, R.drawable.head_palette_knife, R.drawable.head_charcoal_fine, R.drawable.head_lines, R.drawable.head_crosslines, R.drawable.head_pixelated, R.drawable.head_chalk_square, R.drawable.head_calligraphy, R.drawable.head_calligraphy_2, R.drawable.head_calligraphy_2_offset, R.drawable.head_chalk_round, R.drawable.head_calligraphy_3, R.drawable.head_calligraphy_4, R.drawable.head_calligraphy_faded, R.drawable.head_calligraphy_thin, R.drawable.head_calligraphy_square, R.drawable.head_chalk_faded, R.drawable.head_scratchy, R.drawable.head_gothic, R.drawable.head_round, R.drawable.head_cloudy, R.drawable.head_charcoal, R.drawable.head_charcoal_cloudy, R.drawable.head_charcoal_light, R.drawable.head_splatter, R.drawable.head_tube_impasto, R.drawable.head_tube, R.drawable.head_bristles_fan, R.drawable.head_bristles_normal_impasto, R.drawable.head_bristles_normal, R.drawable.head_burlap, R.drawable.head_sponge_square, R.drawable.head_spray_graffiti, R.drawable.head_spray_grain, R.drawable.head_pencil_2h, R.drawable.head_pencil_2b, R.drawable.head_pencil_4h, R.drawable.head_pencil_4b, R.drawable.head_pencil_6h, R.drawable.head_pencil_6b, R.drawable.head_pencil_8h, R.drawable.head_pencil_8b, R.drawable.head_gouche, R.drawable.head_airbrush, R.drawable.head_airbrush_cloud, R.drawable.head_pencil_hb, R.drawable.head_pencil_coarse, R.drawable.head_copic_flat, R.drawable.head_copic_round, R.drawable.head_bamboo, R.drawable.head_bristle_impasto, R.drawable.head_bristle_thin, R.drawable.head_feathered, R.drawable.head_crosslines_impasto, R.drawable.head_pencil_coarse_light, R.drawable.head_watercolor, R.drawable.head_ink_bleed, R.drawable.head_water_dots, R.drawable.head_granulation, R.drawable.head_charcoal_vine, R.drawable.head_splatter_blood};
    }

    @Override
    String getUIBindingKey() {
        // The binding key the base class uses to connect this screen to the engine's brush heads
        // component.
        return "brush_heads";
    }

    @Override
    public String getTitle() {
        // Resolved through Strings on each call, so the title follows the current language.
        return Strings.get(R.string.head);
    }
}
