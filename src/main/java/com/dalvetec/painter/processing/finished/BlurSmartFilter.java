/*
 * Configures the blur for its edge-preserving 3×3 path with a lower difference threshold.
 */
package com.dalvetec.painter.processing.finished;

public class BlurSmartFilter extends BlurFilter {

    public BlurSmartFilter() {
        this.value = 0;
        this.smart = true;
        this.sizeMultiplier = 1;
        this.threshold = 0.1f;
    }

}
