package com.dalvetec.infinitestudio;

/**
 * The "new features" notice of the older preference screens. Each app gives its own subclass
 * (painter.PainterNewFeaturesDialog); the screens create it and hand it on, and nothing in the
 * tree shows it.
 */
public class NewFeaturesDialog {
}
