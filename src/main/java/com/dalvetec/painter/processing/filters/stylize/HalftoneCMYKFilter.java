/*
 * Presets the halftone filter to the CMYK dots type with value 0.5.
 */
package com.dalvetec.painter.processing.filters.stylize;

public class HalftoneCMYKFilter extends HalftoneFilter {

    public HalftoneCMYKFilter(){
        value = 0.5f;
        type = CMYK_DOTS;
    }

}
