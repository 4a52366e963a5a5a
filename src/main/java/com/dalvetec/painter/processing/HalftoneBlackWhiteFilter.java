/*
 * Fixes the halftone to pure black and white at the default size.
 */
package com.dalvetec.painter.processing;

public class HalftoneBlackWhiteFilter extends HalftoneFilter {

	public HalftoneBlackWhiteFilter() {
		super();
		value = .5f;
		type = 1;
	}
}
