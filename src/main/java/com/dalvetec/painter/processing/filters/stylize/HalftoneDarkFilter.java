/*
 * Presets the halftone filter to the black dots type with value 0.5.
 */
package com.dalvetec.painter.processing.filters.stylize;

public class HalftoneDarkFilter extends HalftoneFilter {

    public HalftoneDarkFilter(){
        value = 0.5f;
        type = BLACK_DOTS;
    }

}
