package com.dalvetec.painter;

import com.dalvetec.infinitestudio.PlannedFeaturesDialog;

/**
 * The painter's "planned features" notice of the older preference screens.
 */
public class PainterPlannedFeaturesDialog extends PlannedFeaturesDialog {
}
