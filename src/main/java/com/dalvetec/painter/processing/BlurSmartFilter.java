/*
 * Blur preset using smart mode with a 0.1 threshold.
 */
package com.dalvetec.painter.processing;

public class BlurSmartFilter extends BlurFilter {

	public BlurSmartFilter() {
		super();
		value = 0;
		smart = true;
		sizeMultiplier = 1;
		threshold = .1f;
	}
	
}
