/*
 * Fixes the halftone to dark dots over the image at the default size.
 */
package com.dalvetec.painter.processing;

public class HalftoneDarkFilter extends HalftoneFilter {

	public HalftoneDarkFilter() {
		super();
		value = .5f;
		type = 0;
	}

}
