/*
 * Indexed, ordered access to a group of layers, with a layer count and a reverse lookup from layer
 * to index.
 */
package com.dalvetec.painter.psd.model;

public interface LayersContainer {

    Layer getLayer(int index);

    int getLayersCount();

    int indexOfLayer(Layer layer);

}
