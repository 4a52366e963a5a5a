/*
 * Configures BlurFilter for its 3x3 edge-preserving mode with a tighter colour cutoff.
 */
package com.dalvetec.painter.processing.filters.photography;

public class BlurSmartFilter extends BlurFilter {

    public BlurSmartFilter() {
        value = 0;
        smart = true;
        sizeMultiplier = 1f;
        threshold = 0.1f;
    }

}
