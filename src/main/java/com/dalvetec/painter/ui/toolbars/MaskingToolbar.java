package com.dalvetec.painter.ui.toolbars;

import com.dalvetec.painter.databinding.MaskingToolbarBinding;

/**
 * The masking strip inside the filter and colour bars: which masking tool paints the area the
 * edit applies to, and inverting that area.
 */
public class MaskingToolbar {

    static void setup(MaskingToolbarBinding binding) {
        Toolbar.setKey(binding.maskToolsSpinner, "masking_toolbar_tool");
        Toolbar.setupButton(binding.invertMask, "masking_toolbar_invert");
    }
}
