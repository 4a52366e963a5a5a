/*
 * Callback that receives the bytes of one image-data channel together with that channel's index.
 */
package com.dalvetec.painter.psd.parser.imagedata;

public interface ImageDataSectionHandler {

    void channelLoaded(int channelIndex, byte[] channelData);

}
