/*
 * Fixes the halftone to separate CMYK dot screens at the default size.
 */
package com.dalvetec.painter.processing;

public class HalftoneCMYKFilter extends HalftoneFilter {

	public HalftoneCMYKFilter() {
		super();
		value = .5f;
		type = 2;
	}

}
