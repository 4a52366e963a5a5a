/*
 * Callback that is given each layer's parser as soon as that parser is created.
 */
package com.dalvetec.painter.psd.parser.layer;

public interface LayersSectionHandler {

    void createLayer(LayerParser layerParser);

}
