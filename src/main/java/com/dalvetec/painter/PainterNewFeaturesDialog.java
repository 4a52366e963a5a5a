package com.dalvetec.painter;

import com.dalvetec.infinitestudio.NewFeaturesDialog;

/**
 * The painter's "new features" notice of the older preference screens.
 */
public class PainterNewFeaturesDialog extends NewFeaturesDialog {
}
