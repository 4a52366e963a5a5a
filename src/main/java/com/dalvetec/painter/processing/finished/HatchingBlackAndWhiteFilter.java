/*
 * HatchingFilter preset that sets angle 0 and opacity 0.6.
 */
package com.dalvetec.painter.processing.finished;

public class HatchingBlackAndWhiteFilter extends HatchingFilter {

    public HatchingBlackAndWhiteFilter() {
        this.angle = 0;
        this.opacity = .6f;
    }

}
