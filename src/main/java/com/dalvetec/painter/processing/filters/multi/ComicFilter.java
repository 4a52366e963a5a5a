/*
 * Chains a smart blur, edge detection, dilation and a CMYK halftone into a single comic look.
 */
package com.dalvetec.painter.processing.filters.multi;

import com.dalvetec.painter.processing.filters.photography.BlurSmartFilter;
import com.dalvetec.painter.processing.filters.photography.DilationFilter;
import com.dalvetec.painter.processing.filters.stylize.EdgeFilter;
import com.dalvetec.painter.processing.filters.stylize.HalftoneCMYKFilter;

public class ComicFilter extends MultiFilter {

	public ComicFilter() {
		super(
			new FilterLayer(new BlurSmartFilter(), 0.2f, 0.6f, true),
			new FilterLayer(new EdgeFilter(), 0.8f, 1.0f, false),
			new FilterLayer(new DilationFilter(), 0f, 0.2f, true),
			new FilterLayer(new HalftoneCMYKFilter(), 0.2f, 0.5f, 0.5f, true)
		);
		// Each layer maps the shared value into its own min..max range. At 0.5 the blur runs at
		// 0.4, the edges at 0.9 and the halftone at 0.35 with half opacity.
		value = 0.5f;
	}
}
