/*
 * Hatching variant preset to angle zero and opacity 0.6.
 */
package com.dalvetec.painter.processing;

public class HatchingBlackAndWhiteFilter extends HatchingFilter {
	
	public HatchingBlackAndWhiteFilter() {
		super();
		angle = 0f;
		opacity = .6f;
	}

}
