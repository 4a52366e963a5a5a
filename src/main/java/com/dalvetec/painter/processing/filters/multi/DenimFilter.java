/*
 * Stacks a brightness pass with a stretched black-and-white halftone to give a denim-like texture.
 */
package com.dalvetec.painter.processing.filters.multi;

import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.processing.filters.adjustment.BrightnessFilter;
import com.dalvetec.painter.processing.filters.stylize.HalftoneBlackWhiteFilter;
import com.dalvetec.painter.processing.filters.stylize.HalftoneFilter;

public class DenimFilter extends MultiFilter {

	public DenimFilter() {
		super(
			new FilterLayer(new BrightnessFilter(), 0.5f, 0.9f, false),
			new FilterLayer(getHalftoneFilter(), 0.2f, 0.5f, true)
		);
		// At 0.5, brightness gets 0.7 and the halftone gets 0.35.
		value = 0.5f;
	}

	/**
	 * Builds the halftone layer with stretch set to 0.5 before it is handed to the layer list.
	 */
	private static GLFilter getHalftoneFilter() {
		HalftoneFilter filter = new HalftoneBlackWhiteFilter();
		filter.stretch = 0.5f;
		return filter;
	}
}
