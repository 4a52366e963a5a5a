package com.dalvetec.painter.processing;

import com.dalvetec.painter.processing.finished.GLFilter;

public class ColorHalftoneFilter extends GLFilter {
	
    public ColorHalftoneFilter() {
    	super();
        // Filter value starts at zero.
        value = 0;
    }

}
