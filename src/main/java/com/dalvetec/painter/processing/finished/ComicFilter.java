/*
 * Chains a smart blur, an edge pass and a dilation as layers of one MultiFilter, starting at half
 * strength.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.painter.processing.MultiFilter;

public class ComicFilter extends MultiFilter {

    public ComicFilter() {
        super(
                new FilterLayer(new BlurSmartFilter(), 0.2f, 0.6f, true),
                new FilterLayer(new EdgeFilter(), 0.8f, 1.0f, false),
                new FilterLayer(new DilationFilter(), 0.0f, 0.8f, true));
        value = 0.5f;
    }

}
