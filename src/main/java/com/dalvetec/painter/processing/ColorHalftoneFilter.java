/*
 * GLFilter subclass whose only change is starting with value at zero.
 */
package com.dalvetec.painter.processing;

public class ColorHalftoneFilter extends GLFilter {
	
    public ColorHalftoneFilter() {
    	super();
        value = 0;
    }

}
