package com.dalvetec.painter.processing.filters.stylize;

/**
 * Preset with hatching at angle 0 and opacity 0.6.
 */
public class HatchingBlackAndWhiteFilter extends HatchingFilter {

    public HatchingBlackAndWhiteFilter(){
        angle = 0;
        opacity = 0.6f;
    }

}
