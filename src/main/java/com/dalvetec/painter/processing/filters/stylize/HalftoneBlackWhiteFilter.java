/*
 * Presets the halftone filter to the black-and-white type with value 0.5.
 */
package com.dalvetec.painter.processing.filters.stylize;

public class HalftoneBlackWhiteFilter extends HalftoneFilter {

    public HalftoneBlackWhiteFilter(){
        value = 0.5f;
        type = BLACK_AND_WHITE;
    }

}
