/*
 * Halftone filter preset starting with CMYK dots at value 0.5.
 */
package com.dalvetec.painter.processing.finished;

public class HalftoneCMYKFilter extends HalftoneFilter {
    public HalftoneCMYKFilter() {
        this.value = .5f;
        this.type = CMYK_DOTS;
    }

}
