/*
 * Halftone filter preset starting in black-and-white mode at value 0.5.
 */
package com.dalvetec.painter.processing.finished;

public class HalftoneBlackWhiteFilter extends HalftoneFilter {
    public HalftoneBlackWhiteFilter() {
        this.value = .5f;
        this.type = BLACK_AND_WHITE;
    }

}
