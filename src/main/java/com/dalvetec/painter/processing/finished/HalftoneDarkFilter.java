/*
 * Halftone filter preset starting with black dots at value 0.5.
 */
package com.dalvetec.painter.processing.finished;

public class HalftoneDarkFilter extends HalftoneFilter {
    public HalftoneDarkFilter() {
        this.value = .5f;
        this.type = BLACK_DOTS;
    }

}
